/*
 * Serves as the base for selection actions that need the selected figures ranked by their index in
 * a drawable area.
 */
package app.draw.arrange;

import actions.ActionDescriptor;

import app.action.SelectionAction;
import app.api.DrawableArea;

import java.util.SortedSet;
import java.util.TreeSet;

public abstract class OrderedSelectionAction extends SelectionAction {

  public OrderedSelectionAction(Object owner, ActionDescriptor desc) {
    super(owner, desc);
  }

  /**
   * Builds a new TreeSet on each call. Selected figures whose indexes compare equal are kept only
   * once.
   */
  protected final SortedSet sortedByZOrder(DrawableArea da) {
    SortedSet sorted = new TreeSet(new ZOrderComparator(this, da));
    sorted.addAll(da.getSelectedFigures());
    return sorted;
  }
}
