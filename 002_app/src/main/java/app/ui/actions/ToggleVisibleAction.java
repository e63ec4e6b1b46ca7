/*
 * Toggles the bar size selector on an AnalysisHost owner. reset inverts the owner's state. When
 * the frame is a ChartFrame, the result goes to every docked component; otherwise only the owner
 * changes. refresh mirrors the owner's state and clears the selection when there is no owner.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.util.Iterator;

public final class ToggleVisibleAction
  extends BaseAction
{
  public ToggleVisibleAction(Object owner)
  {
    super(owner, ChartActions.SHOW_BAR_SIZE_SELECTOR);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    // Computed from the owner once. For example, if the owner shows the selector, every docked
    // host hides it.
    boolean shown = !host.isBarSizeSelectorShown();
    if ((getFrame() instanceof ChartFrame)) {
      for (Object it = ((ChartFrame)getFrame()).getDockedComponents().iterator(); ((Iterator)it).hasNext();)
      {
        // Each docked component is treated as an AnalysisHost.
        AnalysisHost dockedHost = (AnalysisHost)((Iterator)it).next();
        dockedHost.setBarSizeSelectorShown(shown);
      }
    } else {
      host.setBarSizeSelectorShown(shown);
    }
    setSelected(shown);
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost host = (AnalysisHost)getOwner();
    if (host == null)
    {
      // With no owner only the selection is cleared. Enablement is left as the base refresh set
      // it.
      setSelected(false);
      return;
    }
    setSelected(host.isBarSizeSelectorShown());
  }
}
