/*
 * Callback that receives a boolean on/off state when toggled.
 */
package com.melsanex.common.ui.util;

public interface DropDownListener
{
  void onToggled(boolean on);
}
