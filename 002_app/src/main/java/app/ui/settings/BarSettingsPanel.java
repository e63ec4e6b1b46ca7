/*
 * Edits one bar series' display settings in a horizontal row: a color drop-down, an edit button
 * and, when the descriptor allows disabling, a display check box. Starting values come from the
 * stored BarInfo for the descriptor's name or, if none is stored, from the descriptor itself.
 * Color changes go to ItemRefreshListener, the box to HostActionListener and the edit button to
 * OpenSettingsActionListener. The fixed width lives only in a field changed through setFixedWidth,
 * and save writes color, width and box state back to Settings under the same name.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;

public final class BarSettingsPanel extends ThemedPanel {

  private ColorDropDownButton colorButton;
  private JCheckBox enabledBox;
  private JButton editButton;
  private Settings settings;
  private Integer width;
  private BarDescriptor descriptor;

  public BarSettingsPanel(BarDescriptor desc, Settings settings) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.settings = settings;
    descriptor = desc;
    BarInfo info;
    Color color;
    boolean enabled;
    // Stored settings replace the descriptor defaults as a whole, so no field is mixed from both
    // sources.
    if ((info = this.settings.getBars(desc.getName())) != null) {
      color = info.getColor();
      enabled = info.isEnabled();
      width = info.getFixedWidth();
    }
    else {
      color = desc.getColor();
      enabled = desc.isEnabled();
      width = desc.getFixedWidth();
    }
    // With no color the button is left unset here. setBarTheme creates it from the theme's
    // STUDY_BAR color and adds it to the row.
    if (color != null)
      colorButton = new ColorDropDownButton(color);
    enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"), enabled);
    editButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/edit.png"));
    if (colorButton != null)
      add(colorButton);
    add(Box.createHorizontalStrut(5));
    add(editButton);
    add(Box.createHorizontalStrut(5));
    if (desc.isSupportsDisable())
      add(enabledBox);
    // The listener is attached here only when the button exists; setBarTheme attaches it to a
    // button it creates later.
    if (colorButton != null)
      colorButton.addItemListener(new ItemRefreshListener(this));
    enabledBox.addActionListener(new HostActionListener(this));
    editButton.addActionListener(new OpenSettingsActionListener(this));
  }

  public final BarDescriptor getDescriptor() {
    return descriptor;
  }

  public final String getLabel() {
    return descriptor.getLabel();
  }

  public final void setFixedWidth(Integer width) {
    this.width = width;
  }

  public final Integer getFixedWidth() {
    return width;
  }

  /**
   * setColor, getColor, setActive, setEnabled and save all reach colorButton, so when no starting
   * color was given they need setBarTheme to have run first.
   */
  public final void setColor(Color color) {
    colorButton.setColor(color);
  }

  public final Color getColor() {
    return colorButton.getColor();
  }

  public final boolean isDisplayEnabled() {
    return enabledBox.isSelected();
  }

  public final void setActive(boolean active) {
    enabledBox.setSelected(active);
    colorButton.setEnabled(active);
  }

  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      enabledBox.setEnabled(enabled);
      // While the panel is enabled the color button follows the check box, and the edit button
      // stays usable either way.
      colorButton.setEnabled(enabledBox.isSelected());
      editButton.setEnabled(true);
    }
    else {
      enabledBox.setEnabled(false);
      colorButton.setEnabled(false);
      editButton.setEnabled(false);
    }
  }

  @Override
  public final void setBarTheme(BarTheme theme) {
    super.setBarTheme(theme);
    if (colorButton == null) {
      colorButton = new ColorDropDownButton(theme.STUDY_BAR);
      // Index 0 puts the late-created button at the start of the row, where the constructor would
      // have placed it.
      add(colorButton, 0);
      colorButton.addItemListener(new ItemRefreshListener(this));
    }
  }

  public final void save() {
    BarInfo info = new BarInfo(colorButton.getColor(), width, enabledBox.isSelected());
    settings.setBars(descriptor.getName(), info);
    boolean enabled;
    enabled = enabledBox.isSelected();
    colorButton.setEnabled(enabled);
    editButton.setEnabled(enabled);
  }

}
