// Stand-in for the FX broker API's com.solnofen.fxtrade.api.CacheMode (no registry serves that
// API): whether history may come from the cache.
package com.solnofen.fxtrade.api;

public enum CacheMode { ALWAYS_FETCH }
