/*
 * When a new interval type is picked in a NewBarSizeDialog, resets the interval spinner to a
 * default count for that type, then rechecks the OK button.
 */
package app.chart.settings;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class IntervalChangeListener implements ItemListener {
  private NewBarSizeDialog owner;

  IntervalChangeListener(NewBarSizeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // The combo also fires DESELECTED for the old item, so skipping it runs the reset once per
    // change.
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    Enums.IntervalType type = (Enums.IntervalType)owner.intervalTypeBox.getSelectedItem();
    switch (type) {
      case MONTH:
        owner.intervalSpinner.setValue(1);
        break;
      case WEEK:
        owner.intervalSpinner.setValue(1);
        break;
      case DAY:
        owner.intervalSpinner.setValue(1);
        break;
      case HOUR:
        owner.intervalSpinner.setValue(1);
        break;
      case MINUTE:
        owner.intervalSpinner.setValue(15);
        break;
      case SECOND:
        owner.intervalSpinner.setValue(30);
        break;
      default:
        break;
    }
    // The spinner fires no change when the value stays the same, e.g. MONTH to WEEK keeps 1, so
    // the recheck is made here.
    owner.updateOkButton();
  }
}
