/*
 * Registers actions under their descriptors and key strokes, and chains to child groups that are
 * consulted after the local entries. Lookup, listing, key handling, rebuilding and handler
 * clearing all walk the local actions first, then each child in the order it was added. Actions
 * come in through add2, which reads each action's descriptor and key-stroke list; clear disposes
 * every registered action and drops all three collections.
 */
package actions;

import app.api.InteractiveItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

public final class ActionMap implements ActionGroup2 {
  /**
   * Keeps insertion order so getActions and getAll list actions in the order they were added.
   */
  private Map actionsByDescriptor = new LinkedHashMap();
  /**
   * Each key stroke maps to a list, since several actions may share one stroke.
   */
  private Map actionsByKey = new HashMap();
  private List children = new ArrayList();

  public final void clear() {
    // After clear the collections are null, so repeated clear and rebuild calls return at once.
    if (actionsByDescriptor == null) return;
    for (UiAction action : (Collection<UiAction>) actionsByDescriptor.values()) {
      action.run();
    }
    actionsByDescriptor = null;
    actionsByKey = null;
    children = null;
  }

  @Override
  public final UiAction lookup(ActionDescriptor descriptor) {

    UiAction action = (UiAction) actionsByDescriptor.get(descriptor);
    if (action != null) return action;
    for (ActionGroup2 child : (List<ActionGroup2>) children) {
      action = child.lookup(descriptor);
      if (action != null) return action;
    }

    return null;
  }

  public final Collection getActions() {
    return actionsByDescriptor.values();
  }

  @Override
  public final Collection getAll() {
    List l = new ArrayList();

    l.addAll(getActions());

    for (ActionGroup2 child : (List<ActionGroup2>) children) {
      l.addAll(child.getAll());
    }
    return l;
  }

  @Override
  public final boolean handleKeyStroke(KeyStroke ks) {
    if (ks == null) return false;
    List actions = (List) actionsByKey.get(ks);
    //Fire actions associated with the keystroke
    if (actions != null) {
      // Only the first enabled action bound to the stroke fires; each is refreshed first so its
      // enabled state is current, and firing goes through isSelected2.
      for (UiAction action : (List<UiAction>) actions) {
        action.refresh();
        if (action.isEnabled()) {
          action.isSelected2();
          return true;
        }
      }
    }

    //If not processed in the local group, forward to children
    for (ActionGroup2 child : (List<ActionGroup2>) children) {
      if (child.handleKeyStroke(ks))
        return true;
    }
    return false;
  }

  @Override
  public final void rebuild() {
    if (actionsByDescriptor == null) return;
    for (UiAction action : (Collection<UiAction>) actionsByDescriptor.values()) {
      // A failing refresh is printed and skipped so the remaining actions and children still
      // rebuild.
      try {
        action.refresh();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    for (ActionGroup2 child : (List<ActionGroup2>) children) {
      if (child != null) child.rebuild();
    }
  }

  @Override
  public final void add2(UiAction action) {
    // A second action with the same descriptor replaces the first in this map.
    actionsByDescriptor.put(action.getCategory(), action);

    List<KeyStroke> paths = action.getMenuPath();
    // The action's menu path is its key-stroke list; a null list means no key bindings.
    if (paths == null) return;
    for (KeyStroke ks : paths) {
      List actions = (List) actionsByKey.get(ks);
      if (actions == null) {
        actions = new ArrayList();
        actionsByKey.put(ks, actions);
      }
      actions.add(action);
    }

  }

  /**
   * Attaches the map to its host's actions: what this map does not hold is then looked up, listed
   * and handled there, after the local entries. A null host is ignored.
   */
  public final void attach(ActionGroup2 host) {
    if (host != null) addChild(host);
  }

  public final void addChild(ActionGroup2 child) {
    // Duplicate children are ignored, judged by equals.
    if (children.contains(child)) return;
    children.add(child);
  }

  @Override
  public final void setStyle(InteractiveItem handler) {
    for (UiAction action : (Collection<UiAction>) actionsByDescriptor.values()) {
      // Only actions whose handler is the very same object are cleared; others keep theirs.
      if (action.getStyle2() == handler)
        action.setStyle((InteractiveItem) null);
    }

    for (ActionGroup2 child : (List<ActionGroup2>) children)
      child.setStyle(handler);
  }
}
