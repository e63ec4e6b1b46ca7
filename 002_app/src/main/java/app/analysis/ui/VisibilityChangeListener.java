package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VisibilityChangeListener implements ItemListener
{
  // Components

  private SwingVisibilityDialog dialog;

  // Constructor

  VisibilityChangeListener(SwingVisibilityDialog dialog)
  {
    this.dialog = dialog;
  }

  // Events

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // A combo selection change also fires DESELECTED for the old item. Only SELECTED is handled so
    // the update runs once per change.
    if (e.getStateChange() != ItemEvent.SELECTED)
      return;

    // Update the bar size field when the visibility changes

    dialog.updateBarSizeEnabled();
  }
}
