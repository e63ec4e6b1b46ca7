/*
 * Pairs a Bar listener with the wall-clock milliseconds at which it was wrapped.
 */
package com.melsanex.platform.service;

import app.bar.Bar;

final class TimedListener
{
  Bar listener; 
  long timestamp;
  
  TimedListener(Bar listener)
  {
    this.listener = listener;
    timestamp = System.currentTimeMillis();
  }
}
