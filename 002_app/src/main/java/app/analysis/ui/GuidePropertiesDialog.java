/*
 * Edits one guide line of a chart: width, dash pattern, line, label and text colors, a
 * use-line-color flag and, for horizontal lines only, a value. onBeforeClose builds the Swing form
 * from the guide's current settings and attaches listener classes to it. Every control change ends
 * in updateButtonStates, which enables OK when the form differs from the guide and Save Defaults
 * when it differs from ChartDefaults. The effective color methods turn the raw button colors into
 * what gets stored.
 */
package app.analysis.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.chart.Graph;
import app.chart2.BaseLine;
import app.chart2.HorizontalLine;
import app.data.PriceGraph;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.DecimalFormatter;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.ui.PriceFormatter;

public final class GuidePropertiesDialog extends BaseDialog {
   JSpinner valueSpinner;
   private ColorDropDownButton lineColorButton;
   ColorDropDownButton labelColorButton;
   private ColorDropDownButton textColorButton;
   JCheckBox useLineColorCheck;
   LineWidthDropDown lineWidthCombo;
   LineDashButton lineStyleCombo;
   JButton okButton;
   private JButton saveDefaultsButton;
   JButton cancelButton;
   BaseLine guide;
   Graph chart;

   public GuidePropertiesDialog(Graph chart, BaseLine guide) {
      super(chart.getSwingCanvas().getTopLevelAncestor());
      this.chart = chart;
      this.guide = guide;
      this.setTitle(Messages.getString("TITLE_GUIDE_PROPERTIES", guide.getLabel()));
      dismiss();
      this.setResizable(false);
   }

