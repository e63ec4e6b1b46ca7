/*
 * Builds the general chart-settings page and moves its values in two directions. initialize reads
 * the chart's ChartSettings, its owner's ActionController and the global ChartDefaults into check
 * boxes, combo boxes, spinners, a tool list and a time-zone picker, laid out in two columns.
 * onDeactivate writes the edited values back onto that one chart, its settings and the action
 * controller. applyChanges copies them into the global ChartDefaults. The controls exist only
 * after initialize, so both write-back methods need it to have run first.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.ChartShade;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.dialog.LabeledControl;
import app.ui.ActionController;
import app.ui.PropertyValueList;
import app.ui.TimeZonePicker;

import java.util.ArrayList;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class ChartSettingsTab extends ChartSettingsPage {
   private PropertyValueList mouseTool;
   private Spinner barWidthSpinner;
   private Spinner priceAxisSpacingSpinner;
   private Spinner timeAxisSpacingSpinner;
   private Spinner minBarsSpinner;
   private ComboBox axisStyleCombo;
   private ComboBox shadeCombo;
   private CheckBox resolveTrendLinesCheck;
   private CheckBox calendarDaysCheck;
   private CheckBox semiLogCheck;
   private CheckBox lockScrollCheck;
   private CheckBox showStudyLabelsCheck;
   private CheckBox lockStudiesCheck;
   private CheckBox showCrossHairCheck;
   private CheckBox solidCrossHairCheck;
   private CheckBox doubleCrossHairCheck;
   private CheckBox globalCrossHairCheck;
   private CheckBox groupStudiesCheck;
   private TimeZonePicker timeZoneCombo;
   /**
    * Set the first time the resolve-trend-lines box is switched on. Nothing in this class clears
    * it, so the explanatory message appears at most once per tab instance.
    */
   private boolean trendLinesWarned = false;

   public ChartSettingsTab(ChartSettingsDialog dialog) {
      super(dialog, "TAB_GENERAL", "MSG_CHART_SETTINGS2");
   }

   protected final void initialize() {
      CompositeGraphView chart = this.getChart();
      ChartSettings settings = chart.getSettings();
      // Mouse tool, crosshair, scroll lock and study lock belong to the owner's ActionController
      // rather than to ChartSettings, so they are read from it here and written back to it in
      // onDeactivate.
      ActionController actions = chart.getOwner().getContext();
      ArrayList leftColumn;
      leftColumn = new ArrayList();
      this.mouseTool = new PropertyValueList(null);
      this.mouseTool.setTool(actions.getSelectedTool());
      // Each change of the selected tool calls notifyChanged; the old and new tool values passed
      // to the listener are ignored.
      this.mouseTool.toolProperty().addListener((observable, oldTool, newTool) -> {
         this.notifyChanged();
      });
      leftColumn.add(new LabeledControl("LBL_MOUSE_TOOL", this.mouseTool));
      this.shadeCombo = createComboBox(ChartShade.values(), settings.getChartShade());
      leftColumn.add(new LabeledControl("LBL_SHADE", this.shadeCombo));
      this.axisStyleCombo = createComboBox(AxisStyle.values(), settings.getAxisStyle());
      leftColumn.add(new LabeledControl("LBL_AXIS_STYLE", this.axisStyleCombo));
      this.semiLogCheck = createCheckBox("LBL_SEMI_LOG_SCALE", settings.isSemiLog());
      leftColumn.add(new LabeledControl(this.semiLogCheck));
      this.showCrossHairCheck = createCheckBox("LBL_SHOW_CROSS_HAIR", actions.isShowCrosshair());
      leftColumn.add(new LabeledControl(this.showCrossHairCheck));
      this.solidCrossHairCheck = createCheckBox("LBL_SOLID_CROSS_HAIR", settings.isSolidCrossHair());
      leftColumn.add(new LabeledControl(this.solidCrossHairCheck));
      this.doubleCrossHairCheck = createCheckBox("LBL_DOUBLE_CROSS_HAIR", settings.isDoubleCrossHair());
      leftColumn.add(new LabeledControl(this.doubleCrossHairCheck));
      // Seeded from the global ChartDefaults zoom-lock flag, not from the chart. Both write-back
      // methods store it back into ChartDefaults rather than into this chart's settings.
      this.globalCrossHairCheck = createCheckBox("LBL_GLOBAL_CROSS_HAIR", ChartDefaults.isZoomLock());
      leftColumn.add(new LabeledControl(this.globalCrossHairCheck));
      this.lockScrollCheck = createCheckBox("LBL_LOCK_SCROLL", actions.isLockScroll());
      leftColumn.add(new LabeledControl(this.lockScrollCheck));
      this.groupStudiesCheck = createCheckBox("LBL_GROUP_STUDIES", settings.isGroupStudies());
      leftColumn.add(new LabeledControl(this.groupStudiesCheck));
      this.showStudyLabelsCheck = createCheckBox("LBL_SHOW_STUDY_LABELS", settings.isShowStudyLabels());
      leftColumn.add(new LabeledControl(this.showStudyLabelsCheck));
      this.lockStudiesCheck = createCheckBox("LBL_LOCK_STUDIES", actions.isLockStudies());
      leftColumn.add(new LabeledControl(this.lockStudiesCheck));
      ArrayList rightColumn;
      (rightColumn = new ArrayList()).add(new LabeledControl("LBL_BAR_WIDTH", this.barWidthSpinner = createSpinner(settings.getBarWidth(), 1, 50, 1)));
      rightColumn.add(new LabeledControl("LBL_PRICE_AXIS_SPACING", this.priceAxisSpacingSpinner = createSpinner(settings.getPriceAxisSpacing(), 5, 100, 1)));
      rightColumn.add(new LabeledControl("LBL_TIME_AXIS_SPACING", this.timeAxisSpacingSpinner = createSpinner(settings.getTimeAxisSpacing(), 5, 100, 1)));
      rightColumn.add(new LabeledControl("LBL_MIN_BARS", this.minBarsSpinner = createSpinner(settings.getMinBars(), 0, 999999, 1)));
      rightColumn.add(new LabeledControl(this.resolveTrendLinesCheck = createCheckBox("LBL_RESOLVE_TREND_LINES", settings.isResolveTrendLines())));
      // notifyChanged runs on every click, before the one-time message check, so unticking the box
      // also counts as a change.
      this.resolveTrendLinesCheck.setOnAction((event) -> {
         this.notifyChanged();
         // Show the explanation only the first time the option is switched on
         if (!this.trendLinesWarned && this.resolveTrendLinesCheck.isSelected()) {
            this.trendLinesWarned = true;
            this.dialog.showMessage("TITLE_RESOLVE_TREND_LINES", "MSG_RESOLVE_TREND_LINES");
            return;
         }
      });
      rightColumn.add(new LabeledControl(this.calendarDaysCheck = createCheckBox("LBL_CALENDAR_DAYS", settings.isCalendarDays())));
      // A chart that uses the default time zone opens the picker with null instead of its current
      // zone. Whatever getZone later returns is written into both the settings and ChartDefaults.
      rightColumn.add(new LabeledControl("LBL_TIME_ZONE", this.timeZoneCombo = new TimeZonePicker(settings.isDefaultTimeZone() ? null : settings.getTimeZone())));
      this.addPairRows(leftColumn, rightColumn, 25);
   }

   /**
    * Copies every control except the semi-log box into the global ChartDefaults, each through its
    * own setter. Spinner values come back as Object and are converted with CommonUtils.toInt.
    */
   protected final void applyChanges() {
      ChartDefaults.setAutoScroll(this.resolveTrendLinesCheck.isSelected());
      ChartDefaults.setHoverEnabled(this.calendarDaysCheck.isSelected());
      ChartDefaults.setSelectedTool(this.mouseTool.getTool());
      ChartDefaults.setChartShade((ChartShade)this.shadeCombo.getValue());
      ChartDefaults.setAxisStyle((AxisStyle)this.axisStyleCombo.getValue());
      ChartDefaults.setShowAnnotations(this.showStudyLabelsCheck.isSelected());
      ChartDefaults.setFlipAxis(this.showCrossHairCheck.isSelected());
      ChartDefaults.setPanLock(this.solidCrossHairCheck.isSelected());
      ChartDefaults.setStickyCursor(this.doubleCrossHairCheck.isSelected());
      ChartDefaults.setTickLength(CommonUtils.toInt(this.barWidthSpinner.getValue()));
      ChartDefaults.setPageRows(CommonUtils.toInt(this.priceAxisSpacingSpinner.getValue()));
      ChartDefaults.setPageColumns(CommonUtils.toInt(this.timeAxisSpacingSpinner.getValue()));
      ChartDefaults.setLeftMargin(CommonUtils.toInt(this.minBarsSpinner.getValue()));
      ChartDefaults.setTradeConfirm(this.groupStudiesCheck.isSelected());
      ChartDefaults.setZoomLock(this.globalCrossHairCheck.isSelected());
      ChartDefaults.setShowNews(this.lockStudiesCheck.isSelected());
      ChartDefaults.setRubberBand(this.lockScrollCheck.isSelected());
      ChartDefaults.setTimeZone(this.timeZoneCombo.getZone());
   }

   /**
    * Pushes the edited values onto the chart this page shows. Semi-log goes through the chart's
    * semiLog property. Tool, crosshair, scroll lock and study lock go to the ActionController, and
    * the global crosshair flag goes to ChartDefaults. Everything else goes to ChartSettings.
    */
   protected final void onDeactivate() {
      CompositeGraphView chart = this.getChart();
      ChartSettings settings = chart.getSettings();
      ActionController actions;
      (actions = chart.getOwner().getContext()).setSelectedTool(this.mouseTool.getTool());
      settings.setChartShade((ChartShade)this.shadeCombo.getValue());
      settings.setAxisStyle((AxisStyle)this.axisStyleCombo.getValue());
      actions.setShowCrosshair(this.showCrossHairCheck.isSelected());
      chart.semiLogProperty().set(this.semiLogCheck.isSelected());
      settings.setCalendarDays(this.calendarDaysCheck.isSelected());
      // setResolveTrendLines takes a boxed Boolean, so the primitive is wrapped here.
      settings.setResolveTrendLines(Boolean.valueOf(this.resolveTrendLinesCheck.isSelected()));
      settings.setSolidCrossHair(this.solidCrossHairCheck.isSelected());
      settings.setDoubleCrossHair(this.doubleCrossHairCheck.isSelected());
      actions.setLockScroll(this.lockScrollCheck.isSelected());
      // Bar width is not stored in ChartSettings. The spinner value, converted to int, is applied
      // as the chart's zoom instead.
      chart.setZoom(CommonUtils.toInt(this.barWidthSpinner.getValue()));
      settings.setPriceAxisSpacing(CommonUtils.toInt(this.priceAxisSpacingSpinner.getValue()));
      settings.setTimeAxisSpacing(CommonUtils.toInt(this.timeAxisSpacingSpinner.getValue()));
      settings.setMinBars(CommonUtils.toInt(this.minBarsSpinner.getValue()));
      settings.setGroupStudies(this.groupStudiesCheck.isSelected());
      settings.setShowStudyLabels(this.showStudyLabelsCheck.isSelected());
      ChartDefaults.setZoomLock(this.globalCrossHairCheck.isSelected());
      actions.setLockStudies(this.lockStudiesCheck.isSelected());
      settings.setTimeZone(this.timeZoneCombo.getZone());
   }
}
