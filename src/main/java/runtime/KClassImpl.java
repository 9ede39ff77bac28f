/*
 * A KClassType backed by a Java Class, which javaClass() gives back.
 */
package runtime;

import reflect.KClassType;

public final class KClassImpl implements KClassType {
    private final Class<?> jClass;

    public KClassImpl(Class<?> jClass) {
        this.jClass = jClass;
    }

    public Class<?> javaClass() {
        return jClass;
    }
}
