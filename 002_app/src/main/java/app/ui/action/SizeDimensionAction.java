/*
 * Resizes the chart window to a fixed width and height from the descriptor, and marks the action
 * selected while the window has exactly that size.
 */
package app.ui.action;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;

import javax.swing.Action;

public final class SizeDimensionAction extends BaseAction {
  private int width, height;

  public SizeDimensionAction(ChartWindow frame, ActionDescriptor parms) {
    super(frame, parms);
    width = CommonUtils.toInt(parms.getValue());
    height = CommonUtils.toInt(parms.getSelectedValue());
    // The label is width, then "x", then height; for example, 800 and 600 give "800x600".
    String name = width + "x" + height;
    putValue(Action.NAME, name);
    setDescription(name);
    // Runs once at construction so the selected state matches the window's starting size.
    refresh();
  }

  @Override
  public final void reset() {
    ChartWindow frame = (ChartWindow)getContainer();
    frame.setSize(width, height);
    // Refreshing right after the resize makes the selection follow the new size at once.
    refresh();
  }

  @Override
  public final void refresh() {
    ChartWindow frame = (ChartWindow)getContainer();
    // Both dimensions must match exactly, so a window of 800x601 is not selected for an 800x600
    // action.
    setSelected(frame.getWidth() == width && frame.getHeight() == height);
    setEnabled(true);
  }
}
