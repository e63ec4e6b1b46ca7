/*
 * Shows the scanner panel's result menu on mouse release when ComponentFactory classifies the
 * event as a right click; every other mouse event is ignored.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScannerPanelMouseListener extends MouseAdapter
{
  private ScannerPanel panel;
  
  ScannerPanelMouseListener(ScannerPanel scannerPanel) {
    this.panel = scannerPanel;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    if (ComponentFactory.isRightClick(event)) {
      this.panel.showResultMenu(event);
    }
  }
}
