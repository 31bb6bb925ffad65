/*
 * Lazy whose value is fixed when it is built; toString prints "null" for a null value.
 */
package lazy.values;

import java.io.Serializable;

public final class ConstantValue implements Lazy, Serializable {

    private final Object value;

    public ConstantValue(Object v) {
        value = v;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Object getValue() {
        return value;
    }
}
