/*
 * Lets the user pick a start and end time of day and switch the range on or off, keeping
 * millisecond properties and the two time pickers in sync in both directions. Times are held as
 * milliseconds since midnight while the pickers work in whole seconds, so any sub-second part is
 * dropped on display. The pickers are disabled while the pane is disabled or the checkbox is
 * unchecked.
 */
package app.ui.settings;

import app.ui.Refreshable2;

import java.time.LocalTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

public final class TimeRangePane extends ThemedHBox
{
  private TimePicker startPicker;
  private TimePicker endPicker;

  private CheckBox enabledCheckBox;

  /**
   * Milliseconds since midnight; for example 09:30 is 34,200,000.
   */
  private IntegerProperty startMillis = new SimpleIntegerProperty();
  private IntegerProperty endMillis = new SimpleIntegerProperty();
  private BooleanProperty enabled = new SimpleBooleanProperty();

  public TimeRangePane(int start, int end, boolean enabledOnStart)
  {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(defaultSpacing());

    enabled.set(enabledOnStart);
    startMillis.set(start);
    endMillis.set(end);

    enabledCheckBox = createCheckBox("LBL_ENABLED", enabledOnStart);
    startPicker = createTimePicker(start);
    endPicker = createTimePicker(end);

    getChildren().addAll(createLabel("LBL_START_TIME"), startPicker, createSpacer(5),
        createLabel("LBL_END_TIME"), endPicker, createSpacer(5),
        enabledCheckBox);

    // Disabling or enabling the pane re-runs the state update so the pickers follow it.
    disableProperty().addListener(observable -> updateEnabledState());
    updateEnabledState();

    // Registered after the initial values are set, so only later changes reach the pickers; the
    // division truncates, so 34,200,999 shows as 09:30:00, and LocalTime.ofSecondOfDay throws for
    // seconds outside 0 to 86,399.
    startMillis.addListener((observable, oldValue, newValue) -> startPicker.setValue(LocalTime.ofSecondOfDay((newValue).intValue() / 1000)));
    endMillis.addListener((observable, oldValue, newValue) -> endPicker.setValue(LocalTime.ofSecondOfDay((newValue).intValue() / 1000)));

    // Picker edits flow back as whole seconds times 1000, so a picked 09:30 stores 34,200,000.
    startPicker.valueProperty().addListener((observable, oldValue, newValue) ->
        startMillis.set((newValue).toSecondOfDay() * 1000));
    endPicker.valueProperty().addListener((observable, oldValue, newValue) ->
        endMillis.set((newValue).toSecondOfDay() * 1000));

    // Keeps the enabled property and the checkbox in step; both already hold enabledOnStart when
    // bound.
    enabled.bindBidirectional(enabledCheckBox.selectedProperty());
  }

  public final int getStartMillis()
  {
    return startMillis.get();
  }

  public final int getEndMillis()
  {
    return endMillis.get();
  }

  public final boolean isEnabled()
  {
    return enabled.get();
  }

  public final BooleanProperty enabledProperty()
  {
    return enabled;
  }

  @Override
  public final void updateEnabledState()
  {
    // The checkbox stays usable while the pane is enabled; the pickers also need the checkbox
    // checked.
    enabledCheckBox.setDisable(isDisable());
    startPicker.setDisable(isDisable() || !enabledCheckBox.isSelected());
    endPicker.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
