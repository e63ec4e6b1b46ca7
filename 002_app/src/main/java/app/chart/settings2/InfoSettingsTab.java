/*
 * JavaFX counterpart of the Swing info panel. initialize builds one show-info checkbox from the
 * owner's component data, checkChanges reports whether the box differs from that data, and
 * onDeactivate writes the box state back to it.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.control.CheckBox;

final class InfoSettingsTab extends Page {
   private CheckBox showInfoBox;
   private InfoTabFactory owner;

   public InfoSettingsTab(InfoTabFactory owner, SettingsDialog dialog) {
      super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
      this.owner = owner;
   }

   @Override
   protected final void initialize() {
      this.showInfoBox = this.createCheckBox("LBL_SHOW_INFO", this.owner.getComponentData().getShowInfo());
      this.addRow(this.showInfoBox);
   }

   @Override
   protected final boolean checkChanges() {
      // Compares against the stored flag each time, so toggling the box twice reports no change.
      if (this.owner.getComponentData().getShowInfo() != this.showInfoBox.isSelected()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected final void onDeactivate() {
      this.owner.getComponentData().setShowInfo(this.showInfoBox.isSelected());
   }
}
