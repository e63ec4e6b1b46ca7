/*
 * JavaFX general tab for a PriceLabel, with the same controls as the Swing panel: a value spinner,
 * type and align combos, and three checkboxes. The owner supplies the component, its app.drawing2
 * PriceLabel settings through getComponentData, and a data context. The data context is used both
 * to seed the spinner and to convert its value back. checkChanges compares each control with the
 * stored state and returns true at the first difference. onDeactivate writes the type, alignment
 * and flags into the settings, then stores the converted spinner value on the origin handle's
 * point.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.PriceLabelType;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.PriceLabel;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

final class PriceLabelSettingsTab extends Page {
   private CheckBox showOutlineBox;
   private CheckBox extendBox;
   private CheckBox extendLeftBox;
   private Spinner valueSpinner;
   private ComboBox typeBox;
   private ComboBox alignBox;
   private PriceLabelTabFactory owner;

   public PriceLabelSettingsTab(PriceLabelTabFactory owner, SettingsDialog dialog) {
      super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
      this.owner = owner;
   }

   @Override
   protected final void initialize() {
      PriceLabel comp = (PriceLabel)this.owner.getComponent();
      app.drawing2.PriceLabel priceLabel = (app.drawing2.PriceLabel)this.owner.getComponentData();
      // The data context serves as the spinner's transform. The initial value is the origin
      // handle's value under that same context.
      this.valueSpinner = this.createSpinner(this.owner.getDataContext(), comp.getOriginHandle().getValueFor(this.owner.getDataContext()));
      this.typeBox = this.createComboBox(PriceLabelType.values(), priceLabel.getLabelType());
      // Only three fixed alignments are offered, matching the Swing panel.
      this.alignBox = this.createComboBox(new Align[]{Align.LEFT, Align.MIDDLE, Align.RIGHT}, priceLabel.getAlign());
      this.showOutlineBox = this.createCheckBox("LBL_SHOW_OUTLINE", priceLabel.isOutline());
      this.extendBox = this.createCheckBox("LBL_EXTEND", priceLabel.getExtended());
      this.extendLeftBox = this.createCheckBox("LBL_EXTEND_LEFT", priceLabel.getExtendLeft());
      this.addLabeledRow("LBL_VALUE", this.valueSpinner);
      this.addLabeledRow("LBL_TYPE", this.typeBox);
      this.addLabeledRow("LBL_ALIGN", this.alignBox);
      // Each checkbox carries its own label text, so it is added across two columns instead of as
      // a labeled row.
      this.addWideNode(this.showOutlineBox, 2);
      this.addWideNode(this.extendBox, 2);
      this.addWideNode(this.extendLeftBox, 2);
   }

   @Override
   protected final boolean checkChanges() {
      PriceLabel comp = (PriceLabel)this.owner.getComponent();
      app.drawing2.PriceLabel priceLabel = (app.drawing2.PriceLabel)this.owner.getComponentData();
      // Enum values compared by identity, which is value equality for enum constants.
      if (priceLabel.getLabelType() != this.typeBox.getValue()) {
         return true;
      } else if (priceLabel.getAlign() != this.alignBox.getValue()) {
         return true;
      } else if (priceLabel.isOutline() != this.showOutlineBox.isSelected()) {
         return true;
      } else if (priceLabel.getExtended() != this.extendBox.isSelected()) {
         return true;
      } else if (priceLabel.getExtendLeft() != this.extendLeftBox.isSelected()) {
         return true;
      } else if (comp.getOriginHandle().getValueFor(comp.getTransform()) != CommonUtils.toDouble(this.valueSpinner.getValue())) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected final void onDeactivate() {
      PriceLabel comp = (PriceLabel)this.owner.getComponent();
      app.drawing2.PriceLabel priceLabel = (app.drawing2.PriceLabel)this.owner.getComponentData();
      // The settings are written first, and the origin point is set last from the converted
      // spinner value.
      priceLabel.setLabelType((PriceLabelType)this.typeBox.getValue());
      priceLabel.setAlign((Align)this.alignBox.getValue());
      priceLabel.setOutline(this.showOutlineBox.isSelected());
      priceLabel.setExtended(this.extendBox.isSelected());
      priceLabel.setExtendLeft(this.extendLeftBox.isSelected());
      // The spinner shows the origin's price; it goes back rounded to the instrument's tick.
      double value = this.owner.getDataContext().toPriceValue(CommonUtils.toDouble(this.valueSpinner.getValue()));
      comp.getOriginHandle().getPoint().setValue(value);
   }
}
