/*
 * JavaFX row that edits one DailyHours in place. It has two sessions, each with a start and an end
 * picked as hour and minute combos, a check that turns on the second session, and a check that
 * enables the hours at all. The constructor loads the times into the combos; after that, every
 * combo or check action calls saveTimes, which writes all fields back to the same DailyHours, so
 * there is no separate commit. updateEnabledStates greys out controls to match the checks and the
 * panel's own disabled state.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.DailyHours;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public final class TradingHoursPanel extends HBox {
   private CheckBox enabledCheck;
   private CheckBox secondaryCheck;
   private ComboBox startHour1;
   private ComboBox startMinute1;
   private ComboBox endHour1;
   private ComboBox endMinute1;
   private ComboBox startHour2;
   private ComboBox startMinute2;
   private ComboBox endHour2;
   private ComboBox endMinute2;
   private DailyHours hours;

   public TradingHoursPanel(DailyHours hours) {
      this.hours = hours;
      this.setSpacing((double)app.layout.UiUtil.scale(3));
      this.setAlignment(Pos.CENTER_LEFT);
      ArrayList hourItems = new ArrayList();
      ArrayList minuteItems = new ArrayList();

      int i;
      // Hour items run from -12 to 23 in two-digit form: 5 gives "05", -5 gives "-05" and -12
      // stays "-12". This is the same format hoursOf returns, so a stored hour in that range
      // selects an existing item.
      for(i = -12; i < 24; ++i) {
         if(i >= 0 && i < 10) {
            hourItems.add("0" + i);
         } else if(i < 0 && i > -10) {
            hourItems.add("-0" + Math.abs(i));
         } else {
            hourItems.add(i + "");
         }
      }

      for(i = 0; i < 60; ++i) {
         if(i < 10) {
            minuteItems.add("0" + i);
         } else {
            minuteItems.add(i + "");
         }
      }

      this.enabledCheck = new CheckBox(Messages.getString("LBL_ENABLED"));
      this.enabledCheck.setSelected(hours.isEnabled());
      this.startHour1 = this.createCombo(hourItems, hoursOf(hours.getStartTime1()));
      this.startMinute1 = this.createCombo(minuteItems, minutesOf(hours.getStartTime1()));
      this.endHour1 = this.createCombo(hourItems, hoursOf(hours.getEndTime1()));
      this.endMinute1 = this.createCombo(minuteItems, minutesOf(hours.getEndTime1()));
      this.startHour2 = this.createCombo(hourItems, hoursOf(hours.getStartTime2()));
      this.startMinute2 = this.createCombo(minuteItems, minutesOf(hours.getStartTime2()));
      this.endHour2 = this.createCombo(hourItems, hoursOf(hours.getEndTime2()));
      this.endMinute2 = this.createCombo(minuteItems, minutesOf(hours.getEndTime2()));
      this.secondaryCheck = new CheckBox("");
      this.secondaryCheck.setSelected(hours.hasSecondaryTime());
      setMargin(this.secondaryCheck, app.layout.UiUtil.insets(0, 0, 0, 8));
      setMargin(this.enabledCheck, app.layout.UiUtil.insets(0, 0, 0, 5));
      this.getChildren().setAll(ComponentFactory.createFxLabel("LBL_START1", 8), this.startHour1, this.startMinute1, ComponentFactory.createFxLabel("LBL_END1"), this.endHour1, this.endMinute1, this.secondaryCheck, ComponentFactory.createFxLabel("LBL_START2", 8), this.startHour2, this.startMinute2, ComponentFactory.createFxLabel("LBL_END2"), this.endHour2, this.endMinute2, this.enabledCheck);
      // Ticking the second-session box writes the times and then recomputes enablement.
      this.secondaryCheck.setOnAction((ActionEvent event) -> {
         this.saveTimes();
         this.updateEnabledStates();
      });
      // The enabled check does the same two steps, so unticking it first stores the disabled flag
      // and then greys out both sessions.
      this.enabledCheck.setOnAction((ActionEvent event) -> {
         this.saveTimes();
         this.updateEnabledStates();
      });
      this.updateEnabledStates();
   }

   /**
    * Builds a combo over the shared item list with the given text selected; any selection change
    * writes every time back at once.
    */
   private ComboBox createCombo(List<String> items, String selected) {
      ComboBox combo = new ComboBox();
      combo.getStyleClass().addAll("combo-box-simple", "combo-box-right");
      combo.getItems().setAll(items);
      combo.getSelectionModel().select(selected);
      combo.setOnAction(event -> {
         this.saveTimes();
      });
      combo.setPrefWidth((double)app.layout.UiUtil.scale(40));
      return combo;
   }

   /**
    * Disabling cascades. The enabled check is off only when the panel is disabled. The first
    * session and the second-session check are also off when the enabled check is clear, and the
    * second session is also off when its own check is clear.
    */
   private void updateEnabledStates() {
      boolean disabled = this.isDisabled() || !this.enabledCheck.isSelected();
      this.enabledCheck.setDisable(this.isDisabled());
      this.secondaryCheck.setDisable(disabled);
      this.startHour1.setDisable(disabled);
      this.startMinute1.setDisable(disabled);
      this.endHour1.setDisable(disabled);
      this.endMinute1.setDisable(disabled);
      disabled = disabled || !this.secondaryCheck.isSelected();
      this.startHour2.setDisable(disabled);
      this.startMinute2.setDisable(disabled);
      this.endHour2.setDisable(disabled);
      this.endMinute2.setDisable(disabled);
   }

   /**
    * Disables the panel node itself, then recomputes, because isDisabled, which
    * updateEnabledStates reads, follows that setting.
    */
   public final void setEnabled(boolean val) {
      this.setDisable(!val);
      this.updateEnabledStates();
   }

   /**
    * Whole hours, rounded down, in the combo format; 34,200,000 ms is 9.5 h, giving "09".
    */
   private static String hoursOf(int ms) {
      int h;
      // floorDiv rounds negative times down, so -30 minutes gives -1, shown as "-01". The -1 that
      // saveTimes stores for an unused second session gives "00".
      if((h = Math.floorDiv(ms / 60000, 60)) >= 0 && h < 10) {
         return "0" + h;
      } else {
         return h < 0 && h > -10?"-0" + Math.abs(h):h + "";
      }
   }

   /**
    * Gives the minutes within the hour and pairs with hoursOf: -30 minutes gives "30" through
    * floorMod, and together with hour "-01" saveTimes turns the pair back into -60 + 30 = -30
    * minutes.
    */
   private static String minutesOf(int ms) {
      ms %= 3600000;
      int min = Math.floorMod(ms / '\uea60', 60);
      return min < 10?"0" + min:min + "";
   }

   private static int selectedValue(ComboBox combo) {
      return CommonUtils.toInt(combo.getSelectionModel().getSelectedItem());
   }

   /**
    * Stores each time as the hour value times 3,600,000 plus the minute value times 60,000 ms, so
    * 09 and 30 give 34,200,000. With the second-session check clear, both second times become -1
    * while the combos keep their values, so ticking the check again writes them back.
    */
   private void saveTimes() {
      this.hours.setStartTime1(selectedValue(this.startHour1) * 60 * 60 * 1000 + selectedValue(this.startMinute1) * 60 * 1000);
      this.hours.setEndTime1(selectedValue(this.endHour1) * 60 * 60 * 1000 + selectedValue(this.endMinute1) * 60 * 1000);
      if(this.secondaryCheck.isSelected()) {
         this.hours.setStartTime2(selectedValue(this.startHour2) * 60 * 60 * 1000 + selectedValue(this.startMinute2) * 60 * 1000);
         this.hours.setEndTime2(selectedValue(this.endHour2) * 60 * 60 * 1000 + selectedValue(this.endMinute2) * 60 * 1000);
      } else {
         this.hours.setStartTime2(-1);
         this.hours.setEndTime2(-1);
      }

      this.hours.setEnabled(this.enabledCheck.isSelected());
   }
}
