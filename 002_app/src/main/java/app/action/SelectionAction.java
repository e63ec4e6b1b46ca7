package app.action;

import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.io.FigureModel;
import app.ui.ChartWindow;

import flagM.ChangeRecord;

import actions.ActionDescriptor;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** Base class for all selection related actions */
public class SelectionAction extends ChartAction {
  private Graph target; // if target is set then it overrides getDataSource

  public SelectionAction(Object owner, ActionDescriptor desc) {
    super(owner, desc);
    // Selection-driven actions start disabled until selected() finds an applicable set.
    if(!isAlwaysEnabled())
      setEnabled(false);
    // A graph owner becomes the target, so refresh uses it directly instead of looking up the data
    // source.
    if(owner instanceof Graph) target = (Graph)owner;
  }

  @Override
  public final void run() {
    super.run();
    // The target is cleared after each run, so the next refresh resolves it again from the data
    // source.
    target = null;
  }

  @Override
  public void reset() { // apply to all instances
    Object o = getOwner();
    if(o instanceof ChartWindow) {
      ChartPanel2 dsource = ((ChartWindow)o).getDataView();
      target = dsource.getMainGraph();
      applyToGroup(target);
    }
    else if(o instanceof AnalysisHost) {
      ChartPanel2 dsource = ((AnalysisHost)o).getChartPanel();
      // Every graph in the chart panel is processed, not only the main graph.
      for(Graph c : dsource.getItems()) applyToGroup(c);
    }
    else if(o instanceof ChartPanel2) {
      ChartPanel2 dsource = (ChartPanel2)o;
      for(Graph c : dsource.getItems()) applyToGroup(c);
    }
    else if(o instanceof Graph) {
      Graph c = (Graph)o;
      applyToGroup(c);
    }
    else if(getDataSource() != null)
      applyToGroup(getDataSource().getMainGraph());
  }

  protected void applyToGroup(Graph c) {
    // Graphs without figures are skipped before any update is begun.
    if(CommonUtils.isEmpty(c.getFigures())) return;
    FigureModel ctx = c.getContext();
    try {
      // beginUpdate is always paired with endUpdate in the finally block, even if processItem
      // throws.
      if(usesTransaction()) ctx.beginUpdate();
      // Iterates over a copy, so processItem may change the graph's figure list without breaking
      // the loop.
      List<InteractiveItem> items = new ArrayList<InteractiveItem>(c.getFigures());
      for(InteractiveItem item : items) {
        if(isApplicable(item)) {
          if(usesTransaction()) {
            // The record is opened before clearSelection and processItem and ended after them, so
            // it spans the item's changes.
            ChangeRecord ce = new ChangeRecord(item.getStyle(), ctx);
            item.clearSelection();
            processItem(item);
            item.invalidate();
            ce.end();
            ctx.applyEdit(ce);
          }
          else {
            processItem(item);
          }
        }
      }
    }
    finally { if(usesTransaction()) ctx.endUpdate(); }
  }

  /**
   * Override to return false to process items without change records or update bracketing.
   */
  protected boolean usesTransaction() { return true; }
  protected void processItem(InteractiveItem item) {} // by default do nothing, a specific action should override this method

  @Override
  public final void setStyle(InteractiveItem item) {
    super.setStyle(item);
    // Passing a styled item retargets the action to that item's graph.
    if(item != null) target = item.getGraph();
  }

  @Override
  public void refresh() {
    super.refresh();

    // A set target skips the data source lookup, including the enablement of always-enabled
    // actions.
    if(target != null) {
      selected(target.getFigures());
      return;
    }

    ChartPanel2 dsource = getDataSource();
    if(isAlwaysEnabled()) setEnabled(dsource != null);
    if(dsource == null) return;

    target = dsource.getMainGraph();
    if(target == null) return;

    selected(target.getFigures());
  }

  @Override
  public void selected(List sel) { List<InteractiveItem> items = sel;
    if(items == null) return;
    Object cval = null;
    boolean state = true, AllEnabled = true, sameVal = true;
    int c = 0;
    for(InteractiveItem item : items) {
      // Null items and items reporting isSelected() are not counted.
      if(item == null || item.isSelected()) continue;
      boolean val = false;
      try {
        val = isApplicable(item);
      } catch(Exception e) {
        e.printStackTrace();
      }
      if(val) {
        c++;
        if(cval == null) cval = getItemKey(item);
        else if(!CommonUtils.isEqual(cval, getItemKey(item))) sameVal = false;
        if(!isItemEnabled(item)) AllEnabled = false;
      }
      else state = false;
    }
    // A single inapplicable item already cleared state. For example, with the default minimum of
    // 1, an empty list gives c=0, and the action is disabled.
    if(c < getMinimumCount()) state = false;
    if(!isAlwaysEnabled()) setEnabled(state); // determine if this action is applicable for the given set of lines
    if(!state) {
      setSelected(false);
      setUserObject(getDefaultValue());
    }
    else setSelected(AllEnabled);
    // A common key overrides the default value set above. For example, keys "A","A" set "A"; keys
    // "A","B" leave the user object unchanged.
    if(sameVal && cval != null) setUserObject(cval);
  }

  /** return true if the given item should show this action as selected,
   * the action is only selected if this holds for all applicable items */
  protected boolean isItemEnabled(InteractiveItem line) {
    return false;
  }
  /** used to get the value associated with the line, value can be accessed via userObject from action */
  protected Object getItemKey(InteractiveItem line) {
    return null;
  }
  /** return true if this action is always available, independent of the selection */
  protected boolean isAlwaysEnabled() {
    return false;
  }
  /** value to use as user object when the action does not apply to the given items */
  protected Object getDefaultValue() {
    return null;
  }

  /** Minimum number of applicable items needed for this action to apply */
  protected int getMinimumCount() { return 1; }
  /** Return true if this action applies to the given item */
  protected boolean isApplicable(InteractiveItem line) {
    return true;
  }

  public final void setTarget(Graph target) { this.target = target; }
  public final Graph getTarget() { return target; }
}
