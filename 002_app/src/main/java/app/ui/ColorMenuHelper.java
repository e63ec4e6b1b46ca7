/*
 * Keeps a button's colour in its "value" client property and redraws its icon by tinting a copy of
 * the original icon into a second buffer. applyColor updates the colour and then notifies the
 * button's UiAction and, for a ColorDropDownButton, its item listener; setColorSilently only
 * updates. getColor falls back to the default colour and then to white.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import actions.UiAction;
import com.melsanex.common.CommonUtils;

/**
 * Shared state and actions for colour dropdown buttons — manages the selected
 * colour, generates tinted icons, and fires change events.
 */
final class ColorMenuHelper {
  JButton button;
  private JPopupMenu popupMenu;
  /**
   * Same size as the icon and redrawn on each colour change, so every icon set here wraps this one
   * buffer.
   */
  private BufferedImage swatchImage;
  private BufferedImage iconImage;
  private Color tintColor;
  Color defaultColor;
  private UiAction action;

  ColorMenuHelper(JButton button, ImageIcon icon, JPopupMenu popupMenu, Color color) {
    Image image = icon.getImage();
    this.button = button;
    this.tintColor = color;
    this.popupMenu = popupMenu;
    // ARGB copy of the original icon, kept untouched as the source for every tint.
    iconImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = iconImage.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    swatchImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
  }

  ColorMenuHelper(JButton button, UiAction action, JPopupMenu menu, Color color) {
    this(button, action.getIcon(), menu, color);
    this.action = action;
  }

  final void applyColor(Color color) {
    // A null colour is ignored, leaving the value, the icon and the listeners unchanged.
    if (color == null) return;
    button.putClientProperty("value", color);
    CommonUtils.tintImage(iconImage, swatchImage, tintColor, color);
    button.setIcon(new ImageIcon(swatchImage));
    if (popupMenu.isVisible()) hidePopup();

    // Fired with id 0 and a null command, after the icon has been updated.
    if (action != null) action.actionPerformed(new ActionEvent(button, 0, null));
    if (button instanceof ColorDropDownButton) ((ColorDropDownButton)button).notifyColorChanged(color);
  }

  final void setColorSilently(Color color) {
    button.putClientProperty("value", color);
    CommonUtils.tintImage(iconImage, swatchImage, tintColor, color);
    button.setIcon(new ImageIcon(swatchImage));
    if (popupMenu.isVisible()) hidePopup();
  }

  final void hidePopup() {
    popupMenu.setVisible(false);
  }

  final Color getColor() {
    Color color;
    if ((color = (Color)button.getClientProperty("value")) == null) color = defaultColor;
    return color != null ? color : new Color(255, 255, 255);
  }
}
