/*
 * Double form of the weak/strong property. It notifies its listener with the old and new values
 * only when the value changes, and accepts weak sets until the first strong set, after which only
 * strong sets change the value.
 */
package com.ixvevio.core.framework;

public class SmartPropertyDouble {

    private boolean isWeak = true;

    /**
     * Defaults to 0.0 with the listener-only constructor.
     */
    private double value;
    private final IPropertyChangeListener listener;

    public SmartPropertyDouble(final IPropertyChangeListener listener, double value) {
        this.listener = listener;
        this.value = value;
    }

    public SmartPropertyDouble(final IPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void compareAndSet(final double newValue) {
        // Uses primitive ==, so NaN never equals itself and a repeated NaN notifies each time,
        // while 0.0 and -0.0 compare equal and switching between them does not notify.
        if (this.value == newValue) {
            return;
        }

        double oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartPropertyDouble that = (SmartPropertyDouble) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike the ==
        // check in compareAndSet.
        return !(Double.compare(that.value, value) != 0);

    }

    public double getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(value);
        // XORs the high and low 32 bits of the IEEE bit pattern, consistent with the
        // Double.compare-based equals.
        return (int) (temp ^ (temp >>> 32));
    }

    public void setStrongValue(final double newValue) {
        try {
            compareAndSet(newValue);
        } finally {
            // Cleared even when the value did not change or the listener threw.
            isWeak = false;
        }
    }

    public void setWeakValue(final double newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(double oldValue, double newValue);
    }

}
