/*
 * Holds a value of type T that can be set weakly or strongly, and notifies a listener whenever the
 * value actually changes. Weak sets apply only until the first strong set. The source-based
 * constructor copies the source's value and replaces the source's listener with a callback, so
 * later source changes arrive here as weak sets and are then passed on to the source's original
 * listener. Every strong set puts that original listener back on the source, ending the
 * forwarding.
 */
package com.ixvevio.core.framework;

import java.util.Objects;

public final class SmartProperty<T> {

    private boolean isWeak = true;

    /**
     * Stays null when the listener-only constructor is used.
     */
    private T value;
    /**
     * Not final because a property built from this one replaces it with its forwarding callback.
     */
    private IPropertyChangeListener listener;
    private IPropertyChangeListener propertySourceListener;
    private SmartProperty<T> defaultValueSource;

    public SmartProperty(final IPropertyChangeListener propertyChangeListener, T value) {
        this.listener = propertyChangeListener;
        this.value = value;
    }

    public SmartProperty(final SmartProperty<T> source, final IPropertyChangeListener propertyChangeListener) {
        this.listener = propertyChangeListener;
        this.defaultValueSource = source;
        this.value = source.value;
        this.propertySourceListener = source.listener;
        // From here on, a change to the source reaches the callback instead of its old listener.
        source.listener = new PropertySourceCallback();
    }

    public SmartProperty(final IPropertyChangeListener propertyChangeListener) {
        this.listener = propertyChangeListener;
    }

    private void compareAndSet(final T newValue) {
        // Objects.equals treats two nulls as equal, so setting null over null does not notify.
        if (Objects.equals(this.value, newValue)) {
            return;
        }

        final T oldValue = this.value;
        this.value = newValue;
        listener.onPropertyChanged(oldValue, newValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SmartProperty that = (SmartProperty) o;
        // Equality and hash use only the value; the weak flag and the listeners are ignored.
        return !(value != null ? !value.equals(that.value) : that.value != null);

    }

    public T getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    public void setStrongValue(final T newValue) {
        // Example: built with value 1, setWeakValue(2) notifies (1, 2); setStrongValue(3) notifies
        // (2, 3) and clears isWeak; a later setWeakValue(4) leaves 3.
        try {
            compareAndSet(newValue);
            if (defaultValueSource != null) {
                // Runs after the compare, so this property's own listener is notified before the
                // source stops forwarding.
                defaultValueSource.listener = propertySourceListener;
            }
        } finally {
            // In the finally block, so weak sets stay locked out even if the listener throws or
            // the value was unchanged.
            isWeak = false;
        }
    }

    public void setWeakValue(final T newValue) {
        if (isWeak) {
            compareAndSet(newValue);
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }


    public interface IPropertyChangeListener {
        void onPropertyChanged(final Object oldValue, final Object newValue);
    }

    private class PropertySourceCallback implements IPropertyChangeListener {

        @Override
        public void onPropertyChanged(final Object oldValue, final Object newValue) {
            //it's just weak setter
            setWeakValue((T) newValue);
            // The source's original listener, which can be null, still hears of the change after
            // this property has taken it.
            if (propertySourceListener != null) {
                propertySourceListener.onPropertyChanged(oldValue, newValue);
            }
        }
    }
}
