package com.melsanex.platform.common;

/** Simple data storage class */
public final class LongPair {
  public long first;
  public long second;

  /**
   * Package-private, so only this package creates instances, but both fields stay publicly
   * writable.
   */
  LongPair(long f, long s) {
    first = f;
    second = s;
  }
}
