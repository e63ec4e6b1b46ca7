/*
 * Swing drop-down button for picking a line width between 0.5 and 6 pt. Class initialization loads
 * a large menu icon and a short button icon for each of nine widths into static maps keyed by
 * Float. Each menu item's LineWidthItemListener calls setLineWidth, which swaps the button icon,
 * stores the width and notifies the inherited itemListener if one is set.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class LineWidthDropDown extends DropDownButton
{

  public LineWidthDropDown(float defWidth)
  {
    super(CommonUtils.loadIcon(UiUtil.getLightIconPath("images/icons/action/line_width.png")),
        UiUtil.createPopupMenu());

    JPopupMenu menu = getPopupMenu();
    addWidthItem(menu, "0.5 pt", 0.5f);
    addWidthItem(menu, "0.75 pt", 0.75f);
    addWidthItem(menu, "1 pt", 1);
    addWidthItem(menu, "1.5 pt", 1.5f);
    addWidthItem(menu, "2 pt", 2f);
    addWidthItem(menu, "3 pt", 3);
    addWidthItem(menu, "4 pt", 4);
    addWidthItem(menu, "5 pt", 5);
    addWidthItem(menu, "6 pt", 6);

    // Show the short icon for the initial width
    setIcon(shortIconFor(defWidth));
    // Stored directly rather than through setLineWidth, so construction fires no item event.
    lineWidth = defWidth;

    setPreferredSize(new java.awt.Dimension(56, 24));
    setMaximumSize(new java.awt.Dimension(56, 24));
  }

  private void addWidthItem(final JPopupMenu menu, String name, float width)
  {
    JMenuItem item = new JMenuItem();

    // Get large icon
    ImageIcon icon = (ImageIcon) largeIcons.get(width);
    // Widths with no registered icon use the nearest registered width below, so 2.5 gets the 2 pt
    // icon. From 6 upward the fallback is the 5 pt icon, though 6 itself is registered and found
    // directly.
    if (icon == null)
    {
      if (width < .75)
        icon = (ImageIcon) largeIcons.get(.5f);
      else if (width < 1)
        icon = (ImageIcon) largeIcons.get(.75f);
      else if (width < 1.5)
        icon = (ImageIcon) largeIcons.get(1f);
      else if (width < 2)
        icon = (ImageIcon) largeIcons.get(1.5f);
      else if (width < 3)
        icon = (ImageIcon) largeIcons.get(2f);
      else if (width < 4)
        icon = (ImageIcon) largeIcons.get(3f);
      else if (width < 5)
        icon = (ImageIcon) largeIcons.get(4f);
      else if (width < 6)
        icon = (ImageIcon) largeIcons.get(5f);
      else
        icon = (ImageIcon) largeIcons.get(5f);
    }

    item.setIcon(icon);
    // The menu shows icons only; the width label appears as a tooltip, and the width itself is
    // kept in the "value" client property.
    item.setText("");
    item.setToolTipText(name);
    item.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

    item.putClientProperty("value", width);
    item.addActionListener(new LineWidthItemListener(this, width));
    menu.add(item);
  }

  private float lineWidth;

  public final float getLineWidth()
  {
    return lineWidth;
  }

  public final void setLineWidth(float width)
  {
    // Choosing the current width again returns here, so neither the icon nor any event changes.
    if (lineWidth == width) return;

    setIcon(shortIconFor(width));
    lineWidth = width;

    if (this.itemListener != null)
    {
      // The event id is ItemEvent.ITEM_STATE_CHANGED, and the new width is passed as the event's
      // item.
      this.itemListener.itemStateChanged(new ItemEvent(this, 701, lineWidth, 701));
    }

  }

  /**
   * Keys are Float objects and lookups autobox float arguments, so a width must be looked up as a
   * float; a Double key would never match.
   */
  private static Map largeIcons = new HashMap();
  private static Map shortIcons = new HashMap();

  static
  {
    registerIcons(.5f, "images/icons/action/line/line_width_0.5.png", "images/icons/action/line/line_width_0.5_short.png");
    registerIcons(.75f, "images/icons/action/line/line_width_0.75.png", "images/icons/action/line/line_width_0.75_short.png");
    registerIcons(1f, "images/icons/action/line/line_width_1.png", "images/icons/action/line/line_width_1_short.png");
    registerIcons(1.5f, "images/icons/action/line/line_width_1.5.png", "images/icons/action/line/line_width_1.5_short.png");
    registerIcons(2f, "images/icons/action/line/line_width_2.png", "images/icons/action/line/line_width_2_short.png");
    registerIcons(3f, "images/icons/action/line/line_width_3.png", "images/icons/action/line/line_width_3_short.png");
    registerIcons(4f, "images/icons/action/line/line_width_4.png", "images/icons/action/line/line_width_4_short.png");
    registerIcons(5f, "images/icons/action/line/line_width_5.png", "images/icons/action/line/line_width_5_short.png");
    registerIcons(6f, "images/icons/action/line/line_width_6.png", "images/icons/action/line/line_width_6_short.png");
  }

  private static ImageIcon shortIconFor(float width)
  {
    // Same fallback rule as the large icons, except that widths of 6 and above get the 6 pt icon;
    // for example 0.6 gets the 0.5 pt icon and 7 gets the 6 pt icon.
    ImageIcon icon = (ImageIcon) shortIcons.get(width);
    if (icon != null) return icon;

    if (width < .75)
      return (ImageIcon) shortIcons.get(.5f);
    else if (width < 1)
      return (ImageIcon) shortIcons.get(.75f);
    else if (width < 1.5)
      return (ImageIcon) shortIcons.get(1f);
    else if (width < 2)
      return (ImageIcon) shortIcons.get(1.5f);
    else if (width < 3)
      return (ImageIcon) shortIcons.get(2f);
    else if (width < 4)
      return (ImageIcon) shortIcons.get(3f);
    else if (width < 5)
      return (ImageIcon) shortIcons.get(4f);
    else if (width < 6)
      return (ImageIcon) shortIcons.get(5f);
    else
      return (ImageIcon) shortIcons.get(6f);
  }

  private static void registerIcons(float width, String largePath, String shortPath)
  {
    largeIcons.put(new Float(width), CommonUtils.loadIcon(UiUtil.getLightIconPath(largePath)));
    shortIcons.put(new Float(width), CommonUtils.loadIcon(UiUtil.getLightIconPath(shortPath)));
  }
}
