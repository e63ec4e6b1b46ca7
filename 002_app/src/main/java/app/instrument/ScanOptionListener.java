/*
 * Copies the scan checkbox state into ChartDefaults' show-targets flag each time it is toggled, so
 * the next dialog starts with the same choice.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.melsanex.platform.common.ChartDefaults;

final class ScanOptionListener implements ActionListener {
  private JCheckBox scanCB;

  ScanOptionListener(RestoreWorkspaceDialog dialog, JCheckBox scanCB) {
    this.scanCB = scanCB;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    ChartDefaults.setShowTargets(scanCB.isSelected());
  }
}
