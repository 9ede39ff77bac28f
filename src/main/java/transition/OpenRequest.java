/*
 * Placeholder type for an open request in UiBuilder's transition callbacks.
 */
package transition;

public final class OpenRequest {
}
