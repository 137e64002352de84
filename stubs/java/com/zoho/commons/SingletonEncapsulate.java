// Stand-in for the maker's shared library (not served by any registry): holds one instance per holder.
package com.zoho.commons;

import java.util.concurrent.atomic.AtomicReference;

public class SingletonEncapsulate<T extends Singleton> {
    private final AtomicReference<T> instance = new AtomicReference<>();

    public static <T extends Singleton> SingletonEncapsulate<T> newInstance() {
        return new SingletonEncapsulate<>();
    }

    public void initialize(T value) {
        if (!instance.compareAndSet(null, value)) {
            throw new IllegalStateException("Singleton already initialized");
        }
    }

    public T getIfInitialized() {
        T value = instance.get();
        if (value == null) {
            throw new IllegalStateException("Singleton not initialized");
        }
        return value;
    }
}
