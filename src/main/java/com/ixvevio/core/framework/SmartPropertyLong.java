/*
 * Long form of the weak/strong property. It notifies its listener with the old and new values only
 * when the value changes, and accepts weak sets until the first strong set, after which only
 * strong sets change the value.
 */
package com.ixvevio.core.framework;

public class SmartPropertyLong {

    private boolean isWeak = true;

    private long value;
    private final IPropertyChangeListener listener;

    /**
     * The initial value is taken as an int and widened to long, so it lies within the int range;
     * the setters accept any long.
     */
    public SmartPropertyLong(final IPropertyChangeListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    public SmartPropertyLong(final IPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void compareAndSet(final long newValue) {
        // Skips the listener when the new value equals the current one.
        if (this.value == newValue) {
            return;
        }

        long oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartPropertyLong that = (SmartPropertyLong) o;
        return !(value != that.value);

    }

    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits. Example: 1L << 32 gives 0x100000001, which
        // casts to 1.
        return (int) (value ^ (value >>> 32));
    }

    public void setStrongValue(final long newValue) {
        try {
            compareAndSet(newValue);
        } finally {
            // Cleared even when the value did not change or the listener threw.
            isWeak = false;
        }
    }

    public void setWeakValue(final long newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(long oldValue, long newValue);
    }
}
