/*
 * Lifecycle hooks of a drag callback, called when it starts and when it stops.
 */
package viewcompat;

public interface DragCallback {
    void onStart();

    void onStop();
}
