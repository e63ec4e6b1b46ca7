package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refilters the viewer table when the visibility choice changes; the SELECTED check skips the
 * paired DESELECTED event, so each change filters once.
 */
final class VisibilityFilterListener implements ItemListener
{
  private ObjectViewerDialog dialog;

  VisibilityFilterListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    if(e.getStateChange()!=ItemEvent.SELECTED) return;

    dialog.applyFilter();
  }
}
