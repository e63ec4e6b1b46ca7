/*
 * Builds the chart preferences page as a grid of labelled check boxes, then writes their states
 * back to ChartDefaults and reports unsaved edits. buildLayout creates every box, seeds it from a
 * ChartDefaults getter, and queues a label/box pair in a list; a few pairs are queued only when an
 * entitlement or service check passes. The queued pairs are then split into three equal-height
 * columns. save() sends each box to the setter that matches the getter used to seed it, and
 * isDirty() compares the same pairs. buildLayout must run before save() or isDirty(), since those
 * read every box field without null checks.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;

/**
 * A settings page whose check box fields are all assigned in buildLayout; save() and isDirty()
 * depend on every one of them being non-null.
 */
public final class ChartOptionsPage extends SettingsPage
{
  /**
   * Every box below is created in buildLayout whether or not it is shown. A hidden box keeps its
   * seeded value, so save() writes that value back unchanged and isDirty() sees no difference for
   * it.
   */
  private JCheckBox showComponents;
  private JCheckBox showTradePanel;
  private JCheckBox showDomPanel;
  /**
   * Package-private, unlike most boxes, so other classes in this package can reach it. At build
   * time its selection decides whether showMajorTimes starts enabled, and an EnabledToggleListener
   * is attached to it.
   */
  JCheckBox showGrid;
  JCheckBox showMajorTimes;
  private JCheckBox showRangeOutline;
  private JCheckBox showChartButtons;
  private JCheckBox showPlLadder;
  private JCheckBox showExchange;
  private JCheckBox showSymbol;
  private JCheckBox showBarSize;
  private JCheckBox showAnalysisName;
  private JCheckBox showCrossHair;
  private JCheckBox doubleCrossHair;
  private JCheckBox globalCrossHair;
  private JCheckBox solidCrossHair;
  private JCheckBox lockScroll;
  private JCheckBox autoScale;
  private JCheckBox autoScalePrice;
  private JCheckBox lockStudies;
  private JCheckBox showInfoOnSelect;
  private JCheckBox showInfo;
  private JCheckBox showMiddleLine;
  private JCheckBox linkMinRestore;
  private JCheckBox statusLinkExpanded;
  private JCheckBox showMenuBar;
  private JCheckBox showToolBar;
  private JCheckBox showStatusBar;
  private JCheckBox confirmChartExit;
  private JCheckBox showExtendedData;
  private JCheckBox autoBidAsk;
  private JCheckBox useChartTitle;
  private JCheckBox snapOpenClose;
  private JCheckBox showBarSizeSelector;
  private JCheckBox showBirdsEyeView, showBirdsEyeLines, drawCandleOutline;
  /**
   * Package-private like showGrid; a ResolveTrendLinesListener built with this page is attached to
   * it at the end of buildLayout.
   */
  JCheckBox resolveTrendLines;
  private JCheckBox autoLoadStudies, groupStudies;
  private JCheckBox showStudyLabels;
  private JCheckBox studyTitleSimple;
  private JCheckBox studyBarUpdates;
  private JCheckBox showDividerLines;
  private JCheckBox useAccountPosition;
  private JCheckBox studyLegendValues;
  private JCheckBox overlayVolume;

  /**
   * Starts false and then holds the last value passed to resolveAllTrendLines.
   */
  boolean changed=false;

  /**
   * Called when trend line resolving is switched on: sets the changed flag, so the notice is shown
   * only once, and reports the edit to the dialog.
   */
  final void resolveAllTrendLines(boolean resolved) {
    changed = resolved;
    notifyChanged();
  }

  /**
   * Passes the owning dialog to SettingsPage; the boxes are built later, in buildLayout.
   */
  public ChartOptionsPage(PreferencesDialog owner)
  {
    super(owner);
  }

  @Override
  public final String getTitle()
  {
    return Messages.getString("TITLE_CHART_OPTIONS"); //$NON-NLS-1$
  }

