/*
 * Change listener that forwards every state change it receives to its owning TalnetiaPanel2's
 * updateButtons, refreshing enabled controls.
 */
package app.chart.settings2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TalnetiaRegionsListener implements ChangeListener
{
  private TalnetiaPanel2 owner;

  TalnetiaRegionsListener(TalnetiaPanel2 panel)
  {
    owner=panel;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    owner.updateButtons();
  }
}
