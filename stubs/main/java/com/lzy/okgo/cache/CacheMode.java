package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo's cache modes: no answer is cached.
 */
public enum CacheMode {
    NO_CACHE
}
