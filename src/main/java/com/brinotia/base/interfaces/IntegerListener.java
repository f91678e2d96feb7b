package com.brinotia.base.interfaces;

/**
 * Hands back one int, e.g. the code of a pressed button.
 */
public interface IntegerListener {
    void select(int value);
}
