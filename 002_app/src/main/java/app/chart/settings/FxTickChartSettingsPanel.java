/*
 * A JavaFX settings page for tick-based chart types that loads its controls from ChartDefaults,
 * shows the Renko and point-and-figure rows only when Entitlements allows them, and writes every
 * control back to ChartDefaults. initialize builds the controls and rows. checkChanges reports
 * whether any control differs from its stored value. onDeactivate copies the controls into
 * ChartDefaults. Each control reads, compares and writes one and the same ChartDefaults property,
 * so checkChanges covers exactly the properties onDeactivate writes.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class FxTickChartSettingsPanel
  extends Page
{
  private Spinner tickInterval;

  private Spinner rangePips;
  private Spinner renkoPips;
  private Spinner hybridRenkoPips;
  private Spinner reversePips;
  private Spinner constantVolume;
  private Spinner pointFigurePips;
  private Spinner pointFigureReversePips;
  /**
   * Offers the bar sizes from ChartDefaults.getOptionStrikes(); its selected BarSize supplies the
   * session-minutes value through getSelectedIntervalMinutes.
   */
  private ComboBox pointFigureSource;

  private CheckBox showPfColors;
  private CheckBox rangeAllowGaps;
  private CheckBox useMinuteBars;
  private CheckBox restartTickBarsDaily;
  private CheckBox showTails;
  private CheckBox showTailsAlt;
  private CheckBox normalize;
  private CheckBox intervalPoints;


  public FxTickChartSettingsPanel(SettingsDialog dialog)
  {
    // Passes the same title and message keys that the Swing TickChartSettingsPanel uses for its
    // title and description text.
    super(dialog, "TITLE_TICK_CHARTS", "MSG_TICK_SETTINGS");
  }

  @Override
  protected final void initialize()
  {
    // These numbers match the Swing panel's SpinnerNumberModel arguments: the loaded value, then
    // 1, an upper number (999999 for tick interval and constant volume, 99999 for the pip
    // spinners), and a step of 1.
    tickInterval = createSpinner(ChartDefaults.getTradeLabelSpacing(), 1, 999999, 1);

    rangePips = createSpinner(ChartDefaults.getLabelPadding(), 1, 99999, 1);
    renkoPips = createSpinner(ChartDefaults.getMarkerSize(), 1, 99999, 1);
    hybridRenkoPips = createSpinner(ChartDefaults.getBarSpacing(), 1, 99999, 1);
    showTails = createCheckBox("LBL_SHOW_TAILS", ChartDefaults.isSessionBreaks());
    reversePips = createSpinner(ChartDefaults.getTickSize(), 1, 99999, 1);
    showTailsAlt = createCheckBox("LBL_SHOW_TAILS", ChartDefaults.isGridLines());
    normalize = createCheckBox("LBL_NORMALIZE", ChartDefaults.isAxisLabels());

    pointFigurePips = createSpinner(ChartDefaults.getScaleStep(), 1, 99999, 1);
    pointFigureReversePips = createSpinner(ChartDefaults.getMinTicks(), 1, 99999, 1);

    // Preselects the LINEAR bar size built from the stored session minutes;
    // getSelectedIntervalMinutes turns the selection back into minutes when comparing and saving.
    pointFigureSource = createComboBox(ChartDefaults.getOptionStrikes(),
        BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getSessionMinutes()));

    constantVolume = createSpinner(ChartDefaults.getMaxBars(), 1, 999999, 1);

    showPfColors = createCheckBox("LBL_SHOW_PF_COLORS", ChartDefaults.isExtendedHours());
    rangeAllowGaps = createCheckBox("LBL_RANGE_ALLOW_GAPS", ChartDefaults.isHiddenLabelsFlag());
    useMinuteBars = createCheckBox("LBL_USE_MINUTE_BARS", ChartDefaults.isTradingEnabled());
    restartTickBarsDaily = createCheckBox("LBL_RESTART_TICK_BARS_DAILY", ChartDefaults.isShowNews2());

    intervalPoints = createCheckBox("LBL_INTERVAL_POINTS", ChartDefaults.isPositionSize());

    // The Renko and point-and-figure controls are created above whether or not the user is
    // entitled to them, and only their rows depend on Entitlements. A hidden control keeps its
    // loaded value, so it is still saved and compared against the value it was loaded from.
    addLabeledRow("LBL_TICK_INTERVAL", tickInterval);

    if (Entitlements.hasRenko())
    {
      addLabeledRow("LBL_RANGE_PIPS", rangePips);
      addLabeledRow("LBL_RENKO_PIPS", createHBox(8, renkoPips, showTails));
      addLabeledRow("LBL_HYBRID_RENKO_PIPS", createHBox(8, hybridRenkoPips, createLabel("LBL_REVERSE"), reversePips, showTailsAlt, normalize));
    }

    if (Entitlements.hasPointAndFigure())
    {
      addLabeledRow("LBL_POINT_AND_FIGURE_PIPS", createHBox(8, pointFigurePips, createLabel("LBL_REVERSE"), pointFigureReversePips,
          createLabel("LBL_SOURCE"), pointFigureSource));
      addLabeledRow("", showPfColors);
    }

    // The constant-volume row and the check boxes after it sit outside both entitlement blocks, so
    // every user sees them.
    addLabeledRow("LBL_CONSTANT_VOLUME", constantVolume);
    addLabeledRow("", rangeAllowGaps);
    addLabeledRow("", useMinuteBars);
    addLabeledRow("", restartTickBarsDaily);
    addLabeledRow("", intervalPoints);
  }

  /**
   * Falls back to the stored session minutes when the combo box has no value, so a missing
   * selection neither counts as a change in checkChanges nor alters what onDeactivate writes.
   * Example: with no selection and 60 stored minutes, both sides of the comparison are 60.
   */
  private int getSelectedIntervalMinutes()
  {
    BarSize bs = (BarSize)pointFigureSource.getValue();
    if (bs == null) return ChartDefaults.getSessionMinutes();
    return bs.getIntervalMinutes();
  }

  @Override
  protected final void onDeactivate()
  {
    // Each control is written to the same ChartDefaults property it was loaded from in initialize;
    // these pairs must stay identical to the ones checkChanges compares, or a saved edit would
    // keep reporting as changed.
    ChartDefaults.setTradeLabelSpacing(CommonUtils.toInt(tickInterval.getValue()));

    ChartDefaults.setLabelPadding(CommonUtils.toInt(rangePips.getValue()));
    ChartDefaults.setMarkerSize(CommonUtils.toInt(renkoPips.getValue()));
    ChartDefaults.setBarSpacing(CommonUtils.toInt(hybridRenkoPips.getValue()));
    ChartDefaults.setTickSize(CommonUtils.toInt(reversePips.getValue()));
    ChartDefaults.setScaleStep(CommonUtils.toInt(pointFigurePips.getValue()));
    ChartDefaults.setMinTicks(CommonUtils.toInt(pointFigureReversePips.getValue()));
    // Session minutes come from the point-and-figure source selection, not from a spinner.
    ChartDefaults.setSessionMinutes(getSelectedIntervalMinutes());
    ChartDefaults.setExtendedHours(showPfColors.isSelected());
    ChartDefaults.setSessionBreaks(showTails.isSelected());
    ChartDefaults.setGridLines(showTailsAlt.isSelected());
    ChartDefaults.setAxisLabels(normalize.isSelected());

    ChartDefaults.setMaxBars(CommonUtils.toInt(constantVolume.getValue()));
    ChartDefaults.setHiddenLabelsFlag(rangeAllowGaps.isSelected());
    ChartDefaults.setTradingEnabled(useMinuteBars.isSelected());
    ChartDefaults.setPositionSize(intervalPoints.isSelected());
    ChartDefaults.setShowNews2(restartTickBarsDaily.isSelected());
  }

  @Override
  protected final boolean checkChanges()
  {
    // Negates one chain of equalities, so it returns true as soon as any control differs from its
    // stored ChartDefaults value and false only when all seventeen match; && stops at the first
    // mismatch.
    return !(CommonUtils.toInt(tickInterval.getValue()) == ChartDefaults.getTradeLabelSpacing() &&
        CommonUtils.toInt(rangePips.getValue()) == ChartDefaults.getLabelPadding() &&
        CommonUtils.toInt(renkoPips.getValue()) == ChartDefaults.getMarkerSize() &&
        CommonUtils.toInt(hybridRenkoPips.getValue()) == ChartDefaults.getBarSpacing() &&
        CommonUtils.toInt(reversePips.getValue()) == ChartDefaults.getTickSize() &&
        CommonUtils.toInt(constantVolume.getValue()) == ChartDefaults.getMaxBars() &&
        CommonUtils.toInt(pointFigurePips.getValue()) == ChartDefaults.getScaleStep() &&
        CommonUtils.toInt(pointFigureReversePips.getValue()) == ChartDefaults.getMinTicks() &&
        getSelectedIntervalMinutes() == ChartDefaults.getSessionMinutes() &&
        showPfColors.isSelected() == ChartDefaults.isExtendedHours() &&
        showTails.isSelected() == ChartDefaults.isSessionBreaks() &&
        showTailsAlt.isSelected() == ChartDefaults.isGridLines() &&
        normalize.isSelected() == ChartDefaults.isAxisLabels() &&
        rangeAllowGaps.isSelected() == ChartDefaults.isHiddenLabelsFlag() &&
        restartTickBarsDaily.isSelected() == ChartDefaults.isShowNews2() &&
        useMinuteBars.isSelected() == ChartDefaults.isTradingEnabled() &&
        intervalPoints.isSelected() == ChartDefaults.isPositionSize());
  }

}
