package com.jalladex.utils.app.model;

public interface AppSerializedPreference<T> {

    /**
     * AbstractAppBranding reads a null here as unset and uses its default.
     */
    public T getValue();

    public void setValue(final T _value);

}
