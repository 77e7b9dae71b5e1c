/*
 * Int form of the weak/strong property. It notifies its listener with the old and new values only
 * when the value changes, and accepts weak sets until the first strong set, after which only
 * strong sets change the value.
 */
package com.ixvevio.core.framework;

public class SmartPropertyInteger {

    private boolean isWeak = true;

    /**
     * Defaults to 0 with the listener-only constructor, so a first set to 0 notifies nothing.
     */
    private int value;
    private final IPropertyChangeListener listener;

    public SmartPropertyInteger(final IPropertyChangeListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    public SmartPropertyInteger(final IPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void compareAndSet(final int newValue) {
        // Skips the listener when the new value equals the current one.
        if (this.value == newValue) {
            return;
        }

        int oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartPropertyInteger that = (SmartPropertyInteger) o;
        return !(value != that.value);

    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The value itself serves as the hash, consistent with the value-only equals.
        return value;
    }

    public void setStrongValue(final int newValue) {
        try {
            compareAndSet(newValue);
        } finally {
            // Cleared even when the value did not change or the listener threw, so any strong set
            // locks out weak sets.
            isWeak = false;
        }
    }

    public void setWeakValue(final int newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(int oldValue, int newValue);
    }
}
