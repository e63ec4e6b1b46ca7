/*
 * JavaFX general tab for a marker. It reads and writes the Marker2 obtained from the owner's
 * component through getStudy. initialize creates type, size and orientation combos seeded from
 * that data and adds them as labeled rows. updateEnabledState disables orientation for every type
 * except arrow and triangle. checkChanges compares the three combos with the stored values, and
 * onDeactivate writes all three back.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.platform.common.Enums.Size;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.Marker2;

import javafx.scene.control.ComboBox;

final class MarkerSettingsTab extends Page {
   private ComboBox markerTypeBox;
   private ComboBox sizeBox;
   private ComboBox orientationBox;
   private MarkerTabFactory owner;

   public MarkerSettingsTab(MarkerTabFactory owner, SettingsDialog dialog) {
      super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
      this.owner = owner;
   }

   @Override
   protected final void initialize() {
      Marker2 markerData = (Marker2)this.owner.getComponent().getStudy();
      this.markerTypeBox = this.createComboBox(MarkerType.values(), markerData.getMarkerType());
      this.sizeBox = this.createComboBox(Size.values(), markerData.getSize());
      this.orientationBox = this.createComboBox(Orientation.values(), markerData.getOrientation());
      this.addLabeledRow("LBL_TYPE", this.markerTypeBox);
      this.addLabeledRow("LBL_SIZE", this.sizeBox);
      this.addLabeledRow("LBL_ORIENTATION", this.orientationBox);
   }

   @Override
   public final void updateEnabledState() {
      // JavaFX uses a disable flag, the inverse of Swing's setEnabled, hence the negation of the
      // contains test.
      this.orientationBox.setDisable(!CommonUtils.contains(this.markerTypeBox.getValue(), MarkerType.ARROW, MarkerType.TRIANGLE));
   }

   @Override
   protected final boolean checkChanges() {
      Marker2 markerData = (Marker2)this.owner.getComponent().getStudy();
      // The values are enum constants, so != compares identity, which for enums is value equality.
      // The first field that differs returns true.
      if (markerData.getMarkerType() != this.markerTypeBox.getValue()) {
         return true;
      } else if (markerData.getSize() != this.sizeBox.getValue()) {
         return true;
      } else if (markerData.getOrientation() != this.orientationBox.getValue()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected final void onDeactivate() {
      Marker2 markerData = (Marker2)this.owner.getComponent().getStudy();
      // Orientation is written even while its combo is disabled.
      markerData.setMarkerType((MarkerType)this.markerTypeBox.getValue());
      markerData.setSize((Size)this.sizeBox.getValue());
      markerData.setOrientation((Orientation)this.orientationBox.getValue());
   }
}
