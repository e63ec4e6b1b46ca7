/*
 * Builds a tabbed settings dialog for one ChartPanel2 and writes the user's choices back to that
 * chart and, on request, to ChartDefaults. Each create*Tab method reads the current values from
 * the chart's ChartSettings (from getChartPainter), its main PriceGraph and its AnalysisHost (from
 * getSettings) into Swing controls kept in fields, and attaches listener objects built with this
 * dialog. The bar and scale tabs are laid out by buildBarSettings and buildScaleSettings, which
 * clear their panel and re-add only the controls that the current bar size type or scaling mode
 * uses, so those controls keep their values across rebuilds. The static applySettings and
 * saveDefaults both start by running saveGeneralSettings, saveScaleSettings and saveElliottWaves,
 * then copy the remaining controls to the chart or to the defaults. The tabs are built in a fixed
 * order because later code reads earlier fields, for example chartThemeCombo from the theme tab,
 * which the label and watermark code needs.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.common.CommonUtils;

import app.action.ChartActions;
import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.DataLoadListener;
import app.chart.ui.AnalysisHost;
import app.chart2.AbstractVerticalAxis;
import app.chart.settings.IndicatorSettingsRow;
import app.data.PriceGraph;
import app.drawing2.ChartLabel;
import app.layout.UiUtil;
import app.ui.BarDataDropDownButton;
import app.ui.BarTypeDropDownButton;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.DrawingToolMenuBuilder;
import app.ui.FontPanel;
import app.ui.InstrumentLabelPanel;
import app.ui.LineWidthDropDown;
import actions.ActionDescriptor;
import actions.UiAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 *  Chart settings dialog
 */
public final class ChartSettingsDialog2 extends BaseDialog implements UpdateListener {
  /**
   * Created in onBeforeClose, where it gets CloseDialogListener and EnterKeyClickAdapter; kept as
   * a field rather than a local so code outside that method can reach it.
   */
  JButton okButton;
  /**
   * One tab per settings group; selectBarTab switches it to barPanel, so both must be built first.
   */
  private JTabbedPane tabs;
  private JPanel generalPanel;
  /**
   * The same panel instance is cleared and refilled by buildScaleSettings, so the wrapper added to
   * the tab in onBeforeClose stays valid across rebuilds.
   */
  JPanel scalePanel;
  /**
   * Starts at the chart's active tool; saveGeneralSettings sends the choice back to the chart and
   * saveDefaults also stores it as the default mouse tool.
   */
  DrawingToolMenuBuilder mouseToolSelector;
  /**
   * Bar width is kept in 1..50 and both axis spacings in 5..100 by their SpinnerNumberModel
   * limits; the values loaded from the chart are clamped into those ranges before the models are
   * built.
   */
  JSpinner barWidthSpinner, priceAxisSpacingSpinner, timeAxisSpacingSpinner;
  /**
   * Limited to 0..999999; an out-of-range stored value is loaded as 0.
   */
  JSpinner minBarsSpinner;
  /**
   * Written to the chart as a Boolean in saveGeneralSettings and to ChartDefaults in saveDefaults;
   * ResolveTrendLinesListener is attached to it.
   */
  JCheckBox resolveTrendLinesBox;
  /**
   * Only markSettingsChanged writes this flag, and it only ever sets it to true; nothing in this
   * class clears it.
   */
  boolean settingsChanged = false;
  /** Read by ResolveTrendLinesListener; while set, changes to the box are not acted on. */
  boolean updating;
  /**
   * Axis style and shade combos hold enum constants; their selection is cast back to AxisStyle and
   * ChartShade when saved.
   */
  JComboBox axisStyleCombo;
  JComboBox chartShadeCombo;
  /**
   * Saved to the chart in saveGeneralSettings and also to ChartDefaults in saveDefaults.
   */
  JCheckBox calendarDaysBox;
  /**
   * Written only to the chart in saveGeneralSettings; saveDefaults does not store it as a default.
   */
  private JCheckBox semiLogScaleBox;
  /**
   * Besides its own setting, its state decides whether showMajorTimesBox starts enabled, and
   * TimeZoneEnabledListener is attached to it.
   */
  JCheckBox showGridBox;
  JCheckBox showMajorTimesBox;
  JCheckBox lockScrollBox;
  JCheckBox lockStudiesBox;
  JCheckBox showCrossHairBox;
  JCheckBox solidCrossHairBox, doubleCrossHairBox;
  JCheckBox globalCrossHairBox;
  JCheckBox groupStudiesBox;
  private JCheckBox scaleTextBox;
  /**
   * Lists every ID from TimeZone.getAvailableIDs in sorted order; disabled by
   * updateTimeZoneEnabled while useDefaultTimeZoneBox is checked.
   */
  JComboBox timeZoneCombo;
  /**
   * When checked, both saveGeneralSettings and saveDefaults store a null time zone and ignore
   * timeZoneCombo.
   */
  JCheckBox useDefaultTimeZoneBox;
  private JPanel indicatorsPanel;
  /**
   * Each row is built around a clone() of the indicator info from ChartDefaults rather than the
   * shared object, and all rows share one IndicatorRepaintListener.
   */
  private IndicatorSettingsRow highIndicatorField, lowIndicatorField, bidIndicatorField, midpointIndicatorField;
  private IndicatorSettingsRow askIndicatorField, lastIndicatorField, openIndicatorField, closeIndicatorField;
  /**
   * Created in every case but added to the indicators panel only when the instrument has
   * historical bid/ask data.
   */
  private JCheckBox autoAdjustBidAskBox;
  private JPanel displayPanel;
  /**
   * Display options: each box starts from the host or chart settings; some are added to the panel
   * only under entitlement or trading checks, but all are created so the save code can read them.
   */
  JCheckBox showComponentsBox, showTradePanelBox, showDomPanelBox, showTsPanelBox, showBarSizeSelectorBox, showBirdsEyeBox;
  JCheckBox showInstrTitleBox, showAnalysisBox, showCommentaryBox, showTrendLinesBox, showStudyLabelsBox, showChartButtonsBox;
  JCheckBox showPlLadderBox, showExchangeBox, showSymbolBox, showBarSizeBox, showAnalysisNameBox, showAlertHistoryBox;
  /**
   * Added to the tabs without wrapPanel because it carries its own scroll pane and filler rows.
   */
  JPanel labelsPanel;
  /**
   * Raw list of ChartLabel copies whose order is the display order; moveLabelUp and moveLabelDown
   * reorder it and it is handed as-is to setChartLabels on the chart and on ChartDefaults.
   */
  List chartLabelList;
  /**
   * The two columns that populateLabelLists clears and refills; the first half of the labels goes
   * left, the rest right.
   */
  private JPanel leftLabelsPanel, rightLabelsPanel;
  private JPanel tradePanel;
  /**
   * Trade options; the save code reads them only when trading is available for the instrument.
   */
  JCheckBox showOrdersBox, showFilledOrdersBox, showTradesBox, showPositionsBox;
  JCheckBox showThHoverBox, showThLabelsBox, showThIndicatorsBox, showThLinesBox;
  private JPanel barPanel;
  /**
   * Refilled in place by buildBarSettings; barPanel is the wrapper around it that selectBarTab
   * selects.
   */
  JPanel barSettingsPanel;
  /**
   * Bar type picker; its selected BarType decides in buildBarSettings and applySettings whether
   * barInputCombo is used.
   */
  BarTypeDropDownButton barTypeSelector;
  BarDataDropDownButton barDataSelector;
  LineWidthDropDown barThicknessSpinner;
  /**
   * barSizeTypeCombo drives which of the other bar controls buildBarSettings shows and which
   * branch getSelectedBarSize takes.
   */
  JComboBox barInputCombo, barSizeTypeCombo, barSchemeCombo, linearBarSizeCombo;
  /**
   * Interval and reverse spinners, both 1..99999; for OFA bars they hold the probe and rotation
   * values instead.
   */
  JSpinner intervalSpinner, reverseIntervalSpinner;
  /**
   * Items are the linear bar sizes from ChartDefaults; only the point-and-figure layout shows it,
   * as the source interval.
   */
  JComboBox sourceIntervalCombo;
  JCheckBox showRenkoTailsBox, showTailsBox, normalizeBox;
  private JCheckBox intervalPointsBox;
  JCheckBox showExtendedDataBox;
  /**
   * Shown only when the bar size type is LINEAR; OpenDialogActionListener is attached to it.
   */
  private JButton customBarSizeButton;
  JCheckBox showRangeOutlineBox;
  private JPanel themePanel;
  /**
   * Selected chart theme; populateLabelLists and updateWatermarkPreview read it, so it must exist
   * before the labels and watermark tabs are built.
   */
  JComboBox chartThemeCombo;
  /**
   * Lists only the bar themes matching the dark or light state of the chart's theme at build time.
   */
  JComboBox barThemeCombo;
  private JPanel watermarkPanel;
  JCheckBox showWatermarkBox;
  /**
   * Preview redrawn by updateWatermarkPreview from the current, not yet saved, watermark controls.
   */
  private InstrumentLabelPanel watermarkPreview;
  ColorDropDownButton watermarkColorButton;
  JCheckBox watermarkUseDefaultBox;
  FontPanel watermarkSymbolFont, watermarkDescFont;
  JCheckBox watermarkSymbolEnabledBox, watermarkDescEnabledBox;
  /**
   * Opacity in percent, limited to 1..100 by the slider's minimum and maximum.
   */
  JSlider watermarkOpacitySlider;
  JLabel watermarkOpacityLabel;
  JComboBox watermarkLocationCombo;
  private JPanel elliottPanel;
  /**
   * The three radio buttons share one ButtonGroup, so exactly one wave visibility mode is selected
   * after createElliottTab runs.
   */
  private JRadioButton autoHideWavesButton;
  JComboBox hideBelowDegreeCombo;
  JRadioButton hideBelowButton;
  JComboBox hideAboveDegreeCombo;
  JRadioButton hideAboveButton;
  private JCheckBox showWaveLinesBox;
  private JCheckBox showFuturePointsBox;
  /**
   * The chart every tab reads from and every save method writes to.
   */
  ChartPanel2 chartPanel;

  /**
   * Stores the chart first because the tab builders read it through this field; the title and icon
   * come from message and resource keys.
   */
  public ChartSettingsDialog2(final ChartPanel2 chartPanel) {
    super(chartPanel);
    this.chartPanel = chartPanel;
    setTitle(Messages.getString("TITLE_CHART_SETTINGS"));
    setIconResource("images/icons/action/preferences.png");
    dismiss();
    UiUtil.centerOnWindow(chartPanel, this);
  }

  /**
   * Relies on tabs and barPanel having been created in onBeforeClose; before that both fields are
   * null.
   */
  public final void selectBarTab() {
    tabs.setSelectedComponent(barPanel);
  }
  /**
   * Scale controls for every scaling mode are created at once in createScaleTab;
   * buildScaleSettings shows only the ones for the chosen mode.
   */
  private JComboBox scalingCombo;
  JCheckBox autoScalePriceOnlyBox;
  private JCheckBox lockPriceRangeBox;
  private JSpinner priceRangeSpinner;
  /**
   * Top and bottom space, both limited to -999..999.
   */
  JSpinner topSpaceSpinner, bottomSpaceSpinner;
  /**
   * squarePriceSpinner holds the price amount and squarePointsSpinner the bar count for square
   * scaling, read together as price per N bars.
   */
  private JSpinner squarePointsSpinner, squarePriceSpinner;

  /**
   * Builds the whole dialog: a tab pane above a centered row of OK, save-defaults, reset and
   * cancel buttons, then each tab in order, then the button listeners.
   */
  @Override
  protected final void onBeforeClose() {
    // Create the tab panel
    contentPanel.setLayout(new GridBagLayout());
    // Tabs go in grid row 1 with weighty 1 so they take all extra height; the button row below
    // keeps weighty 0.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    tabs = new JTabbedPane();
    tabs.setOpaque(false);
    gc.gridy++;
    gc.gridx = 0;
    gc.weighty = 1;
    gc.insets.top = gc.insets.bottom = 0;
    contentPanel.add(tabs, gc);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    JButton resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_DEFAULTS"));
    JButton saveButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
    buttonPanel.add(okButton);
    buttonPanel.add(saveButton);
    buttonPanel.add(resetButton);
    buttonPanel.add(cancel);
    gc.gridy++;
    gc.gridx = 0;
    gc.weighty = 0;
    gc.insets.top = 0;
    contentPanel.add(buttonPanel, gc);

    // Tabs are built in this order because later builders read fields set by earlier ones, such as
    // chartThemeCombo from the theme tab used by the labels and watermark tabs.
    createGeneralTab();
    tabs.addTab(Messages.getString("TAB_GENERAL"), wrapPanel(generalPanel));

    createScaleTab();
    tabs.addTab(Messages.getString("TAB_SCALE"), wrapPanel(scalePanel));

    createBarTab();
    // Kept in barPanel so selectBarTab can select this exact wrapper later.
    barPanel = wrapPanel(barSettingsPanel);
    tabs.addTab(Messages.getString("TAB_BAR"), barPanel);

    createThemeTab();
    tabs.addTab(Messages.getString("TAB_THEME"), wrapPanel(themePanel));

    // The indicators panel is built here but is not added as a tab in this method.
    createIndicatorsTab();
    createDisplayTab();
    tabs.addTab(Messages.getString("TAB_DISPLAY"), wrapPanel(displayPanel));

    createLabelsTab();
    tabs.addTab(Messages.getString("TAB_LABELS"), labelsPanel);

    createWatermarkTab();
    tabs.addTab(Messages.getString("TAB_WATERMARK"), wrapPanel(watermarkPanel));

    // Built even when it is not shown, so its boxes are never null; the save code reads them only
    // under the same trading check.
    createTradeTab();
    if (ServiceHome.isTradingAvailableFor(chartPanel.getInstrument3())) tabs.addTab(Messages.getString("TAB_TRADE"), wrapPanel(tradePanel));

    // Built regardless of the entitlement because saveElliottWaves reads its combos and radio
    // buttons unconditionally on every save.
    createElliottTab();
    if(Entitlements.hasElliottWave()) tabs.addTab(Messages.getString("TAB_ELLIOTT_WAVE"), wrapPanel(elliottPanel));

    // Listener classes are constructed with this dialog and reach its package-visible fields and
    // static helpers.
    cancel.addActionListener(new ApplyActionListener2(this));
    okButton.addKeyListener(new EnterKeyClickAdapter(this));
    cancel.addKeyListener(new EnterKeyButtonAdapter(this, cancel));
    saveButton.addActionListener(new ResetCacheListener(this));
    resetButton.addActionListener(new ResetAllActionListener(this));
    okButton.addActionListener(new CloseDialogListener(this));
    // Sets the combo's starting enabled state from the checkbox; the listener added to the
    // checkbox covers only later changes.
    updateTimeZoneEnabled();
    // Sizes the dialog after all tabs exist so the largest tab sets the preferred size.
    pack();
  }