   protected final void onBeforeClose() {
      this.contentPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints;
      // cell and constraints name the same GridBagConstraints object, so every field set through
      // either one carries into all later add calls until it is changed again.
      GridBagConstraints cell = constraints = new GridBagConstraints();
      constraints.gridy = 0;
      cell.gridx = 0;
      constraints.fill = 0;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      constraints.gridwidth = 3;
      constraints.insets.bottom = 5;
      // The spinner step equals the main panel's tick size. For tick sizes of 0.0001 or less the
      // bound drops to 99999, so a 0.01 tick allows -999999 to 999999 while a 0.00005 tick allows
      // -99999 to 99999.
      double tickSize = this.chart.getMainPanel().getTickSize();
      int limit = 999999;
      if (tickSize <= 1.0E-4D) {
         limit = 99999;
      }

      this.valueSpinner = new JSpinner(new SpinnerNumberModel(0.0D, -limit, limit, tickSize));
      // Price charts format the spinner text with a PriceFormatter for their alert instrument.
      // Other charts use a DecimalFormatter with as many decimals as CommonUtils.getDecimalPlaces
      // finds in the tick size.
      if (this.chart instanceof PriceGraph) {
         DefaultFormatterFactory factory = new DefaultFormatterFactory(new PriceFormatter(this.chart.getAlertInstrument()));
         ((JSpinner.NumberEditor)this.valueSpinner.getEditor()).getTextField().setFormatterFactory(factory);
      } else {
         DefaultFormatterFactory factory = new DefaultFormatterFactory(new DecimalFormatter(CommonUtils.getDecimalPlaces(tickSize)));
         ((JSpinner.NumberEditor)this.valueSpinner.getEditor()).getTextField().setFormatterFactory(factory);
      }
      cell.gridwidth = 1;
      constraints.weightx = 0.0D;
      constraints.insets.right = 5;
      constraints.insets.bottom = 2;
      // Anchor 17 is GridBagConstraints.WEST; the fill values 1 and 0 used below are BOTH and
      // NONE.
      constraints.anchor = 17;
      // Only horizontal lines get a value row. For other guides the spinner is built and listened
      // to but never added to the form.
      if (this.guide instanceof HorizontalLine) {
         this.valueSpinner.setValue(this.chart.getMainPanel().roundToTick(CommonUtils.toDouble(this.guide.getValue())));
         ++cell.gridy;
         cell.gridx = 0;
         // Each row repeats one pattern: a label in column 0 with a 20-pixel left inset that fills
         // its cell, then the control in column 1 with no inset and no fill.
         constraints.insets.left = 20;
         constraints.fill = 1;
         this.contentPanel.add(createTitleLabel(Messages.getString("LBL_VALUE"), true), constraints);
         ++cell.gridx;
         constraints.insets.left = 0;
         constraints.fill = 0;
         cell.gridwidth = 2;
         this.contentPanel.add(this.valueSpinner, constraints);
      }
      cell.gridwidth = 1;
      ++cell.gridy;
      cell.gridx = 0;
      constraints.insets.left = 20;
      constraints.fill = 1;
      this.contentPanel.add(createTitleLabel(Messages.getString("LBL_LINE_WIDTH"), true), constraints);
      this.lineWidthCombo = new LineWidthDropDown(this.guide.getWidth());
      ++cell.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      this.contentPanel.add(this.lineWidthCombo, constraints);
      ++cell.gridy;
      cell.gridx = 0;
      constraints.insets.left = 20;
      constraints.fill = 1;
      this.contentPanel.add(createTitleLabel(Messages.getString("LBL_LINE_STYLE"), true), constraints);
      this.lineStyleCombo = new LineDashButton(this.guide.getDashPattern());
      ++cell.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      this.contentPanel.add(this.lineStyleCombo, constraints);
      ++cell.gridy;
      cell.gridx = 0;
      constraints.insets.left = 20;
      constraints.fill = 1;
      this.contentPanel.add(createTitleLabel(Messages.getString("LBL_LINE_COLOR"), true), constraints);
      Color lineColor;
      // Without a stored base color, the line color shows white on a dark theme and black
      // otherwise.
      if ((lineColor = this.guide.getBaseColor()) == null) {
         lineColor = this.chart.getChartTheme().isDark() ? Color.white : Color.black;
      }
      this.lineColorButton = new ColorDropDownButton(lineColor);
      ++cell.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      this.contentPanel.add(this.lineColorButton, constraints);
      ++cell.gridy;
      cell.gridx = 0;
      constraints.insets.left = 20;
      constraints.fill = 1;
      this.contentPanel.add(createTitleLabel(Messages.getString("LBL_LABEL_COLOR"), true), constraints);
      Color labelColor;
      // This button starts from the guide's custom color, white when unset. The text color button
      // below starts from the outline color, black when unset. updateButtonStates and OkListener
      // keep the same pairing.
      if ((labelColor = this.guide.getCustomColor()) == null) {
         labelColor = Color.white;
      }
      this.labelColorButton = new ColorDropDownButton(labelColor);
      ++cell.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      this.contentPanel.add(this.labelColorButton, constraints);
      this.useLineColorCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_LINE_COLOR"));
      this.useLineColorCheck.setSelected(this.guide.usesAutoColor());
      ++cell.gridx;
      this.contentPanel.add(this.useLineColorCheck, constraints);
      ++cell.gridy;
      cell.gridx = 0;
      constraints.insets.left = 20;
      constraints.fill = 1;
      this.contentPanel.add(createTitleLabel(Messages.getString("LBL_TEXT_COLOR"), true), constraints);
      Color textColor;
      if ((textColor = this.guide.getOutlineColor()) == null) {
         textColor = Color.black;
      }
      this.textColorButton = new ColorDropDownButton(textColor);
      ++cell.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      this.contentPanel.add(this.textColorButton, constraints);
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      this.saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
      this.cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      buttonPanel.add(this.okButton);
      buttonPanel.add(this.saveDefaultsButton);
      buttonPanel.add(this.cancelButton);
      ++cell.gridy;
      cell.gridx = 0;
      cell.gridwidth = 3;
      constraints.weighty = 0.0D;
      constraints.insets.top = 0;
      constraints.fill = 1;
      this.contentPanel.add(buttonPanel, constraints);
      // One ItemChangeListener is shared by the five drop-downs. The check box, spinner and
      // buttons each get their own listeners.
      ItemChangeListener itemListener = new ItemChangeListener(this);
      this.lineWidthCombo.addItemListener(itemListener);
      this.lineStyleCombo.addItemListener(itemListener);
      this.lineColorButton.addItemListener(itemListener);
      this.labelColorButton.addItemListener(itemListener);
      this.textColorButton.addItemListener(itemListener);
      this.useLineColorCheck.addActionListener(new UseLineColorListener(this));
      // Disabled while use-line-color is ticked, because effectiveTextColor then ignores this
      // button. UseLineColorListener keeps the two in step.
      this.labelColorButton.setEnabled(!this.useLineColorCheck.isSelected());
      this.valueSpinner.addChangeListener(new ValueChangeListener(this));
      this.cancelButton.addActionListener(new CancelListener3(this));
      this.okButton.addActionListener(new OkListener(this));
      this.saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
      // updateButtonStates below re-evaluates OK, so it is enabled at open only if the initial
      // controls already differ from the guide.
      this.okButton.setEnabled(false);
      OkKeyListener3 okKeyListener = new OkKeyListener3(this);
      this.okButton.addKeyListener(okKeyListener);
      this.cancelButton.addKeyListener(new EnterKeyClicker(this));
      this.updateButtonStates();
      this.pack();
   }

