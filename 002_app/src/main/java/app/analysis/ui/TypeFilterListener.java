package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refilters the viewer table when a new type is chosen in the type combo.
 */
final class TypeFilterListener implements ItemListener
{
  private ObjectViewerDialog dialog;

  TypeFilterListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // Each change fires DESELECTED for the old item and SELECTED for the new one, so filtering
    // runs only once.
    if(e.getStateChange()!=ItemEvent.SELECTED) return;

    dialog.applyFilter();
  }
}
