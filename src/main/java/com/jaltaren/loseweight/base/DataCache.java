package com.jaltaren.loseweight.base;

/**
 * Small key-value store for session values.
 */
public interface DataCache {

    void putString(String key, String value);

    void remove(String... keys);
}
