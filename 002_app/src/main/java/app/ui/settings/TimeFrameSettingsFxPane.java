/*
 * Shows start and end time pickers and an optional enabled checkbox for one named time frame. They
 * are seeded from the stored TimeFrame or, when none is stored, from the descriptor. Unlike
 * TimeFrameSettingsPanel, nothing reaches the settings until saveToSettings is called.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

public final class TimeFrameSettingsFxPane extends ThemedHBox {
  private TimePicker startPicker;
  private TimePicker endPicker;
  private CheckBox enableBox;
  private Settings settings;
  private TimeFrameDescriptor descriptor;


  public TimeFrameSettingsFxPane(TimeFrameDescriptor descriptor, Settings settings, boolean disabled) {
    this.settings = settings;
      this.descriptor = descriptor;
    
      TimeFrame tf = this.settings.getTimeFrame(descriptor.getName());
      enableBox = createCheckBox("LBL_ENABLED", tf == null ? descriptor.isEnabled() : tf.isEnabled());
      startPicker = createTimePicker(tf == null ? descriptor.getStartTime() : tf.getStartTime());
      endPicker = createTimePicker(tf == null ? descriptor.getEndTime() : tf.getEndTime());
      addChildren(createLabel("LBL_START_TIME"), startPicker, createSpacer(5), createLabel("LBL_END_TIME"), endPicker);
      if (descriptor.isSupportsDisable()) addChildren(enableBox);
      // The pane is disabled before the first refresh so that the refresh already sees it.
      if (disabled) setDisable(true);
      refreshEnabledState();
      enableBox.selectedProperty().addListener((obs, oldVal, newVal) -> refreshEnabledState());
  }

  public final void saveToSettings() {
    // Times are stored as milliseconds since midnight: 09:30 is 34,200 seconds, stored as
    // 34,200,000.
    TimeFrame tf = new TimeFrame(startPicker.getValue().toSecondOfDay()*1000, endPicker.getValue().toSecondOfDay()*1000, enableBox.isSelected());
    settings.setTimeFrame(descriptor.getName(), tf);
  }

  
  public final void refreshEnabledState() {
    // The pickers are off when the pane is disabled or the checkbox is unticked; the checkbox
    // itself follows only the pane.
    startPicker.setDisable(isDisable() || !enableBox.isSelected());
    endPicker.setDisable(isDisable() || !enableBox.isSelected());
    enableBox.setDisable(isDisable());
  }
}
