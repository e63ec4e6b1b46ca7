package com.melsanex.platform.databean;

import base.PropertyBean;

import com.melsanex.platform.sdk.common.Instrument;

public interface GenericInstrument extends PropertyBean, Instrument {

  public MWInstrument getInstrument();

  public int getId();

  @Override
  public default String format(double val) {
    return null;
  }

  @Override
  public default String format(float val) {
    return ((PropertyBean)this).format(val);
  }

}
