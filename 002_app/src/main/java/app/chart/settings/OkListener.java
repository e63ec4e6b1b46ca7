/*
 * Handles OK in NewBarSizeDialog: builds a LINEAR BarSize from the selected type and the spinner
 * count, adds it to the owner's panel, then hides and disposes the dialog.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
  private NewBarSizeDialog owner;

  OkListener(NewBarSizeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Enums.IntervalType type = (Enums.IntervalType)owner.intervalTypeBox.getSelectedItem();
    BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, type, CommonUtils.toInt(owner.intervalSpinner.getValue()));
    // Adds without a duplicate check; updateOkButton keeps OK disabled for sizes already listed.
    owner.barSizeHandler.addSize(barSize);
    owner.setVisible(false);
    owner.dispose();
  }
}
