/*
 * Each instance stands for one group descriptor; reset assigns it to every child of the owning
 * analysis host, and refresh marks the action selected when the host's group is that same
 * descriptor. Construction calls refresh so the first selected state matches the host.
 */
package app.ui.action;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.awt.Container;

/**
 * Assigns the action's group to all children of the owning analysis host
 */
@SuppressWarnings("serial")
public final class GroupSelectAction extends BaseAction {

  public GroupSelectAction(Object owner, ActionDescriptor desc) {
    super(owner, desc);
    refresh();
  }

  @Override
  public final void reset() {
    AnalysisHost host = (AnalysisHost)getOwner();
    if (host == null) return;
    for (AnalysisHost cmp : host.getChildren().getItems()) cmp.setGroup(getCategory());
    // Refreshing after the loop updates the selected state to the newly assigned group.
    refresh();
    
    Container container = host.getTopLevelAncestor();
    if (container instanceof ChartFrame) {
      ChartFrame frame = (ChartFrame)container;
      frame.repaintToolsHider();
    }
  }
  
  @Override
  public final void refresh() {
    AnalysisHost host = (AnalysisHost)getOwner();
    if (host == null) {
      setSelected(false);
      return;
    }
    ActionDescriptor group = host.getGroup();
    // Reference comparison: the host must hold this exact descriptor object.
    setSelected(group == getCategory());
    super.refresh();
  }
}
