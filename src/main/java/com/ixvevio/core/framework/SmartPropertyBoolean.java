/*
 * Boolean form of the weak/strong property. It notifies its listener with the old and new values
 * only when the value changes, and accepts weak sets until the first strong set, after which it
 * ignores them.
 */
package com.ixvevio.core.framework;

public class SmartPropertyBoolean {

    private boolean isWeak = true;

    /**
     * Defaults to false with the listener-only constructor, so a first set to false notifies
     * nothing.
     */
    private boolean value;
    private final IPropertyChangeListener listener;

    public SmartPropertyBoolean(final IPropertyChangeListener listener, boolean value) {
        this.listener = listener;
        this.value = value;
    }

    public SmartPropertyBoolean(final IPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void compareAndSet(final boolean newValue) {
        // Skipping equal values keeps the listener from firing for sets that change nothing.
        if (this.value == newValue) {
            return;
        }

        boolean oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartPropertyBoolean that = (SmartPropertyBoolean) o;
        // Equality compares only the value; the weak flag and the listener play no part.
        return !(value != that.value);

    }

    public boolean getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, matching the value-only equals.
        return value ? 1 : 0;
    }

    public void setStrongValue(final boolean newValue) {
        try {
            compareAndSet(newValue);
        } finally {
            // Runs even when the value is unchanged, so a strong set of the current value still
            // locks out later weak sets; it also runs if the listener throws.
            isWeak = false;
        }
    }

    public void setWeakValue(final boolean newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(boolean oldValue, boolean newValue);
    }
}
