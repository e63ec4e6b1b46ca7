/*
 * Forces a log refresh when a combo box gets a new selection; deselect events are ignored, so each
 * change refreshes only once.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboChangeListener implements ItemListener
{
  private StudyLogDialog owner;

  ComboChangeListener(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void itemStateChanged(ItemEvent ev)
  {
    if (ev.getStateChange() != ItemEvent.SELECTED)
      return;
    owner.refreshLog(true);
  }
}
