/*
 * Window listener for a time-and-sales frame. Closing the window runs the frame's cleanup, and
 * each focus change repaints the custom title bar.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameWindowListener extends WindowAdapter {

  private TimeSalesFrame frame;

  FrameWindowListener(TimeSalesFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    frame.cleanup();
  }

  @Override
  public final void windowActivated(WindowEvent e) {
    // With native decoration the system draws the title, so there is nothing to repaint. The null
    // check covers a frame whose onDispose has already cleared titleBar.
    if (CommonUtils.isNativeDecorated())
      return;
    if (frame.titleBar != null)
      frame.titleBar.repaint();
  }

  @Override
  public final void windowDeactivated(WindowEvent e) {
    if (CommonUtils.isNativeDecorated())
      return;
    if (frame.titleBar != null)
      frame.titleBar.repaint();
  }

}
