/*
 * Cache switches, both on by default; HttpMgr.init reads only diskCacheEnabled and treats null
 * options as enabled.
 */
package com.welvavan.framework;

/**
 * Switches for the HTTP caches, handed to HttpMgr.init.
 */
public class CacheOptions {

    public static class Options {
        public boolean diskCacheEnabled = true;
        public boolean memoryCacheEnabled = true;

        public Options() {
        }
    }
}
