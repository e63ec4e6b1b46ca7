/*
 * Builds a JavaFX dialog in which the user picks a bar size type and its parameters, and returns
 * the resulting BarSize once OK is pressed. The type combo drives the rest: each change reseeds
 * the spinners with per-type defaults through applyBarSizeDefaults, then rebuildForm lays out only
 * the controls that type uses. createBarSize reads those same controls back into a BarSize, both
 * when OK is pressed and from updateOkState, which disables OK while the candidate equals one
 * already in the caller's list. The controls are created once and reused across rebuilds, so their
 * values carry over when the type changes.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class AddBarSizeDialog2 extends ValidatedDialog {
   private ComboBox barSizeTypeCombo;
   private ComboBox intervalTypeCombo;
   private ComboBox sourceCombo;
   private CheckBox pointAndFigurePointsCheckBox;
   private Spinner firstSpinner;
   private Spinner secondSpinner;
   /**
    * Null until OK is pressed, because only the OK handler assigns it.
    */
   private BarSize barSize;
   /**
    * The caller's current bar sizes; updateOkState tests candidates with contains, so a duplicate
    * is whatever BarSize.equals says it is.
    */
   private List existingBarSizes;

   public AddBarSizeDialog2(List existingBarSizes) {
      super(false);
      this.existingBarSizes = existingBarSizes;
      this.setTitle(this.getString("TITLE_ADD_BAR_SIZE"));
      this.setIcon(Icon.PLUS);
      this.setTopLabel("MSG_ADD_BAR_SIZE", 450);
      // OK builds the BarSize from the controls as they stand before closing, so getBarSize
      // reflects the values shown at that moment; Cancel never touches barSize.
      this.addButtons(new Button[]{this.createButton((event) -> {
         this.barSize = this.createBarSize();
         this.forceClose(false);
      }), this.createCancelButton()});
      // SECOND is offered only when Entitlements.hasSecondBars() is true, and MINUTE is the
      // starting choice in both lists.
      this.intervalTypeCombo = this.createComboBox(Entitlements.hasSecondBars() ? new IntervalType[]{IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE, IntervalType.SECOND} : new IntervalType[]{IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE}, IntervalType.MINUTE);
      this.barSizeTypeCombo = this.createComboBox(ChartDefaults.getBarTypesFor(null), BarSizeType.LINEAR);
      this.firstSpinner = this.createIntSpinner(1, 1, 999999, 1);
      this.secondSpinner = this.createIntSpinner(1, 1, 999999, 1);
      // The first entry of ChartDefaults.getOptionStrikes() is preselected, so that list must not
      // be empty or get(0) throws.
      this.sourceCombo = this.createComboBox(ChartDefaults.getOptionStrikes().toArray(), ChartDefaults.getOptionStrikes().get(0));
      this.pointAndFigurePointsCheckBox = this.createCheckBox("LBL_INTERVAL_POINTS", ChartDefaults.isPositionSize());
      // The spinners are reseeded before the grid is rebuilt, so the new form opens showing the
      // new type's defaults.
      this.barSizeTypeCombo.setOnAction((event) -> {
         this.applyBarSizeDefaults();
         this.rebuildForm();
      });
      this.intervalTypeCombo.setOnAction((event) -> {
         // Picking a unit resets the count: MINUTE puts 15 in the first spinner, SECOND puts 30,
         // and MONTH, WEEK, DAY and HOUR each put 1.
         switch ((IntervalType)this.intervalTypeCombo.getValue()) {
         case MONTH:
            this.firstSpinner.getValueFactory().setValue(1);
            break;
         case WEEK:
            this.firstSpinner.getValueFactory().setValue(1);
            break;
         case DAY:
            this.firstSpinner.getValueFactory().setValue(1);
            break;
         case HOUR:
            this.firstSpinner.getValueFactory().setValue(1);
            break;
         case MINUTE:
            this.firstSpinner.getValueFactory().setValue(15);
            break;
         case SECOND:
            this.firstSpinner.getValueFactory().setValue(30);
         }

         // The unit change alters the candidate BarSize, so the duplicate check runs again.
         this.updateOkState();
      });
      // Seed, lay out and validate once for the starting LINEAR type, in that order, because
      // rebuildForm and updateOkState read the values seeded here.
      this.applyBarSizeDefaults();
      this.rebuildForm();
      this.updateOkState();
   }

   /**
    * Returns the BarSize built when OK was pressed, or null if OK was never pressed.
    */
   public final BarSize getBarSize() {
      return this.barSize;
   }

   @Override
   public final void updateOkState() {
      // createBarSize only builds a throwaway candidate here and nothing is stored, so this can
      // run on every change.
      this.okButton.setDisable(this.existingBarSizes.contains(this.createBarSize()));
   }

   private void applyBarSizeDefaults() {
      BarSizeType type;
      // Types with no case here, such as BID_ASK, keep whatever the spinners already hold; LINEAR
      // also forces the unit back to MINUTE with a count of 15.
      switch (type = (BarSizeType)this.barSizeTypeCombo.getValue()) {
      case LINEAR:
         this.firstSpinner.getValueFactory().setValue(15);
         this.intervalTypeCombo.setValue(IntervalType.MINUTE);
         break;
      case RANGE:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getLabelPadding());
         break;
      case TICK:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getTradeLabelSpacing());
         break;
      case CONSTANT_VOLUME:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getMaxBars());
         break;
      case RENKO:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getMarkerSize());
         break;
      // HYBRID_RENKO, OFA and POINT_AND_FIGURE seed both spinners because createBarSize reads the
      // second value for them.
      case HYBRID_RENKO:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getBarSpacing());
         this.secondSpinner.getValueFactory().setValue(ChartDefaults.getTickSize());
         break;
      case OFA:
         this.firstSpinner.getValueFactory().setValue(OfaSettings.getProbeInterval());
         this.secondSpinner.getValueFactory().setValue(OfaSettings.getRotationInterval());
         break;
      case POINT_AND_FIGURE:
         this.firstSpinner.getValueFactory().setValue(ChartDefaults.getScaleStep());
         this.secondSpinner.getValueFactory().setValue(ChartDefaults.getMinTicks());
         // The point-and-figure source defaults to a LINEAR bar size built from
         // ChartDefaults.getSessionMinutes().
         this.sourceCombo.setValue(BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getSessionMinutes()));
      }

   }

   private void rebuildForm() {
      BarSizeType type = (BarSizeType)this.barSizeTypeCombo.getValue();
      // A new grid is built on every call and replaces the dialog content, while the controls
      // themselves are reused.
      GridPane pane = this.createGridPane();
      int row = 0;
      // BID_ASK has no parameters, so only the type row is shown.
      if(type == BarSizeType.BID_ASK) {
         pane.addRow(row, this.createLabel("LBL_BAR_SIZE"), this.barSizeTypeCombo);
         this.setContent(pane);
         this.sizeToScene();
         this.okButton.requestFocus();
      } else {
         // row tracks the next free grid row, and the type combo always takes row 0.
         ++row;
         pane.addRow(0, this.createLabel("LBL_BAR_SIZE"), this.barSizeTypeCombo);
         String intervalLabel = this.getString("LBL_INTERVAL");
         if(type == BarSizeType.LINEAR) {
            ++row;
            pane.addRow(1, this.createLabel("LBL_INTERVAL_TYPE"), this.intervalTypeCombo);
            intervalLabel = this.getString("LBL_INTERVAL");
         } else if(type == BarSizeType.OFA) {
            intervalLabel = this.getString("LBL_PROBE");
         }

         // For LINEAR the unit combo takes row 1, so this spinner lands on row 2 and row becomes
         // 3; for every other type it lands on row 1.
         pane.addRow(row++, this.createLabel(intervalLabel), this.firstSpinner);
         if(type == BarSizeType.HYBRID_RENKO) {
            pane.addRow(row++, this.createLabel("LBL_REVERSE"), this.secondSpinner);
         }

         if(type == BarSizeType.OFA) {
            pane.addRow(row++, this.createLabel("LBL_ROTATION"), this.secondSpinner);
         }

         if(type == BarSizeType.POINT_AND_FIGURE) {
            pane.addRow(row++, this.createLabel("LBL_REVERSE"), this.secondSpinner);
            pane.addRow(row++, this.createLabel("LBL_SOURCE"), this.sourceCombo);
         }

         // The checkbox goes in the field column of the next free row without advancing row; for
         // POINT_AND_FIGURE that is row 4, below the source combo on row 3.
         if(CommonUtils.isOneOf(type, BarSizeType.RANGE, BarSizeType.RENKO, BarSizeType.HYBRID_RENKO, BarSizeType.POINT_AND_FIGURE)) {
            pane.add(this.pointAndFigurePointsCheckBox, 1, row);
         }

         // sizeToScene refits the window to the new number of rows.
         this.setContent(pane);
         this.sizeToScene();
         this.okButton.requestFocus();
      }
   }

   private int getFirstSpinnerValue() {
      // CommonUtils.toInt turns the spinner's untyped value into an int.
      return CommonUtils.toInt(this.firstSpinner.getValue());
   }

   private int getSecondSpinnerValue() {
      return CommonUtils.toInt(this.secondSpinner.getValue());
   }

   /**
    * Maps the current controls to a BarSize through one of four factory overloads, chosen by how
    * many values the type needs.
    */
   private BarSize createBarSize() {
      BarSizeType type;
      if((type = (BarSizeType)this.barSizeTypeCombo.getValue()) != BarSizeType.HYBRID_RENKO && type != BarSizeType.OFA) {
         if(type == BarSizeType.POINT_AND_FIGURE) {
            int first = this.getFirstSpinnerValue();
            int second = this.getSecondSpinnerValue();
            BarSize source;
            // With no source selected, ChartDefaults.getSessionMinutes() is used; otherwise the
            // selected source's interval in minutes is passed.
            return BarSize.getBarSize(type, first, second, (source = (BarSize)this.sourceCombo.getValue()) == null?ChartDefaults.getSessionMinutes():source.getIntervalMinutes(), this.pointAndFigurePointsCheckBox.isSelected());
         } else {
            // LINEAR pairs the unit with the count, for example MINUTE and 15; every other
            // single-value type passes the count plus the checkbox state.
            return type == BarSizeType.LINEAR?BarSize.getBarSize(type, (IntervalType)this.intervalTypeCombo.getValue(), this.getFirstSpinnerValue()):BarSize.getBarSize(type, this.getFirstSpinnerValue(), this.pointAndFigurePointsCheckBox.isSelected());
         }
      } else {
         // HYBRID_RENKO and OFA pass both spinner values and the checkbox state.
         return BarSize.getBarSize(type, this.getFirstSpinnerValue(), this.getSecondSpinnerValue(), this.pointAndFigurePointsCheckBox.isSelected());
      }
   }
}
