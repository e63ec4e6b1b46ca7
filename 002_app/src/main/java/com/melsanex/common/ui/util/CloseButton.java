/*
 * Paints a 15 by 15 px close icon with no border or background, and a translucent fill behind it
 * while highlighted. It holds one ICloseAction at a time: setCloseAction, setAction and
 * addActionListener each replace it, and clearCloseAction removes it. Mouse handling goes to a
 * CloseButtonMouseAdapter created with this button.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

public class CloseButton extends JComponent {

  public CloseButton() {
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder());
    this.setMinimumSize(new Dimension(15, 15));
    this.setPreferredSize(new Dimension(15, 15));
    icon = CommonUtils.loadIcon(UiUtil.getLightIconPath("images/icons/action/close.png"));
    this.addMouseListener(new CloseButtonMouseAdapter(this));
  }

  /**
   * The default translucent highlight fill, shared by all instances.
   */
  static Color fillColor = new Color(255, 240, 0, 60);
  static Color borderColor = new Color(255, 240, 0, 140);
  boolean highlighted = false;
  private ImageIcon icon;
  /**
   * The fill for this button while it is highlighted; it starts as the shared translucent color.
   */
  Color highlightColor = fillColor;
  ICloseAction closeAction = null;

  public final void clearCloseAction() {
    closeAction = null;
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    Dimension size = this.getSize();

    // The stroke is saved before the highlight changes it and put back at the end, so later
    // painting keeps its stroke.
    Stroke saveStroke = g2.getStroke();
    if (highlighted) {
      Stroke stroke = new BasicStroke(1.0f, 1, BasicStroke.JOIN_MITER, 1f);
      g2.setStroke(stroke);
      g2.setColor(highlightColor);
      // One pixel smaller than the component, so the outline drawn on dark themes stays inside the
      // bounds.
      Rectangle rect = new Rectangle(0, 0, size.width - 1, size.height - 1);
      g2.fill(rect);
      if (!UiUtil.lightTheme) {
        g2.setColor(Color.GRAY);
        g2.draw(rect);
      }
    }
    // Centers the icon. Example: a 15 px wide button and a 12 px icon give x = (15 - 12) / 2 = 1.
    g2.drawImage(icon.getImage(), (getWidth() - icon.getIconWidth()) / 2, (getHeight() - icon.getIconHeight()) / 2, null);
    g2.setStroke(saveStroke);
  }

  public final void setCloseAction(ICloseAction closeAction) {
    this.closeAction = closeAction;
  }

  public final void setAction(ICloseAction closeAction) { setCloseAction(closeAction); }

  /** The listener hears a press of the button as an action event. */
  public final void addActionListener(java.awt.event.ActionListener l) {
    // Wraps the listener as the close action, so a later call replaces it rather than adding a
    // second listener.
    setCloseAction(() -> l.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "close")));
  }

  public final void clearHighlight() {
    highlighted = false;
    this.repaint();
  }

  public final void setIcon(ImageIcon icon) {
    // The new icon shows on the next repaint.
    this.icon = icon;
  }

}
