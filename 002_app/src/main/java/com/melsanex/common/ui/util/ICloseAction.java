/*
 * Declares a single callback, closed, for reacting to a close.
 */
package com.melsanex.common.ui.util;

public interface ICloseAction {
  
  public void closed();

}
