/*
 * Swing row for one marker with a fill color drop-down, an edit button and an enabled check box,
 * each shown according to the descriptor's support flags. Values load from the stored MarkerInfo
 * by descriptor name or else from the descriptor. The constructor saves them back at once, so
 * Settings holds an entry as soon as the panel exists. Through the package-visible fields,
 * MarkerColorListener and MarkerEnableListener copy control state in and call save. The properties
 * dialog changes fields through setters, and refresh pushes them back into the controls.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;

public final class MarkerSettingsPanel extends ThemedPanel {

  private MarkerDescriptor descriptor;
  ColorDropDownButton colorButton;
  JCheckBox enabledBox;
  private JButton editButton;
  private Settings settings;
  private MarkerType markerType;
  private Size markerSize;
  Color fillColor;
  private Color outlineColor;
  boolean enabled;

  public MarkerSettingsPanel(MarkerDescriptor desc, Settings settings) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.settings = settings;
    descriptor = desc;

    MarkerInfo info;

    if ((info = this.settings.getMarker(desc.getName())) != null) {
      fillColor = info.getFillColor();
      outlineColor = info.getOutlineColor();
      markerType = info.getType();
      markerSize = info.getSize();
      enabled = info.isEnabled();
    }
    else {
      fillColor = desc.getFillColor();
      outlineColor = desc.getOutlineColor();
      markerType = desc.getType();
      markerSize = desc.getSize();
      enabled = desc.isEnabled();
    }

    colorButton = new ColorDropDownButton(fillColor);
    enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), enabled);

    editButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/edit.png"));

    colorButton.addItemListener(new MarkerColorListener(this));
    enabledBox.addActionListener(new MarkerEnableListener(this));
    editButton.addActionListener(new MarkerAdvancedListener(this));

    updateControls();
    // Saving here also sets the color and edit buttons' enabled state from the check box on
    // creation.
    save();
  }

  public final void refresh() {
    colorButton.setColor(fillColor);
    enabledBox.setSelected(enabled);
    // The local reads back the box just set, so both buttons follow the field's enabled value.
    boolean enabled = enabledBox.isSelected();
    colorButton.setEnabled(enabled);
    editButton.setEnabled(enabled);
    updateControls();
    revalidate();
  }

  private void updateControls() {
    // Rebuilding from scratch lets refresh call this again without adding controls twice.
    removeAll();
    if (descriptor.isSupportsColor()) {
      add(colorButton);
      add(Box.createHorizontalStrut(5));
    }
    if (descriptor.isSupportsAdvanced()) {
      add(editButton);
      add(Box.createHorizontalStrut(5));
    }
    if (descriptor.isSupportsDisable()) add(enabledBox);
  }

  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      enabledBox.setEnabled(enabled);
      // While the panel is enabled, the color and edit buttons follow the check box; disabling the
      // panel turns all three off.
      colorButton.setEnabled(enabledBox.isSelected());
      editButton.setEnabled(enabledBox.isSelected());
    }
    else {
      enabledBox.setEnabled(false);
      colorButton.setEnabled(false);
      editButton.setEnabled(false);
    }
  }

  public final MarkerDescriptor getDescriptor() {
    return descriptor;
  }

  public final MarkerType getMarkerType() {
    return markerType;
  }

  public final void setMarkerType(MarkerType type) {
    markerType = type;
  }

  public final Size getMarkerSize() {
    return markerSize;
  }

  public final void setMarkerSize(Size size) {
    markerSize = size;
  }

  public final Color getFillColor() {
    return fillColor;
  }

  public final void setFillColor(Color color) {
    fillColor = color;
  }

  public final Color getOutlineColor() {
    return outlineColor;
  }

  public final void setOutlineColor(Color color) {
    outlineColor = color;
  }

  public final boolean isMarkerEnabled() {
    return enabled;
  }

  public final void setMarkerEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final String getLabel() {
    return descriptor.getLabel();
  }

  /**
   * Writes the fields, not the controls, so callers must first copy control state into fillColor
   * or enabled, as MarkerColorListener and MarkerEnableListener do.
   */
  public final void save() {
    MarkerInfo info = new MarkerInfo(markerType, markerSize, fillColor, outlineColor, enabled);
    settings.setMarker(descriptor.getName(), info);
    // Button state follows the box, which can differ from the enabled field when setMarkerEnabled
    // ran without refresh.
    boolean enabled;
    enabled = enabledBox.isSelected();
    colorButton.setEnabled(enabled);
    editButton.setEnabled(enabled);
  }

}
