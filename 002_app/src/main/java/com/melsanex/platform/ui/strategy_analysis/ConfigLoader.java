/*
 * Runnable that hands the frame's stored configuration XML to readXML; a parse failure is only
 * printed, so the window keeps its constructed state.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.MWException;

final class ConfigLoader implements Runnable
{
  private FrameWindowListener adapter;
  
  ConfigLoader(FrameWindowListener adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void run()
  {
    try
    {
      adapter.frame.readXML(adapter.frame.frameInfo.getConfig());
    }
    catch (MWException e)
    {
      e.printStackTrace();
    }
  }
}
