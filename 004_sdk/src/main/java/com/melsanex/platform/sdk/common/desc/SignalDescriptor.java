package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums;

/** Describes a signal a study can raise (see RuntimeDescriptor.declareSignal). */
public class SignalDescriptor extends ValueDescriptor
{
  public SignalDescriptor(Object key, String label)
  {
    super(key, Enums.ValueType.BOOLEAN, label, null);
  }
}
