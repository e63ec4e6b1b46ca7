/*
 * Drop-down toolbar button for choosing how points on a line are drawn, as a point type paired
 * with a size. A static table, filled once when the class loads, maps each type:size key to a menu
 * icon and a shorter button icon. The popup menu holds the six point types at the current size,
 * and each item carries a PointStyleAction that calls setStyle. setStyle swaps the button icon,
 * records the pair, rebuilds the menu and notifies the item listener. A new size reaches the
 * button through setStyle called from outside, since every menu item carries the current size.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A button that when clicked shows a dropdown menu for selecting the style of points on a line. */
public final class PointStyleButton extends DropDownButton {
  /** Constructs a new PointStyleButton that provides options for selecting a point type and size. */
  public PointStyleButton(Enums.PointType pt, Enums.Size size) {
    // The superclass starts with a generic dot-size icon and an empty popup; the icon is replaced
    // just below by the short icon for the given pair, and the popup is filled by updateMenu.
    super(CommonUtils.toIcon(UiUtil.getLightIconPath("images/icons/action/dot_size.png")), UiUtil.createPopupMenu());
    // Built from the parameter, not the field: instance initializers have already set the fields
    // to DOT and MEDIUM here, and the real values are stored only afterwards. A null size makes
    // the switch in updateMenu throw NullPointerException.
    updateMenu(size);
    Icon icon = (Icon) shortIcons.get(pt + ":" + size);
    setIcon(icon);
    // The fields are assigned directly rather than through setStyle, so no item event is fired and
    // the menu is not rebuilt a second time.
    this.size = size;
    pointType = pt;
    // Preferred and maximum size are equal, so layouts that honour the maximum keep the button at
    // 56 by 24 pixels.
    setPreferredSize(new Dimension(56, 24));
    setMaximumSize(new Dimension(56, 24));
  }

  /**
   * Refills the popup with one item per point type at the given size, in the order dot, circle, X,
   * square, triangle up, triangle down; a size constant with no case here leaves the menu empty.
   */
  private void updateMenu(Enums.Size size) {
    JPopupMenu menu = getPopupMenu();
    // Clearing first matters because setStyle calls this on every change; without it, items from
    // the previous size would pile up.
    menu.removeAll();
    switch (size) {
      case VERY_SMALL:
        addMenuItem(menu, Enums.PointType.DOT, Enums.Size.VERY_SMALL);
        addMenuItem(menu, Enums.PointType.CIRCLE, Enums.Size.VERY_SMALL);
        addMenuItem(menu, Enums.PointType.X, Enums.Size.VERY_SMALL);
        addMenuItem(menu, Enums.PointType.SQUARE, Enums.Size.VERY_SMALL);
        addMenuItem(menu, Enums.PointType.TRIANGLE_UP, Enums.Size.VERY_SMALL);
        addMenuItem(menu, Enums.PointType.TRIANGLE_DOWN, Enums.Size.VERY_SMALL);
        break;
      case SMALL:
        addMenuItem(menu, Enums.PointType.DOT, Enums.Size.SMALL);
        addMenuItem(menu, Enums.PointType.CIRCLE, Enums.Size.SMALL);
        addMenuItem(menu, Enums.PointType.X, Enums.Size.SMALL);
        addMenuItem(menu, Enums.PointType.SQUARE, Enums.Size.SMALL);
        addMenuItem(menu, Enums.PointType.TRIANGLE_UP, Enums.Size.SMALL);
        addMenuItem(menu, Enums.PointType.TRIANGLE_DOWN, Enums.Size.SMALL);
        break;
      case MEDIUM:
        addMenuItem(menu, Enums.PointType.DOT, Enums.Size.MEDIUM);
        addMenuItem(menu, Enums.PointType.CIRCLE, Enums.Size.MEDIUM);
        addMenuItem(menu, Enums.PointType.X, Enums.Size.MEDIUM);
        addMenuItem(menu, Enums.PointType.SQUARE, Enums.Size.MEDIUM);
        addMenuItem(menu, Enums.PointType.TRIANGLE_UP, Enums.Size.MEDIUM);
        addMenuItem(menu, Enums.PointType.TRIANGLE_DOWN, Enums.Size.MEDIUM);
        break;
      case LARGE:
        addMenuItem(menu, Enums.PointType.DOT, Enums.Size.LARGE);
        addMenuItem(menu, Enums.PointType.CIRCLE, Enums.Size.LARGE);
        addMenuItem(menu, Enums.PointType.X, Enums.Size.LARGE);
        addMenuItem(menu, Enums.PointType.SQUARE, Enums.Size.LARGE);
        addMenuItem(menu, Enums.PointType.TRIANGLE_UP, Enums.Size.LARGE);
        addMenuItem(menu, Enums.PointType.TRIANGLE_DOWN, Enums.Size.LARGE);
        break;
      case VERY_LARGE:
        addMenuItem(menu, Enums.PointType.DOT, Enums.Size.VERY_LARGE);
        addMenuItem(menu, Enums.PointType.CIRCLE, Enums.Size.VERY_LARGE);
        addMenuItem(menu, Enums.PointType.X, Enums.Size.VERY_LARGE);
        addMenuItem(menu, Enums.PointType.SQUARE, Enums.Size.VERY_LARGE);
        addMenuItem(menu, Enums.PointType.TRIANGLE_UP, Enums.Size.VERY_LARGE);
        addMenuItem(menu, Enums.PointType.TRIANGLE_DOWN, Enums.Size.VERY_LARGE);
        break;
    }
  }

