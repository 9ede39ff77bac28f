/*
 * Marks a party that ContentRepository.notifyListeners tells about changed content.
 */
package app.content;

public interface ContentListener {
}
