/*
 * Lays out a color picker for one named color setting and, where the descriptor allows disabling,
 * an enabled checkbox. Both are seeded from the stored ColorInfo, or from the descriptor default
 * when none is stored. The constructor writes the resulting color and enabled flag back to the
 * settings at once, and listeners on both controls handle later updates.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;

import app.ui.ColorDropDownButton;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class ColorSettingsPanel extends JPanel {
  ColorDropDownButton colorPicker;
  JCheckBox enableBox;
  Settings settings;
  

  public ColorSettingsPanel(ColorDescriptor cd, Settings settings) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.settings = settings;
    
    ColorInfo ci = this.settings.getColorInfo(cd.getName());
    if (ci == null)
      ci = cd.getDefaultValue();
    // With no stored value and no default, the color is null and the checkbox starts unchecked.
    boolean enabled = (ci == null) ? false : ci.isEnabled();

    this.colorPicker = new ColorDropDownButton(ci == null ? null : ci.getColor());
    this.enableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), enabled);
    add(this.colorPicker);
    add(Box.createHorizontalStrut(5));
    if (cd.isSupportsDisable())
      add(this.enableBox);

    this.colorPicker.addItemListener(new ColorToggleListener(this, cd));
    this.enableBox.addActionListener(new ColorEnableListener(this, cd));
    
    // The checkbox decides the picker's state even when the checkbox is not added to the panel.
    this.colorPicker.setEnabled(this.enableBox.isSelected());
    this.settings.setColor(cd.getName(), new ColorInfo(this.colorPicker.getColor(), this.enableBox.isSelected()));
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (!enabled) {
      this.enableBox.setEnabled(false);
      this.colorPicker.setEnabled(false);
      return;
    }
    this.enableBox.setEnabled(enabled);
    this.colorPicker.setEnabled(this.enableBox.isSelected());
  }
}
