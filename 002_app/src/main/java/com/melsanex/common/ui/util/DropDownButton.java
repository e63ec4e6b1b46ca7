package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Location;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuListener;

/**
 * A button with a drop-down arrow on its right. A press on the arrow opens the popup menu (placed
 * by location); a press elsewhere acts as a plain button. Menu items can carry a value: choosing
 * one selects the value and shows the item's icon on the button.
 */
public class DropDownButton extends JButton {
  static final int ARROW_WIDTH = 12;
  private static final Icon ARROW = new ArrowIcon(Color.DARK_GRAY);
  private static final Icon ARROW_PRESSED = new ArrowIcon(Color.BLACK);

  boolean overArrow;
  boolean mouseInside;
  Location location = Location.BOTTOM;
  private final JPopupMenu popup;
  private final PopupMenuListener popupListener = new DropDownPopupMenuListener(this);
  private boolean popupOpen;
  private Icon arrowIcon = ARROW;
  private Object selectedValue;
  private final Map<Object, Icon> valueIcons = new HashMap<>();

  public DropDownButton(Icon icon, JPopupMenu popup) {
    super(icon);
    this.popup = popup;
    init();
  }

  public DropDownButton(String text, JPopupMenu popup) {
    super(text);
    this.popup = popup;
    init();
  }

  /** Where the popup opens relative to the button. */
  public void setLocation(Location location) {
    this.location = location;
  }

  private void init() {
    setModel(new DropDownButtonModel(this));
    addMouseListener(new DropDownButtonMouseListener(this));
    addMouseMotionListener(new DropDownButtonMouseMotionListener(this));
    addPropertyChangeListener("enabled", new DropDownButtonPropertyListener(this));
  }

  public final JPopupMenu getPopupMenu() { return popup; }

  /** Whether the button has a menu to drop down. */
  public final boolean isActive() { return popup != null && popup.getComponentCount() > 0; }

  public final Object getSelectedValue() { return selectedValue; }

  /** Selects the value: the button shows the icon of the item that carries it. */
  public final void selectValue(Object value) {
    selectedValue = value;
    Icon icon = valueIcons.get(value);
    if (icon != null) setIcon(icon);
  }

  public final void setSelectedValue(Object value) { selectValue(value); }

  public final void setBarType(Enum<?> type) { selectValue(type); }

  public final void setBarData(Enum<?> data) { selectValue(data); }

  public final void selectOption(Object value) { selectValue(value); }

  public final void setCurrentItem(Object value) { selectValue(value); }

  /** Shows the value with the given icon, as an action reports its current value. */
  public final void setSelection(Object value, Icon icon) {
    selectedValue = value;
    if (icon != null) setIcon(icon);
  }

  /** Adds a menu item running the action and selecting the value, shown with the icon. */
  public final JMenuItem addItem(Object action, String iconPath, Object value) {
    JMenuItem item = (action instanceof Action) ? new JMenuItem((Action) action) : new JMenuItem(String.valueOf(action));
    return addValueItem(popup, item, iconPath, null, value);
  }

  public final JMenuItem addOption(Object action, String iconPath, Object value) { return addItem(action, iconPath, value); }

  public final JMenuItem addMenuItem(JMenu menu, String name, String iconPath, ButtonGroup group, Object value) {
    return addValueItem(menu, new JRadioButtonMenuItem(name), iconPath, group, value);
  }

  public final JMenuItem addPopupItem(JPopupMenu menu, String name, String iconPath, ButtonGroup group, Object value) {
    return addValueItem(menu, new JRadioButtonMenuItem(name), iconPath, group, value);
  }

  private JMenuItem addValueItem(java.awt.Container menu, JMenuItem item, String iconPath, ButtonGroup group, Object value) {
    Icon icon = CommonUtils.isEmpty(iconPath) ? null : CommonUtils.loadIcon(iconPath);
    if (icon != null) {
      item.setIcon(icon);
      valueIcons.put(value, icon);
    }
    if (group != null) group.add(item);
    item.addActionListener(new DropDownItemAction(this, value));
    menu.add(item);
    return item;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (popup != null && !isPreferredSizeSet()) d.width += ARROW_WIDTH;
    return d;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (popup == null) return;
    Icon a = (overArrow || popupOpen) ? ARROW_PRESSED : arrowIcon;
    a.paintIcon(this, g, getWidth() - ARROW_WIDTH, (getHeight() - a.getIconHeight()) / 2);
  }

  static boolean isOverArrow(DropDownButton b, Point p) { return b.popup != null && p.x >= b.getWidth() - ARROW_WIDTH; }

  static PopupMenuListener getPopupListener(DropDownButton b) { return b.popupListener; }

  static void setPopupOpen(DropDownButton b, boolean open) {
    b.popupOpen = open;
    b.repaint();
  }

  static Icon getArrowIcon(DropDownButton b) { return ARROW; }

  static Icon getArrowPressedIcon(DropDownButton b) { return ARROW_PRESSED; }

  /** Shows the pressed arrow while the mouse is over it. */
  static void updateArrowIcon(DropDownButton b, Icon normal, Icon pressed) {
    b.arrowIcon = b.overArrow ? pressed : normal;
    b.repaint();
  }

  /** Follows a change of the enabled state: a disabled button closes its menu. */
  static void syncWithModel(DropDownButton b) {
    if (!b.isEnabled() && b.popup != null && b.popup.isVisible()) b.popup.setVisible(false);
    b.repaint();
  }

  /** A small downward triangle. */
  private static final class ArrowIcon implements Icon {
    private final Color color;

    ArrowIcon(Color color) { this.color = color; }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(c.isEnabled() ? color : Color.GRAY);
      g.fillPolygon(new int[] {x + 2, x + 8, x + 5}, new int[] {y + 2, y + 2, y + 6}, 3);
    }

    @Override
    public int getIconWidth() { return ARROW_WIDTH; }

    @Override
    public int getIconHeight() { return 8; }
  }
}
