/*
 * Builds the Swing general settings panel for a PriceLabel drawing and writes edits back into both
 * its label settings and its origin point. onInit stacks a text pane over a nested grid containing
 * a value spinner, a type combo, an align combo and three checkboxes (outline, extend,
 * extend-left), all seeded from the current state. The spinner is built from the component's
 * transform and is seeded with the origin handle's value under that transform. onBeforeApply
 * copies the type, the alignment and the checkbox flags into the app.drawing2 PriceLabel settings.
 * It then converts the spinner value through the graph and stores it on the origin point.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.drawing.PriceLabel;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public final class PriceLabelSettingsPanel extends ComponentPropertiesDialog2 {
   private JCheckBox showOutlineBox;
   private JCheckBox extendBox;
   private JCheckBox extendLeftBox;
   private JSpinner valueSpinner;
   private JComboBox typeBox;
   private JComboBox alignBox;

   public PriceLabelSettingsPanel(PriceLabel c) {
      super(c);
   }

   @Override
   protected final void onInit() {
      // Any one of the four features is enough. The method returns only when all four are missing,
      // and then no controls are created.
      if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.TSU_CHARTS_COMPONENTS) && !Entitlements.hasFeature(Feature.BASIC_COMPONENTS) && !Entitlements.hasFeature(Feature.ASPEN_PL)) {
         return;
      }
      this.generalPanel = new JPanel(new GridBagLayout());
      this.generalPanel.setOpaque(false);
      PriceLabel comp = (PriceLabel)this.component;
      // The fully qualified name is needed because app.drawing.PriceLabel is already imported. The
      // settings object is the app.drawing2 type.
      app.drawing2.PriceLabel priceLabel = comp.getLabelSettings();
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = 0;
      gc.anchor = 17;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.bottom = 0;
      gc.gridwidth = 3;
      JEditorPane pane = ComponentFactory.createEditorPane();
      pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", comp.getTypeName()));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, this.height));
      this.generalPanel.add(pane, gc);
      gc.gridwidth = 1;
      ++gc.gridy;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      gc.insets.left = 15;
      this.generalPanel.add(panel, gc);
      this.valueSpinner = ComponentFactory.createSpinner(comp.getTransform(), comp.getOriginHandle().getValueFor(comp.getTransform()));
      this.typeBox = ComponentFactory.createComboBox(PriceLabelType.values());
      this.typeBox.setSelectedItem(priceLabel.getLabelType());
      // Only LEFT, MIDDLE and RIGHT are offered, not every Align value.
      this.alignBox = ComponentFactory.createComboBox(new Align[]{Align.LEFT, Align.MIDDLE, Align.RIGHT});
      this.alignBox.setSelectedItem(priceLabel.getAlign());
      this.showOutlineBox = ComponentFactory.createCheckBox("", priceLabel.isOutline());
      this.extendBox = ComponentFactory.createCheckBox("", priceLabel.getExtended());
      this.extendLeftBox = ComponentFactory.createCheckBox("", priceLabel.getExtendLeft());
      GridBagConstraints gcp = new GridBagConstraints();
      gcp.gridx = 0;
      gcp.gridy = 0;
      gcp.anchor = 17;
      gcp.insets.bottom = 2;
      gcp.insets.right = 5;
      gcp.insets.left = 0;
      gcp.fill = 1;
      // Anchor 13 is EAST, so the label is right-aligned against its field. Fill 1 (BOTH) applies
      // only to this first label.
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_VALUE"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      // Fill stays 0 (NONE) from here on, so the spinner and both combos keep their preferred
      // sizes.
      gcp.fill = 0;
      panel.add(this.valueSpinner, gcp);
      ++gcp.gridy;
      gcp.gridx = 0;
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      panel.add(this.typeBox, gcp);
      ++gcp.gridy;
      gcp.gridx = 0;
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_ALIGN"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      gcp.fill = 0;
      panel.add(this.alignBox, gcp);
      // A width of two columns lets each checkbox span the label and field columns. addCheckBox
      // receives these same constraints for all three boxes.
      gcp.gridwidth = 2;
      this.addCheckBox(gcp, panel, this.showOutlineBox, "LBL_SHOW_OUTLINE", ChartActions.SHOW_OUTLINE);
      this.addCheckBox(gcp, panel, this.extendBox, "LBL_EXTEND", ChartActions.EXTEND);
      this.addCheckBox(gcp, panel, this.extendLeftBox, "LBL_EXTEND_LEFT", ChartActions.EXTEND_LEFT);
   }

   @Override
   protected final void onBeforeApply() {
      PriceLabel comp = (PriceLabel)this.component;
      app.drawing2.PriceLabel priceLabel = comp.getLabelSettings();
      // The label settings are written first, and the origin point is updated last from the
      // spinner.
      priceLabel.setLabelType((PriceLabelType)this.typeBox.getSelectedItem());
      priceLabel.setAlign((Align)this.alignBox.getSelectedItem());
      priceLabel.setOutline(this.showOutlineBox.isSelected());
      priceLabel.setExtended(this.extendBox.isSelected());
      priceLabel.setExtendLeft(this.extendLeftBox.isSelected());
      // The spinner shows the origin's price; it goes back rounded to the instrument's tick.
      double value = this.component.getGraph2().toPriceValue(CommonUtils.toDouble(this.valueSpinner.getValue()));
      ((PriceLabel)this.component).getOriginHandle().getPoint().setValue(value);
   }
}
