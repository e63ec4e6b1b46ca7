/*
 * Sets a timeline type, taken from the descriptor, on the timeline of timeline drawings, and
 * reports which drawings already use it.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.TimelineType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import drawings.TimelineDrawing;

import javax.swing.JComponent;

public final class TimelineTypeAction extends SelectionAction {
  private TimelineType timelineType;

  public TimelineTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // Cast once at construction; the value must be a TimelineType.
    timelineType = (TimelineType)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item instanceof TimelineDrawing;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    TimelineDrawing d = (TimelineDrawing)item;
    // The type is stored on the drawing's timeline object, not on the drawing itself.
    d.getTimeline().setTimelineType(timelineType);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Casts without a check, so any item other than a TimelineDrawing throws here.
    TimelineDrawing d = (TimelineDrawing)item;
    if (d.getTimeline().getTimelineType() == timelineType) return true;
    return false;
  }
}
