package com.brinotia.base.interfaces;

/**
 * Hands back a chosen item and an index or action code.
 */
public interface CallbackListener<T> {
    void select(T t, int index);
}
