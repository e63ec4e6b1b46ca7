package actions;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered menu entries: descriptors, actions, nested groups and the divider marker string.
 * Optional labels are keyed by item.
 */
public final class ActionGroup implements Cloneable {
  private boolean radio = false;
  private String name = null;
  private List items = new ArrayList();
  private Map itemNames = new HashMap();

  public ActionGroup(String name) {
    this.name = name;
  }

  /** Constructor for radio button action groups. */
  public ActionGroup(String name, boolean radio) {
    this.name = name;
    this.radio = radio;
  }

  public final void clear() {
    // Disposes contained actions and clears sub-groups recursively. Afterwards items and itemNames
    // are null, so the add methods would throw.
    if (items != null) {
      for (Object o : items) {
        if (o instanceof UiAction)
          ((UiAction) o).run();
        else if (o instanceof ActionGroup)
          ((ActionGroup) o).clear();
      }
    }
    items = null;
    itemNames = null;
  }

  /** Used to add an action to a group by descriptor. */
  public final void addDescriptor(ActionDescriptor desc) {
    items.add(desc);
  }

  public final void addDescriptorWithLabel(ActionDescriptor desc, String label) {
    items.add(desc);
    itemNames.put(desc, label);
  }

  /** Used to add an action to a group. */
  public final void addAction(UiAction action) {
    items.add(action);
  }

  /** Adds an action given by its descriptor, as addDescriptor. */
  public final void addAction(ActionDescriptor action) {
    addDescriptor(action);
  }

  public final String getLabel(Object obj) {
    return (String) itemNames.get(obj);
  }

  /** Adds a menu divider to the group. */
  public final void addSeparator() {
    // A divider is stored as this marker string among the items.
    items.add("__MENU_DIVIDER__");
  }

  /** Adds a sub-group to the group (e.g. sub-menu). */
  public final void addGroup(ActionGroup group) {
    items.add(group);
  }

  /** Returns the list of items in the group. */
  public final List getItems() {
    return items;
  }

  public final boolean isRadio() {
    return radio;
  }

  public final String getGroupName() {
    return name;
  }

  /**
   * Actions and sub-groups are copied recursively, while descriptors and strings are shared.
   * Labels keep the original items as keys. A null items list yields an empty copy and a warning.
   */
  private ActionGroup copyGroup() {
    try {
      ActionGroup grp = (ActionGroup) super.clone();
      grp.itemNames = new HashMap();
      grp.items = new ArrayList();
      if (items != null) {
        String label;
        for (Object o : items) {
          //Copy the name
          label = (String) itemNames.get(o);
          if (label != null)
            grp.itemNames.put(o, label);
          //Copy the items
          if (o instanceof UiAction)
            grp.items.add(((UiAction) o).copy());
          else if (o instanceof ActionGroup)
            grp.items.add(((ActionGroup) o).copyGroup());
          else
            grp.items.add(o);
        }
      } else {
        CommonUtils.AppLogger.warning("ActionGroup::clone() group: " + name + " items is null!");
      }
      return grp;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final String toString() {
    return new StringBuilder().append(name).append(" Radio: ").append(radio).toString();
  }

  @Override
  public final Object clone() {
    return copyGroup();
  }
}
