/*
 * Small clickable swatch for one fixed colour in the Swing colour menu. A click deselects the
 * other buttons of its ButtonGroup directly, toggles its own selection, hands the colour to the
 * shared ColorMenuHelper and records it as a recent colour. Its border shows the idle, hover or
 * selected state, and paintComponent draws the fill inside that border.
 */
package app.ui;

import com.melsanex.platform.common.themes.WindowTheme;

import app.api.ImageCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Swatch button used in colour dropdowns. Shows a fill colour and uses a
 * ButtonGroup for mutual exclusion.
 */
final class ColorSwatchButton extends JButton implements MouseListener {
  private Color fillColor;
  private Border idleBorder, hoverBorder, selectedBorder;
  private ButtonGroup buttonGroup;
  private ColorMenuHelper colorMenu;

  public ColorSwatchButton(Color fillColor, String tooltip, ButtonGroup buttonGroup, ColorMenuHelper colorMenu) {
    this.fillColor = fillColor;
    this.buttonGroup = buttonGroup;
    this.colorMenu = colorMenu;
    setToolTipText(tooltip);
    setBorderPainted(true);
    // Each border is four pixels thick in total (3+1 here, 1+2+1 for hover and selected), so the
    // painted fill never moves or resizes between states.
    idleBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, WindowTheme.getTheme().PANEL_BG),
                                                    BorderFactory.createLineBorder(Color.GRAY));
    // The hover matte takes the button background as it is at construction time.
    hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, getBackground()),
                                                     BorderFactory.createLineBorder(Color.GRAY, 1));
    hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), hoverBorder);

    selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(255, 255, 153)),
                                                        BorderFactory.createLineBorder(Color.GRAY, 1));
    selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), selectedBorder);

    updateBorder();
    // With 19 by 19 and four-pixel insets, the fill is an 11 by 11 square at (4,4).
    setPreferredSize(new Dimension(19, 19));
    addMouseListener(this);
    setModel(new DefaultButtonModel());
    setSelected(false);
    setOpaque(false);
  }

  @Override
  public final void setSelected(boolean b) {
    super.setSelected(b);
    updateBorder();
  }

  @Override
  protected final void paintComponent(Graphics graphics) {
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.drawImage(ImageCache.loadBufferedImage("images/icons/action/color_bg.png"), 1, 1, null);
    g2d.setPaint(fillColor);
    Rectangle rectangle = new Rectangle();
    Insets insets = getInsets();
    rectangle.x = insets.left;
    rectangle.y = insets.top;
    rectangle.width = getWidth() - insets.left - insets.right;
    rectangle.height = getHeight() - insets.top - insets.bottom;
    g2d.fill(rectangle);
  }

  private void updateBorder() {
    if (isSelected()) { setBorder(selectedBorder); return; }
    setBorder(idleBorder);
  }

  @Override public final void mouseClicked(MouseEvent e) {
    // The toggled state is taken before the loop, which only clears the other buttons.
    boolean selected = !isSelected();
    Enumeration en = buttonGroup.getElements();
    while (en.hasMoreElements()) {
      AbstractButton button;
      if ((button = (AbstractButton) en.nextElement()) != this && button.isSelected()) button.setSelected(false);
    }
    setSelected(selected);
    // The colour is applied and recorded even when this click deselects the swatch.
    colorMenu.applyColor(fillColor);
    ColorChooserPanel.addRecentColor(fillColor);
  }
  @Override public final void mouseEntered(MouseEvent e) { setBorder(hoverBorder); }
  /**
   * Returns to the selected or idle border, depending on state, rather than always to idle.
   */
  @Override public final void mouseExited(MouseEvent e) { updateBorder(); }
  @Override public final void mousePressed(MouseEvent e) { }
  @Override public final void mouseReleased(MouseEvent e) { }
}
