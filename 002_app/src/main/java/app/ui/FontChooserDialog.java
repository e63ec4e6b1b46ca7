/*
 * Builds the controls from the starting font, or a plain 12-point sans-serif font when none is
 * given. Every control change runs updatePreview, which rebuilds the font field and restyles the
 * preview label. The getters return whatever updatePreview last produced, so callers should check
 * isCancelled before using them.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Swing dialog choosing a font (family, size, bold, italic) and, when one is given, a color. The
 * selection is read after the dialog closes; it counts only when OK was pressed.
 */
@SuppressWarnings("serial")
public class FontChooserDialog extends BaseDialog {
  private final JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  private final JSpinner size;
  private final JCheckBox bold = new JCheckBox(Messages.getString("LBL_BOLD"));
  private final JCheckBox italic = new JCheckBox(Messages.getString("LBL_ITALIC"));
  private final JLabel preview = new JLabel("AaBbYyZz 0123");
  /**
   * Replaced on every updatePreview call, so it always matches what the preview shows.
   */
  private Font font;
  private Color color;
  /**
   * Starts true and only the OK action clears it, so Cancel leaves the dialog reported as
   * cancelled.
   */
  private boolean cancelled = true;

  public FontChooserDialog(Container owner, Font font, Color color) {
    super(owner);
    this.font = font == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 12) : font;
    this.color = color;
    setTitle(Messages.getString("TITLE_CHOOSE_FONT"));
    family.setSelectedItem(this.font.getFamily());
    // Allows sizes 4 to 200 in steps of 1. The starting font's size must lie in that range, or the
    // SpinnerNumberModel constructor throws IllegalArgumentException.
    size = new JSpinner(new SpinnerNumberModel(this.font.getSize2D(), 4f, 200f, 1f));
    bold.setSelected(this.font.isBold());
    italic.setSelected(this.font.isItalic());
    family.addActionListener(e -> updatePreview());
    size.addChangeListener(e -> updatePreview());
    bold.addActionListener(e -> updatePreview());
    italic.addActionListener(e -> updatePreview());

    JPanel p = getContentPanel();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(3, 3, 3, 3);
    c.anchor = GridBagConstraints.WEST;
    // Everything added while gridy is 0 keeps the default relative gridx, so the controls line up
    // left to right in one row.
    c.gridy = 0;
    p.add(family, c);
    p.add(size, c);
    p.add(bold, c);
    p.add(italic, c);
    if (color != null) {
      JButton colorButton = ComponentFactory.createButton(Messages.getString("LBL_COLOR"));
      colorButton.addActionListener(e -> {
        Color chosen = JColorChooser.showDialog(this, Messages.getString("LBL_COLOR"), this.color);
        if (chosen != null) { this.color = chosen; updatePreview(); }
      });
      p.add(colorButton, c);
    }
    c.gridy = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    p.add(preview, c);

    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    // Calls updatePreview again before closing so the font field reflects the controls as they
    // stand when OK is pressed.
    ok.addActionListener(e -> { cancelled = false; updatePreview(); close(); });
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    cancel.addActionListener(e -> close());
    JPanel buttons = new JPanel();
    buttons.setOpaque(false);
    buttons.add(ok);
    buttons.add(cancel);
    c.gridy = 2;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    p.add(buttons, c);
    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton(ok);
    updatePreview();
    pack();
    setLocationRelativeTo(getOwner());
  }

  private void updatePreview() {
    int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
    // The Font constructor takes only an int size, so the font is created at size 1 and deriveFont
    // sets the real float size. For example, a spinner value of 12.5 gives a 12.5-point font
    // instead of 12.
    font = new Font((String) family.getSelectedItem(), style, 1).deriveFont(((Number) size.getValue()).floatValue());
    preview.setFont(font);
    if (color != null) preview.setForeground(color);
  }

  public final boolean isCancelled() { return cancelled; }

  public final Font getSelectedFont() { return font; }

  public final Color getSelectedColor() { return color; }
}
