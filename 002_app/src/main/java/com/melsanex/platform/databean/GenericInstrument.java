package com.melsanex.platform.databean;

import base.PropertyBean;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * An instrument as studies and tables see it: the SDK view of a platform instrument, with its
 * quote properties by name.
 */
public interface GenericInstrument extends Instrument, PropertyBean {
  int getId();
  MWInstrument getInstrument();
  String format(String property);
  String format(float value);
  void destroy();

  /** The platform instrument holds the commission rule. */
  @Override
  default double calcCommission(int quantity) {
    return getInstrument().calcCommission(quantity);
  }
}
