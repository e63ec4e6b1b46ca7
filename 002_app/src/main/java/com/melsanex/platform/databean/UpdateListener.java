package com.melsanex.platform.databean;

/** Told that the value it listens to has been updated. */
public interface UpdateListener {
  void updated();
}