  /**
   * The combo is editable only while the checkbox for the default time zone is cleared.
   */
  final void updateTimeZoneEnabled() {
    timeZoneCombo.setEnabled(!useDefaultTimeZoneBox.isSelected());
  }

  /**
   * Required by UpdateListener; this dialog does nothing on updates.
   */
  @Override
  public final void updated() {}

  /**
   * Puts a panel at the top-left of a 2x2 grid: the panel sits at (0,0) with a 5-pixel left and
   * top inset, a filler at (1,0) takes all extra width and a filler at (0,1) takes all extra
   * height, so the content never stretches.
   */
  private static JPanel wrapPanel(final JPanel panel) {
    JPanel wrapper = new JPanel(new GridBagLayout());
    wrapper.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = gc.insets.top = 5; // provide a small border
    wrapper.add(panel, gc);
    // Insets are reset so the two fillers get no border.
    gc.insets.left = gc.insets.top = 0;
    gc.gridx++;
    gc.weightx = 1;
    wrapper.add(UiUtil.createTransparentPanel(), gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.weighty = 1;
    wrapper.add(UiUtil.createTransparentPanel(), gc);
    return wrapper;
  }

  /**
   * Lays out one title label and one IndicatorSettingsRow per price type in a two-column grid
   * under a help text that spans four columns.
   */
  private void createIndicatorsTab() {
    indicatorsPanel = new JPanel(new GridBagLayout());
    indicatorsPanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CHART_INDICATORS2"));
    editor.setMinimumSize(new Dimension(650, 20));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    indicatorsPanel.add(editor, gc);
    // Each row edits a clone of the default indicator info, looked up by its key string.
    highIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("HIGH_INDICATOR").clone());
    lowIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("LOW_INDICATOR").clone());
    bidIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("BID_INDICATOR").clone());
    midpointIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("MIDPOINT_INDICATOR").clone());
    askIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("ASK_INDICATOR").clone());
    lastIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("LAST_INDICATOR").clone());
    openIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("OPEN_INDICATOR").clone());
    closeIndicatorField = new IndicatorSettingsRow(ChartDefaults.findIndicatorInfo("CLOSE_INDICATOR").clone());
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.bottom = 2;
    gc.insets.left = 15;
    // The last-price row appears only when a realtime service is present; otherwise the grid
    // starts with the bid row.
    if (ServiceHome.isAnyRealtime()) {
      indicatorsPanel.add(createTitleLabel(Messages.getString("LAST_INDICATOR")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      indicatorsPanel.add(lastIndicatorField, gc);
      gc.gridy++;
      gc.insets.top = 0;
    }
    // The bid row always follows; its gridy is already one past the last-price row when that was
    // added.
    gc.gridx = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("BID_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(bidIndicatorField, gc);
    // The spacer in column 2 with weightx 1 absorbs extra width so the labels and rows stay at the
    // left.
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    gc.weightx = 1;
    ++gc.gridx;
    indicatorsPanel.add(spacer, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.top = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("ASK_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(askIndicatorField, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.top = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("MIDPOINT_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(midpointIndicatorField, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("HIGH_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(highIndicatorField, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("LOW_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(lowIndicatorField, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("OPEN_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(openIndicatorField, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    indicatorsPanel.add(createTitleLabel(Messages.getString("CLOSE_INDICATOR")), gc);
    gc.gridx++;
    gc.insets.left = 0;
    indicatorsPanel.add(closeIndicatorField, gc);
    // The checkbox is always created and listened to, but only placed, across columns 1 to 3, when
    // historical bid/ask data exists.
    autoAdjustBidAskBox = ComponentFactory.createCheckBox(Messages.getString("LBL_AUTO_ADJUST_BID_ASK_INDS"));
    autoAdjustBidAskBox.addChangeListener(new RefreshChangeListener2(this));
    if (ServiceHome.hasHistoricalBidAsk(chartPanel.getInstrument3())) {
      gc.gridy++;
      gc.gridx = 1;
      gc.gridwidth = 3;
      gc.insets.top = 5;
      indicatorsPanel.add(autoAdjustBidAskBox, gc);
    }
    // One listener instance serves all eight rows.
    final IndicatorRepaintListener listener = new IndicatorRepaintListener(this);
    highIndicatorField.setUpdateListener(listener);
    lowIndicatorField.setUpdateListener(listener);
    bidIndicatorField.setUpdateListener(listener);
    askIndicatorField.setUpdateListener(listener);
    lastIndicatorField.setUpdateListener(listener);
    midpointIndicatorField.setUpdateListener(listener);
    openIndicatorField.setUpdateListener(listener);
    closeIndicatorField.setUpdateListener(listener);
    highIndicatorField.setUpdateListener(listener);
    highIndicatorField.setUpdateListener(listener);
  }

  /**
   * Builds the general tab: a help text over two side-by-side inner panels, the left one for mouse
   * tool, shade, axis style and general checkboxes, the right one for bar width, spacing, minimum
   * bars, trend line, calendar and time zone options.
   */
  private void createGeneralTab() {
    final ChartSettings settings = chartPanel.getChartPainter();
    final AnalysisHost host = chartPanel.getSettings();
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    // Combos report through the item listener and spinners and the tool selector through the
    // change listener; each kind is shared by all its controls on this tab.
    final RatioItemListener ratioListener = new RatioItemListener(this);
    final RefreshChangeListener2 refreshListener = new RefreshChangeListener2(this);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CHART_SETTINGS2"));
    editor.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    editor.setMinimumSize(new Dimension(650, 35));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    generalPanel.add(editor, gc);
    gc.gridy++;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setOpaque(false);
    gc.insets.left = 15;
    generalPanel.add(leftPanel, gc);
    JPanel rightPanel = new JPanel(new GridBagLayout());
    gc.gridx++;
    gc.insets.left = 25;
    rightPanel.setOpaque(false);
    generalPanel.add(rightPanel, gc);

    // A fresh constraints object restarts at row 0 for the inner panels; the outer one was left at
    // gridy 1 and gridx 1.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    /** LEFT side */
    leftPanel.add(createTitleLabel(Messages.getString("LBL_MOUSE_TOOL")), gc);
    mouseToolSelector = new DrawingToolMenuBuilder(null);
    mouseToolSelector.setTool(chartPanel.getActiveTool());
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    leftPanel.add(mouseToolSelector, gc);
    mouseToolSelector.addChangeListener(refreshListener);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    leftPanel.add(createTitleLabel(Messages.getString("LBL_SHADE")), gc);
    // Offers every ChartShade constant and starts on the chart's current shade.
    chartShadeCombo = ComponentFactory.createComboBox(ChartShade.values());
    chartShadeCombo.setSelectedItem(settings.getChartShade());
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    leftPanel.add(chartShadeCombo, gc);
    chartShadeCombo.addItemListener(ratioListener);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    leftPanel.add(createTitleLabel(Messages.getString("LBL_AXIS_STYLE")), gc);
    axisStyleCombo = ComponentFactory.createComboBox(AxisStyle.values());
    axisStyleCombo.setSelectedItem(settings.getAxisStyle());
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    leftPanel.add(axisStyleCombo, gc);
    axisStyleCombo.addItemListener(ratioListener);

    gc.insets.top = 5;
    // The checkbox text is empty because addCheckBoxRow puts the text in a separate title label in
    // column 0.
    semiLogScaleBox = ComponentFactory.createCheckBox("", settings.isSemiLog());
    // The action argument only adds its suffix in brackets to the label; rows without an action
    // show the bare label.
    addCheckBoxRow(gc, leftPanel, semiLogScaleBox, "LBL_SEMI_LOG_SCALE", ChartActions.LOGARITHMIC);
    showCrossHairBox = ComponentFactory.createCheckBox("", chartPanel.isShowCrossHair());
    addCheckBoxRow(gc, leftPanel, showCrossHairBox, "LBL_SHOW_CROSS_HAIR", ChartActions.SHOW_CROSS_HAIR);
    solidCrossHairBox = ComponentFactory.createCheckBox("", settings.isSolidCrossHair());
    addCheckBoxRow(gc, leftPanel, solidCrossHairBox, "LBL_SOLID_CROSS_HAIR");
    doubleCrossHairBox = ComponentFactory.createCheckBox("", settings.isDoubleCrossHair());
    addCheckBoxRow(gc, leftPanel, doubleCrossHairBox, "LBL_DOUBLE_CROSS_HAIR");
    globalCrossHairBox = ComponentFactory.createCheckBox("", ChartDefaults.isGlobalCrossHair());
    addCheckBoxRow(gc, leftPanel, globalCrossHairBox, "LBL_GLOBAL_CROSS_HAIR");
    lockScrollBox = ComponentFactory.createCheckBox("", host.isLockScroll());
    addCheckBoxRow(gc, leftPanel, lockScrollBox, "LBL_LOCK_SCROLL");
    groupStudiesBox = ComponentFactory.createCheckBox("", settings.isGroupStudies());
    addCheckBoxRow(gc, leftPanel, groupStudiesBox, "LBL_GROUP_STUDIES");
    showStudyLabelsBox = ComponentFactory.createCheckBox("", settings.isShowStudyLabels());
    addCheckBoxRow(gc, leftPanel, showStudyLabelsBox, "LBL_SHOW_STUDY_LABELS");
    scaleTextBox = ComponentFactory.createCheckBox("", settings.isScaleText());
    addCheckBoxRow(gc, leftPanel, scaleTextBox, "LBL_SCALE_TEXT");
    lockStudiesBox = ComponentFactory.createCheckBox("", host.isLockStudies());
    addCheckBoxRow(gc, leftPanel, lockStudiesBox, "LBL_LOCK_STUDIES");

    // A filler spanning both columns with weighty 1 pushes the left column's rows to the top.
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy++;
    gc.insets.bottom = 0;
    leftPanel.add(UiUtil.createTransparentPanel(), gc);

    // Constraints are reset for the right column, which starts again at row 0.
    gc.insets.top = 0;
    /** RIGHT side */
    gc.gridy = 0;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.gridwidth = 1;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;

    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.bottom = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    rightPanel.add(createTitleLabel(Messages.getString("LBL_BAR_WIDTH")), gc);
    // Clamped so the SpinnerNumberModel constructor, which rejects a value outside its minimum and
    // maximum, always gets a valid start: a stored width of 0 becomes 1 and 80 becomes 50.
    int width = settings.getBarWidth();
    if (width <= 0) width = 1;
    if (width > 50) width = 50;
    barWidthSpinner = new JSpinner(new SpinnerNumberModel(width, 1, 50, 1));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    rightPanel.add(barWidthSpinner, gc);
    barWidthSpinner.addChangeListener(refreshListener);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    rightPanel.add(createTitleLabel(Messages.getString("LBL_PRICE_AXIS_SPACING")), gc);
    // Same clamp for spacing: a stored 3 becomes 5 and 120 becomes 100.
    int spacing = settings.getPriceAxisSpacing();
    if (spacing < 5) spacing = 5;
    if (spacing > 100) spacing = 100;
    priceAxisSpacingSpinner = new JSpinner(new SpinnerNumberModel(spacing, 5, 100, 1));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    rightPanel.add(priceAxisSpacingSpinner, gc);
    priceAxisSpacingSpinner.addChangeListener(refreshListener);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    rightPanel.add(createTitleLabel(Messages.getString("LBL_TIME_AXIS_SPACING")), gc);
    spacing = settings.getTimeAxisSpacing();
    if (spacing < 5) spacing = 5;
    if (spacing > 100) spacing = 100;
    timeAxisSpacingSpinner = new JSpinner(new SpinnerNumberModel(spacing, 5, 100, 1));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    rightPanel.add(timeAxisSpacingSpinner, gc);
    timeAxisSpacingSpinner.addChangeListener(refreshListener);
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    rightPanel.add(createTitleLabel(Messages.getString("LBL_MIN_BARS")), gc);
    // A negative count or one above 999999 is loaded as 0, so the spinner always starts within
    // 0..999999.
    int minBars = settings.getMinBars();
    if (minBars < 0) minBars = 0;
    if (minBars > 999999) minBars = 0;
    minBarsSpinner = new JSpinner(new SpinnerNumberModel(minBars, 0, 999999, 1));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    rightPanel.add(minBarsSpinner, gc);
    minBarsSpinner.addChangeListener(refreshListener);

    // This box gets ResolveTrendLinesListener in addition to the listener addCheckBoxRow attaches.
    resolveTrendLinesBox = ComponentFactory.createCheckBox("", settings.isResolveTrendLines());
    addCheckBoxRow(gc, rightPanel, resolveTrendLinesBox, "LBL_RESOLVE_TREND_LINES");
    resolveTrendLinesBox.addChangeListener(new ResolveTrendLinesListener(this));
    calendarDaysBox = ComponentFactory.createCheckBox("", settings.isCalendarDays());
    addCheckBoxRow(gc, rightPanel, calendarDaysBox, "LBL_CALENDAR_DAYS");
    calendarDaysBox.addChangeListener(new NoOpChangeListener(this));

    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    rightPanel.add(createTitleLabel(Messages.getString("LBL_TIME_ZONE")), gc);
    // All available time zone IDs, sorted alphabetically.
    List zones = CommonUtils.toList(TimeZone.getAvailableIDs());
    Collections.sort(zones);
    timeZoneCombo = ComponentFactory.createComboBox(zones.toArray(new String[0]));
    // The chart's zone is matched by ID string; an ID not among the listed items leaves the
    // combo's selection unchanged.
    timeZoneCombo.setSelectedItem(settings.getTimeZone().getID());
    // The width is fixed at 200 pixels so long IDs do not widen the whole column.
    timeZoneCombo.setPreferredSize(new Dimension(200, timeZoneCombo.getPreferredSize().height));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    rightPanel.add(timeZoneCombo, gc);
    useDefaultTimeZoneBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
    useDefaultTimeZoneBox.setSelected(settings.isDefaultTimeZone());
    // The default checkbox goes one row down in column 1, under the combo, with no label in column
    // 0.
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = 3;
    rightPanel.add(useDefaultTimeZoneBox, gc);
    timeZoneCombo.addItemListener(ratioListener);
    // UpdateTimeZoneListener is attached here; the starting enabled state is set later by
    // onBeforeClose.
    useDefaultTimeZoneBox.addChangeListener(new UpdateTimeZoneListener(this));
    // The final filler spans both columns with weighty 1 to keep the rows at the top.
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy++;
    gc.insets.bottom = 0;
    gc.insets.top = 0;
    rightPanel.add(UiUtil.createTransparentPanel(), gc);
  }

  /**
   * Creates every scaling control with values from the main graph and the instrument, then calls
   * buildScaleSettings to place only those for the selected mode.
   */
  private void createScaleTab() {
    MWInstrument instr = chartPanel.getInstrument3();
    scalePanel = new JPanel(new GridBagLayout());
    scalePanel.setOpaque(false);
    PriceGraph graph = chartPanel.getMainGraph();
    AbstractVerticalAxis axis = graph.getVerticalAxis();
    RefreshChangeListener2 scaleListener = new RefreshChangeListener2(this);
    scalingCombo = ComponentFactory.createComboBox(Scaling.getValues());
    scalingCombo.setSelectedItem(graph.getScaling());
    scalingCombo.addItemListener(new ScalingTypeListener(this));
    autoScalePriceOnlyBox = ComponentFactory.createCheckBox(Messages.getString("LBL_AUTO_SCALE_PRICE_ONLY"));
    autoScalePriceOnlyBox.setSelected(graph.isPriceOverride());
    autoScalePriceOnlyBox.addChangeListener(scaleListener);
    // Clamped into -999..999 so the spinner model accepts the start value.
    int topSpace = graph.getTopSpace();
    if (topSpace < -999) topSpace = -999;
    if (topSpace > 999) topSpace = 999;
    topSpaceSpinner = new JSpinner(new SpinnerNumberModel(topSpace, -999, 999, 1));
    topSpaceSpinner.addChangeListener(scaleListener);
    int bottomSpace = graph.getBottomSpace();
    if (bottomSpace < -999) bottomSpace = -999;
    if (bottomSpace > 999) bottomSpace = 999;
    bottomSpaceSpinner = new JSpinner(new SpinnerNumberModel(bottomSpace, -999, 999, 1));
    bottomSpaceSpinner.addChangeListener(scaleListener);
    lockPriceRangeBox = ComponentFactory.createCheckBox(Messages.getString("LBL_LOCK_PRICE_RANGE"));
    lockPriceRangeBox.setSelected(graph.isManualRange());
    lockPriceRangeBox.addChangeListener(scaleListener);
    // Prices are counted in ticks: normally the minimum tick, but the point size for cash
    // instruments.
    double tickSize = instr.getMinTick();
    if (instr.isCash()) tickSize = instr.getPointSize();
    // The spinner step is one minimum tick expressed in these units: 1.0 when tickSize is the
    // minimum tick, or for a cash instrument with minimum tick 0.0001 and point size 0.01, 0.0001
    // / 0.01 = 0.01.
    double step = CommonUtils.round(instr.getMinTick() / tickSize, 3);
    double range;
    // A stored range factor above 10 is reused; otherwise the visible axis span is converted to
    // ticks, e.g. top 105.00, bottom 100.00, tick 0.25 gives 5 / 0.25 = 20.
    if (graph.getPriceRangeFactor() != null && graph.getPriceRangeFactor() > 10.0) range = graph.getPriceRangeFactor();
    else range = CommonUtils.round((instr.round(axis.getTopValue()) - instr.round(axis.getBottomValue())) / tickSize, 3);
    // The start value is then held in 10..9999999, although the spinner itself allows down to 1.0.
    if (range < 10.0) range = 10.0;
    if (range > 9999999.0) range = 9999999.0;
    priceRangeSpinner = new JSpinner(new SpinnerNumberModel(range, 1.0, 9999999.0, step));
    priceRangeSpinner.setPreferredSize(new Dimension(100, priceRangeSpinner.getPreferredSize().height));
    priceRangeSpinner.addChangeListener(scaleListener);
    // Square scaling stores a price amount and a bar count; when either is missing, the count
    // becomes 1 and the price is the range spread over the graph height per bar spacing, e.g.
    // range 200, bar spacing 8, height 400 pixels gives 200 * 8 / 400 = 4.0.
    Double value = graph.getScaleRangeValue();
    int bars = graph.getScaleRangeBars() == null ? 1 : graph.getScaleRangeBars().intValue();
    if (value == null || graph.getScaleRangeBars() == null) {
      bars = 1;
      value = range * chartPanel.getBarSpacing() / graph.getSize().height;
    }
    // Values outside the spinner range are replaced before the model is built: below 0.0001
    // becomes 0.5 and above 999999 becomes 1.0.
    if (value < 0.0001) value = 0.5;
    else if (value > 999999.0) value = 1.0;
    squarePriceSpinner = new JSpinner(new SpinnerNumberModel(value.doubleValue(), 0.0001, 999999.0, 0.0001));
    squarePriceSpinner.setPreferredSize(new Dimension(100, squarePriceSpinner.getPreferredSize().height));
    squarePriceSpinner.addChangeListener(scaleListener);
    // A bar count of zero, negative or above 9999 falls back to 1.
    if (bars <= 0 || bars > 9999) bars = 1;
    squarePointsSpinner = new JSpinner(new SpinnerNumberModel(bars, 1, 9999, 1));
    squarePointsSpinner.setPreferredSize(new Dimension(100, squarePriceSpinner.getPreferredSize().height));
    squarePointsSpinner.addChangeListener(scaleListener);
    buildScaleSettings();
  }

  /**
   * Creates every bar control from the chart's current settings and bar size, attaches listeners,
   * then calls buildBarSettings to place the subset the bar size type needs.
   */
  private void createBarTab() {
    barSettingsPanel = new JPanel(new GridBagLayout());
    barSettingsPanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.top = 5;
    ChartSettings settings = chartPanel.getChartPainter();
    BarSize barSize = settings.getBarSize();
    barTypeSelector = new BarTypeDropDownButton(settings.getBarType());
    barDataSelector = new BarDataDropDownButton(settings.getBarData());
    barInputCombo = ComponentFactory.createComboBox(BarInput.getPriceInputs());
    // A null bar input leaves the combo on its first entry.
    if (settings.getBarInput() != null) barInputCombo.setSelectedItem(settings.getBarInput());
    barSchemeCombo = ComponentFactory.createComboBox(BarScheme.values());
    barSchemeCombo.setSelectedItem(settings.getBarScheme());
    barThicknessSpinner = new LineWidthDropDown(settings.getBarThickness());
    // The bar size types offered depend on the instrument, as returned by
    // ChartDefaults.getBarTypesFor.
    barSizeTypeCombo = ComponentFactory.createComboBox(ChartDefaults.getBarTypesFor(chartPanel.getInstrument3()));
    barSizeTypeCombo.setSelectedItem(barSize.getType());
    // Each interval value is clamped into 1..99999 so the spinner model accepts it: 0 becomes 1
    // and 150000 becomes 99999.
    int interval = barSize.getIntervalMinutes();
    if (interval <= 0) interval = 1;
    if (interval > 99999) interval = 99999;
    intervalSpinner = new JSpinner(new SpinnerNumberModel(interval, 1, 99999, 1));
    int reverse = barSize.getReverseInterval();
    if (reverse <= 0) reverse = 1;
    if (reverse > 99999) reverse = 99999;
    reverseIntervalSpinner = new JSpinner(new SpinnerNumberModel(reverse, 1, 99999, 1));
    // The source interval is turned into a LINEAR bar size to select it; JComboBox matches by
    // equals, so it is selected only if an equal item is in the list.
    int sourceInterval = barSize.getSourceIntervalMinutes();
    if (sourceInterval <= 0) sourceInterval = 1;
    if (sourceInterval > 99999) sourceInterval = 99999;
    sourceIntervalCombo = ComponentFactory.createComboBox(ChartDefaults.getLinearBarSizes().toArray());
    sourceIntervalCombo.setSelectedItem(BarSize.getBarSize(BarSizeType.LINEAR, sourceInterval));
    linearBarSizeCombo = ComponentFactory.createComboBox(ChartDefaults.getLinearBarSizes().toArray());
    // Only a linear chart preselects an entry here; otherwise the combo starts on whatever it
    // selects by default.
    if (barSize.isLinear()) linearBarSizeCombo.setSelectedItem(barSize);
    showRangeOutlineBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RANGE_OUTLINE"));
    showRangeOutlineBox.setSelected(settings.isShowRangeOutline());
    showRenkoTailsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_TAILS"));
    showRenkoTailsBox.setSelected(settings.isShowRenkoTails());
    showTailsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_TAILS"));
    showTailsBox.setSelected(settings.isShowTails());
    normalizeBox = ComponentFactory.createCheckBox(Messages.getString("LBL_NORMALIZE"));
    normalizeBox.setSelected(settings.isNormalize());
    intervalPointsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INTERVAL_POINTS"));
    intervalPointsBox.setSelected(barSize.isIntervalPoints());
    showExtendedDataBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_EXTENDED_DATA"));
    // The box shows extended data, the opposite of the chart's regular-hours-only flag.
    showExtendedDataBox.setSelected(!chartPanel.isRegularHoursOnly());
    // The bar type picker and the bar size type combo get their own listener classes; the other
    // bar controls share one change listener and one item listener.
    barTypeSelector.addItemListener(new BarTypeListener(this));
    barSizeTypeCombo.addItemListener(new ItemRebuildListener(this));
    RefreshChangeListener2 changeListener = new RefreshChangeListener2(this);
    RatioItemListener itemListener = new RatioItemListener(this);
    barDataSelector.addChangeListener(changeListener);
    barInputCombo.addItemListener(itemListener);
    barThicknessSpinner.addItemListener(itemListener);
    barSchemeCombo.addItemListener(itemListener);
    intervalSpinner.addChangeListener(changeListener);
    reverseIntervalSpinner.addChangeListener(changeListener);
    sourceIntervalCombo.addItemListener(itemListener);
    linearBarSizeCombo.addItemListener(itemListener);
    // These checkboxes report through action events, which fire on user clicks, rather than change
    // events.
    BarOptionListener optionListener = new BarOptionListener(this);
    showRenkoTailsBox.addActionListener(optionListener);
    showTailsBox.addActionListener(optionListener);
    normalizeBox.addActionListener(optionListener);
    showExtendedDataBox.addActionListener(optionListener);
    customBarSizeButton = ComponentFactory.createButton(Messages.getString("BTN_CUSTOM"));
    customBarSizeButton.addActionListener(new OpenDialogActionListener(this));
    // Lays out the controls once now; later layouts reuse the same components.
    buildBarSettings();
  }

  /**
   * Builds the display tab: a help text over two inner panels of self-labelled checkboxes, the
   * left for panels and overlays, the right for chart buttons and title details.
   */
  private void createDisplayTab() {
    ChartSettings settings = chartPanel.getChartPainter();
    AnalysisHost host = chartPanel.getSettings();
    displayPanel = new JPanel(new GridBagLayout());
    displayPanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CHART_DISPLAY"));
    editor.setMinimumSize(new Dimension(650, 20));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    displayPanel.add(editor, gc);

    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setOpaque(false);
    gc.gridy++;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.insets.bottom = 0;
    displayPanel.add(leftPanel, gc);
    JPanel rightPanel = new JPanel(new GridBagLayout());
    gc.gridx++;
    gc.insets.left = 25;
    rightPanel.setOpaque(false);
    displayPanel.add(rightPanel, gc);

    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;

    // Every box is created here even when its row is not shown, so the save code never meets a
    // null field.
    showInstrTitleBox = ComponentFactory.createCheckBox("", settings.isShowInstrTitle());
    showComponentsBox = ComponentFactory.createCheckBox("", host.isShowComponents());
    showTradePanelBox = ComponentFactory.createCheckBox("", host.isShowTradePanel());
    showDomPanelBox = ComponentFactory.createCheckBox("", host.isShowDomPanel());
    showTsPanelBox = ComponentFactory.createCheckBox("", host.isShowTsPanel());
    showBarSizeSelectorBox = ComponentFactory.createCheckBox("", host.isShowBarSizeSelector());
    showBirdsEyeBox = ComponentFactory.createCheckBox("", host.isShowBirdsEye());
    showAnalysisBox = ComponentFactory.createCheckBox("", settings.isShowAnalysis());
    showCommentaryBox = ComponentFactory.createCheckBox("", settings.isShowCommentary());
    showTrendLinesBox = ComponentFactory.createCheckBox("", settings.isShowTrendLines());
    showChartButtonsBox = ComponentFactory.createCheckBox("", settings.isShowButtons());
    showPlLadderBox = ComponentFactory.createCheckBox("", settings.isShowPLLadder());
    showExchangeBox = ComponentFactory.createCheckBox("", settings.isShowExchange());
    showSymbolBox = ComponentFactory.createCheckBox("", settings.isShowSymbolInfo());
    showBarSizeBox = ComponentFactory.createCheckBox("", settings.isShowBarSize());
    showAnalysisNameBox = ComponentFactory.createCheckBox("", settings.isShowAnalysisName());
    showGridBox = ComponentFactory.createCheckBox("", settings.isShowGrid());
    showMajorTimesBox = ComponentFactory.createCheckBox("", settings.isShowMajorTimes());
    // Starting state only: major times can be toggled only while the grid is off.
    showMajorTimesBox.setEnabled(!showGridBox.isSelected());
    showAlertHistoryBox = ComponentFactory.createCheckBox("", settings.isAlertHistory());

    addCheckBoxLabelRow(gc, leftPanel, showGridBox, "LBL_SHOW_GRID", ChartActions.SHOW_GRID);
    addCheckBoxLabelRow(gc, leftPanel, showMajorTimesBox, "LBL_SHOW_MAJOR_TIMES");
    // The components row appears only with an advanced component entitlement.
    if (Entitlements.hasAnyAdvComponent()) addCheckBoxLabelRow(gc, leftPanel, showComponentsBox, "LBL_SHOW_COMPONENTS", ChartActions.SHOW_COMPONENT_WINDOW);
    // Trade, DOM and time-and-sales rows need trading for this instrument, and the last two also
    // need their own entitlements.
    if (ServiceHome.isTradingAvailableFor(settings.getInstrument())) {
      addCheckBoxLabelRow(gc, leftPanel, showTradePanelBox, "LBL_SHOW_TRADE_PANEL", ChartActions.SHOW_TRADE_PANEL);
      if (Entitlements.hasDom()) addCheckBoxLabelRow(gc, leftPanel, showDomPanelBox, "LBL_SHOW_DOM_PANEL", ChartActions.SHOW_DOM_PANEL);
      if (Entitlements.hasTimeSales()) addCheckBoxLabelRow(gc, leftPanel, showTsPanelBox, "LBL_SHOW_TS_PANEL", ChartActions.SHOW_TS_PANEL);
    }
    addCheckBoxLabelRow(gc, leftPanel, showBarSizeSelectorBox, "LBL_SHOW_BAR_SIZE_SELECTOR", ChartActions.SHOW_BAR_SIZE_SELECTOR);
    addCheckBoxLabelRow(gc, leftPanel, showBirdsEyeBox, "LBL_SHOW_BIRDS_EYE_VIEW", ChartActions.SHOW_BIRDS_EYE_VIEW);
    addCheckBoxLabelRow(gc, leftPanel, showAnalysisBox, "LBL_SHOW_ANALYSIS", ChartActions.SHOW_ANALYSIS);
    addCheckBoxLabelRow(gc, leftPanel, showCommentaryBox, "LBL_SHOW_COMMENTARY", ChartActions.SHOW_COMMENTARY);
    addCheckBoxLabelRow(gc, leftPanel, showTrendLinesBox, "LBL_SHOW_TREND_LINES", ChartActions.SHOW_TREND_LINES);

    // A new constraints object starts the right column again at row 0.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    addCheckBoxLabelRow(gc, rightPanel, showAlertHistoryBox, "LBL_SHOW_ALERT_HISTORY", ChartActions.SHOW_ALERT_HISTORY);
    addCheckBoxLabelRow(gc, rightPanel, showChartButtonsBox, "LBL_SHOW_CHART_BUTTONS", ChartActions.SHOW_CHART_BUTTONS);
    addCheckBoxLabelRow(gc, rightPanel, showPlLadderBox, "LBL_SHOW_PL_LADDER");
    addCheckBoxLabelRow(gc, rightPanel, showInstrTitleBox, "LBL_SHOW_INSTR_TITLE");
    addCheckBoxLabelRow(gc, rightPanel, showExchangeBox, "LBL_SHOW_EXCHANGE");
    addCheckBoxLabelRow(gc, rightPanel, showSymbolBox, "LBL_SHOW_SYMBOL");
    addCheckBoxLabelRow(gc, rightPanel, showBarSizeBox, "LBL_SHOW_BAR_SIZE");
    addCheckBoxLabelRow(gc, rightPanel, showAnalysisNameBox, "LBL_SHOW_ANALYSIS_NAME");
    // A bottom filler with weighty 1 keeps the right column's rows at the top.
    gc.gridy++;
    gc.weighty = 1;
    rightPanel.add(UiUtil.createTransparentPanel(), gc);
    showGridBox.addChangeListener(new TimeZoneEnabledListener(this));
  }

  /**
   * Builds the labels tab: a help text, a scroll pane of at least 400 pixels high holding two
   * label columns, and a filler below, then fills the columns.
   */
  private void createLabelsTab() {
    labelsPanel = new JPanel(new GridBagLayout());
    labelsPanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CHART_LABELS"));
    editor.setMinimumSize(new Dimension(650, 20));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 1;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 8;
    labelsPanel.add(editor, gc);
    // Works on copies, so the chart's labels change only when the list is applied; labels not
    // supported for this instrument are dropped and so are absent from the list later applied.
    chartLabelList = new ArrayList();
    for (Iterator ii = chartPanel.getChartPainter().getChartLabels().iterator(); ii.hasNext();) {
      ChartLabel label = (ChartLabel)ii.next();
      if (label.getType().isSupported(chartPanel.getInstrument3())) chartLabelList.add(label.getCopy());
    }
    JPanel scrollableWrapper = new JPanel(new GridBagLayout());
    scrollableWrapper.setOpaque(false);
    JScrollPane scroller = ComponentFactory.createScrollPane(scrollableWrapper);
    scroller.setOpaque(false);
    scroller.getViewport().setOpaque(false);
    gc.gridy++;
    gc.insets.bottom = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.weighty = 0;
    // The minimum height keeps the scroll pane from collapsing, since its row has weighty 0.
    scroller.setMinimumSize(new Dimension(0, 400));
    labelsPanel.add(scroller, gc);
    gc.gridy++;
    gc.weighty = 1;
    labelsPanel.add(UiUtil.createTransparentPanel(), gc);

    // Create left and right side panels
    leftLabelsPanel = new JPanel(new GridBagLayout());
    leftLabelsPanel.setOpaque(false);
    rightLabelsPanel = new JPanel(new GridBagLayout());
    rightLabelsPanel.setOpaque(false);
    // The left and right column panels sit side by side inside the scrolled wrapper, followed by a
    // filler with weightx 1 that takes the spare width.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 15;
    scrollableWrapper.add(leftLabelsPanel, gc);
    gc.gridx++;
    gc.insets.left = 25;
    scrollableWrapper.add(rightLabelsPanel, gc);
    gc.gridx++;
    gc.weightx = 1;
    gc.insets.left = 0;
    scrollableWrapper.add(UiUtil.createTransparentPanel(), gc);
    this.populateLabelLists();
  }

  /**
   * Clears and refills both label columns from chartLabelList, so after a reorder the panels show
   * the new order; the caller revalidates.
   */
  final void populateLabelLists() {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    List labelList = new ArrayList();
    // Filters again for supported labels, so only those are placed and counted.
    for (Iterator ii = chartLabelList.iterator(); ii.hasNext();) {
      ChartLabel label = (ChartLabel)ii.next();
      if (label.getType().isSupported(chartPanel.getInstrument3())) labelList.add(label);
    }
    // Left gets the larger half: 7 labels give ceil(3.5) = 4 on the left and 3 on the right; 0
    // labels leave both columns with only a filler.
    int halfSize = (int)Math.ceil(labelList.size() / 2.0);
    leftLabelsPanel.removeAll();
    gc.insets.right = 5;
    for (int i = 0; i < halfSize; i++) {
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      ChartLabel label = (ChartLabel)labelList.get(i);
      leftLabelsPanel.add(createTitleLabel(label.getType().toString()), gc);
      // The first label overall gets null as the second ListItemPanel argument; all other labels
      // get a listener there.
      ApplyPairActionListener aa = i == 0 ? null : new ApplyPairActionListener(this, label);
      ResetPairActionListener ra = new ResetPairActionListener(this, label);
      ListItemPanel item = new ListItemPanel(label, aa, ra);
      // Each item is themed from the currently selected chart theme, so chartThemeCombo must
      // already exist.
      item.setTheme((ChartTheme)chartThemeCombo.getSelectedItem());
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.NONE;
      leftLabelsPanel.add(item, gc);
      gc.gridy++;
    }
    // The filler row lands at the gridy after the last item and, with weighty 1, pushes the items
    // to the top.
    gc.weighty = 1;
    leftLabelsPanel.add(UiUtil.createTransparentPanel(), gc);

    rightLabelsPanel.removeAll();
    // The right column restarts at row 0, and weighty is reset because the left filler left it at
    // 1.
    gc.gridy = 0;
    gc.weighty = 0;
    for (int i = halfSize; i < labelList.size(); i++) {
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      ChartLabel label = (ChartLabel)labelList.get(i);
      rightLabelsPanel.add(createTitleLabel(label.getType().toString()), gc);
      ApplyPairActionListenerAlt aa = new ApplyPairActionListenerAlt(this, label);
      // The last label overall gets null as the third ListItemPanel argument.
      ResetPairActionListenerAlt ra = i == labelList.size() - 1 ? null : new ResetPairActionListenerAlt(this, label);
      ListItemPanel item = new ListItemPanel(label, aa, ra);
      item.setTheme((ChartTheme)chartThemeCombo.getSelectedItem());
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.NONE;
      rightLabelsPanel.add(item, gc);
      gc.gridy++;
    }
    gc.weighty = 1;
    rightLabelsPanel.add(UiUtil.createTransparentPanel(), gc);
  }

  /**
   * Row helper without a shortcut suffix.
   */
  private void addCheckBoxRow(final GridBagConstraints gc, final JPanel panel, final JCheckBox box, final String labelKey) {
    addCheckBoxRow(gc, panel, box, labelKey, null);
  }

  /**
   * Adds one row below the previous one: a title label in column 0 and the checkbox in column 1.
   * gridy is advanced first, so the constraints passed in must point at the previous row and end
   * on the new one.
   */
  private void addCheckBoxRow(final GridBagConstraints gc, final JPanel panel, final JCheckBox box, final String labelKey,
    CommonAction action) {
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = 5;
    // With an action whose suffix is X, the label becomes "label (X)"; a null action or empty
    // suffix leaves the bare label.
    String suffix = action == null ? "" : action.getSuffix();
    String label = Messages.getString(labelKey);
    if (!CommonUtils.isEmpty(suffix)) label += " (" + suffix + ")";
    panel.add(createTitleLabel(label), gc);
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    panel.add(box, gc);
    // Every checkbox placed by this helper gets its own listener instance.
    box.addChangeListener(new NoOpChangeListenerBeta(this));
  }

  /**
   * Self-labelled row helper without a shortcut suffix.
   */
  private void addCheckBoxLabelRow(final GridBagConstraints gc, final JPanel panel, final JCheckBox box, final String labelKey) {
    addCheckBoxLabelRow(gc, panel, box, labelKey, null);
  }

  /**
   * Like addCheckBoxRow, but the text goes on the checkbox itself and the box takes column 0, so
   * each row has one cell.
   */
  private void addCheckBoxLabelRow(final GridBagConstraints gc, final JPanel panel, final JCheckBox box, final String labelKey,
    CommonAction action) {
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = 5;
    String suffix = action == null ? "" : action.getSuffix();
    String label = Messages.getString(labelKey);
    if (!CommonUtils.isEmpty(suffix)) label += " (" + suffix + ")";
    box.setText(label);
    panel.add(box, gc);
    // Boxes placed by this helper get a different listener class than those from addCheckBoxRow.
    box.addChangeListener(new NoOpChangeListenerAlt(this));
  }

  /**
   * Builds the trade tab: order rows on the left, trade history rows on the right, each column
   * closed by a filler; values come from the host, the chart settings and the main graph.
   */
  private void createTradeTab() {
    ChartSettings settings = chartPanel.getChartPainter();
    PriceGraph graph = chartPanel.getMainGraph();
    AnalysisHost host = chartPanel.getSettings();
    tradePanel = new JPanel(new GridBagLayout());
    tradePanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CHART_TRADE"));
    editor.setMinimumSize(new Dimension(650, 20));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    tradePanel.add(editor, gc);
    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setOpaque(false);
    gc.gridy ++;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.insets.bottom = 0;
    tradePanel.add(leftPanel, gc);
    JPanel rightPanel = new JPanel(new GridBagLayout());
    gc.gridx++;
    gc.insets.left = 25;
    rightPanel.setOpaque(false);
    tradePanel.add(rightPanel, gc);

    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    showOrdersBox = ComponentFactory.createCheckBox("", host.isShowOrders());
    showFilledOrdersBox = ComponentFactory.createCheckBox("", settings.isShowFilledOrders());
    showTradesBox = ComponentFactory.createCheckBox("", graph.isShowTrades());
    showPositionsBox = ComponentFactory.createCheckBox("", graph.isShowPositions());
    showThHoverBox = ComponentFactory.createCheckBox("", settings.isShowTHHover());
    showThLabelsBox = ComponentFactory.createCheckBox("", settings.isShowTHLabels());
    showThIndicatorsBox = ComponentFactory.createCheckBox("", settings.isShowTHIndicators());
    showThLinesBox = ComponentFactory.createCheckBox("", settings.isShowTHLines());

    addCheckBoxLabelRow(gc, leftPanel, showOrdersBox, "LBL_SHOW_ORDERS", ChartActions.SHOW_ORDERS);
    addCheckBoxLabelRow(gc, leftPanel, showFilledOrdersBox, "LBL_SHOW_FILLED_ORDERS", ChartActions.SHOW_FILLED_ORDERS);
    gc.gridy++;
    gc.weighty = 1;
    leftPanel.add(UiUtil.createTransparentPanel(), gc);

    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 2;
    gc.weighty = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    addCheckBoxLabelRow(gc, rightPanel, showTradesBox, "LBL_SHOW_TRADES", ChartActions.SHOW_HISTORY);
    // The positions row is shown only when the chart's account has net orders.
    if (ServiceHome.hasNetOrders(chartPanel.getSettings().getAccount())) addCheckBoxLabelRow(gc, rightPanel, showPositionsBox, "LBL_SHOW_POSITIONS", ChartActions.SHOW_POSITIONS);
    addCheckBoxLabelRow(gc, rightPanel, showThHoverBox, "LBL_SHOW_TH_HOVER_INFO", ChartActions.SHOW_HISTORY_HOVER);
    addCheckBoxLabelRow(gc, rightPanel, showThLabelsBox, "LBL_SHOW_TH_LABELS", ChartActions.SHOW_HISTORY_LABELS);
    addCheckBoxLabelRow(gc, rightPanel, showThIndicatorsBox, "LBL_SHOW_TH_INDICATORS", ChartActions.SHOW_HISTORY_IND);
    addCheckBoxLabelRow(gc, rightPanel, showThLinesBox, "LBL_SHOW_TH_LINES", ChartActions.SHOW_HISTORY_LINES);
    gc.gridy++;
    gc.weighty = 1;
    rightPanel.add(UiUtil.createTransparentPanel(), gc);
  }

  /**
   * Clears the bar panel and re-adds the controls for the bar size type now selected in the combo;
   * the same component fields are reused, so their values survive a rebuild.
   */
  final void buildBarSettings() {
    try {
      barSettingsPanel.removeAll();
    } catch(Exception ignored) {}
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = 5;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_BAR_SETTINGS"));
    editor.setMinimumSize(new Dimension(650, 35));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    barSettingsPanel.add(editor, gc);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.insets.right = 5;
    gc.insets.bottom = 2;
    // The layout follows the combo's selection, not the chart's current bar size.
    BarSizeType barSizeType = (BarSizeType)barSizeTypeCombo.getSelectedItem();
    
    // Bid/ask bars only show the bar size option
    if (barSizeType == BarSizeType.BID_ASK) {
        // For bid/ask bars only the size combo row is added and the method returns, so bar type,
        // thickness and the other rows stay off the panel.
        gc.insets.left = 15;
        gc.insets.right = 5;
        barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SIZE"), false), gc);
        gc.gridx++;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 2;
        gc.insets.left = 15;
        barSettingsPanel.add(barSizeTypeCombo, gc);                
        return;
    }
    
    gc.insets.left = 15;
    gc.insets.right = 5;
    barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_TYPE"), false), gc);
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.left = 0;
    barSettingsPanel.add(barTypeSelector, gc);
    // The source row appears only for bar types that need an input; its label depends on whether
    // the type draws a line.
    if (((BarType)barTypeSelector.getSelectedValue()).requiresInput()) {
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      if (((BarType)barTypeSelector.getSelectedValue()).isLine()) barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_LINE_SOURCE"), false), gc);
      else barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SOURCE"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      gc.gridwidth = 2;
      barSettingsPanel.add(barInputCombo, gc);
      gc.gridwidth = 1;
    }
    gc.gridy++;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = 15;
    gc.insets.right = 5;
    barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_THICKNESS"), false), gc);
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.left = 0;
    barSettingsPanel.add(barThicknessSpinner, gc);
    // The bar data row needs historical bid/ask data for the instrument.
    if (ServiceHome.hasHistoricalBidAsk(chartPanel.getInstrument3())) {
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_DATA"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(barDataSelector, gc);
    }
    // The bar scheme row needs the BAR_SCHEMES feature.
    if (Entitlements.hasFeature(Feature.BAR_SCHEMES)) {
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SCHEME"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.gridwidth = 2;
      gc.insets.left = 0;
      barSettingsPanel.add(barSchemeCombo, gc);
      gc.gridwidth = 1;
    }
    gc.gridy++;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = 15;
    gc.insets.right = 5;
    barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SIZE"), false), gc);
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 2;
    gc.insets.left = 0;
    barSettingsPanel.add(barSizeTypeCombo, gc);
    gc.gridwidth = 1;
    gc.gridy++;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = 15;
    gc.insets.right = 5;
    // OFA bars reuse the interval spinner as the probe, so the label changes; all other types say
    // interval.
    String lbl = barSizeType == BarSizeType.OFA ? "LBL_PROBE" : "LBL_INTERVAL";
    barSettingsPanel.add(createTitleLabel(Messages.getString(lbl), false), gc);
    // LINEAR uses the combo of fixed sizes; range, Renko and hybrid Renko use the interval
    // spinner; OFA and point-and-figure add a second spinner; any other type gets just the
    // interval spinner.
    if (barSizeType == BarSizeType.LINEAR) {
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(linearBarSizeCombo, gc);
    } else if (barSizeType == BarSizeType.RANGE || barSizeType == BarSizeType.RENKO || barSizeType == BarSizeType.HYBRID_RENKO) {
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(intervalSpinner, gc);
      gc.gridx++;
      // Hybrid Renko alone adds a reverse row under the interval.
      if (barSizeType == BarSizeType.HYBRID_RENKO) {
        gc.gridy++;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.left = 15;
        gc.insets.right = 5;
        barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_REVERSE"), false), gc);
        gc.gridx++;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        barSettingsPanel.add(reverseIntervalSpinner, gc);
        gc.gridx++;
      }
      // The range family gets the range outline and interval points boxes, both in column 1
      // spanning two columns.
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      gc.gridwidth = 2;
      barSettingsPanel.add(showRangeOutlineBox, gc);
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      gc.gridwidth = 2;
      barSettingsPanel.add(intervalPointsBox, gc);
      gc.gridwidth = 1;
    } else if (barSizeType == BarSizeType.OFA) {
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(intervalSpinner, gc);
      gc.gridx++;
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_ROTATION"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(reverseIntervalSpinner, gc);
      gc.gridx++;
    } else if (barSizeType == BarSizeType.POINT_AND_FIGURE) {
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(intervalSpinner, gc);
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_REVERSE"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(reverseIntervalSpinner, gc);
      gc.gridy++;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.left = 15;
      gc.insets.right = 5;
      barSettingsPanel.add(createTitleLabel(Messages.getString("LBL_SOURCE"), false), gc);
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(sourceIntervalCombo, gc);
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      gc.gridwidth = 2;
      barSettingsPanel.add(intervalPointsBox, gc);
      gc.gridwidth = 1;
    } else {
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      barSettingsPanel.add(intervalSpinner, gc);
    }

    // Extra Options
    gc.insets.left = 0;
    // The option boxes below all sit in column 1 spanning two columns.
    gc.gridwidth = 2;
    // Hybrid Renko gets its own tails and normalize boxes; plain Renko uses a separate tails box.
    if (barSizeType == BarSizeType.HYBRID_RENKO) {
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      barSettingsPanel.add(showTailsBox, gc);
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      barSettingsPanel.add(normalizeBox, gc);
    }
    if (barSizeType == BarSizeType.RENKO) {
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      barSettingsPanel.add(showRenkoTailsBox, gc);
    }
    // The extended data box appears for any bar size type, but only when the instrument supports
    // extended data.
    if (chartPanel.getInstrument3().isExtendedDataSupported()) {
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      barSettingsPanel.add(showExtendedDataBox, gc);
    }
    if (barSizeType == BarSizeType.LINEAR) {
      gc.gridy++;
      gc.gridx = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.top = 6;
      gc.gridwidth = 2;
      barSettingsPanel.add(customBarSizeButton, gc);
    }
  }

  /**
   * Clears the scale panel and re-adds the scale type combo plus the controls for the selected
   * mode; a mode other than the three handled leaves only the combo.
   */
  final void buildScaleSettings() {
    try {
      scalePanel.removeAll();
    } catch(Exception ignored) {}

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.left = 5;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_SCALE_SETTINGS"));
    editor.setMinimumSize(new Dimension(650, 35));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 650));
    gc.gridwidth = 6;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    scalePanel.add(editor, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 0;
    gc.insets.right = 5;
    gc.insets.bottom = 2;
    // The mode comes from the combo, so the layout can change before anything is saved.
    Scaling scale = (Scaling)scalingCombo.getSelectedItem();
    JLabel label = createTitleLabel(Messages.getString("LBL_SCALE_TYPE"), false);
    // A fixed label width of 120 pixels keeps the first column steady as rows come and go.
    label.setPreferredSize(new Dimension(120, label.getPreferredSize().height));
    scalePanel.add(label, gc);
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 2;
    gc.insets.left = 0;
    scalePanel.add(scalingCombo, gc);
    gc.gridwidth = 1;
    gc.weightx = 0;
    // Auto scale shows the price-only box and the top and bottom space spinners, with their labels
    // right-aligned in column 0.
    if (scale == Scaling.AUTO_SCALE) {
      gc.gridy++;
      gc.gridx = 1;
      gc.insets.top = gc.insets.bottom = 3;
      scalePanel.add(autoScalePriceOnlyBox, gc);
      gc.insets.top = 0;
      gc.insets.bottom = 2;

      gc.gridy++;
      gc.gridx = 0;
      gc.insets.left = 0;
      gc.insets.right = 5;
      gc.anchor = GridBagConstraints.EAST;
      scalePanel.add(createTitleLabel(Messages.getString("LBL_TOP_SPACE")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      scalePanel.add(topSpaceSpinner, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.insets.left = 0;
      gc.insets.right = 5;
      gc.anchor = GridBagConstraints.EAST;
      scalePanel.add(createTitleLabel(Messages.getString("LBL_BOTTOM_SPACE")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      scalePanel.add(bottomSpaceSpinner, gc);
    }
    else if (scale == Scaling.PRICE_RANGE) {
      gc.gridy++;
      gc.gridx = 0;
      gc.insets.left = 5;
      gc.insets.right = 0;
      gc.anchor = GridBagConstraints.EAST;
      scalePanel.add(createTitleLabel(Messages.getString("LBL_PRICE_RANGE")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      scalePanel.add(priceRangeSpinner, gc);
      gc.gridy++;
      gc.gridx = 1;
      gc.insets.top = gc.insets.bottom = 3;
      gc.insets.top = gc.insets.bottom = 3;
      gc.insets.left = 3;
      gc.anchor = GridBagConstraints.WEST;
      scalePanel.add(lockPriceRangeBox, gc);
    }
    else if (scale == Scaling.SQUARE) {
      gc.gridy++;
      gc.gridx = 1;
      gc.insets.left = 0;
      gc.insets.right = 0;
      gc.anchor = GridBagConstraints.WEST;
      scalePanel.add(squarePriceSpinner, gc);
      gc.gridx++;
      gc.insets.left = 5;
      scalePanel.add(createTitleLabel(Messages.getString("LBL_SQUARE_POINTS_PER")), gc);
      gc.gridx++;
      scalePanel.add(squarePointsSpinner, gc);
      gc.gridx++;
      scalePanel.add(createTitleLabel(Messages.getString("LBL_SQUARE_BARS")), gc);
    }
  }

  /**
   * Writes both degree combos and the two checkboxes to the chart; the visibility mode comes from
   * the radio buttons, falling back to auto hide when neither hide button is selected.
   */
  final void saveElliottWaves() {
    ChartSettings painter = chartPanel.getChartPainter();
    painter.setHideBelow((WaveDegree)hideBelowDegreeCombo.getSelectedItem());
    painter.setHideAbove((WaveDegree)hideAboveDegreeCombo.getSelectedItem());
    if (hideBelowButton.isSelected()) painter.setWaveVisibility(WaveVisibility.HIDE_BELOW);
    else if (hideAboveButton.isSelected()) painter.setWaveVisibility(WaveVisibility.HIDE_ABOVE);
    else painter.setWaveVisibility(WaveVisibility.AUTO_HIDE);
    painter.setShowFuturePoints(showFuturePointsBox.isSelected());
    painter.setShowWaveLines(showWaveLinesBox.isSelected());
    // Redraws after all wave settings are in place.
    chartPanel.updateCharts();
  }

  /**
   * Writes the scale tab to the main graph; only the controls of the selected mode are applied,
   * though the price-only flag is written in every mode.
   */
  final void saveScaleSettings() {
    PriceGraph graph = chartPanel.getMainGraph();
    MWInstrument instr = chartPanel.getInstrument3();
    // Tick size is derived exactly as in createScaleTab, so the spinner's tick count maps back to
    // the same price units.
    double tickSize = instr.getMinTick();
    if (instr.isCash()) tickSize = instr.getPointSize();
    graph.setPriceOverride(autoScalePriceOnlyBox.isSelected());
    Scaling scale = (Scaling)scalingCombo.getSelectedItem();
    // The host's auto-scale flag is true only for the AUTO_SCALE mode.
    chartPanel.getSettings().setAutoScale(scale == Scaling.AUTO_SCALE);
    graph.setScaling(scale);
    if (scale == Scaling.AUTO_SCALE) {
      graph.setTopSpace(CommonUtils.asInt(topSpaceSpinner.getValue()));
      graph.setBottomSpace(CommonUtils.asInt(bottomSpaceSpinner.getValue()));
    }
    else if (scale == Scaling.PRICE_RANGE) {
      AbstractVerticalAxis axis = graph.getVerticalAxis();
      // The wanted span is spread evenly around the axis: 40 ticks of 0.25 gives 10.0; with min
      // 100 and max 106 the span is 6, delta is (10 - 6) / 2 = 2, and the new range is 98..108. A
      // smaller wanted span gives a negative delta and shrinks the range.
      double size = CommonUtils.asDouble(priceRangeSpinner.getValue()) * tickSize;
      double min = axis.getMinValue();
      double max = axis.getMaxValue();
      double delta = (size - (max - min)) / 2;
      axis.setAbsoluteRange(min - delta, max + delta);
      // The tick count is stored as the range factor, which createScaleTab reuses next time when
      // it is above 10.
      graph.setPriceRangeFactor(Double.valueOf(CommonUtils.asDouble(priceRangeSpinner.getValue())));
      graph.setManualRange(lockPriceRangeBox.isSelected());
      graph.scaleToPixels();
      graph.centerOnLastBar();
    }
    else if (scale == Scaling.SQUARE) {
      graph.setScaleRangeValue(Double.valueOf(CommonUtils.asDouble(squarePriceSpinner.getValue())));
      graph.setScaleRangeBars(Integer.valueOf(CommonUtils.asInt(squarePointsSpinner.getValue())));
      graph.scaleToPixels();
      graph.centerOnLastBar();
    }
    // The auto-scale action, if the chart has one, is refreshed after the mode changes.
    UiAction action = chartPanel.lookup((ActionDescriptor)ChartActions.AUTO_SCALE);
    if (action != null) action.refresh();
  }

  /**
   * Writes the general tab to the chart settings, the host and the global cross-hair default; with
   * the default time zone box checked the chart's zone is set to null and the method ends there.
   */
  final void saveGeneralSettings() {
    ChartSettings settings = chartPanel.getChartPainter();
    AnalysisHost host = chartPanel.getSettings();
    chartPanel.setActiveTool(mouseToolSelector.getTool());
    settings.setChartShade((ChartShade)chartShadeCombo.getSelectedItem());
    settings.setAxisStyle((AxisStyle)axisStyleCombo.getSelectedItem());
    // The cross-hair flag goes to the console when it is a DockableConsoleFrame, otherwise to the
    // host, and is set only when it differs from the box.
    if (host.getConsole() instanceof DockableConsoleFrame) {
      DockableConsoleFrame frame = (DockableConsoleFrame)host.getConsole();
      if (frame.isShowCrossHair() != showCrossHairBox.isSelected()) frame.setShowCrossHair(showCrossHairBox.isSelected());
    }
    else if (host.isShowCrossHair() != showCrossHairBox.isSelected()) host.setShowCrossHair(showCrossHairBox.isSelected());
    settings.setSemiLog(semiLogScaleBox.isSelected());
    settings.setCalendarDays(calendarDaysBox.isSelected());
    settings.setResolveTrendLines(Boolean.valueOf(resolveTrendLinesBox.isSelected()));
    settings.setSolidCrossHair(solidCrossHairBox.isSelected());
    settings.setDoubleCrossHair(doubleCrossHairBox.isSelected());
    host.setLockScroll(lockScrollBox.isSelected());
    chartPanel.setBarWidth(CommonUtils.asInt(barWidthSpinner.getValue()));
    settings.setPriceAxisSpacing(CommonUtils.asInt(priceAxisSpacingSpinner.getValue()));
    settings.setTimeAxisSpacing(CommonUtils.asInt(timeAxisSpacingSpinner.getValue()));
    settings.setMinBars(CommonUtils.asInt(minBarsSpinner.getValue()));
    settings.setGroupStudies(groupStudiesBox.isSelected());
    settings.setShowStudyLabels(showStudyLabelsBox.isSelected());
    settings.setScaleText(scaleTextBox.isSelected());
    ChartDefaults.setGlobalCrossHair(globalCrossHairBox.isSelected());
    host.setLockStudies(lockStudiesBox.isSelected());
    // The lock-studies action, if found, is refreshed so it reflects the new lock state.
    UiAction action = host.lookup(ChartActions.LOCK_STUDIES);
    if (action != null) action.refresh();
    if (useDefaultTimeZoneBox.isSelected()) {
      settings.setTimeZone((TimeZone)null);
      return;
    }
    // The zone is rebuilt from the selected ID string.
    settings.setTimeZone(TimeZone.getTimeZone(CommonUtils.asString(timeZoneCombo.getSelectedItem())));
  }

  /**
   * Builds the Elliott wave tab: three radio buttons for the visibility mode, two degree combos,
   * two checkboxes and a reset button, then selects the chart's current values.
   */
  private void createElliottTab() {
    ChartSettings settings = chartPanel.getChartPainter();
    elliottPanel = new JPanel(new GridBagLayout());
    elliottPanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane hint = ComponentFactory.createEditorPane();
    hint.setText(Messages.getString("MSG_CHART_ELLIOTT_WAVE"));
    hint.setMinimumSize(new Dimension(650, 75));
    hint.setPreferredSize(UiUtil.computePreferredSize(hint, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    elliottPanel.add(hint, gc);
    // One group makes the three radio buttons mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    autoHideWavesButton = new JRadioButton(Messages.getString("LBL_AUTO_HIDE_WAVES"));
    group.add(autoHideWavesButton);
    autoHideWavesButton.setFont(FontDefaults.getDefaultFont());
    autoHideWavesButton.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    gc.gridy++;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 25;
    gc.insets.bottom = 5;
    elliottPanel.add(autoHideWavesButton, gc);

    // The hide-below and hide-above buttons each share a row with their degree combo in column 1.
    hideBelowButton = new JRadioButton(Messages.getString("LBL_HIDE_BELOW") + ":");
    hideBelowButton.setFont(FontDefaults.getDefaultFont());
    hideBelowButton.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    group.add(hideBelowButton);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.bottom = 3;
    elliottPanel.add(hideBelowButton, gc);
    hideBelowDegreeCombo = ComponentFactory.createComboBox(WaveDegree.values());
    gc.gridx++;
    gc.insets.left = 5;
    elliottPanel.add(hideBelowDegreeCombo, gc);

    hideAboveButton = new JRadioButton(Messages.getString("LBL_HIDE_ABOVE") + ":");
    hideAboveButton.setFont(FontDefaults.getDefaultFont());
    hideAboveButton.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    group.add(hideAboveButton);
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 25;
    elliottPanel.add(hideAboveButton, gc);
    hideAboveDegreeCombo = ComponentFactory.createComboBox(WaveDegree.values());
    gc.gridx++;
    gc.insets.left = 5;
    elliottPanel.add(hideAboveDegreeCombo, gc);

    showWaveLinesBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_WAVE_LINES"));
    showWaveLinesBox.setSelected(settings.isShowWaveLines());
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 25;
    gc.gridwidth = 2;
    gc.insets.top = 6;
    elliottPanel.add(showWaveLinesBox, gc);

    showFuturePointsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_FUTURE_POINTS"));
    showFuturePointsBox.setSelected(settings.isShowFuturePoints());
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 25;
    gc.gridwidth = 2;
    elliottPanel.add(showFuturePointsBox, gc);

    JButton resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_EW"));
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 25;
    gc.gridwidth = 2;
    gc.insets.top = 6;
    gc.fill = GridBagConstraints.NONE;
    elliottPanel.add(resetButton, gc);
    // ResetWavesListener is attached to the reset button.
    resetButton.addActionListener(new ResetWavesListener(this));

    // The spacer with weightx 1 next to the reset button takes the spare width.
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    ++gc.gridx;
    gc.weightx = 1;
    elliottPanel.add(spacer, gc);

    // Listen for changes of the wave visibility selection
    final EnableStateChangeListener changeListener = new EnableStateChangeListener(this);
    autoHideWavesButton.addChangeListener(changeListener);
    hideBelowButton.addChangeListener(changeListener);
    hideAboveButton.addChangeListener(changeListener);

    // The listener is already registered when the starting mode is selected, so it also runs for
    // that first selection; any mode other than the two hide modes selects auto hide.
    switch (settings.getWaveVisibility()) {
      case HIDE_BELOW:
        hideBelowButton.setSelected(true);
        break;
      case HIDE_ABOVE:
        hideAboveButton.setSelected(true);
        break;
      default:
        autoHideWavesButton.setSelected(true);
        break;
    }
    // The degree combos get the chart's values whichever mode is active.
    hideBelowDegreeCombo.setSelectedItem(settings.getHideBelow());
    hideAboveDegreeCombo.setSelectedItem(settings.getHideAbove());
  }

  /**
   * Create the theme panel.
   */
  private void createThemeTab() {
    // The local variable named ChartSettings holds the chart's settings and hides the type name
    // inside this method.
    ChartSettings ChartSettings = chartPanel.getChartPainter();
    themePanel = new JPanel(new GridBagLayout());
    themePanel.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane hint = ComponentFactory.createEditorPane();
    hint.setText(Messages.getString("MSG_CHART_THEME"));
    hint.setMinimumSize(new Dimension(650, 35));
    hint.setPreferredSize(UiUtil.computePreferredSize(hint, 650));
    gc.gridwidth = 4;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    themePanel.add(hint, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.insets.right = 5;
    themePanel.add(createTitleLabel(Messages.getString("LBL_CHART_THEME")), gc);
    // Lists every chart theme and starts on the chart's current one.
    chartThemeCombo = ComponentFactory.createComboBox(ChartTheme.getThemes().toArray());
    chartThemeCombo.setSelectedItem(ChartSettings.getChartTheme());
    gc.gridx++;
    gc.insets.left = 0;
    gc.insets.right = 5;
    themePanel.add(chartThemeCombo, gc);
    gc.gridx++;
    JButton customTheme = ComponentFactory.createButton(Messages.getString("BTN_CUSTOM"));
    themePanel.add(customTheme, gc);
    customTheme.addActionListener(new ChartThemeListener(this));

    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    gc.insets.right = 5;
    themePanel.add(createTitleLabel(Messages.getString("LBL_BAR_THEME")), gc);
    // Only bar themes matching the chart theme's dark or light state are offered; if the chart's
    // bar theme is not among them, the first one is selected.
    List themeList = BarTheme.getThemes(ChartSettings.getChartTheme().isDark());
    barThemeCombo = ComponentFactory.createComboBox(themeList.toArray());
    if (themeList.contains(ChartSettings.getBarTheme())) barThemeCombo.setSelectedItem(ChartSettings.getBarTheme());
    else barThemeCombo.setSelectedIndex(0);
    gc.gridx++;
    gc.insets.left = 0;
    gc.insets.right = 5;
    themePanel.add(barThemeCombo, gc);
    gc.gridx++;
    customTheme = ComponentFactory.createButton(Messages.getString("BTN_CUSTOM"));
    themePanel.add(customTheme, gc);
    customTheme.addActionListener(new BarThemeListener(this));

    // Added after the starting selection is set, so setting up the combo does not notify
    // ThemeSelectionListener.
    chartThemeCombo.addItemListener(new ThemeSelectionListener(this));
  }

  /**
   * Builds the watermark tab: show box, preview, opacity slider with a percent label, location,
   * color with a default-color box, and symbol and description fonts each with an enabled box;
   * then sets the starting enabled states.
   */
  private void createWatermarkTab() {
    watermarkPanel = new JPanel(new GridBagLayout());
    watermarkPanel.setOpaque(false);
    ChartSettings settings = chartPanel.getChartPainter();
    showWatermarkBox = ComponentFactory.createCheckBox("", settings.isWatermarkEnabled());
    watermarkPreview = new InstrumentLabelPanel();
    watermarkSymbolFont = new FontPanel(settings.getSymbolFont());
    watermarkColorButton = new ColorDropDownButton(settings.getWatermarkColor());
    watermarkUseDefaultBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
    watermarkUseDefaultBox.setSelected(settings.isUseDefaultColor());

    // Create the opacity value
    watermarkOpacitySlider = new JSlider();
    watermarkOpacitySlider.setMinimum(1);
    watermarkOpacitySlider.setMaximum(100);
    watermarkOpacitySlider.setValue(settings.getWatermarkOpacity());
    watermarkOpacitySlider.setMinimumSize(new Dimension(200, 26));
    watermarkOpacitySlider.setPreferredSize(new Dimension(200, 26));
    // The label starts from the stored opacity followed by a percent sign;
    // OpacityLabelChangeListener is attached to the slider.
    watermarkOpacityLabel = new JLabel(settings.getWatermarkOpacity()+"%", JLabel.LEADING);

    watermarkDescFont = new FontPanel(settings.getDescFont());
    watermarkDescEnabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    watermarkDescEnabledBox.setSelected(settings.isShowDesc());
    watermarkSymbolEnabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    watermarkSymbolEnabledBox.setSelected(settings.isShowSymbol());
    watermarkLocationCombo = ComponentFactory.createComboBox(Location.values());
    watermarkLocationCombo.setSelectedItem(settings.getWatermarkLocation());

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    JEditorPane hint = ComponentFactory.createEditorPane();
    hint.setText(Messages.getString("MSG_CHART_WATERMARK"));
    hint.setMinimumSize(new Dimension(650, 35));
    hint.setPreferredSize(UiUtil.computePreferredSize(hint, 650));
    gc.gridwidth = 6;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    watermarkPanel.add(hint, gc);

    gc.gridwidth = 1;
    gc.insets.bottom = 5;
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_SHOW_WATERMARK")), gc);
    gc.gridx++;
    gc.insets.left = 5;
    watermarkPanel.add(showWatermarkBox, gc);

    // The preview spans all six columns and is centered without stretching.
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.right = gc.insets.left = 0;
    gc.gridwidth = 6;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    watermarkPanel.add(watermarkPreview, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_OPACITY")), gc);
    // The slider starts in column 1 and spans three columns, 1 to 3.
    gc.gridx++;
    gc.insets.left = 5;
    gc.gridwidth = 3;
    watermarkPanel.add(watermarkOpacitySlider, gc);
    // Three increments take gridx from 1 to 4, the first column after the slider, for the percent
    // label; the filler then goes in column 5 with weightx 1.
    gc.gridx++;
    ++gc.gridx;
    ++gc.gridx;
    gc.gridwidth = 1;
    watermarkPanel.add(watermarkOpacityLabel, gc);
    ++gc.gridx;
    gc.weightx = 1;
    watermarkPanel.add(UiUtil.createTransparentPanel(), gc);

    gc.weightx = 0;
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_LOCATION")), gc);
    ++gc.gridx;
    gc.insets.left = 5;
    gc.gridwidth = 2;
    watermarkPanel.add(watermarkLocationCombo, gc);

    gc.gridwidth = 1;
    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_COLOR")), gc);
    gc.gridx++;
    gc.insets.left = 5;
    watermarkPanel.add(watermarkColorButton, gc);
    gc.gridx++;
    watermarkPanel.add(watermarkUseDefaultBox, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_SYMBOL_FONT")), gc);
    // The symbol font panel takes columns 1 and 2, so its enabled box goes in column 3; the
    // description row uses the same layout.
    gc.gridx++;
    gc.insets.left = 5;
    gc.gridwidth = 2;
    watermarkPanel.add(watermarkSymbolFont, gc);
    ++gc.gridx;
    ++gc.gridx;
    watermarkPanel.add(watermarkSymbolEnabledBox, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.insets.left = 15;
    gc.gridwidth = 1;
    watermarkPanel.add(createTitleLabel(Messages.getString("LBL_DESC_FONT")), gc);
    ++gc.gridx;
    gc.insets.left = 5;
    gc.gridwidth = 2;
    watermarkPanel.add(watermarkDescFont, gc);
    ++gc.gridx;
    ++gc.gridx;
    watermarkPanel.add(watermarkDescEnabledBox, gc);

    // Every watermark control has its own listener instance.
    watermarkOpacitySlider.addChangeListener(new OpacityLabelChangeListener(this));
    watermarkLocationCombo.addItemListener(new ItemRepaintListener(this));
    showWatermarkBox.addChangeListener(new PaneChangeListener(this));
    watermarkUseDefaultBox.addChangeListener(new PaneChangeListenerAlt(this));
    watermarkDescEnabledBox.addChangeListener(new PaneChangeListenerBeta(this));
    watermarkSymbolEnabledBox.addChangeListener(new PaneChangeListenerGamma(this));
    watermarkColorButton.addItemListener(new ItemRepaintListenerAlt(this));
    watermarkSymbolFont.addChangeListener(new RepaintChangeListener(this));
    watermarkDescFont.addChangeListener(new RepaintChangeListenerAlt(this));
    // Sets the starting enabled states and draws the first preview.
    updateWatermarkEnabled();
  }

  /**
   * Everything depends on the show box; the color button also needs the default-color box cleared,
   * and each font panel also needs its enabled box checked. Ends by refreshing the preview.
   */
  final void updateWatermarkEnabled() {
    boolean enabled = showWatermarkBox.isSelected();
    watermarkColorButton.setEnabled(enabled && !watermarkUseDefaultBox.isSelected());
    watermarkOpacitySlider.setEnabled(enabled);
    watermarkUseDefaultBox.setEnabled(enabled);
    watermarkDescEnabledBox.setEnabled(enabled);
    watermarkSymbolEnabledBox.setEnabled(enabled);
    watermarkSymbolFont.setEnabled(enabled && watermarkSymbolEnabledBox.isSelected());
    watermarkDescFont.setEnabled(enabled && watermarkDescEnabledBox.isSelected());
    watermarkLocationCombo.setEnabled(enabled);
    updateWatermarkPreview();
  }

  /**
   * Fills the preview from the current controls and redraws it; with the default-color box checked
   * the color comes from the theme selected in the combo, not from the chart.
   */
  final void updateWatermarkPreview() {
    watermarkPreview.setInstrument(chartPanel.getInstrument3());
    watermarkPreview.setSymbolFont(watermarkSymbolFont.getFontInfo());
    watermarkPreview.setDescriptionFont(watermarkDescFont.getFontInfo());
    watermarkPreview.setShowSymbol(watermarkSymbolEnabledBox.isSelected());
    watermarkPreview.setShowDescription(watermarkDescEnabledBox.isSelected());
    ChartTheme theme = (ChartTheme)chartThemeCombo.getSelectedItem();
    Color color = watermarkColorButton.getColor();
    if (watermarkUseDefaultBox.isSelected()) color = theme.CHART_WATERMARK;
    watermarkPreview.setColor(color);
    watermarkPreview.setOpacity(watermarkOpacitySlider.getValue());
    watermarkPreview.setAlignment((Location)watermarkLocationCombo.getSelectedItem());
    // The backdrop image depends on whether the selected theme is dark.
    watermarkPreview.setBackgroundImage(theme.isDark() ? ImageCache.loadBufferedImage("images/function/transparent_bg_dark.png") : ImageCache.loadBufferedImage("images/function/transparent_bg_light.png"));
    watermarkPreview.repaint();
  }

  /**
   * Reads the interval spinner as an int, whatever bar size type is selected.
   */
  final int getIntervalMinutes() {
    return CommonUtils.asInt(intervalSpinner.getValue());
  }

  final int getReverseInterval() {
    return CommonUtils.asInt(reverseIntervalSpinner.getValue());
  }

  /**
   * With no source interval selected, the default point-and-figure source minutes are used.
   */
  final int getSourceIntervalMinutes() {
    BarSize bar = (BarSize)sourceIntervalCombo.getSelectedItem();
    if (bar == null) return ChartDefaults.getPnfSourceMinutes();
    return bar.getIntervalMinutes();
  }

  /**
   * Builds the bar size from the bar tab: LINEAR returns the combo's item, hybrid Renko adds the
   * reverse value, point-and-figure adds reverse and source minutes, and all other types use the
   * interval alone; every built size carries the interval points flag.
   */
  final BarSize getSelectedBarSize() {
    BarSizeType type = (BarSizeType)barSizeTypeCombo.getSelectedItem();
    if (type == BarSizeType.LINEAR) return (BarSize)linearBarSizeCombo.getSelectedItem();
    if (type == BarSizeType.HYBRID_RENKO) return BarSize.getBarSize(type, getIntervalMinutes(), getReverseInterval(), intervalPointsBox.isSelected());
    else if (type == BarSizeType.POINT_AND_FIGURE) return BarSize.getBarSize(type, getIntervalMinutes(), getReverseInterval(), getSourceIntervalMinutes(), intervalPointsBox.isSelected());
    else  return BarSize.getBarSize(type, getIntervalMinutes(), intervalPointsBox.isSelected());
  }

  /** Applies the current selections to the chart and stores them as the defaults for new charts. */
  static void saveDefaults(final ChartSettingsDialog2 dialog) {
    // Only the general, scale and Elliott wave groups are written to the chart here; every value
    // after these calls goes to ChartDefaults or, for the themes, to ComponentFactory.applyTheme.
    dialog.saveGeneralSettings();
    dialog.saveScaleSettings();
    dialog.saveElliottWaves();
    ChartDefaults.setResolveTrendLines(dialog.resolveTrendLinesBox.isSelected());
    ChartDefaults.setCalendarDays(dialog.calendarDaysBox.isSelected());
    ChartDefaults.setChartLabels(dialog.chartLabelList);
    ChartDefaults.setMouseTool(dialog.mouseToolSelector.getTool());
    ChartDefaults.setChartShade((ChartShade)dialog.chartShadeCombo.getSelectedItem());
    ChartDefaults.setAxisStyle((AxisStyle)dialog.axisStyleCombo.getSelectedItem());
    ChartDefaults.setShowStudyLabels(dialog.showStudyLabelsBox.isSelected());
    ChartDefaults.setShowCrossHair(dialog.showCrossHairBox.isSelected());
    ChartDefaults.setSolidCrossHair(dialog.solidCrossHairBox.isSelected());
    ChartDefaults.setDoubleCrossHair(dialog.doubleCrossHairBox.isSelected());
    ChartDefaults.setBarWidth(CommonUtils.asInt(dialog.barWidthSpinner.getValue()));
    ChartDefaults.setPriceAxisSpacing(CommonUtils.asInt(dialog.priceAxisSpacingSpinner.getValue()));
    ChartDefaults.setTimeAxisSpacing(CommonUtils.asInt(dialog.timeAxisSpacingSpinner.getValue()));
    ChartDefaults.setMinBars(CommonUtils.asInt(dialog.minBarsSpinner.getValue()));
    ChartDefaults.setGroupStudies(dialog.groupStudiesBox.isSelected());
    ChartDefaults.setGlobalCrossHair(dialog.globalCrossHairBox.isSelected());
    ChartDefaults.setAutoScalePriceOnly(dialog.autoScalePriceOnlyBox.isSelected());
    ChartDefaults.setLockStudies(dialog.lockStudiesBox.isSelected());
    ChartDefaults.setLockScroll(dialog.lockScrollBox.isSelected());
    ChartDefaults.setTopSpace(CommonUtils.asInt(dialog.topSpaceSpinner.getValue()));
    ChartDefaults.setBottomSpace(CommonUtils.asInt(dialog.bottomSpaceSpinner.getValue()));
    ChartDefaults.setShowExtendedData(dialog.showExtendedDataBox.isSelected());
    // As in saveGeneralSettings, a checked default box stores a null zone.
    if (dialog.useDefaultTimeZoneBox.isSelected()) ChartDefaults.setTimeZone((TimeZone)null);
    else ChartDefaults.setTimeZone(TimeZone.getTimeZone(CommonUtils.asString(dialog.timeZoneCombo.getSelectedItem())));
    ChartDefaults.setShowWatermark(dialog.showWatermarkBox.isSelected());
    ChartDefaults.setWatermarkUseDefaultColor(dialog.watermarkUseDefaultBox.isSelected());
    // The default color is stored as null when the theme default is used.
    ChartDefaults.setWatermarkColor(dialog.watermarkUseDefaultBox.isSelected() ? null : dialog.watermarkColorButton.getColor());
    ChartDefaults.setWatermarkDescFont(dialog.watermarkDescFont.getFontInfo());
    ChartDefaults.setWatermarkSymbolFont(dialog.watermarkSymbolFont.getFontInfo());
    ChartDefaults.setWatermarkOpacity(dialog.watermarkOpacitySlider.getValue());
    ChartDefaults.setWatermarkLocation((Location)dialog.watermarkLocationCombo.getSelectedItem());
    ChartDefaults.setWatermarkShowDesc(dialog.watermarkDescEnabledBox.isSelected());
    ChartDefaults.setWatermarkShowSymbol(dialog.watermarkSymbolEnabledBox.isSelected());
    // Only the interval defaults for the selected bar size type are stored; types without a case,
    // such as OFA, store none.
    BarSizeType type = (BarSizeType)dialog.barSizeTypeCombo.getSelectedItem();
    switch (type) {
      case LINEAR: {
        BarSize bar = (BarSize)dialog.linearBarSizeCombo.getSelectedItem();
        // A linear type with no combo selection falls back to the interval spinner.
        ChartDefaults.setLinearInterval(bar == null ? dialog.getIntervalMinutes() : bar.getIntervalMinutes());
        break;
      }
      case RANGE:
        ChartDefaults.setRangeInterval(dialog.getIntervalMinutes());
        break;
      case TICK:
        ChartDefaults.setTickInterval(dialog.getIntervalMinutes());
        break;
      case CONSTANT_VOLUME:
        ChartDefaults.setVolumeInterval(dialog.getIntervalMinutes());
        break;
      case RENKO:
        ChartDefaults.setRenkoInterval(dialog.getIntervalMinutes());
        ChartDefaults.setRenkoShowTails(dialog.showRenkoTailsBox.isSelected());
        break;
      case HYBRID_RENKO:
        ChartDefaults.setHybridRenkoInterval(dialog.getIntervalMinutes());
        ChartDefaults.setHybridRenkoReverse(dialog.getReverseInterval());
        ChartDefaults.setHybridShowTails(dialog.showTailsBox.isSelected());
        ChartDefaults.setHybridNormalize(dialog.normalizeBox.isSelected());
        break;
      case POINT_AND_FIGURE:
        ChartDefaults.setPnfInterval(dialog.getIntervalMinutes());
        ChartDefaults.setPnfReverse(dialog.getReverseInterval());
        ChartDefaults.setPnfSourceMinutes(dialog.getSourceIntervalMinutes());
        break;
      default:
        break;
    }
    ChartDefaults.setBarType((BarType)dialog.barTypeSelector.getSelectedValue());
    ChartDefaults.setBarData((BarData)dialog.barDataSelector.getSelectedValue());
    ChartDefaults.setBarThickness(dialog.barThicknessSpinner.getLineWidth());
    ChartDefaults.setBarScheme((BarScheme)dialog.barSchemeCombo.getSelectedItem());
    // Both selected themes are applied through ComponentFactory.
    ComponentFactory.applyTheme((ChartTheme)dialog.chartThemeCombo.getSelectedItem(), (BarTheme)dialog.barThemeCombo.getSelectedItem());
    ChartDefaults.setShowInstrTitle(dialog.showInstrTitleBox.isSelected());
    ChartDefaults.setPinned(dialog.showGridBox.isSelected());
    ChartDefaults.setShowMajorTimes(dialog.showMajorTimesBox.isSelected());
    ChartDefaults.setShowButtons(dialog.showChartButtonsBox.isSelected());
    ChartDefaults.setShowPLLadder(dialog.showPlLadderBox.isSelected());
    ChartDefaults.setShowExchange(dialog.showExchangeBox.isSelected());
    ChartDefaults.setShowSymbolInfo(dialog.showSymbolBox.isSelected());
    ChartDefaults.setShowBarSize(dialog.showBarSizeBox.isSelected());
    ChartDefaults.setShowAnalysisName(dialog.showAnalysisNameBox.isSelected());
    ChartDefaults.setShowAlertHistory(dialog.showAlertHistoryBox.isSelected());
    ChartDefaults.setShowBarSizeSelector(dialog.showBarSizeSelectorBox.isSelected());
    ChartDefaults.setShowBirdsEye(dialog.showBirdsEyeBox.isSelected());
    ChartDefaults.setShowComponents(dialog.showComponentsBox.isSelected());
    // Trade panel and DOM defaults are stored only when trading is available for the instrument,
    // DOM also needing its entitlement.
    if (ServiceHome.isTradingAvailableFor(dialog.chartPanel.getInstrument3())) {
      ChartDefaults.setShowTradePanel(dialog.showTradePanelBox.isSelected());
      if (Entitlements.hasDom()) ChartDefaults.setShowDomPanel(dialog.showDomPanelBox.isSelected());
    }
    // Filled-order and trade history defaults use the same trading check.
    if (ServiceHome.isTradingAvailableFor(dialog.chartPanel.getInstrument3())) {
      ChartDefaults.setShowFilledOrders(dialog.showFilledOrdersBox.isSelected());
      ChartDefaults.setShowTHLabels(dialog.showThLabelsBox.isSelected());
      ChartDefaults.setShowTHHover(dialog.showThHoverBox.isSelected());
    }
  }

  /** Applies the current selections to the chart. */
  static void applySettings(final ChartSettingsDialog2 dialog) {
    // The three shared save steps run before the update bracket, so their changes go out before
    // beginUpdate.
    dialog.saveGeneralSettings();
    dialog.saveScaleSettings();
    dialog.saveElliottWaves();
    ChartSettings settings = dialog.chartPanel.getChartPainter();
    PriceGraph graph = dialog.chartPanel.getMainGraph();
    AnalysisHost host = dialog.chartPanel.getSettings();
    // Everything between beginUpdate and endUpdate is one batch of changes on the settings object.
    settings.beginUpdate();
    // These options are written only when they differ from the chart's current value.
    if (dialog.showRenkoTailsBox.isSelected() != settings.isShowRenkoTails()) settings.setShowRenkoTails(dialog.showRenkoTailsBox.isSelected());
    if (dialog.showTailsBox.isSelected() != settings.isShowTails()) settings.setShowTails(dialog.showTailsBox.isSelected());
    if (dialog.normalizeBox.isSelected() != settings.isNormalize()) settings.setNormalize(dialog.normalizeBox.isSelected());
    // The bar input is written only for bar types that need one, matching when buildBarSettings
    // shows the combo.
    if (((BarType)dialog.barTypeSelector.getSelectedValue()).requiresInput()) settings.setBarInput((BarInput)dialog.barInputCombo.getSelectedItem());
    if (dialog.showRangeOutlineBox.isSelected() != settings.isShowRangeOutline()) settings.setShowRangeOutline(dialog.showRangeOutlineBox.isSelected());
    settings.setBarData((BarData)dialog.barDataSelector.getSelectedValue());
    settings.setBarScheme((BarScheme)dialog.barSchemeCombo.getSelectedItem());
    settings.setBarThickness(dialog.barThicknessSpinner.getLineWidth());
    // The bar type is set through the chart panel rather than the settings object.
    dialog.chartPanel.setBarType((BarType)dialog.barTypeSelector.getSelectedValue());
    settings.setChartTheme((ChartTheme)dialog.chartThemeCombo.getSelectedItem());
    settings.setBarTheme((BarTheme)dialog.barThemeCombo.getSelectedItem());
    settings.setShowInstrTitle(dialog.showInstrTitleBox.isSelected());
    settings.setShowGrid(dialog.showGridBox.isSelected());
    settings.setShowMajorTimes(dialog.showMajorTimesBox.isSelected());
    settings.setShowAnalysis(dialog.showAnalysisBox.isSelected());
    settings.setShowCommentary(dialog.showCommentaryBox.isSelected());
    settings.setShowTrendLines(dialog.showTrendLinesBox.isSelected());
    settings.setShowButtons(dialog.showChartButtonsBox.isSelected());
    settings.setShowPLLadder(dialog.showPlLadderBox.isSelected());
    settings.setShowExchange(dialog.showExchangeBox.isSelected());
    settings.setShowSymbolInfo(dialog.showSymbolBox.isSelected());
    settings.setShowBarSize(dialog.showBarSizeBox.isSelected());
    settings.setShowAnalysisName(dialog.showAnalysisNameBox.isSelected());
    settings.setAlertHistory(dialog.showAlertHistoryBox.isSelected());
    // The edited label copies replace the chart's labels in their edited order.
    settings.setChartLabels(dialog.chartLabelList);
    host.setShowBarSizeSelector(dialog.showBarSizeSelectorBox.isSelected());
    host.setShowBirdsEye(dialog.showBirdsEyeBox.isSelected());
    host.setShowComponents(dialog.showComponentsBox.isSelected());
    // Panel visibility for trade, DOM and time and sales is applied only when trading is available
    // for the instrument, each extra panel also needing its entitlement.
    if (ServiceHome.isTradingAvailableFor(settings.getInstrument())) {
      host.setShowTradePanel(dialog.showTradePanelBox.isSelected());
      if (Entitlements.hasDom()) host.setShowDomPanel(dialog.showDomPanelBox.isSelected());
      if (Entitlements.hasTimeSales()) host.setShowTsPanel(dialog.showTsPanelBox.isSelected());
    }
    settings.setWatermarkEnabled(dialog.showWatermarkBox.isSelected());
    settings.setUseDefaultColor(dialog.watermarkUseDefaultBox.isSelected());
    // Reads back the flag set on the previous line, so a default color is stored as null.
    settings.setWatermarkColor(settings.isUseDefaultColor() ? null : dialog.watermarkColorButton.getColor());
    settings.setDescFont(dialog.watermarkDescFont.getFontInfo());
    settings.setSymbolFont(dialog.watermarkSymbolFont.getFontInfo());
    settings.setWatermarkOpacity(dialog.watermarkOpacitySlider.getValue());
    settings.setWatermarkLocation((Location)dialog.watermarkLocationCombo.getSelectedItem());
    settings.setShowDesc(dialog.watermarkDescEnabledBox.isSelected());
    settings.setShowSymbol(dialog.watermarkSymbolEnabledBox.isSelected());
    // Trade options are applied only under the same trading check used when the trade tab is
    // shown.
    if (ServiceHome.isTradingAvailableFor(settings.getInstrument())) {
      host.setShowOrders(dialog.showOrdersBox.isSelected());
      settings.setShowFilledOrders(Boolean.valueOf(dialog.showFilledOrdersBox.isSelected()));
      graph.setShowTradesAndPositions(dialog.showTradesBox.isSelected(), dialog.showPositionsBox.isSelected());
      host.setShowTrades(dialog.showTradesBox.isSelected());
      host.setShowPositions(dialog.showPositionsBox.isSelected());
      settings.setShowTHHover(dialog.showThHoverBox.isSelected());
      settings.setShowTHLabels(dialog.showThLabelsBox.isSelected());
      settings.setShowTHIndicators(dialog.showThIndicatorsBox.isSelected());
      settings.setShowTHLines(dialog.showThLinesBox.isSelected());
      settings.setShowTHLines(settings.isShowTHLines());
    }
    // Listeners hear of the settings change before the data reload below.
    dialog.chartPanel.fireSettingsChanged();
    // The extended data box shows the opposite of the regular hours setting, so equal values mean a change
    boolean extendedChanged = dialog.showExtendedDataBox.isSelected() == dialog.chartPanel.isRegularHoursOnly();
    // Example: regular hours only is true and the box is checked, so the values are equal, the
    // change is detected and regular hours only becomes false.
    if (extendedChanged) dialog.chartPanel.setRegularHoursOnly(!dialog.showExtendedDataBox.isSelected());
    // A different bar size reloads through ComponentFactory.changeBarSize; if the size is
    // unchanged but the extended data choice changed, the data is cleared and loaded again, so at
    // most one reload path runs.
    BarSize size = dialog.getSelectedBarSize();
    if (!CommonUtils.isEqual(size, dialog.chartPanel.getBarSize())) {
      ComponentFactory.changeBarSize(dialog.chartPanel, dialog.getSelectedBarSize());
    }
    else if (extendedChanged) {
      dialog.chartPanel.clearData();
      dialog.chartPanel.loadData((DataLoadListener)null);
    }
    // The console is told after the data step, then the charts are laid out, repainted and
    // retitled before the batch closes.
    dialog.chartPanel.getSettings().getConsole().onSettingsChanged();
    dialog.chartPanel.layoutCharts();
    dialog.chartPanel.repaintCharts();
    dialog.chartPanel.updateTitle();
    settings.endUpdate();
  }

  /**
   * Sets the dialog's flag and returns true whatever the second argument is.
   */
  static boolean markSettingsChanged(final ChartSettingsDialog2 dialog, final boolean changed) {
    dialog.settingsChanged = true;
    return true;
  }

  /**
   * Moves a label one place earlier by removing it and inserting it at index - 1, then rebuilds
   * the columns; a label at index 0 or not in the list (-1) changes nothing.
   */
  static void moveLabelUp(final ChartSettingsDialog2 dialog, final ChartLabel label) {
    int index = dialog.chartLabelList.indexOf(label);
    if (index > 0) {
      // remove drops the first equal element, the same one indexOf found, so the insert puts that
      // label back one place earlier: index 3 becomes 2.
      dialog.chartLabelList.remove(label);
      dialog.chartLabelList.add(index - 1, label);
      dialog.populateLabelLists();
      dialog.labelsPanel.revalidate();
    }
  }

  /**
   * Moves a label one place later; the last label and one not in the list change nothing. For [A,
   * B, C], moving A removes it to give [B, C], then inserts at 1 to give [B, A, C].
   */
  static void moveLabelDown(final ChartSettingsDialog2 dialog, final ChartLabel label) {
    int index = dialog.chartLabelList.indexOf(label);
    if (index >= 0 && index < dialog.chartLabelList.size() - 1) {
      dialog.chartLabelList.remove(label);
      dialog.chartLabelList.add(index + 1, label);
      dialog.populateLabelLists();
      dialog.labelsPanel.revalidate();
    }
  }

  /** Loads the interval values for the selected bar size type, either from the chart or from the defaults. */
  static void loadIntervalDefaults(final ChartSettingsDialog2 dialog) {
    // When the selected type matches the chart's bar size type, values come from the chart;
    // otherwise from the stored defaults for that type.
    BarSizeType type = (BarSizeType)dialog.barSizeTypeCombo.getSelectedItem();
    BarSize size = dialog.chartPanel.getBarSize();
    ChartSettings settings = dialog.chartPanel.getChartPainter();
    if (type == size.getType()) {
      if (size.isLinear()) dialog.linearBarSizeCombo.setSelectedItem(size);
      // Only positive chart values are copied, so a zero or negative field keeps the spinner's
      // current value.
      if (size.getIntervalMinutes() > 0) dialog.intervalSpinner.setValue(size.getIntervalMinutes());
      if (size.getReverseInterval() > 0) dialog.reverseIntervalSpinner.setValue(size.getReverseInterval());
      if (size.getSourceIntervalMinutes() > 0) dialog.sourceIntervalCombo.setSelectedItem(BarSize.getBarSize(BarSizeType.LINEAR, size.getSourceIntervalMinutes()));
      dialog.showRenkoTailsBox.setSelected(settings.isShowRenkoTails());
      dialog.showTailsBox.setSelected(settings.isShowTails());
      dialog.normalizeBox.setSelected(settings.isNormalize());
      return;
    }
    switch (type) {
      case LINEAR: {
        // A chart period of 0 falls back to 15; the linear combo is set to the one-unit linear
        // size.
        int interval = ChartDefaults.getChartPeriod(dialog.chartPanel.getInstrument3());
        if (interval == 0) interval = 15;
        dialog.intervalSpinner.setValue(interval);
        dialog.linearBarSizeCombo.setSelectedItem(BarSize.getBarSize(BarSizeType.LINEAR, 1));
        return;
      }
      case RANGE:
        dialog.intervalSpinner.setValue(ChartDefaults.getRangeInterval());
        return;
      case TICK:
        dialog.intervalSpinner.setValue(ChartDefaults.getTickInterval());
        return;
      case CONSTANT_VOLUME:
        dialog.intervalSpinner.setValue(ChartDefaults.getVolumeInterval());
        return;
      case RENKO:
        dialog.intervalSpinner.setValue(ChartDefaults.getRenkoInterval());
        dialog.showRenkoTailsBox.setSelected(ChartDefaults.isRenkoShowTails());
        return;
      case HYBRID_RENKO:
        dialog.intervalSpinner.setValue(ChartDefaults.getHybridRenkoInterval());
        dialog.reverseIntervalSpinner.setValue(ChartDefaults.getHybridRenkoReverse());
        dialog.showTailsBox.setSelected(ChartDefaults.isHybridShowTails());
        dialog.normalizeBox.setSelected(ChartDefaults.isHybridNormalize());
        return;
      // OFA takes its probe and rotation from OfaSettings, filling the interval and reverse
      // spinners that buildBarSettings relabels for it.
      case OFA:
        dialog.intervalSpinner.setValue(OfaSettings.getProbeInterval());
        dialog.reverseIntervalSpinner.setValue(OfaSettings.getRotationInterval());
        return;
      case POINT_AND_FIGURE:
        dialog.intervalSpinner.setValue(ChartDefaults.getPnfInterval());
        dialog.reverseIntervalSpinner.setValue(ChartDefaults.getPnfReverse());
        dialog.sourceIntervalCombo.setSelectedItem(BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getPnfSourceMinutes()));
        break;
      default:
        break;
    }
  }

  /**
   * Refills the linear combo from ChartDefaults and reselects the chart's bar size when it is
   * linear; when it is not, the selection is left to the combo.
   */
  static void reloadLinearBarSizes(final ChartSettingsDialog2 dialog) {
    dialog.linearBarSizeCombo.removeAllItems();
    for (BarSize bar : ChartDefaults.getLinearBarSizes()) {
      dialog.linearBarSizeCombo.addItem(bar);
    }
    ChartSettings settings = dialog.chartPanel.getChartPainter();
    BarSize size = settings.getBarSize();
    if (size.isLinear()) dialog.linearBarSizeCombo.setSelectedItem(size);
  }
}
