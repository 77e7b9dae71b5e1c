/*
 * Float form of the weak/strong property. It notifies its listener with the old and new values
 * only when the value changes, and accepts weak sets until the first strong set, after which only
 * strong sets change the value.
 */
package com.ixvevio.core.framework;

public class SmartPropertyFloat {

    private boolean isWeak = true;

    /**
     * Defaults to 0.0f with the listener-only constructor.
     */
    private float value;
    private final IPropertyChangeListener listener;

    public SmartPropertyFloat(final IPropertyChangeListener listener, float value) {
        this.listener = listener;
        this.value = value;
    }

    public SmartPropertyFloat(final IPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void compareAndSet(final float newValue) {
        // Primitive == treats NaN as unequal to itself and -0.0f as equal to +0.0f, so these cases
        // differ from equals.
        if (this.value == newValue) {
            return;
        }

        float oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartPropertyFloat that = (SmartPropertyFloat) o;
        // Float.compare treats NaN as equal to NaN and orders -0.0f below +0.0f.
        return Float.compare(that.value, value) == 0;

    }

    public float getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0 because -0.0f == +0.0f is true; every other value hashes to its bit
        // pattern.
        return (value != +0.0f ? Float.floatToIntBits(value) : 0);
    }

    public void setStrongValue(final float newValue) {
        try {
            compareAndSet(newValue);
        } finally {
            // Cleared even when the value did not change or the listener threw.
            isWeak = false;
        }
    }

    public void setWeakValue(final float newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(float oldValue, float newValue);
    }
}