  /**
   * The icon is looked up with the same type:size key format that registerIcons builds, so both
   * places must form keys the same way; a pair that was never registered would give a null icon.
   */
  private void addMenuItem(JPopupMenu menu, Enums.PointType pt, Enums.Size size) {
    JMenuItem item = new JMenuItem();
    Icon icon = (Icon) icons.get(pt + ":" + size);
    item.setIcon(icon);
    item.setText("");
    item.setToolTipText(pt.toString());
    item.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // The pair is also stored as the client properties "value" and "value2", so other code holding
    // the item can read it without going through the listener.
    item.putClientProperty("value", pt);
    item.putClientProperty("value2", size);
    // Each item gets its own listener bound to this button and its pair, so choosing it leads back
    // into setStyle.
    item.addActionListener(new PointStyleAction(this, pt, size));
    menu.add(item);
  }

  /** Returns the point size associated with the selected item. */
  public final Enums.Size getPointSize() { return size; }

  /** Returns the point type associated with the selected item. */
  public final Enums.PointType getPointType() { return pointType; }

  /** Sets the point style associated with the selected item.  */
  public final void setStyle(Enums.PointType pt, Enums.Size size) {
    // Reselecting the current pair returns early, so there is no icon change, menu rebuild or
    // event. For example, with DOT and MEDIUM current, choosing the DOT item from the MEDIUM menu
    // does nothing.
    if (pointType == pt && this.size == size) return;
    Icon icon = (Icon) shortIcons.get(pt + ":" + size);
    setIcon(icon);
    pointType = pt;
    this.size = size;
    // Runs after the fields change; when the size is new, the menu now lists the six types at that
    // size.
    updateMenu(size);
    // itemListener comes from DropDownButton. The event is sent after the fields are updated, so a
    // listener calling getPointType or getPointSize sees the new pair. Its item is the key string,
    // for example TRIANGLE_UP:SMALL with the enums' default names.
    if (itemListener != null)
      itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, pointType + ":" + this.size, ItemEvent.ITEM_STATE_CHANGED));
  }

  /**
   * Defaults are DOT and MEDIUM, but the constructor overwrites both.
   */
  private Enums.PointType pointType = Enums.PointType.DOT;
  private Enums.Size size = Enums.Size.MEDIUM;
  /**
   * Both tables are keyed by the type:size string and shared by every instance. They are declared
   * above the static block so they already exist when it runs, because static initializers execute
   * in source order.
   */
  private static Map icons = new HashMap();
  private static Map shortIcons = new HashMap();

  static {
    // Registers thirty pairs, six point types by five sizes, which covers every pair that
    // updateMenu requests.
    registerIcons(Enums.PointType.DOT, Enums.Size.VERY_SMALL, "images/icons/action/line/dot_very_small.png", "images/icons/action/line/dot_very_small_short.png");
    registerIcons(Enums.PointType.DOT, Enums.Size.SMALL, "images/icons/action/line/dot_small.png", "images/icons/action/line/dot_small_short.png");
    registerIcons(Enums.PointType.DOT, Enums.Size.MEDIUM, "images/icons/action/line/dot_medium.png", "images/icons/action/line/dot_medium_short.png");
    registerIcons(Enums.PointType.DOT, Enums.Size.LARGE, "images/icons/action/line/dot_large.png", "images/icons/action/line/dot_large_short.png");
    registerIcons(Enums.PointType.DOT, Enums.Size.VERY_LARGE, "images/icons/action/line/dot_very_large.png", "images/icons/action/line/dot_very_large_short.png");

    registerIcons(Enums.PointType.X, Enums.Size.VERY_SMALL, "images/icons/action/line/x_very_small.png", "images/icons/action/line/x_very_small_short.png");
    registerIcons(Enums.PointType.X, Enums.Size.SMALL, "images/icons/action/line/x_small.png", "images/icons/action/line/x_small_short.png");
    registerIcons(Enums.PointType.X, Enums.Size.MEDIUM, "images/icons/action/line/x_medium.png", "images/icons/action/line/x_medium_short.png");
    registerIcons(Enums.PointType.X, Enums.Size.LARGE, "images/icons/action/line/x_large.png", "images/icons/action/line/x_large_short.png");
    registerIcons(Enums.PointType.X, Enums.Size.VERY_LARGE, "images/icons/action/line/x_very_large.png", "images/icons/action/line/x_very_large_short.png");

    registerIcons(Enums.PointType.CIRCLE, Enums.Size.VERY_SMALL, "images/icons/action/line/circle_very_small.png", "images/icons/action/line/circle_very_small_short.png");
    registerIcons(Enums.PointType.CIRCLE, Enums.Size.SMALL, "images/icons/action/line/circle_small.png", "images/icons/action/line/circle_small_short.png");
    registerIcons(Enums.PointType.CIRCLE, Enums.Size.MEDIUM, "images/icons/action/line/circle_medium.png", "images/icons/action/line/circle_medium_short.png");
    registerIcons(Enums.PointType.CIRCLE, Enums.Size.LARGE, "images/icons/action/line/circle_large.png", "images/icons/action/line/circle_large_short.png");
    registerIcons(Enums.PointType.CIRCLE, Enums.Size.VERY_LARGE, "images/icons/action/line/circle_very_large.png", "images/icons/action/line/circle_very_large_short.png");

    registerIcons(Enums.PointType.SQUARE, Enums.Size.VERY_SMALL, "images/icons/action/line/square_very_small.png", "images/icons/action/line/square_very_small_short.png");
    registerIcons(Enums.PointType.SQUARE, Enums.Size.SMALL, "images/icons/action/line/square_small.png", "images/icons/action/line/square_small_short.png");
    registerIcons(Enums.PointType.SQUARE, Enums.Size.MEDIUM, "images/icons/action/line/square_medium.png", "images/icons/action/line/square_medium_short.png");
    registerIcons(Enums.PointType.SQUARE, Enums.Size.LARGE, "images/icons/action/line/square_large.png", "images/icons/action/line/square_large_short.png");
    registerIcons(Enums.PointType.SQUARE, Enums.Size.VERY_LARGE, "images/icons/action/line/square_very_large.png", "images/icons/action/line/square_very_large_short.png");

    registerIcons(Enums.PointType.TRIANGLE_UP, Enums.Size.VERY_SMALL, "images/icons/action/line/triangleu_very_small.png", "images/icons/action/line/triangleu_very_small_short.png");
    registerIcons(Enums.PointType.TRIANGLE_UP, Enums.Size.SMALL, "images/icons/action/line/triangleu_small.png", "images/icons/action/line/triangleu_small_short.png");
    registerIcons(Enums.PointType.TRIANGLE_UP, Enums.Size.MEDIUM, "images/icons/action/line/triangleu_medium.png", "images/icons/action/line/triangleu_medium_short.png");
    registerIcons(Enums.PointType.TRIANGLE_UP, Enums.Size.LARGE, "images/icons/action/line/triangleu_large.png", "images/icons/action/line/triangleu_large_short.png");
    registerIcons(Enums.PointType.TRIANGLE_UP, Enums.Size.VERY_LARGE, "images/icons/action/line/triangleu_very_large.png", "images/icons/action/line/triangleu_very_large_short.png");

    registerIcons(Enums.PointType.TRIANGLE_DOWN, Enums.Size.VERY_SMALL, "images/icons/action/line/triangled_very_small.png", "images/icons/action/line/triangled_very_small_short.png");
    registerIcons(Enums.PointType.TRIANGLE_DOWN, Enums.Size.SMALL, "images/icons/action/line/triangled_small.png", "images/icons/action/line/triangled_small_short.png");
    registerIcons(Enums.PointType.TRIANGLE_DOWN, Enums.Size.MEDIUM, "images/icons/action/line/triangled_medium.png", "images/icons/action/line/triangled_medium_short.png");
    registerIcons(Enums.PointType.TRIANGLE_DOWN, Enums.Size.LARGE, "images/icons/action/line/triangled_large.png", "images/icons/action/line/triangled_large_short.png");
    registerIcons(Enums.PointType.TRIANGLE_DOWN, Enums.Size.VERY_LARGE, "images/icons/action/line/triangled_very_large.png", "images/icons/action/line/triangled_very_large_short.png");
  }

  /**
   * Stores the long image s in icons for menu items and the short image s2 in shortIcons for the
   * button face, both under the same key, resolving each path through UiUtil.getLightIconPath
   * first. Registering a pair again replaces its earlier icons.
   */
  private static void registerIcons(Enums.PointType pt, Enums.Size size, String s, String s2) {
    icons.put(pt + ":" + size, CommonUtils.toIcon(UiUtil.getLightIconPath(s)));
    shortIcons.put(pt + ":" + size, CommonUtils.toIcon(UiUtil.getLightIconPath(s2)));
  }
}
