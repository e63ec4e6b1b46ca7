/*
 * Swing drop-down button whose icon is tinted to show the current colour. A ColorMenuHelper holds
 * the colour and redraws the icon, ColorChooserPanel fills the popup, and colour changes reach the
 * button's item listener through notifyColorChanged.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * A drop-down button with a colour swatch icon that opens a colour
 * picker menu.
 */
public final class ColorDropDownButton extends DropDownButton {
  private ColorMenuHelper colorHelper;

  public ColorDropDownButton(Color color) {
    this(CommonUtils.loadIcon("images/icons/action/choose_color.png"), color);
  }

  public ColorDropDownButton(ImageIcon icon, Color color) {
    super(icon, UiUtil.createPopupMenu());
    JPopupMenu popupMenu = getPopupMenu();
    popupMenu.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    setFocusable(false);
    colorHelper = new ColorMenuHelper(this, icon, popupMenu, null);
    colorHelper.defaultColor = color;

    // Set silently so that building the button fires no action or item events.
    if (color != null)
      colorHelper.setColorSilently(color);
    ColorChooserPanel.buildColorMenu(colorHelper, popupMenu);
  }

  public final void setColor(Color color) {
    // Returns early when sameColor reports a match, so setting the current colour again fires no
    // events.
    if (CommonUtils.sameColor(color, colorHelper.getColor()))
      return;
    colorHelper.applyColor(color);
  }

  public final Color getColor() {
    return colorHelper.getColor();
  }

  final void notifyColorChanged(Color color) {
    // Event id 701 is ItemEvent.ITEM_STATE_CHANGED, and the new colour travels as the event's
    // item.
    if (itemListener != null) itemListener.itemStateChanged(new ItemEvent(this, 701, color, 701));
  }
}
