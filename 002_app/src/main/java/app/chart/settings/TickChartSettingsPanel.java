/*
 * A Swing preferences page for tick-based chart types. buildLayout creates spinners, check boxes
 * and a bar-size combo box loaded from ChartDefaults and places them on a GridBagLayout, adding
 * the Renko and point-and-figure rows only when Entitlements allows them. Spinner edits reach the
 * owner's notifyChanged through one shared TickSpinnerListener, and combo-box selections reach it
 * through SourceItemListener. isDirty compares each control with its stored ChartDefaults value
 * and save writes the same properties back. Both read the control fields that buildLayout assigns,
 * so buildLayout has to run before either of them.
 */
package app.chart.settings;

import app.layout.UiUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.common.CommonUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class TickChartSettingsPanel
  extends SettingsPage
{
  private JSpinner tickInterval;

  private JSpinner rangePips;
  private JSpinner renkoPips;
  private JSpinner hybridRenkoPips;
  private JSpinner reversePips;
  private JSpinner constantVolume;
  private JSpinner pointFigurePips;
  private JSpinner pointFigureReversePips;
  /**
   * Lists ChartDefaults.getOptionStrikes() as BarSize items; the selected item's interval minutes
   * are stored as the session minutes.
   */
  private JComboBox pointFigureSource;

  private JCheckBox showPfColors;
  private JCheckBox rangeAllowGaps;
  private JCheckBox useMinuteBars;
  private JCheckBox restartTickBarsDaily;
  private JCheckBox showTails;
  private JCheckBox showTailsAlt;
  private JCheckBox normalize;
  private JCheckBox intervalPoints;


  public TickChartSettingsPanel(PreferencesDialog dialog)
  {
    super(dialog);
  }

  @Override
  public final String getTitle()
  {
    return Messages.getString("TITLE_TICK_CHARTS");
  }

  @Override
  protected final void buildLayout()
  {
    // One GridBagConstraints object is reused for every cell, so each row resets the gridx,
    // gridwidth, weightx and insets it needs; any setting that is not reset carries over from the
    // previous cell.
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;

    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 0;
    gc.weighty = 0;
    // Description row: it spans 7 columns with weightx 1 so the grid stretches horizontally, and
    // its preferred size is computed from PreferencesDialog.defaultWidth.
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_TICK_SETTINGS"));
    ep.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, PreferencesDialog.defaultWidth));
    gc.gridwidth = 7;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 2;
    add(ep, gc);

    // A single listener instance is shared by all spinners; it only forwards to notifyChanged, so
    // it makes no difference which spinner fired.
    TickSpinnerListener listener = new TickSpinnerListener(this);

    // Every SpinnerNumberModel here has a minimum and step of 1; tick interval and constant volume
    // allow up to 999999, and the pip spinners allow up to 99999.
    tickInterval = new JSpinner(new SpinnerNumberModel(ChartDefaults.getTradeLabelSpacing(), 1, 999999, 1));
    tickInterval.addChangeListener(listener);

    rangePips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getLabelPadding(), 1, 99999, 1));
    rangePips.addChangeListener(listener);

    renkoPips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMarkerSize(), 1, 99999, 1));
    renkoPips.addChangeListener(listener);

    hybridRenkoPips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getBarSpacing(), 1, 99999, 1));
    hybridRenkoPips.addChangeListener(listener);

    showTails = createCheckBox(ChartDefaults.isSessionBreaks(), Messages.getString("LBL_SHOW_TAILS"));

    reversePips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getTickSize(), 1, 99999, 1));
    reversePips.addChangeListener(listener);

    showTailsAlt = createCheckBox(ChartDefaults.isGridLines(), Messages.getString("LBL_SHOW_TAILS"));
    normalize = createCheckBox(ChartDefaults.isAxisLabels(), Messages.getString("LBL_NORMALIZE"));

    reversePips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getTickSize(), 1, 99999, 1));
    reversePips.addChangeListener(listener);

    pointFigurePips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getScaleStep(), 1, 99999, 1));
    pointFigurePips.addChangeListener(listener);

    pointFigureReversePips = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMinTicks(), 1, 99999, 1));
    pointFigureReversePips.addChangeListener(listener);

    pointFigureSource = ComponentFactory.createComboBox(ChartDefaults.getOptionStrikes().toArray());
    // Selects the LINEAR bar size for the stored session minutes before the item listener is
    // attached, so this initial selection never reaches notifyChanged.
    pointFigureSource.setSelectedItem(BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getSessionMinutes()));
    pointFigureSource.addItemListener(new SourceItemListener(this));

    constantVolume = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxBars(), 1, 999999, 1));
    constantVolume.addChangeListener(listener);

    showPfColors = createCheckBox(ChartDefaults.isExtendedHours(), Messages.getString("LBL_SHOW_PF_COLORS"));
    rangeAllowGaps = createCheckBox(ChartDefaults.isHiddenLabelsFlag(), Messages.getString("LBL_RANGE_ALLOW_GAPS"));
    useMinuteBars = createCheckBox(ChartDefaults.isTradingEnabled(), Messages.getString("LBL_USE_MINUTE_BARS"));
    restartTickBarsDaily = createCheckBox(ChartDefaults.isShowNews2(), Messages.getString("LBL_RESTART_TICK_BARS_DAILY"));

    intervalPoints = createCheckBox(ChartDefaults.isPositionSize(), Messages.getString("LBL_INTERVAL_POINTS"));

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    // weightx goes back to 0 here because the description row left it at 1; the label gets a
    // 10-pixel left inset, which is cleared before the spinner in column 1.
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.bottom = 2;
    gc.insets.left = 10;
    add(createLabel(Messages.getString("LBL_TICK_INTERVAL")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    add(tickInterval, gc);

    // Renko rows are laid out only when the user is entitled to them, but their controls were
    // created above regardless and are still saved and compared, each against the value it was
    // loaded with.
    if (Entitlements.hasRenko())
    {
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.right = 5;
      gc.insets.bottom = 2;
      add(createLabel(Messages.getString("LBL_RANGE_PIPS")), gc);
      gc.gridx++;
      add(rangePips, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.right = 5;
      gc.insets.bottom = 2;
      add(createLabel(Messages.getString("LBL_RENKO_PIPS")), gc);
      gc.gridx++;
      add(renkoPips, gc);
      // The tail check box spans columns 2 and 3; gridwidth goes back to 1 so the next row starts
      // single-width.
      gc.gridx++;
      gc.gridwidth = 2;
      add(showTails, gc);
      gc.gridwidth = 1;

      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.right = 5;
      gc.insets.bottom = 2;
      gc.insets.left = 10;
      add(createLabel(Messages.getString("LBL_HYBRID_RENKO_PIPS")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      add(hybridRenkoPips, gc);
      gc.gridx++;
      add(createLabel(Messages.getString("LBL_REVERSE"), false), gc);
      gc.gridx++;
      add(reversePips, gc);
      // Both check boxes share one transparent FlowLayout panel so they sit side by side in the
      // single cell that starts at column 4 and spans 4 columns.
      JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
      pnl.setOpaque(false);
      pnl.add(showTailsAlt);
      pnl.add(normalize);
      gc.gridx++;
      gc.gridwidth = 4;
      gc.anchor = GridBagConstraints.WEST;
      // NONE with a WEST anchor keeps the panel at its preferred size, left-aligned, instead of
      // stretching across the four columns; fill is restored to BOTH right after for later cells.
      gc.fill = GridBagConstraints.NONE;
      add(pnl, gc);
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.anchor = GridBagConstraints.WEST;
    }

    if (Entitlements.hasPointAndFigure())
    {
      gc.gridwidth = 1;
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.right = 5;
      gc.insets.bottom = 2;
      gc.insets.left = 10;
      // The point-and-figure row uses columns 0 to 5 in turn: caption, pips, reverse caption,
      // reverse pips, source caption and the bar-size combo box.
      add(createLabel(Messages.getString("LBL_POINT_AND_FIGURE_PIPS")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      add(pointFigurePips, gc);
      gc.gridx++;
      add(createLabel(Messages.getString("LBL_REVERSE"), false), gc);
      gc.gridx++;
      add(pointFigureReversePips, gc);
      gc.gridx++;
      add(createLabel(Messages.getString("LBL_SOURCE"), false), gc);
      gc.gridx++;
      add(pointFigureSource, gc);

      // The colors check box sits under the spinners in columns 1 and 2 with an 8-pixel bottom
      // inset; the insets are reset afterwards to 0 at the top and 2 at the bottom.
      gc.gridy++;
      gc.gridx = 1;
      gc.gridwidth = 2;
      gc.insets.top = 0;
      gc.insets.bottom = 8;
      add(showPfColors, gc);
      gc.insets.top = 0;
      gc.insets.bottom = 2;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.anchor = GridBagConstraints.WEST;
    }

    // The constant-volume row and the check boxes below it are laid out for every user, whatever
    // the entitlements.
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.bottom = 2;
    add(createLabel(Messages.getString("LBL_CONSTANT_VOLUME")), gc);
    gc.gridx++;
    add(constantVolume, gc);

    // From here each check-box row sits in column 1 and spans 3 columns; insets.top becomes 5 and
    // stays 5 for all following rows, including the filler.
    gc.gridwidth = 3;
    gc.gridy++;
    gc.gridx = 1;
    gc.insets.left = 0;
    gc.insets.top = 5;
    add(rangeAllowGaps, gc);

    gc.gridy++;
    gc.gridx = 1;
    gc.insets.left = 0;
    add(useMinuteBars, gc);

    gc.gridy++;
    gc.gridx = 1;
    gc.insets.left = 0;
    add(restartTickBarsDaily, gc);

    gc.gridy++;
    gc.gridx = 1;
    gc.insets.left = 0;
    add(intervalPoints, gc);


    // The filler row with weighty 1 takes all extra vertical space, which keeps the rows above
    // pinned to the top of the page.
    gc.gridwidth = 3;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy++;
    add(UiUtil.createTransparentPanel(), gc);
  }

  /**
   * Returns the stored session minutes when nothing is selected, so an empty combo box is neither
   * reported by isDirty nor changes what save writes. For example, with 15 stored minutes and no
   * selection, both sides of the comparison are 15.
   */
  private int getSelectedIntervalMinutes()
  {
    BarSize bs = (BarSize)pointFigureSource.getSelectedItem();
    if (bs == null) return ChartDefaults.getSessionMinutes();
    return bs.getIntervalMinutes();
  }

  @Override
  public final void save()
  {
    // Each control writes back to the ChartDefaults property it was loaded from in buildLayout;
    // keep these pairs identical to the ones isDirty compares.
    ChartDefaults.setTradeLabelSpacing(CommonUtils.toInt(tickInterval.getValue()));

    ChartDefaults.setLabelPadding(CommonUtils.toInt(rangePips.getValue()));
    ChartDefaults.setMarkerSize(CommonUtils.toInt(renkoPips.getValue()));
    ChartDefaults.setBarSpacing(CommonUtils.toInt(hybridRenkoPips.getValue()));
    ChartDefaults.setTickSize(CommonUtils.toInt(reversePips.getValue()));
    ChartDefaults.setScaleStep(CommonUtils.toInt(pointFigurePips.getValue()));
    ChartDefaults.setMinTicks(CommonUtils.toInt(pointFigureReversePips.getValue()));
    // Session minutes are taken from the point-and-figure source selection.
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
  public final boolean isDirty()
  {
    // Short-circuits on the first control that differs from its ChartDefaults value, so it returns
    // false only when all seventeen pairs match.
    if (CommonUtils.toInt(tickInterval.getValue()) != ChartDefaults.getTradeLabelSpacing() ||
        CommonUtils.toInt(rangePips.getValue()) != ChartDefaults.getLabelPadding() ||
        CommonUtils.toInt(renkoPips.getValue()) != ChartDefaults.getMarkerSize() ||
        CommonUtils.toInt(hybridRenkoPips.getValue()) != ChartDefaults.getBarSpacing() ||
        CommonUtils.toInt(reversePips.getValue()) != ChartDefaults.getTickSize() ||
        CommonUtils.toInt(constantVolume.getValue()) != ChartDefaults.getMaxBars() ||
        CommonUtils.toInt(pointFigurePips.getValue()) != ChartDefaults.getScaleStep() ||
        CommonUtils.toInt(pointFigureReversePips.getValue()) != ChartDefaults.getMinTicks() ||
        getSelectedIntervalMinutes() != ChartDefaults.getSessionMinutes() ||
        showPfColors.isSelected() != ChartDefaults.isExtendedHours() ||
        showTails.isSelected() != ChartDefaults.isSessionBreaks() ||
        showTailsAlt.isSelected() != ChartDefaults.isGridLines() ||
        normalize.isSelected() != ChartDefaults.isAxisLabels() ||
        rangeAllowGaps.isSelected() != ChartDefaults.isHiddenLabelsFlag() ||
        restartTickBarsDaily.isSelected() != ChartDefaults.isShowNews2() ||
        useMinuteBars.isSelected() != ChartDefaults.isTradingEnabled() ||
        intervalPoints.isSelected() != ChartDefaults.isPositionSize())
      return true;
    return false;
  }

}