  @Override
  protected final void buildLayout()
  {
    setLayout(new GridBagLayout());
    // This constraints object is reused for every outer cell, so each add below changes only the
    // fields that differ from the cell before it.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0;
    gc.weighty = 0;

    JEditorPane text = ComponentFactory.createEditorPane();
    text.setText(Messages.getString("MSG_CHART_SETTINGS")); //$NON-NLS-1$
    // The preferred size is worked out for the dialog's default width, so the intro text is laid
    // out to that width.
    text.setPreferredSize(UiUtil.computePreferredSize(text, PreferencesDialog.defaultWidth));
    // Three columns wide and weightx 1, so the text spans all three column panels below it.
    gc.gridwidth = 3;
    gc.weightx = 1.0;
    gc.insets.top = 0;
    gc.insets.bottom = 0;
    add(text, gc);

    // p1, p2 and p3 form the three columns of pairs; they are non-opaque so the page background
    // shows through.
    JPanel p1 = new JPanel(new GridBagLayout());
    p1.setOpaque(false);
    // gridwidth goes back to 1 so each panel fills one cell. The equal weights of 0.333 split any
    // spare width evenly between the three panels.
    gc.gridwidth = 1;
    gc.gridy++;
    gc.weightx = 0.333;
    add(p1, gc);

    JPanel p2 = new JPanel(new GridBagLayout());
    gc.gridx++;
    gc.weightx = 0.333;
    p2.setOpaque(false);
    add(p2, gc);

    JPanel p3 = new JPanel(new GridBagLayout());
    gc.gridx++;
    gc.weightx = 0.333;
    p3.setOpaque(false);
    add(p3, gc);

    // The outer filler sits on row 2 across all three columns with weighty 1. It takes all extra
    // height, so the text and columns stay at the top.
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 3;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    add(spacer, gc);

    // Label/box pairs in display order; the split into columns below is based only on this list's
    // size and order.
    List<LabelComponentPair> lst = new ArrayList<>();
    // The box is created and seeded even when its row is left out, so the rest of the class can
    // use it without checking whether it is shown.
    showExtendedData = createCheckBox(ChartDefaults.isShowMarkers());
    // The cast gives the null argument a definite type; the row appears only when this check
    // returns true.
    if (ServiceHome.canTradeInstrument((MWInstrument) null))
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_EXTENDED_DATA")), showExtendedData)); //$NON-NLS-1$
    useChartTitle = createCheckBox(ChartDefaults.isHideWatermark());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_USE_TITLE")), useChartTitle)); //$NON-NLS-1$
    snapOpenClose = createCheckBox(ChartDefaults.isShowEvents2());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SNAP_OPEN_CLOSE")), snapOpenClose)); //$NON-NLS-1$
    showComponents = createCheckBox(ChartDefaults.isPremiumOverlay());
    if (Entitlements.hasAnyAdvComponent())
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_SHOW_COMPONENTS")), showComponents)); //$NON-NLS-1$
    // Both boxes are always created. The DOM row is nested inside the trade check, so it is
    // offered only when both the trade and DOM entitlements are present.
    showTradePanel = createCheckBox(ChartDefaults.isPremiumSignals());
    showDomPanel = createCheckBox(ChartDefaults.isPremiumBacktest());
    if (Entitlements.hasTrade())
    {
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_SHOW_TRADE_PANEL")), showTradePanel)); //$NON-NLS-1$
      if (Entitlements.hasDom())
        lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_SHOW_DOM_PANEL")), showDomPanel)); //$NON-NLS-1$
    }
    // The initial enabled state of showMajorTimes is read from this box's selection a few lines
    // down, so this box has to be created first.
    showGrid = createCheckBox(ChartDefaults.isPinned());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_SHOW_GRID")), showGrid)); //$NON-NLS-1$
    showMajorTimes = createCheckBox(ChartDefaults.isAutoRescale());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CHART_SHOW_MAJOR_TIMES")), showMajorTimes)); //$NON-NLS-1$
    showMajorTimes.setEnabled(!showGrid.isSelected()); // Option is disabled if 'show grid' is checked
    // Each box is seeded from the ChartDefaults getter whose setter save() calls for it. The same
    // getter must also appear with the same box in isDirty(). If the three places disagree,
    // isDirty() will report edits the user never made or miss real ones.
    showChartButtons = createCheckBox(ChartDefaults.isShowGridLines());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_CHART_BUTTONS")), showChartButtons)); //$NON-NLS-1$
    showPlLadder = createCheckBox(ChartDefaults.isShowTicks());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_PL_LADDER")), showPlLadder)); //$NON-NLS-1$
    showExchange = createCheckBox(ChartDefaults.isShowTooltips());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_EXCHANGE")), showExchange)); //$NON-NLS-1$
    showSymbol = createCheckBox(ChartDefaults.isShowCrosshair());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_SYMBOL")), showSymbol)); //$NON-NLS-1$
    showBarSize = createCheckBox(ChartDefaults.isShowAlerts());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_BAR_SIZE")), showBarSize)); //$NON-NLS-1$
    showAnalysisName = createCheckBox(ChartDefaults.isShowHighLow());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_ANALYSIS_NAME")), showAnalysisName)); //$NON-NLS-1$
    showCrossHair = createCheckBox(ChartDefaults.isFlipAxis());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_CROSS_HAIR")), showCrossHair)); //$NON-NLS-1$
    globalCrossHair = createCheckBox(ChartDefaults.isZoomLock());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_GLOBAL_CROSS_HAIR")), globalCrossHair)); //$NON-NLS-1$
    doubleCrossHair = createCheckBox(ChartDefaults.isStickyCursor());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_DOUBLE_CROSS_HAIR")), doubleCrossHair)); //$NON-NLS-1$
    solidCrossHair = createCheckBox(ChartDefaults.isPanLock());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SOLID_CROSS_HAIR")), solidCrossHair)); //$NON-NLS-1$
    autoScale = createCheckBox(ChartDefaults.isShowVolume());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_AUTO_SCALE")), autoScale)); //$NON-NLS-1$
    autoScalePrice = createCheckBox(ChartDefaults.isShowSessions());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_AUTO_SCALE_PRICE")), autoScalePrice)); //$NON-NLS-1$
    lockScroll = createCheckBox(ChartDefaults.isRubberBand());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_LOCK_SCROLL")), lockScroll)); //$NON-NLS-1$
    lockStudies = createCheckBox(ChartDefaults.isShowNews());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_LOCK_STUDIES")), lockStudies)); //$NON-NLS-1$
    showInfoOnSelect = createCheckBox(ChartDefaults.isShowSignals());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_INFO_ON_SELECT")), showInfoOnSelect)); //$NON-NLS-1$
    showInfo = createCheckBox(ChartDefaults.isShowEvents());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_INFO")), showInfo)); //$NON-NLS-1$
    showRangeOutline = createCheckBox(ChartDefaults.isCancelConfirm());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_RANGE_OUTLINE")), showRangeOutline)); //$NON-NLS-1$
    showMiddleLine = createCheckBox(ChartDefaults.isShowErrors());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_MIDDLE_LINE")), showMiddleLine)); //$NON-NLS-1$
    showMenuBar = createCheckBox(ChartDefaults.isShowOrderMarkers());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_MENU_BAR")), showMenuBar)); //$NON-NLS-1$

    showToolBar = createCheckBox(ChartDefaults.isShowBidAsk());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_TOOL_BAR")), showToolBar)); //$NON-NLS-1$

    showStatusBar = createCheckBox(ChartDefaults.isShowPositionLines());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_STATUS_BAR")), showStatusBar)); //$NON-NLS-1$
    confirmChartExit = createCheckBox(ChartDefaults.isShowVolumeBars());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_CONFIRM_CHART_EXIT")), confirmChartExit)); //$NON-NLS-1$

    // Shown only when the historical bid/ask check passes; otherwise the box stays at its seeded
    // value.
    autoBidAsk = createCheckBox(ChartDefaults.isShowDepth());
    if (ServiceHome.hasHistoricalBidAsk((MWInstrument) null))
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_AUTO_BID_ASK_IND")), autoBidAsk)); //$NON-NLS-1$

    // This row and the next share the linking entitlement, so both appear together or neither
    // does.
    linkMinRestore = createCheckBox(ChartDefaults.isShowPriceTags());
    if (Entitlements.hasLinking())
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_LINK_MIN_RESTORE")), linkMinRestore)); //$NON-NLS-1$

    statusLinkExpanded = createCheckBox(ChartDefaults.isShowOrderLines());
    if (Entitlements.hasLinking())
      lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_STATUS_LINK_EXPANDED")), statusLinkExpanded)); //$NON-NLS-1$

    showBarSizeSelector = createCheckBox(ChartDefaults.isShowOutlines());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_BAR_SIZE_SELECTOR")), showBarSizeSelector)); //$NON-NLS-1$
    showBirdsEyeView = createCheckBox(ChartDefaults.isShowBackground());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_BIRDS_EYE_VIEW")), showBirdsEyeView)); //$NON-NLS-1$
    showBirdsEyeLines = createCheckBox(ChartDefaults.isShowFills());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_BIRDS_EYE_LINES")), showBirdsEyeLines)); //$NON-NLS-1$
    resolveTrendLines = createCheckBox(ChartDefaults.isAutoScroll());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_RESOLVE_TREND_LINES")), resolveTrendLines)); //$NON-NLS-1$
    groupStudies = createCheckBox(ChartDefaults.isTradeConfirm());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_GROUP_STUDIES")), groupStudies)); //$NON-NLS-1$
    showStudyLabels = createCheckBox(ChartDefaults.isShowAnnotations());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_SHOW_STUDY_LABELS")), showStudyLabels)); //$NON-NLS-1$
    studyBarUpdates = createCheckBox(ChartDefaults.isCrosshairLock());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_STUDY_BAR_UPDATES")), studyBarUpdates)); //$NON-NLS-1$
    showDividerLines = createCheckBox(ChartDefaults.isMeasureSnap());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_STUDY_DOCK_LONG_NAMES")), showDividerLines)); //$NON-NLS-1$
    useAccountPosition = createCheckBox(ChartDefaults.isMagnetMode());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_USE_ACCOUNT_POSITION")), useAccountPosition)); //$NON-NLS-1$

    studyLegendValues = createCheckBox(ChartDefaults.isInvertScale());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_STUDY_LEGEND_VALUES")), studyLegendValues)); //$NON-NLS-1$
    studyTitleSimple = createCheckBox(ChartDefaults.isShowAxisLabels());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_STUDY_TITLE_SIMPLE")), studyTitleSimple)); //$NON-NLS-1$
    overlayVolume = createCheckBox(ChartDefaults.isShowDividers());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_OVERLAY_VOLUME")), overlayVolume)); //$NON-NLS-1$
    drawCandleOutline = createCheckBox(ChartDefaults.isShowTrendLines());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_DRAW_CANDLE_OUTLINE")), drawCandleOutline)); //$NON-NLS-1$
    autoLoadStudies = createCheckBox(ChartDefaults.isAutoLoadStudies());
    lst.add(new LabelComponentPair(createLabel(Messages.getString("LBL_AUTO_LOAD_STUDIES")), autoLoadStudies)); //$NON-NLS-1$

    // A fresh constraints object, so none of the outer-grid settings carry over into the column
    // panels.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.bottom = 2;
    // With a non-standard layout each row gets a 2-pixel top gap; with the standard layout top
    // stays at the default 0.
    if (!CommonUtils.isStandardLayout()) gc.insets.top = 2;
    // Rows per column is the list size divided by three, rounded up. Example: the 40 rows that are
    // always added give ceil(13.33) = 14, so the columns hold 14, 14 and 12; with all 47 rows,
    // size is 16 and the columns hold 16, 16 and 15.
    int size = (int) Math.ceil(lst.size() / 3d);
    int i = 0;

    // These values are set again because the panels share one constraints object, and each filler
    // below leaves gridwidth, weighty and insets changed.
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.bottom = 0;
    // Fills p1 with list entries 0 to size-1. i is declared outside the loop so the next column
    // carries on from where this one stopped.
    for (; i < size; i++)
    {
      LabelComponentPair pair = lst.get(i);
      gc.gridx = 0;
      gc.weightx = 0;
      gc.insets.right = 8;
      // The label gets a 15-pixel left indent and an 8-pixel gap before its box. Left is cleared
      // for the box so that only the label is indented.
      gc.insets.left = 15;
      gc.fill = GridBagConstraints.BOTH;
      p1.add(pair.label, gc);
      gc.gridx++;
      gc.insets.left = 0;
      // With fill NONE the box keeps its natural size instead of stretching to the height of the
      // label cell.
      gc.fill = GridBagConstraints.NONE;
      p1.add(pair.component, gc);
      // Advancing gridy puts each pair on its own row; after the loop gridy points one row past
      // the last pair, which is where the filler goes.
      gc.gridy++;
    }
    // Add filler
    spacer = new JPanel();
    // The filler spans both columns with weighty 1, so it takes the leftover height and keeps the
    // rows packed at the top of the panel.
    spacer.setOpaque(false);
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    // Top and bottom are zeroed so the filler adds no gap of its own; that is why the top inset
    // has to be set again before the next column.
    gc.insets.bottom = gc.insets.top = 0;
    p1.add(spacer, gc);

    // start marks the first index for p2, so the second loop takes exactly size entries.
    int start = i;
    if (!CommonUtils.isStandardLayout()) gc.insets.top = 2;
    // Each panel has its own grid, so row numbering starts again at 0.
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.bottom = 0;
    // This loop needs the list to hold at least 2*size entries. That holds here: 40 rows give size
    // 14, and 28 is at most 40.
    for (; i < start + size; i++)
    {
      LabelComponentPair pair = lst.get(i);
      gc.gridx = 0;
      gc.weightx = 0;
      gc.insets.right = 8;
      gc.insets.left = 15;
      gc.fill = GridBagConstraints.BOTH;
      p2.add(pair.label, gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.fill = GridBagConstraints.NONE;
      p2.add(pair.component, gc);
      gc.gridy++;
    }
    // Add filler
    spacer = new JPanel();
    // Same filler as in p1, for the same reason.
    spacer.setOpaque(false);
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.insets.bottom = gc.insets.top = 0;
    p2.add(spacer, gc);

    if (!CommonUtils.isStandardLayout()) gc.insets.top = 2;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.insets.bottom = 0;
    // The third column takes whatever is left, up to lst.size(). Since 3*size is at least the list
    // size, it never holds more rows than the first two.
    for (; i < lst.size(); i++)
    {
      LabelComponentPair pair = lst.get(i);
      gc.gridx = 0;
      gc.weightx = 0;
      gc.insets.right = 8;
      gc.insets.left = 15;
      gc.fill = GridBagConstraints.BOTH;
      p3.add(pair.label, gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.fill = GridBagConstraints.NONE;
      p3.add(pair.component, gc);
      gc.gridy++;
    }
    // Add filler
    spacer = new JPanel();
    // Same filler again, closing the third column.
    spacer.setOpaque(false);
    gc.gridwidth = 2;
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.insets.bottom = gc.insets.top = 0;
    p3.add(spacer, gc);

    // The listeners are attached only after every box has been created and seeded, so setting the
    // initial selections above does not reach them.
    showGrid.addChangeListener(new EnabledToggleListener(this));
    resolveTrendLines.addChangeListener(new ResolveTrendLinesListener(this));
  }

  @Override
  public final void save()
  {
    // Each setter must match the getter used for the same box in buildLayout; otherwise saving
    // moves a value to a different setting.
    ChartDefaults.setPinned(showGrid.isSelected());
    ChartDefaults.setAutoRescale(showMajorTimes.isSelected());
    ChartDefaults.setPremiumOverlay(showComponents.isSelected());
    ChartDefaults.setPremiumSignals(showTradePanel.isSelected());
    ChartDefaults.setPremiumBacktest(showDomPanel.isSelected());

    ChartDefaults.setShowGridLines(showChartButtons.isSelected());
    ChartDefaults.setShowTicks(showPlLadder.isSelected());
    ChartDefaults.setShowTooltips(showExchange.isSelected());
    ChartDefaults.setShowCrosshair(showSymbol.isSelected());
    ChartDefaults.setShowAlerts(showBarSize.isSelected());
    ChartDefaults.setShowHighLow(showAnalysisName.isSelected());

    ChartDefaults.setFlipAxis(showCrossHair.isSelected());
    ChartDefaults.setZoomLock(globalCrossHair.isSelected());
    ChartDefaults.setStickyCursor(doubleCrossHair.isSelected());
    ChartDefaults.setPanLock(solidCrossHair.isSelected());

    ChartDefaults.setShowVolume(autoScale.isSelected());
    ChartDefaults.setShowSessions(autoScalePrice.isSelected());
    ChartDefaults.setRubberBand(lockScroll.isSelected());
    ChartDefaults.setShowNews(lockStudies.isSelected());

    ChartDefaults.setShowSignals(showInfoOnSelect.isSelected());
    ChartDefaults.setShowEvents(showInfo.isSelected());
    ChartDefaults.setCancelConfirm(showRangeOutline.isSelected());
    ChartDefaults.setShowErrors(showMiddleLine.isSelected());

    ChartDefaults.setShowPriceTags(linkMinRestore.isSelected());
    ChartDefaults.setShowOrderLines(statusLinkExpanded.isSelected());

    ChartDefaults.setShowOrderMarkers(showMenuBar.isSelected());
    ChartDefaults.setShowBidAsk(showToolBar.isSelected());
    ChartDefaults.setShowPositionLines(showStatusBar.isSelected());
    ChartDefaults.setShowVolumeBars(confirmChartExit.isSelected());
    ChartDefaults.setShowDepth(autoBidAsk.isSelected());
    // The boxes that were conditionally shown are written like the rest; no entitlement check is
    // repeated here.
    ChartDefaults.setShowMarkers(showExtendedData.isSelected());
    ChartDefaults.setHideWatermark(useChartTitle.isSelected());
    ChartDefaults.setShowEvents2(snapOpenClose.isSelected());
    ChartDefaults.setAutoScroll(resolveTrendLines.isSelected());
    ChartDefaults.setShowOutlines(showBarSizeSelector.isSelected());
    ChartDefaults.setShowBackground(showBirdsEyeView.isSelected());
    ChartDefaults.setShowFills(showBirdsEyeLines.isSelected());
    ChartDefaults.setTradeConfirm(groupStudies.isSelected());
    ChartDefaults.setShowAnnotations(showStudyLabels.isSelected());
    ChartDefaults.setShowAxisLabels(studyTitleSimple.isSelected());
    ChartDefaults.setCrosshairLock(studyBarUpdates.isSelected());
    ChartDefaults.setMeasureSnap(showDividerLines.isSelected());
    ChartDefaults.setMagnetMode(useAccountPosition.isSelected());
    ChartDefaults.setInvertScale(studyLegendValues.isSelected());
    ChartDefaults.setShowDividers(overlayVolume.isSelected());
    ChartDefaults.setShowTrendLines(drawCandleOutline.isSelected());
    ChartDefaults.setAutoLoadStudies(autoLoadStudies.isSelected());

    // Called after all the setters, so the refresh works from a full set of updated values.
    ComponentFactory.refresh();
  }

  @Override
  public final boolean isDirty()
  {
    // Every pair must be equal for the page to count as clean; && stops at the first mismatch. In
    // the last clauses the operands are swapped, which makes no difference to ==.
    if (showGrid.isSelected() == ChartDefaults.isPinned()
        && showMajorTimes.isSelected() == ChartDefaults.isAutoRescale()
        && showComponents.isSelected() == ChartDefaults.isPremiumOverlay()
        && showTradePanel.isSelected() == ChartDefaults.isPremiumSignals()
        && showDomPanel.isSelected() == ChartDefaults.isPremiumBacktest()
        && showChartButtons.isSelected() == ChartDefaults.isShowGridLines()
        && showPlLadder.isSelected() == ChartDefaults.isShowTicks()
        && showExchange.isSelected() == ChartDefaults.isShowTooltips()
        && showSymbol.isSelected() == ChartDefaults.isShowCrosshair()
        && showBarSize.isSelected() == ChartDefaults.isShowAlerts()
        && showAnalysisName.isSelected() == ChartDefaults.isShowHighLow()
        && showCrossHair.isSelected() == ChartDefaults.isFlipAxis()
        && globalCrossHair.isSelected() == ChartDefaults.isZoomLock()
        && doubleCrossHair.isSelected() == ChartDefaults.isStickyCursor()
        && solidCrossHair.isSelected() == ChartDefaults.isPanLock()
        && autoScale.isSelected() == ChartDefaults.isShowVolume()
        && autoScalePrice.isSelected() == ChartDefaults.isShowSessions()
        && lockScroll.isSelected() == ChartDefaults.isRubberBand()
        && lockStudies.isSelected() == ChartDefaults.isShowNews()
        && showInfoOnSelect.isSelected() == ChartDefaults.isShowSignals()
        && showInfo.isSelected() == ChartDefaults.isShowEvents()
        && showRangeOutline.isSelected() == ChartDefaults.isCancelConfirm()
        && showMiddleLine.isSelected() == ChartDefaults.isShowErrors()
        && linkMinRestore.isSelected() == ChartDefaults.isShowPriceTags()
        && statusLinkExpanded.isSelected() == ChartDefaults.isShowOrderLines()
        && showMenuBar.isSelected() == ChartDefaults.isShowOrderMarkers()
        && showToolBar.isSelected() == ChartDefaults.isShowBidAsk()
        && showStatusBar.isSelected() == ChartDefaults.isShowPositionLines()
        && confirmChartExit.isSelected() == ChartDefaults.isShowVolumeBars()
        && autoBidAsk.isSelected() == ChartDefaults.isShowDepth()
        && useChartTitle.isSelected() == ChartDefaults.isHideWatermark()
        && snapOpenClose.isSelected() == ChartDefaults.isShowEvents2()
        && showExtendedData.isSelected() == ChartDefaults.isShowMarkers()
        && resolveTrendLines.isSelected() == ChartDefaults.isAutoScroll()
        && showBarSizeSelector.isSelected() == ChartDefaults.isShowOutlines()
        && showBirdsEyeView.isSelected() == ChartDefaults.isShowBackground()
        && showBirdsEyeLines.isSelected() == ChartDefaults.isShowFills()
        && ChartDefaults.isTradeConfirm() == groupStudies.isSelected()
        && ChartDefaults.isShowAnnotations() == showStudyLabels.isSelected()
        && ChartDefaults.isShowAxisLabels() == studyTitleSimple.isSelected()
        && ChartDefaults.isCrosshairLock() == studyBarUpdates.isSelected()
        && ChartDefaults.isMeasureSnap() == showDividerLines.isSelected()
        && ChartDefaults.isMagnetMode() == useAccountPosition.isSelected()
        && ChartDefaults.isShowDividers() == overlayVolume.isSelected()
        && ChartDefaults.isShowTrendLines() == drawCandleOutline.isSelected()
        && ChartDefaults.isAutoLoadStudies() == autoLoadStudies.isSelected()
        && ChartDefaults.isInvertScale() == studyLegendValues.isSelected())

      return false;
    // Reached as soon as any single box differs from its stored value, for example after the user
    // ticks one box and nothing else.
    return true;
  }
}
