/*
 * Connects window events to the optimizer frame. Closing runs cleanup, which the analysis panel
 * can veto. Activation and deactivation repaint the custom header except on macOS. Opening
 * schedules a config restore when the frame info holds a config.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

final class FrameWindowListener extends WindowAdapter
{
  final StrategyOptimizerFrame frame;
  
  FrameWindowListener(StrategyOptimizerFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {
    frame.cleanup();
  }

  @Override
  public void windowActivated(WindowEvent e)
  {
    if (CommonUtils.isMac()) return;
    if (frame.header != null)
      frame.header.repaint();
  }

  @Override
  public void windowDeactivated(WindowEvent e)
  {
    if (CommonUtils.isMac()) return;
    if (frame.header != null)
      frame.header.repaint();
  }
 
  @Override
  public void windowOpened(WindowEvent evt)
  {
    if (CommonUtils.isEmpty(frame.frameInfo.getConfig()))
      return;
    // Deferring with invokeLater lets readXML run after the open event has been handled, not
    // inside it.
    SwingUtilities.invokeLater(new ConfigLoader(this));
  }
}
