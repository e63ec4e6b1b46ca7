/*
 * Copies the given sorted set into a new TreeSet with the same ordering and stamps it with the
 * wall-clock milliseconds at creation.
 */
package com.melsanex.platform.service;

import java.util.SortedSet;
import java.util.TreeSet;

final class TimedSortedSet
{
  SortedSet set;
  long timestamp;
  
  TimedSortedSet(SortedSet set)
  {
    this.set = new TreeSet(set);
    timestamp = System.currentTimeMillis();
  }
}
