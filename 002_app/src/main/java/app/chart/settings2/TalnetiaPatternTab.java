/*
 * Edits the TalnetiaComponent settings of an AbcdTalnetia drawing taken from the owner, and only
 * when the Talnetia feature is present. initialize seeds every control from those settings. The
 * show-lines box comes from shouldShowLines applied to the drawing's lines style, not from a
 * stored flag. checkChanges compares the pattern and the flags in order and returns true at the
 * first difference. onDeactivate stores the pattern and all four flags.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TalnetiaComponent;
import belviren.AbcdTalnetia;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * JavaFX general tab for an AbcdTalnetia component, with a pattern choice plus four display
 * checkboxes.
 */
final class TalnetiaPatternTab extends Page {
   private CheckBox showInfoBox;
   private CheckBox showRatiosBox;
   private CheckBox showLinesBox;
   private CheckBox showRangesBox;
   private ComboBox patternBox;
   private TalnetiaPage owner;

   public TalnetiaPatternTab(TalnetiaPage owner, SettingsDialog dialog) {
      super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
      this.owner = owner;
   }

   @Override
   protected final void initialize() {
      // Without the Talnetia feature no controls are created, so every field stays null.
      if (!Entitlements.hasFeature(Feature.TALNETIA)) {
         return;
      }
      // The cast relies on the owner's component being an AbcdTalnetia.
      AbcdTalnetia comp = (AbcdTalnetia)this.owner.getComponent();
      TalnetiaComponent settings = comp.getSettings();
      // Only the two ABCD variants are offered, not every TalnetiaPattern value.
      this.patternBox = this.createComboBox(new TalnetiaPattern[]{TalnetiaPattern.ABCD, TalnetiaPattern.ALT_ABCD}, settings.getPattern());
      this.showInfoBox = this.createCheckBox("LBL_SHOW_INFO", settings.getShowInfo());
      this.showRatiosBox = this.createCheckBox("LBL_SHOW_RATIOS", settings.getShowRatios());
      // The lines state is derived from the drawing's current lines style, so checkChanges repeats
      // the same shouldShowLines call to compare like with like.
      this.showLinesBox = this.createCheckBox("LBL_SHOW_LINES", settings.shouldShowLines(comp.getLinesStyle()));
      this.showRangesBox = this.createCheckBox("LBL_SHOW_RANGES", settings.isShowRanges());
      this.addLabeledRow("LBL_TYPE", this.patternBox);
      // An empty label key is passed for each checkbox, whose visible text comes from
      // createCheckBox instead.
      this.addLabeledRow("", this.showInfoBox);
      this.addLabeledRow("", this.showRatiosBox);
      this.addLabeledRow("", this.showLinesBox);
      this.addLabeledRow("", this.showRangesBox);
   }

   @Override
   protected final boolean checkChanges() {
      AbcdTalnetia comp = (AbcdTalnetia)this.owner.getComponent();
      TalnetiaComponent settings = comp.getSettings();
      if (settings.getPattern() != this.patternBox.getValue()) {
         return true;
      } else if (settings.getShowInfo() != this.showInfoBox.isSelected()) {
         return true;
      } else if (settings.getShowRatios() != this.showRatiosBox.isSelected()) {
         return true;
      } else if (settings.shouldShowLines(comp.getLinesStyle()) != this.showLinesBox.isSelected()) {
         return true;
      } else if (settings.isShowRanges() != this.showRangesBox.isSelected()) {
         return true;
      } else {
         // nothing changed; the checkbox states are still written back
         settings.setShowRatios(this.showRatiosBox.isSelected());
         settings.setShowLines(this.showLinesBox.isSelected());
         settings.setShowRanges(this.showRangesBox.isSelected());
         return false;
      }
   }

   @Override
   protected final void onDeactivate() {
      TalnetiaComponent settings = ((AbcdTalnetia)this.owner.getComponent()).getSettings();
      // The cast holds because the combo was filled only with TalnetiaPattern values.
      settings.setPattern((TalnetiaPattern)this.patternBox.getValue());
      settings.setShowInfo(this.showInfoBox.isSelected());
      settings.setShowRatios(this.showRatiosBox.isSelected());
      settings.setShowLines(this.showLinesBox.isSelected());
      settings.setShowRanges(this.showRangesBox.isSelected());
   }
}
