/*
 * Text button in the Swing colour menu that draws its own label and opens a ColorPickerDialog when
 * clicked. The dialog is seeded with the helper's current colour and shown modally after the popup
 * is hidden. When isMovable2 then reports false, the picked colour goes to the ColorMenuHelper and
 * to the recent colours.
 */
package app.ui;

import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.border.Border;

import com.melsanex.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import app.layout.UiUtil;

/**
 * Text button in the colour menu that opens a {@link ColorPickerDialog}
 * and applies the chosen colour.
 */
final class NamedColorButton extends JButton implements MouseListener {
  private ColorMenuHelper colorHelper;
  private String text;
  private Border normalBorder, hoverBorder;

  public NamedColorButton(String name, ColorMenuHelper colorHelper) {
    this.colorHelper = colorHelper;
    setToolTipText(name);
    setBorderPainted(true);
    normalBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    hoverBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1),
                                                     BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.LIGHT_YELLOW));
    text = name;
    setBorder(normalBorder);
    addMouseListener(this);
    setModel(new DefaultButtonModel());
    setSelected(false);
    FontMetrics fm = UiUtil.getFontMetrics2(FontDefaults.getDefaultFont());
    // Sized from the default font as text width plus 20 by maximum ascent plus 8; for example, a
    // 60-pixel label with ascent 12 gives 80 by 20.
    setPreferredSize(new Dimension(fm.stringWidth(text) + 20, fm.getMaxAscent() + 8));
  }

  @Override
  protected final void paintComponent(Graphics graphics) {
    Graphics2D g2d = (Graphics2D) graphics;
    // The hover state is read from which border object is installed, and the mouse handlers set
    // that border.
    if (getBorder() == hoverBorder) {
      g2d.setColor(Colors.LIGHT_YELLOW);
      g2d.fillRect(0, 0, getWidth(), getHeight());
      g2d.setPaint(Color.BLACK);
    } else {
      g2d.setPaint(WindowTheme.getTheme().TEXT);
    }
    g2d.setFont(FontDefaults.getDefaultFont());
    FontMetrics fm = g2d.getFontMetrics();
    Insets insets = getInsets();
    int tw = fm.stringWidth(text);
    int x = ((getWidth()) - tw) / 2 + insets.left;
    // Centres the text vertically: a height of 20 with ascent 12 gives a baseline at 12 + 4 - 1 =
    // 15.
    int y = fm.getMaxAscent() + ((getHeight()) - fm.getMaxAscent()) / 2 - 1;
    g2d.drawString(text, x, y);
  }

  @Override public final void mouseClicked(MouseEvent e) {
    // Resets the hover look before the dialog opens.
    setBorder(normalBorder);
    Window parentWindow = ComponentFactory.getWindow(colorHelper.button);
    ColorPickerDialog dialog = new ColorPickerDialog(parentWindow);
    dialog.getColorPicker().setColor(colorHelper.getColor());
    // The constructor leaves the dialog non-modal; it is made modal here so that setVisible below
    // returns only after the dialog closes.
    dialog.setModal(true);
    UiUtil.centerOnWindow(parentWindow, dialog);
    // The popup is hidden before the dialog shows so it does not stay open beneath it.
    colorHelper.hidePopup();
    dialog.setVisible(true);
    if (!dialog.isMovable2()) {
      colorHelper.applyColor(dialog.getColorPicker().getColor());
      ColorChooserPanel.addRecentColor(dialog.getColorPicker().getColor());
    }
    dialog.requestFocus();
  }
  @Override public final void mouseEntered(MouseEvent e) { setBorder(hoverBorder); }
  @Override public final void mouseExited(MouseEvent e) { setBorder(normalBorder); }
  @Override public final void mousePressed(MouseEvent e) { }
  @Override public final void mouseReleased(MouseEvent e) { }
}
