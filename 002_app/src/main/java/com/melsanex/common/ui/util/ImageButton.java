/*
 * Icon button that highlights while pressed and notifies ActionListeners. It can be driven by a
 * UiAction that supplies the icon, the enabled state and the tooltip. The handle methods update
 * the pressed, hovered and color state and repaint. handleEnter fires the listeners at once unless
 * the button is sticky, in which case handleExit fires them. paintComponent reads that state,
 * prefers the model's icon and grays the image when the model is disabled.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.melsanex.common.CommonUtils;

import actions.UiAction;
import app.layout.UiUtil;

/**
 * An image that represents a button giving it a hover and selected colors.
 */
public class ImageButton extends JComponent {
  private boolean sticky = false; // when set, the action fires in handleExit instead of handleEnter
  public boolean hovered = false;
  protected UiAction model;
  protected boolean pressed = false;
  protected ImageIcon icon;
  /**
   * Static fields are initialized when the class loads, before any instance field, so this gets
   * hoverColor even though that is declared below.
   */
  private Color currentColor = hoverColor;
  private Color placeholderFill= placeholderColor;
  /**
   * Raw list of ActionListener objects, cast back one by one in fireActionPerformed.
   */
  private List listeners = new ArrayList();

  private static Color hoverColor = new Color(255, 240, 80, 60);
  private static Color pressedColor = new Color(255, 240, 80, 140);
  private static Color placeholderColor = new Color(245, 245, 245);


  public ImageButton() {
    super();
    this.setOpaque(false);
    this.setBorder(BorderFactory.createEmptyBorder());
    addMouseListener(new ImageButtonMouseListener(this));
  }

  public ImageButton(String resource) {
    this();
    this.icon = CommonUtils.loadIcon(UiUtil.getLightIconPath(resource));
    // Minimum, preferred and maximum sizes all match the icon, so layouts keep the button at
    // exactly the icon's size.
    setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
  }

  public ImageButton(final ImageIcon imgIcon) {
    this();
    this.icon = imgIcon;
    setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
  }

  public ImageButton(UiAction model) {
    this();

    // Unlike setModel, this neither attaches the button to the model nor sets a tooltip.
    this.icon = model.getIcon();

    setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
    setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));

    this.model = model;
  }

  private void fireActionPerformed() {
    for (final Iterator iter = listeners.iterator(); iter.hasNext();) {
      final ActionListener listener = (ActionListener) iter.next();
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "released"));
    }
    if (model != null) {
      model.isSelected2();
      // The tooltip is refreshed after every firing. It starts as the label, and the category's
      // display name replaces it for a visible, checkable model when that name is not empty.
      setToolTipText(model.getLabel());
      if (model.isVisible2() && model.isCheckable()) {
        final String value = model.getCategory().getDisplayName();
        if (!CommonUtils.isNullOrEmpty(value)) setToolTipText(value);
      }
    }
  }

  protected void handleEnter() {
    currentColor = pressedColor;
    hovered = true;
    repaint();
    if (!sticky) {
      fireActionPerformed();

      currentColor = hoverColor;

      // After firing, the pointer is converted to button coordinates. For a 24 by 24 button, a
      // pointer at (30, 5) lies outside, so pressed and hovered are both cleared.
      Point pt = MouseInfo.getPointerInfo().getLocation();
      SwingUtilities.convertPointFromScreen(pt, this);
      Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
      if (!r.contains(pt)) pressed = hovered = false;
      repaint();
    }

  }

  protected void handleExit() {
    currentColor = hoverColor;
    hovered = false;
    if (sticky) fireActionPerformed();
    repaint();
  }

  protected void handlePress() {
    pressed = true;
    currentColor = hoverColor;
    repaint();
  }

  protected void handleRelease() {
    pressed = hovered = false;
    repaint();
  }

  final public void setUiAction(UiAction model) { setModel(model); }

  final public void setModel(UiAction model) {
    this.model = model;
    if (this.model != null) {
      // The button registers itself with the new model and takes the model's icon and size only
      // when the model has an icon. A null model is stored with no other change.
      this.model.attach(this);
      ImageIcon tmpImg = this.model.getIcon();
      if (tmpImg != null) {
        this.icon = tmpImg;
        setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
      }
      setToolTipText(model.getLabel());
    }
  }

  @Override
  protected void paintComponent(final Graphics graphics) {
    final Graphics2D g2d = (Graphics2D) graphics;
    Dimension size = getSize();

    boolean enabled = true;
    if (model != null && !model.isEnabled()) enabled = false;

    Stroke s = g2d.getStroke();

    // The fill appears only while pressed and enabled, in currentColor. A button with no model
    // always counts as enabled. The rectangle is one pixel short on each axis so the outline stays
    // inside.
    if (pressed && enabled) {
      g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f));
      g2d.setColor(currentColor);
      Rectangle r = new Rectangle(0, 0, size.width-1, size.height-1);
      g2d.fill(r);
      if (!UiUtil.lightTheme) {
        g2d.setColor(Color.BLACK);
        g2d.draw(r);
      }
    }

    Image icon = null;
    // With a model set, only the model's icon is drawn and the button's own icon is ignored, even
    // when the model has none.
    if (model != null) {
      ImageIcon img = model.getIcon();
      if (img != null) icon = img.getImage();

      // A checkable, visible model without a small icon gets a bordered placeholder box while not
      // pressed.
      if (model.isCheckable() && model.isVisible2() && model.getSmallIcon() == null && !pressed) {
        Rectangle r = new Rectangle(0, 0, size.width, size.height);
        g2d.setColor(placeholderFill);
        g2d.fill(r);
        g2d.setColor(Color.BLACK);
        g2d.draw(r);
      }
    }
    else icon = this.icon != null ? this.icon.getImage() : null;

    if (icon != null) {
      // Sizes are read before the disabled conversion, so centering uses the original image's
      // dimensions.
      int iconWidth = icon.getWidth(null);
      int iconHeight = icon.getHeight(null);

      // disabled rendering
      if (!enabled) icon = CommonUtils.toDisabledImage(icon);
      g2d.drawImage(icon, (size.width - iconWidth) / 2, (size.height - iconHeight) / 2, null);
    }

    g2d.setStroke(s);
  }

  final public void setIconPath(String resPath) {
    // Unlike the constructors and setModel, this leaves the sizes unchanged.
    icon = CommonUtils.loadIcon(resPath);
  }

  final public void resetPressed(boolean val) {
    this.pressed = false;
    repaint();
  }

  final public void addActionListener(final ActionListener listener) {
    listeners.add(listener);
  }

  @Override
  public String toString() {
    return "ImageButton::" + model;
  }

  final public void setSticky(boolean val) { this.sticky = val; }

}
