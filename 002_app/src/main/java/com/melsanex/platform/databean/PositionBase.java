package com.melsanex.platform.databean;

import base.ObservableBean;

import java.util.concurrent.atomic.AtomicInteger;

/** What a position and a position summary share: the ticker they are priced from and a row id. */
public abstract class PositionBase extends ObservableBean {
  private static final AtomicInteger NEXT_ID = new AtomicInteger();
  private final int id = NEXT_ID.incrementAndGet();
  protected Ticker ticker;

  protected PositionBase(Ticker ticker) {
    this.ticker = ticker;
  }

  public final Ticker getTicker() {
    return ticker;
  }

  /** A number unique to this object for the life of the program. */
  public final int getID() {
    return id;
  }
}
