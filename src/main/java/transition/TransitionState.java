/*
 * Placeholder type for the transition state passed to UiBuilder's transition callbacks.
 */
package transition;

public final class TransitionState {
}
