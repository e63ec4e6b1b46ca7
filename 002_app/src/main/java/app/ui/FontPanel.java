/*
 * Swing panel showing a font summary, an optional color swatch, an edit button and an optional
 * enable check box. layoutComponents rebuilds the row whenever a show flag changes.
 * FontPanelEditListener and FontPanelEnableListener read and write the package-private font, color
 * and changeListeners fields directly. Those two listeners are the only places that notify change
 * listeners.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * FontPanel is a combination label and button that allows selection of a font.
 *
 */
public final class FontPanel extends JPanel
{
  /**
   * Package-private so FontPanelEditListener can replace them after the chooser closes. The font
   * must not be null, because labelText and updateLabel read it directly.
   */
  Font font;
  Color color;
  /** The default for this panel is to show the color button if applicable. */
  private boolean showColor = true;
  private boolean showEnable = false;
  private JLabel fontLabel;
  private JLabel colorSwatch;
  private JButton editButton;
  private JCheckBox enableCheck;
  
  /**
   * Shared with both listener classes, which notify every entry in order. addChangeListener skips
   * a listener that is already present.
   */
  List changeListeners = new ArrayList();

  public FontPanel(Font font)
  {
    this(font, null);
  }

  /** The flag says whether the color swatch is shown. */
  public FontPanel(Font font, Color color, boolean showColor)
  {
    // Lays out twice: once in the two-argument constructor and again in setShowColor.
    this(font, color);
    setShowColor(showColor);
  }

  public FontPanel(Font font, Color color)
  {
    this.font = font;
    this.color = color;

    setOpaque(false);

    fontLabel = new JLabel(labelText(), SwingConstants.CENTER);
    fontLabel.setForeground(Color.BLACK);
    fontLabel.setOpaque(true);
    fontLabel.setBackground(Color.white);
    Dimension size = new Dimension(150, 24);
    fontLabel.setMinimumSize(size);
    fontLabel.setPreferredSize(size);

    colorSwatch = new JLabel("");
    colorSwatch.setOpaque(true);
    colorSwatch.setBackground(this.color);
    Dimension size2 = new Dimension(22, 22);
    colorSwatch.setMinimumSize(size2);
    colorSwatch.setPreferredSize(size2);

    editButton = ComponentFactory.createButton("...");
    editButton.addActionListener(new FontPanelEditListener(this));
    enableCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    enableCheck.setSelected(true);
    enableCheck.addActionListener(new FontPanelEnableListener(this));
    
    layoutComponents();
  }
  
  private void layoutComponents()
  {
    // The row is cleared first, because each call re-adds the components from scratch. One
    // constraints object is reused, so the 5-pixel left inset set for the swatch or the button
    // carries over to every component after it.
    removeAll();
    setLayout(new GridBagLayout());
    int x = 0;
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = x++;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    add(fontLabel, constraints);
    
    // The swatch appears only when showing is on and a color exists, so a panel built without a
    // color never shows it.
    if (showColor && color != null)
    {
      constraints.gridx = x++;
      constraints.insets.left = 5;
      add(colorSwatch, constraints);
    }
    
    constraints.gridx = x++;
    constraints.insets.left = 5;
    add(editButton, constraints);

    if (showEnable)
    {
      constraints.gridx = x++;
      add(enableCheck, constraints);
    }
    
    updateLabel();
  }
  
  /** Hide/show the color button.  Default is shown. */
  public final void setShowColor(boolean show)
  {
    showColor = show;
    layoutComponents();
  }
  
  /** Hide/show the enable check box.  Default is hidden. */
  public final void setShowEnable(boolean show)
  {
    showEnable = show;
    layoutComponents();
  }
  
  final void updateLabel()
  {
    // The label uses the default font's family and size and takes only bold and italic from the
    // chosen font. Underline is copied from the default font.
    Font defaultFont = FontDefaults.getDefaultFont();
    int style = 0;
    if (font.isBold())
      style |= Font.BOLD;
    if (font.isItalic())
      style |= Font.ITALIC;
    Font f = new Font(defaultFont.getName(), style, defaultFont.getSize());
    if (UiUtil.isUnderlined(defaultFont))
    {
      f = UiUtil.withUnderline(f, true);
    }
    fontLabel.setFont(f);
    fontLabel.setText(labelText());
    if (color != null)
      colorSwatch.setBackground(color);
  }
  
  private String labelText()
  {
    String name = font.getName();
    // Names longer than 15 characters are cut. For example, "Times New Roman Bold" becomes "Times
    // New Roman", followed by a semicolon and the size from CommonUtils.format with 1 as its
    // second argument.
    if (name.length() > 15)
      name = name.substring(0, 15);
    return name + ";"+CommonUtils.format(font.getSize2D(), 1);
  }

  public final Font getSelectedFont()
  {
    return font;
  }

  public final Color getColor()
  {
    return color;
  }

  public final Color getSelectedColor() { return color; }

  public final Font getFontInfo() { return font; }

  /**
   * Changes the check box and the button state but notifies no change listeners.
   */
  public final void setEnableChecked(boolean checked)
  {
    enableCheck.setSelected(checked);
    updateEditEnabled();
  }

  public final boolean isEnableChecked()
  {
    return enableCheck.isSelected();
  }

  /**
   * The edit button needs both the panel enabled and the check box ticked. The check box itself
   * follows only the panel.
   */
  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    updateEditEnabled();
    enableCheck.setEnabled(enabled);
  }

  public final void addChangeListener(ChangeListener listener)
  {
    if (!changeListeners.contains(listener))
      changeListeners.add(listener);
  }

  final void updateEditEnabled()
  {
    editButton.setEnabled(enableCheck.isSelected() && isEnabled());
  }
}
