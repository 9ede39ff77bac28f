/*
 * Placeholder type for a span's bounds in UiBuilder's transition callbacks.
 */
package transition;

public final class Bounds {
}
