/*
 * Flips the shadow flag in the point data of Comment items, and reports whether a Comment draws
 * its shadow; other item types are skipped and count as not enabled.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.draw.Comment;

public final class ToggleEnabledAction extends FontAction {

  public ToggleEnabledAction(Object target) {
    super(target, ChartActions.DISPLAY_SHADOW);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    if (!(item instanceof Comment)) return;
    Comment comment = (Comment)item;
    // The new value is the negation of the stored one, so each call flips the flag once per item.
    boolean drawShadow = !comment.getPointData().isDrawShadow();
    ((Comment)item).getPointData().setDrawShadow(drawShadow);
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    // Non-Comment items have no shadow flag here and report false.
    if (!(item instanceof Comment)) return false;
    Comment comment = (Comment)item;
    return comment.getPointData().isDrawShadow();
  }
}
