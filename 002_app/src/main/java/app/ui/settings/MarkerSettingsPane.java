/*
 * JavaFX row for one marker: a fill color picker, an edit button opening ElementPropertiesDialog
 * for this pane and an enabled check box, each added only when the descriptor supports it.
 * Starting values come from the stored MarkerInfo for the descriptor's name, or else all of them
 * from the descriptor. There are two write paths. saveSettings first pulls color and enabled from
 * the controls, while save writes the fields untouched. applyColor pushes the fields back into the
 * controls.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import java.awt.Color;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

import app.ui.FXColorMenuButton;

public final class MarkerSettingsPane extends ThemedHBox {

  private FXColorMenuButton colorPicker;
  private CheckBox enabledBox;
  private Button editButton;
  private MarkerDescriptor descriptor;
  private Settings settings;
  private MarkerType markerType;
  private Size markerSize;
  private Color fillColor;
  private Color outlineColor;
  private boolean enabled;

  public MarkerSettingsPane(MarkerDescriptor desc, Settings settings, boolean allDisabled) {
    this.settings = settings;
    descriptor = desc;

    MarkerInfo info;

    if ((info = settings.getMarker(desc.getName())) != null) {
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

    // All controls are built even when not added, since updateDisabledState and saveSettings use
    // them in every case.
    colorPicker = createColorButton(fillColor);
    enabledBox = createCheckBox("LBL_ENABLED", enabled);

    EventHandler handler = (EventHandler<ActionEvent>) actionEvent -> {
      new ElementPropertiesDialog(this, desc).show();
    };
    editButton = createButton(Icon.PENCIL, handler);

    if (descriptor.isSupportsColor()) addChildren(colorPicker);

    if (descriptor.isSupportsAdvanced()) addChildren(editButton);

    if (descriptor.isSupportsDisable()) addChildren(enabledBox);

    disabledProperty().addListener(invalidationEvent -> updateDisabledState());

    // Only a true flag is applied; the update below still runs, so an unchecked box disables the
    // picker and edit button on first display.
    if (allDisabled) setDisable(allDisabled);

    updateDisabledState();
  }

  public final void applyColor() {
    colorPicker.setAwtColor(fillColor);
    enabledBox.setSelected(enabled);
    updateDisabledState();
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

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets only the marker's enabled field, not the pane's disabled state; the check box takes it up
   * only through applyColor.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Stores the fields as they stand, as the properties dialog set them. */
  public final void save() {
    settings.setMarker(descriptor.getName(), new MarkerInfo(markerType, markerSize, fillColor, outlineColor, enabled));
  }

  public final void saveSettings() {
    // Control values overwrite any color or enabled state the dialog put in the fields, while
    // type, size and outline come from the fields.
    fillColor = colorPicker.getAwtColor();
    enabled = enabledBox.isSelected();
    MarkerInfo info = new MarkerInfo(markerType, markerSize, fillColor, outlineColor, enabled);
    settings.setMarker(descriptor.getName(), info);
  }

  public final void updateDisabledState() {
    // This local reads the check box and shadows the enabled field, and the two can differ until
    // applyColor or saveSettings brings them together.
    boolean enabled = enabledBox.isSelected();
    colorPicker.setDisable(isDisable() || !enabled);
    editButton.setDisable(isDisable() || !enabled);
    enabledBox.setDisable(isDisable());
  }
}
