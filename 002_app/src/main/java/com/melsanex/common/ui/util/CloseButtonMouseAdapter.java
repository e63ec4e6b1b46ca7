/*
 * Gives the close button its hover and press look and fires its close action: entering highlights
 * it with the fill color, pressing switches to the border color, releasing restores the fill color
 * and clears the highlight, and exiting delegates to clearHighlight.
 */
package com.melsanex.common.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Mouse adapter used with the CloseButton
 */
final class CloseButtonMouseAdapter extends MouseAdapter
{
  private CloseButton closeButton;

  CloseButtonMouseAdapter(CloseButton inCloseButton) {
    closeButton = inCloseButton;
  }

  @Override
  public final void mousePressed(MouseEvent ev) {
    closeButton.highlightColor = CloseButton.borderColor;
    closeButton.repaint();
  }

  @Override
  public final void mouseReleased(MouseEvent ev)
  {
    closeButton.highlightColor = CloseButton.fillColor;
    closeButton.highlighted = false;
    closeButton.repaint();
    // Swing sends the release to the component that got the press, so closed() runs even when the
    // pointer was let go outside the button; with no action set, the release only repaints.
    if (closeButton.closeAction != null) {
      closeButton.closeAction.closed();
    }
  }

  @Override
  public final void mouseEntered(MouseEvent ev) {
    closeButton.highlighted = true;
    closeButton.highlightColor = CloseButton.fillColor;
    closeButton.repaint();
  }

  @Override
  public final void mouseExited(MouseEvent ev) {
    closeButton.clearHighlight();
  }
}
