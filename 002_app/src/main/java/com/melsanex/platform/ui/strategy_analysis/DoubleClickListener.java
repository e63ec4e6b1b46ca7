/*
 * Treats a double click on the analysis table as a click on Save As; other click counts are
 * ignored.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

  private SaveAnalysisDialog dialog;

  DoubleClickListener(SaveAnalysisDialog dlg) {
    this.dialog = dlg;
  }

  @Override
  public final void mouseClicked(MouseEvent evt) {
    if (evt.getClickCount() != 2) return;
    dialog.saveAsButton.doClick();
  }
}
