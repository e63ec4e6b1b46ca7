/*
 * Swing icon that paints a wrapped icon with a drop-down arrow six pixels to its right, both
 * centered vertically. It can also paint a two-tone vertical separator just past the wrapped icon.
 * The arrow image is static and shared by all instances.
 */
package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;

/**
 * A icon that can paint an icon and a drop down arrow icon next to it.  
 */
public class IconWithArrow implements javax.swing.Icon {
  private Icon icon;
  /**
   * The first constructor call loads this unless setArrowIconPath has already set it. A
   * replacement affects every instance.
   */
  private static Icon arrowIcon;
  private boolean separator;

  public static void setArrowIconPath(String resPath) {
    arrowIcon = CommonUtils.loadIcon(resPath);
  }

  public IconWithArrow(Icon icon, boolean separator) {
    if (arrowIcon == null) arrowIcon = CommonUtils.loadIcon("images/icons/action/drop_down_arrow.png");
    this.icon = icon;
    this.separator = separator;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int h = getIconHeight();
    if (icon != null) icon.paintIcon(c, g, x, y + (h - icon.getIconHeight()) / 2);
    if (arrowIcon != null && icon != null) arrowIcon.paintIcon(c, g, x + 6 + icon.getIconWidth(), y + (h - arrowIcon.getIconHeight()) / 2);

    if (separator) {
      Color highlight = UIManager.getColor("controlHighlight");
      Color shadow = UIManager.getColor("controlShadow");

      // The light theme swaps the highlight for a dark gray.
      if (UiUtil.lightTheme) {
        highlight = new Color(60, 60, 60);
      }

      // Falls back to shades of the host component's background when the look and feel supplies
      // either color as null.
      if (highlight == null || shadow == null) {
        highlight = c.getBackground().brighter();
        shadow = c.getBackground().darker();
      }

      if (highlight != null && shadow != null && icon != null) {
        g.setColor(highlight);
        g.drawLine(x + icon.getIconWidth() + 1, y, x + icon.getIconWidth() + 1, y + getIconHeight());

        g.setColor(shadow);
        g.drawLine(x + icon.getIconWidth() + 2, y, x + icon.getIconWidth() + 2, y + getIconHeight());
      }
    }


  }

  @Override
  public int getIconWidth() {
    if (icon == null && arrowIcon == null) return 6;
    if (icon == null) return 6 + arrowIcon.getIconWidth();
    // Wrapped width plus the 6-pixel gap plus the arrow: a 16-wide icon and an 8-wide arrow give
    // 30.
    return icon.getIconWidth() + 6 + arrowIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    if (arrowIcon == null || icon == null) return 6;
    if (icon == null) return 6 + arrowIcon.getIconHeight();
    if (arrowIcon == null) return 6 + icon.getIconHeight();
    // With a 16-high icon and a 4-high arrow this returns 16, and paintIcon offsets the arrow by
    // (16 - 4) / 2 = 6.
    return Math.max(icon.getIconHeight(), arrowIcon.getIconHeight());
  }


}
