/*
 * Marker type for a class reference; KClassImpl is the implementation that holds the Java class.
 */
package reflect;

public interface KClassType {
}
