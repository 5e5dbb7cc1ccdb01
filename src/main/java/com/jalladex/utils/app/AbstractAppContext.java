package com.jalladex.utils.app;

public abstract class AbstractAppContext<T> {

    public AbstractAppContext(final T _platformContext) {
        platformContext = _platformContext;
    }

    /**
     * Called only once, by AbstractAppBranding, on the first context that asks.
     */
    protected abstract AbstractAppBranding<? extends AbstractAppContext<T>> createAppBranding();

    public final T platformContext;
}