   // A plain white or black that matches the saved default is returned as null
   final Color effectiveLineColor() {
      Color color;
      // With a saved default of white: picking white returns null, picking black returns black,
      // and any other color is returned unchanged.
      if (!CommonUtils.isEqual(color = this.lineColorButton.getColor(), Color.white) && !CommonUtils.isEqual(color, Color.black) || !CommonUtils.isEqual(color, ChartDefaults.getGuideLineColor())) {
         return color;
      } else {
         return null;
      }
   }

   /**
    * Reads the text color button. A white or black choice is kept when the effective text color is
    * non-null and neither white nor black. Otherwise that choice becomes null only when it equals
    * the saved guide text default. For example, with text black and default black, it stays black
    * if the text color is red, and becomes null if the text color is null.
    */
   final Color effectiveLabelColor() {
      Color color;
      if (CommonUtils.isEqual(color = this.textColorButton.getColor(), Color.white) || CommonUtils.isEqual(color, Color.black)) {
         Color other;
         if ((other = this.effectiveTextColor()) != null && !CommonUtils.isEqual(other, Color.white) && !CommonUtils.isEqual(other, Color.black)) {
            return color;
         }

         if (CommonUtils.isEqual(color, ChartDefaults.getGuideTextColor())) {
            return null;
         }
      }

      return color;
   }

   /**
    * When use-line-color is ticked, the line color result is reused. Otherwise the label color
    * button follows the same white-or-black-equal-to-default rule, checked against the guide label
    * default.
    */
   final Color effectiveTextColor() {
      if (this.useLineColorCheck.isSelected()) {
         return this.effectiveLineColor();
      } else {
         Color color;
         return !CommonUtils.isEqual(color = this.labelColorButton.getColor(), Color.white) && !CommonUtils.isEqual(color, Color.black) || !CommonUtils.isEqual(color, ChartDefaults.getGuideLabelColor()) ? color : null;
      }
   }

   final void updateButtonStates() {
      // Does nothing while lineColorButton is still null, that is, before onBeforeClose has built
      // the form.
      if (this.lineColorButton != null) {
         Color lineColor = this.effectiveLineColor();
         Color labelColor = this.effectiveLabelColor();
         Color textColor = this.effectiveTextColor();
         // The non-short-circuit | evaluates every comparison. Colors pair as OkListener stores
         // them: line to base, label to outline, text to custom.
         boolean changed = !CommonUtils.isEqual(lineColor, this.guide.getBaseColor())
               | !CommonUtils.isEqual(labelColor, this.guide.getOutlineColor())
               | !CommonUtils.isEqual(textColor, this.guide.getCustomColor())
               | this.useLineColorCheck.isSelected() != this.guide.usesAutoColor()
               | !CommonUtils.isEqual(Float.valueOf(this.lineWidthCombo.getLineWidth()), Float.valueOf(this.guide.getWidth()))
               | !CommonUtils.isEqual(this.lineStyleCombo.getDashPattern(), this.guide.getDashPattern());
         if (this.guide instanceof HorizontalLine) {
            // Both values are rounded to the tick first, so values that round to the same tick
            // count as unchanged.
            changed |= this.chart.getMainPanel().roundToTick(CommonUtils.toDouble(this.valueSpinner.getValue())) != this.chart.getMainPanel().roundToTick(CommonUtils.toDouble(this.guide.getValue()));
         }

         this.okButton.setEnabled(changed);
         // Compares against ChartDefaults in the same pairing SaveDefaultsListener writes: line to
         // guide line color, label to guide text color, text to guide label color.
         boolean differsFromDefaults = !CommonUtils.isEqual(lineColor, ChartDefaults.getGuideLineColor())
               | !CommonUtils.isEqual(labelColor, ChartDefaults.getGuideTextColor())
               | !CommonUtils.isEqual(textColor, ChartDefaults.getGuideLabelColor())
               | this.useLineColorCheck.isSelected() != ChartDefaults.isGuideUseLineColor()
               | !CommonUtils.isEqual(Float.valueOf(this.lineWidthCombo.getLineWidth()), Float.valueOf(ChartDefaults.getGuideLineWidth()));
         boolean dashDiffers = !CommonUtils.isEqual(this.lineStyleCombo.getDashPattern(), ChartDefaults.getGuideDashPattern());
         this.saveDefaultsButton.setEnabled(differsFromDefaults | dashDiffers);
      }

   }
}
