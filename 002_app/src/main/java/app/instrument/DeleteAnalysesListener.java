/*
 * Copies the state of the checkbox it is given into ChartDefaults' show-details flag each time the
 * box is toggled, so the next dialog starts with the same choice.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.melsanex.platform.common.ChartDefaults;

final class DeleteAnalysesListener implements ActionListener {
  private JCheckBox fullChartsCB;

  DeleteAnalysesListener(RestoreWorkspaceDialog dialog, JCheckBox fullChartsCB) {
    this.fullChartsCB = fullChartsCB;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    ChartDefaults.setShowDetails(fullChartsCB.isSelected());
  }
}
