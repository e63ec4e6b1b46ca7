package com.melsanex.platform.common;

import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.service.ServiceHome;
import app.action.ChartActions;
import actions.KeyBindings;
import chart.tools.ChartToolConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;

/**
 * Holds the chart defaults: key bindings, toolbar and tool panel item lists, ratio styles and ratio sets.
 */
public class ChartDefaults {
  private static int fontPadding = 8;

  private static Map entries = new LinkedHashMap<>();
  private static Map fontOverrides = new LinkedHashMap<>();
  private static Map cache = new LinkedHashMap<>();

  private static List chartLayoutItems;
  private static List chartLayouts;
  private static List chartMenuItems;
  private static List drawingList;
  private static List anchorList;
  private static List analysisToolItems;
  private static List defaultRatios;

  private static List barStudies, candleStudies;
  private static List hiddenStudies;
  private static List pinnedStudies;
  private static List chartSettingsItems;
  private static List chartContextItems;
  private static List chartViewItems;
  private static List chartTrailItems;
  private static List alertTypes;
  private static List drawingToolbarItems;
  private static List dockToolItems;
  private static List importFilters;
  private static List drawingToolPanelItems;
  private static List exchangeGroups;
  private static List chartSettingsActions;

  /**
   * Builds every default in one pass: key bindings, the toolbar and tool panel lists, the ratio
   * styles, and the per-component style and ratio set names. The list fields stay null until this
   * runs. Entitlement checks are evaluated only here, so a later entitlement change has no effect
   * on these lists until the method runs again. Each call creates new lists, so a caller still
   * holding a list from an earlier call keeps the old one.
   */
  public static void initDefaults() {
    KeyBindings.register(Action.REVERT_TO_DEFAULT_TOOL, KeyCode.SPACE);
    KeyBindings.register(Action.SAVE, KeyCode.S, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.SAVE_ALL, KeyCode.L, KeyCombination.CONTROL_DOWN);
    // DELETE, UNDO, COPY, CUT and PASTE are each registered more than once, so one action can
    // carry several bindings.
    KeyBindings.register(Action.DELETE, KeyCode.BACK_SPACE);
    KeyBindings.register(Action.DELETE, KeyCode.DELETE);
    KeyBindings.register(Action.UNDO, KeyCode.UNDO);
    KeyBindings.register(Action.UNDO, KeyCode.Z, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.REDO, KeyCode.Y, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.COPY, KeyCode.COPY);
    KeyBindings.register(Action.COPY, KeyCode.C, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.CUT, KeyCode.CUT);
    KeyBindings.register(Action.CUT, KeyCode.X, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.PASTE, KeyCode.PASTE);
    KeyBindings.register(Action.PASTE, KeyCode.V, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.SELECT_ALL, KeyCode.A, KeyCombination.CONTROL_DOWN);

    // Every tool binding uses Ctrl+Shift. For S, Z, Y, C, X, L and A, Shift is the only thing
    // separating these from the Ctrl bindings of SAVE, UNDO, REDO, COPY, CUT, SAVE_ALL and
    // SELECT_ALL above. The key used for each tool must also stay distinct among the tools.
    KeyBindings.register(Tool.DRAG_TOOL, KeyCode.D, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.SELECT_TOOL, KeyCode.S, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.NO_TOOL, KeyCode.Y, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.LINE_TOOL, KeyCode.L, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.RULER_TOOL, KeyCode.U, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ERASER_TOOL, KeyCode.E, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ZOOM_TOOL, KeyCode.Z, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.TEXT_TOOL, KeyCode.T, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.CHANNEL_TOOL, KeyCode.C, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FORK_TOOL, KeyCode.F, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_EXP_TOOL, KeyCode.P, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_RETRACE_TOOL, KeyCode.N, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_EXT_TOOL, KeyCode.X, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_RATIO_TOOL, KeyCode.R, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_TIME_TOOL, KeyCode.M, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.IMPULSE_TOOL, KeyCode.I, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.CORRECTION_TOOL, KeyCode.K, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.TRIANGLE_TOOL, KeyCode.A, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.AUTO_WAVE_TOOL, KeyCode.W, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.AUTO_TALNETIA_TOOL, KeyCode.G, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.BUTTERFLY_TOOL, KeyCode.B, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ABCD_TOOL, KeyCode.EQUALS, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.THREE_DRIVES_TOOL, KeyCode.DIGIT3, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIVE_0_TOOL, KeyCode.DIGIT5, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);

    // Toolbar
    alertTypes = new ArrayList<>();
    // Entry order here is the toolbar order. tbSeparator and tbSpacer are added several times, so
    // the same object appears more than once and entries cannot be treated as unique.
    alertTypes.add(ChartActions.tbQuickSearch);
    alertTypes.add(ChartActions.searchInstrument);
    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.newAnalysis);
    alertTypes.add(ChartActions.save);
    alertTypes.add(ChartActions.saveAs);
    alertTypes.add(ChartActions.openAnalysis);
    alertTypes.add(ChartActions.saveAsImage);

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.undo);
    alertTypes.add(ChartActions.redo);

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.autoAnalyze);
    alertTypes.add(ChartActions.createAlert);

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.tbChooseTool);
    alertTypes.add(ChartActions.zoomOut);
    alertTypes.add(ChartActions.tbChooseBarType);
    alertTypes.add(ChartActions.tbBarData);
    alertTypes.add(ChartActions.showCrossHair);
    alertTypes.add(ChartActions.lockScroll);
    alertTypes.add(ChartActions.autoScale);

    alertTypes.add(ChartActions.tbLinkChart);

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.changeInterval);
    alertTypes.add(ChartActions.changeFont);
    alertTypes.add(ChartActions.increaseFont);
    alertTypes.add(ChartActions.decreaseFont);

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.setLineWidth);
    alertTypes.add(ChartActions.setLineDash);
    alertTypes.add(ChartActions.setTextColor);
    alertTypes.add(ChartActions.setLineColor);
    alertTypes.add(ChartActions.setFillColor);

    alertTypes.add(ChartActions.tbSpacer);
    alertTypes.add(ChartActions.showAnalysis);
    alertTypes.add(ChartActions.showCommentary);
    alertTypes.add(ChartActions.showTrendLines);
    alertTypes.add(ChartActions.lockStudies);
    // Items behind an entitlement are simply absent when it is off, so an index into this list
    // differs between entitlement sets. The positions item needs both trading and net orders
    // enabled.
    if (Entitlements.isTradingEnabled()) {
      alertTypes.add(ChartActions.showOrders);
      alertTypes.add(ChartActions.showHistory);
      if (ServiceHome.isNetOrdersEnabled(null))
        alertTypes.add(ChartActions.showPositions);
    }

    alertTypes.add(ChartActions.tbSeparator);
    alertTypes.add(ChartActions.showComponentWindow);
    if (Entitlements.isFeatureEnabled(Feature.REPLAY))
      alertTypes.add(ChartActions.showReplayMode);
    if (Entitlements.isTradingEnabled()) {
      if (Entitlements.isDomEnabled())
        alertTypes.add(ChartActions.showDomPanel);
      if (Entitlements.isTimeAndSalesEnabled())
        alertTypes.add(ChartActions.showTsPanel);
      alertTypes.add(ChartActions.showTradePanel);
    }
    alertTypes.add(ChartActions.preferences);

    importFilters = new ArrayList<>();
    // Holds the same toolbar layout as alertTypes, but as Action enum constants rather than
    // ChartActions objects. The two lists match position for position. The one difference is that
    // this list can also hold SHOW_OFA_TRADER, which depends on isOfaTraderEnabled.
    importFilters.add(Action.TB_QUICK_SEARCH);
    importFilters.add(Action.SEARCH_INSTRUMENT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.NEW_ANALYSIS);
    importFilters.add(Action.SAVE);
    importFilters.add(Action.SAVE_AS);
    importFilters.add(Action.OPEN_ANALYSIS);
    importFilters.add(Action.SAVE_AS_IMAGE);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.UNDO);
    importFilters.add(Action.REDO);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.AUTO_ANALYZE);
    importFilters.add(Action.CREATE_ALERT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.TB_CHOOSE_TOOL);
    importFilters.add(Action.ZOOM_OUT);
    importFilters.add(Action.TB_CHOOSE_BAR_TYPE);
    importFilters.add(Action.TB_BAR_DATA);
    importFilters.add(Action.SHOW_CROSS_HAIR);
    importFilters.add(Action.LOCK_SCROLL);
    importFilters.add(Action.AUTO_SCALE);

    importFilters.add(Action.TB_LINK_CHART);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.CHANGE_INTERVAL);
    importFilters.add(Action.CHANGE_FONT);
    importFilters.add(Action.INCREASE_FONT);
    importFilters.add(Action.DECREASE_FONT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.SET_LINE_WIDTH);
    importFilters.add(Action.SET_LINE_DASH);
    importFilters.add(Action.SET_TEXT_COLOR);
    importFilters.add(Action.SET_LINE_COLOR);
    importFilters.add(Action.SET_FILL_COLOR);

    importFilters.add(Action.TB_SPACER);
    importFilters.add(Action.SHOW_ANALYSIS);
    importFilters.add(Action.SHOW_COMMENTARY);
    importFilters.add(Action.SHOW_TREND_LINES);
    importFilters.add(Action.LOCK_STUDIES);
    if (Entitlements.isTradingEnabled()) {
      importFilters.add(Action.SHOW_ORDERS);
      importFilters.add(Action.SHOW_HISTORY);
      if (ServiceHome.isNetOrdersEnabled(null))
        importFilters.add(Action.SHOW_POSITIONS);
    }

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.SHOW_COMPONENT_PANEL);
    if (Entitlements.isFeatureEnabled(Feature.REPLAY))
      importFilters.add(Action.SHOW_REPLAY_MODE);
    if (Entitlements.isTradingEnabled()) {
      if (Entitlements.isDomEnabled())
        importFilters.add(Action.SHOW_DOM_PANEL);
      if (Entitlements.isTimeAndSalesEnabled())
        importFilters.add(Action.SHOW_TS_PANEL);
      if (Entitlements.isOfaTraderEnabled())
        importFilters.add(Action.SHOW_OFA_TRADER);
      importFilters.add(Action.SHOW_TRADE_PANEL);
    }
    importFilters.add(Action.PREFERENCES);

    // Added unconditionally; no entitlement affects this list.
    chartSettingsActions = new ArrayList<>();
    chartSettingsActions.add(Action.OFA_MODE);
    chartSettingsActions.add(Action.SEMI_LOG);
    chartSettingsActions.add(Action.APPLY_TEMPLATE);
    chartSettingsActions.add(Action.SHOW_BIRDS_EYE_VIEW);
    chartSettingsActions.add(Action.BAR_SETTINGS);
    chartSettingsActions.add(Action.TIME_SPAN);
    chartSettingsActions.add(Action.GOTO_DATE);
    chartSettingsActions.add(Action.SHIFT_PRESENT);

    // Mixes ChartActions entries with ChartToolConstants tools. The lists are raw, so code reading
    // them must handle both element types.
    dockToolItems = new ArrayList<>();
    dockToolItems.add(ChartActions.save);
    dockToolItems.add(ChartActions.saveAsImage);
    dockToolItems.add(ChartActions.print);
    dockToolItems.add(ChartActions.tbSeparator);
    dockToolItems.add(ChartActions.showCrossHair);
    dockToolItems.add(ChartActions.zoomOut);

    dockToolItems.add(ChartActions.tbSeparator);
    dockToolItems.add(ChartToolConstants.ZOOM_TOOL);
    dockToolItems.add(ChartToolConstants.SELECT_TOOL);
    dockToolItems.add(ChartToolConstants.DRAG_TOOL);
    dockToolItems.add(ChartToolConstants.LINE_TOOL);
    dockToolItems.add(ChartToolConstants.TEXT_TOOL);

    // Repeats the dockToolItems layout, position for position, using Action and Tool enum
    // constants.
    exchangeGroups = new ArrayList<>();
    exchangeGroups.add(Action.SAVE);
    exchangeGroups.add(Action.SAVE_AS_IMAGE);
    exchangeGroups.add(Action.PRINT);

    exchangeGroups.add(Action.TB_SEPARATOR);
    exchangeGroups.add(Action.SHOW_CROSS_HAIR);
    exchangeGroups.add(Action.ZOOM_OUT);

    exchangeGroups.add(Action.TB_SEPARATOR);
    exchangeGroups.add(Tool.ZOOM_TOOL);
    exchangeGroups.add(Tool.SELECT_TOOL);
    exchangeGroups.add(Tool.DRAG_TOOL);
    exchangeGroups.add(Tool.LINE_TOOL);
    exchangeGroups.add(Tool.TEXT_TOOL);

    drawingToolbarItems = new ArrayList<>();
    drawingToolbarItems.add(ChartToolConstants.DRAG_TOOL);
    drawingToolbarItems.add(ChartToolConstants.ZOOM_TOOL);
    drawingToolbarItems.add(ChartToolConstants.SELECT_TOOL);
    drawingToolbarItems.add(ChartToolConstants.TEXT_TOOL);
    drawingToolbarItems.add(ChartActions.tbSeparator);
    drawingToolbarItems.add(ChartToolConstants.RULER_TOOL);
    drawingToolbarItems.add(ChartToolConstants.LINE_TOOL);
    drawingToolbarItems.add(ChartToolConstants.CHANNEL_TOOL);
    drawingToolbarItems.add(ChartToolConstants.FORK_TOOL);
    drawingToolbarItems.add(ChartActions.tbSeparator);
    // Each chooser depends on its own entitlement, and markup adds two entries. If none of these
    // entitlements is set, the separator above is followed directly by the spacer.
    if (Entitlements.isElliottWaveEnabled())
      drawingToolbarItems.add(ChartActions.tbChooseEwTool);
    if (Entitlements.isTalnetiaEnabled())
      drawingToolbarItems.add(ChartActions.tbChooseTalnetiaTool);
    if (Entitlements.isFibonacciEnabled())
      drawingToolbarItems.add(ChartActions.tbChooseFibTool);
    if (Entitlements.isRegressionEnabled())
      drawingToolbarItems.add(ChartActions.tbChooseRegressionTool);
    if (Entitlements.isMarkupEnabled()) {
      drawingToolbarItems.add(ChartActions.tbChooseMarkerTool);
      drawingToolbarItems.add(ChartActions.tbChooseCommentaryTool);
    }
    drawingToolbarItems.add(ChartActions.tbSpacer);
    drawingToolbarItems.add(ChartActions.moveBack);
    drawingToolbarItems.add(ChartActions.moveFront);

    drawingToolbarItems.add(ChartActions.tbSeparator);
    drawingToolbarItems.add(ChartActions.showVolume);
    drawingToolbarItems.add(ChartActions.addStudy);
    drawingToolbarItems.add(ChartActions.showGrid);
    drawingToolbarItems.add(ChartActions.showCursorData);

    drawingToolbarItems.add(ChartActions.tbSeparator);
    drawingToolbarItems.add(ChartActions.alertHistoryWindow);
    drawingToolbarItems.add(ChartActions.objectViewer);

    // Mirrors drawingToolbarItems with Tool and Action enum constants, under the same entitlement
    // checks and in the same order.
    drawingToolPanelItems = new ArrayList<>();
    drawingToolPanelItems.add(Tool.DRAG_TOOL);
    drawingToolPanelItems.add(Tool.ZOOM_TOOL);
    drawingToolPanelItems.add(Tool.SELECT_TOOL);
    drawingToolPanelItems.add(Tool.TEXT_TOOL);
    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Tool.RULER_TOOL);
    drawingToolPanelItems.add(Tool.LINE_TOOL);
    drawingToolPanelItems.add(Tool.CHANNEL_TOOL);
    drawingToolPanelItems.add(Tool.FORK_TOOL);
    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    if (Entitlements.isElliottWaveEnabled())
      drawingToolPanelItems.add(Action.TB_CHOOSE_EW_TOOL);
    if (Entitlements.isTalnetiaEnabled())
      drawingToolPanelItems.add(Action.TB_CHOOSE_TALNETIA_TOOL);
    if (Entitlements.isFibonacciEnabled())
      drawingToolPanelItems.add(Action.TB_CHOOSE_FIB_TOOL);
    if (Entitlements.isRegressionEnabled())
      drawingToolPanelItems.add(Action.TB_CHOOSE_REGRESSION_TOOL);
    if (Entitlements.isMarkupEnabled()) {
      drawingToolPanelItems.add(Action.TB_CHOOSE_MARKER_TOOL);
      drawingToolPanelItems.add(Action.TB_CHOOSE_COMMENTARY_TOOL);
    }

    drawingToolPanelItems.add(Action.TB_SPACER);
    drawingToolPanelItems.add(Action.MOVE_BACK);
    drawingToolPanelItems.add(Action.MOVE_FRONT);

    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Action.SHOW_VOLUME);
    drawingToolPanelItems.add(Action.ADD_STUDY);
    drawingToolPanelItems.add(Action.SHOW_GRID);
    drawingToolPanelItems.add(Action.SHOW_CURSOR_DATA);

    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Action.ALERT_HISTORY_WINDOW);
    drawingToolPanelItems.add(Action.OBJECT_VIEWER);

    // These are reference assignments, not copies. chartLayoutItems, chartMenuItems,
    // chartContextItems, chartViewItems and chartTrailItems are all the same list object as
    // alertTypes, and the groups below share lists the same way. Adding or removing an item
    // through any one of these fields changes every field that points at that list.
    anchorList = drawingToolbarItems;
    drawingList = drawingToolbarItems;
    pinnedStudies = drawingToolPanelItems;
    hiddenStudies = drawingToolPanelItems;
    chartLayoutItems = alertTypes;
    chartLayouts = drawingToolbarItems;
    chartMenuItems = alertTypes;
    chartContextItems = alertTypes;
    chartViewItems = alertTypes;
    chartTrailItems = alertTypes;
    analysisToolItems = dockToolItems;
    defaultRatios = importFilters;
    chartSettingsItems = chartSettingsActions;
    barStudies = drawingToolPanelItems;
    candleStudies = importFilters;

    RatioStyle style;
    // This is the only style marked as default, and the only one with fill and alternating colors.
    // Its line color is read from the theme current when initDefaults runs, while the other styles
    // use setPresetColor.
    style = new RatioStyle(Messages.getString("STYLE_ALT_COLORS"));
    style.setDefault(true);
    style.setFill(true);
    style.setAltColors(true);
    style.setFillAlpha(25);
    style.setLineDash(new float[] {4,2});
    style.setLineColor(ChartTheme.getTheme().LINE);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    // Styles are keyed by their localized display name. If two message keys resolve to the same
    // text, the later put replaces the earlier style but keeps the first one's position in the
    // map.
    entries.put(style.getName(), style);

    // The solid styles pass null as the dash pattern, and the dash styles below pass {4,2}. Apart
    // from that and the preset color, the styles set the same fields to the same values.
    style = new RatioStyle(Messages.getString("STYLE_SOLID_BLUE"));
    style.setFill(false);
    style.setPresetColor(1);
    style.setLineWidth(0.75f);
    style.setLineDash(null);
    style.setAltColors(false);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_GREEN"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(3);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_RED"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(2);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_YELLOW"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(4);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_BLUE"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(1);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_GREEN"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(3);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_RED"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(2);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_YELLOW"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(4);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    // The values are the same localized names used as keys in entries. A lookup from component to
    // style therefore only resolves while Messages returns identical text for a key on every call.
    // Components not listed here have no entry, and a get for them returns null.
    cache.put(RatioComponent.FIB_EXPANSION, Messages.getString("STYLE_SOLID_BLUE"));
    cache.put(RatioComponent.FIB_EXTENSION, Messages.getString("STYLE_SOLID_RED"));
    cache.put(RatioComponent.FIB_RETRACEMENT, Messages.getString("STYLE_SOLID_GREEN"));

    // Gann
    cache.put(RatioComponent.GANN_EXPANSION, Messages.getString("STYLE_SOLID_BLUE"));
    // These Gann components map to the same style names as the matching Fib components above.
    cache.put(RatioComponent.GANN_EXTENSION, Messages.getString("STYLE_SOLID_RED"));
    cache.put(RatioComponent.GANN_RETRACEMENT, Messages.getString("STYLE_SOLID_GREEN"));

    // Default ratio sets per component
    fontOverrides.put(RatioComponent.FIB_RETRACEMENT, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_EXTENSION, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_EXPANSION, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_FAN, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_CIRCLE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_ARC, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_HALF_ARC, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_CHANNEL, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_PRICE_RANGE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_TIME_RANGE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    // ELLIOTT_WAVE takes the same ratio set name as the FIB components. Like the style names,
    // these values are localized strings looked up once here.
    fontOverrides.put(RatioComponent.ELLIOTT_WAVE, Messages.getString("SET_FIB_NORMAL_RATIOS"));

    // Every Gann component shares the SET_GANN_RATIOS name. Components listed in neither group get
    // no ratio set entry.
    fontOverrides.put(RatioComponent.GANN_RETRACEMENT, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_EXTENSION, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_EXPANSION, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_FAN, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_CIRCLE, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_ARC, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_HALF_ARC, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_CHANNEL, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_PRICE_RANGE, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_TIME_RANGE, Messages.getString("SET_GANN_RATIOS"));
  }

}
