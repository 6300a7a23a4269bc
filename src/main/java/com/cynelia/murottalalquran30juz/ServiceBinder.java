/*
 * Generic Binder for binding within one process: the client casts the IBinder it gets and calls
 * getService for the object.
 */
package com.cynelia.murottalalquran30juz;

import android.os.Binder;

/**
 * Binder of a local service: hands the bound client the service itself.
 */
public class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
