package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartLabel;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.common.chart.ChartLabelItem;
import com.melsanex.platform.common.ids.IndicatorIds;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class ChartDefaults
{
  public static boolean dirty=false;
  private static Map properties = new HashMap<>();
  private static File homeDir;
  private static File configDir;
  private static File dataDir;
  private static File tempDir;

  // Chart Settings
  private static boolean animateZoom = true;
  private static boolean cancelledOrders = false;
  private static boolean backupQuickSearch = false;
  private static ChartShade chartShade = ChartShade.NONE;
  private static boolean autoRescale = true;
  private static boolean backupScans = false;
  private static boolean hideWatermark = false;
  private static boolean printOnExit = false;
  private static boolean showDividers = true;
  private static boolean groupStudies = true;
  private static boolean dragSnap = false;
  private static boolean dragOverlay = true;
  private static BarType barType = BarType.CANDLESTICK;
  private static boolean flipAxis = false;
  private static boolean autoScale = true;
  private static int barCount = 15;
  /**
   * Calls on this list are synchronized one at a time, but iterating over it still needs the
   * caller to lock the list.
   */
  private static List<IndicatorInfo> indicatorInfos = Collections.synchronizedList(new ArrayList<IndicatorInfo>());
  private static int columnPadding = 6;
  private static boolean showMinorTicks = true;
  private static ClickShortcut clickShortcut = ClickShortcut.PRICE_GUIDE;

  // Templates
  private static boolean overwriteStudies = true;
  private static boolean linkTemplates = true;
  private static boolean confirmOverwriteStudies = true;
  private static String defaultTemplate;
  private static boolean useDefaultTemplate = false;
  private static TemplateTitle templateTitle = TemplateTitle.NAME_ONLY;
  private static Map ratioSets = new LinkedHashMap();
  private static boolean minimizeToTray = false;
  private static boolean autoSaveOnExit = true;
  private static boolean lockScales = false;
  private static boolean showBottomLabels = true;
  private static boolean showGridLines = true;

  private static List<ChartLabelItem> defaultStudyList;
  private static List<String> alertTypes;
  private static TIF defaultTIF = null;
  private static boolean allTicks = false;
  private static List<BarSize> barSizeSelectorSizes;

  /**
   * Saved under the same "config" key that loadConfig reads back.
   */
  public static void saveConfig()
  {
    ComponentFactory.saveValue("config", toXML2());
  }

  /**
   * Edition defaults are applied first, and any saved config is read on top of them. If nothing is
   * saved, the order flow bar size is added. If the saved XML does not parse, it is logged and the
   * defaults stay as they are.
   */
  public static void loadConfig() {
    applyDefaults();
    initDefaults();
    String xml = ComponentFactory.getValue("config");
    if (CommonUtils.isEmpty(xml)) {
      ensureOfaBarSize();
      return;
    }
    Document doc;
    try {
      doc = HttpUtil.parseXmlString(xml);
    }
    catch (Exception e) {
      CommonUtils.logger.severe(xml);
      e.printStackTrace();
      return;
    }
    // Reached only when the stored XML parsed into a document.
    readConfig2(doc.getDocumentElement(), false);
  }

  // Puts the order flow bar size at the front of the selector sizes when order flow is available
  private static void ensureOfaBarSize()
  {
    if (!!!Entitlements.hasOfa()) return;
    BarSize bs = BarSize.getBarSize(BarSizeType.OFA, 8, 3, backupQuickSearch);
    // The contains check keeps repeated loads from adding a second copy. Index 0 puts it first in
    // the selector.
    if (!!!barSizeSelectorSizes.contains(bs))
      barSizeSelectorSizes.add(0, bs);
  }

  /**
   * Only the first matching edition branch runs, so a build that matches several editions gets
   * just the first one's settings.
   */
  public static void applyDefaults()
  {
    if (Entitlements.isDittoTradeEdition()) {
      cancelledOrders = true;
    }
    else if (Entitlements.isTaEdition())
    {
      barType = BarType.OHLC;
      // Cleared before rebuilding, so this edition's list holds exactly these ten entries in this
      // order.
      indicatorInfos.clear();
      indicatorInfos.add(new IndicatorInfo("BID_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("ASK_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("LAST_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("HIGH_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("LOW_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("OPEN_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("CLOSE_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_HIGH_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_LOW_INDICATOR", false));
      hideWatermark = true;
      autoRescale = false;
      flipAxis = true;
      autoScale = false;
      showMinorTicks = false;
      columnPadding = 7;
      lockScales = true;
      showBottomLabels = false;
      showGridLines = false;
      minimizeToTray = true;
      autoSaveOnExit = true;
      // Only BAR_COUNT_DOWN items are switched on. Every other item keeps its current enabled
      // state.
      for(ChartLabelItem item : defaultStudyList) {
        if (item.getType() == ChartLabel.BAR_COUNT_DOWN) item.setEnabled(true);
      }
    }
    else if (Entitlements.isTsuCharts())
    {
      // One try covers every step, so an exception in any step, such as a template file that
      // cannot be read, skips all the assignments after it. Values set before the failure stay in
      // place.
      try {
        cancelledOrders = true;
        backupScans = true;
        barCount = 1440;
        clickShortcut = ClickShortcut.HORIZONTAL_LINE;
        findIndicatorInfo("BID_INDICATOR").setEnabled(false);
        findIndicatorInfo("ASK_INDICATOR").setEnabled(false);
        findIndicatorInfo("HIGH_INDICATOR").setEnabled(false);
        findIndicatorInfo("LOW_INDICATOR").setEnabled(false);
        ChartTemplate tpl = new ChartTemplate("Default");
        tpl.setData(readTemplate("tsu/tpl1.xml"));
        tpl.write();
        tpl = new ChartTemplate("Short Term Moving Averages");
        tpl.setData(readTemplate("tsu/tpl2.xml"));
        tpl.write();
        tpl = new ChartTemplate("Long Term Moving Averages");
        tpl.setData(readTemplate("tsu/tpl3.xml"));
        tpl.write();
        tpl = new ChartTemplate("Oscillators");
        tpl.setData(readTemplate("tsu/tpl4.xml"));
        tpl.write();
        tpl = new ChartTemplate("Bollingers");
        tpl.setData(readTemplate("tsu/tpl5.xml"));
        tpl.write();
        tpl = new ChartTemplate("ADX Parabolic");
        tpl.setData(readTemplate("tsu/tpl6.xml"));
        tpl.write();
        // Set only after all six templates are written, so "Default" names a template that already
        // exists.
        defaultTemplate = "Default";
        useDefaultTemplate = true;
        templateTitle = TemplateTitle.NAME_AND_LABELS;
        overwriteStudies = true;
        confirmOverwriteStudies = false;
        linkTemplates = true;
        groupStudies = false;
        showDividers = false;
        chartShade = ChartShade.VERTICAL;
        printOnExit = true;
        dragSnap = true;
        dragOverlay = false;
        setTextLocation(Location.BOTTOM_MIDDLE);
        alertTypes.remove(IndicatorIds.quickSearch);
        // The ratios are added in ascending order, from 0.0 up to 2.0, and updateAllRatios runs
        // only after the last one is added.
        RatioSet ratioSet = new RatioSet(Resources.get("SET_FIB_NORMAL_RATIOS"));
        ratioSet.getStandardRatios().add(0.000);
        ratioSet.getStandardRatios().add(0.382);
        ratioSet.getStandardRatios().add(0.500);
        ratioSet.getStandardRatios().add(0.618);
        ratioSet.getStandardRatios().add(1.000);
        ratioSet.getStandardRatios().add(1.382);
        ratioSet.getStandardRatios().add(1.500);
        ratioSet.getStandardRatios().add(1.618);
        ratioSet.getStandardRatios().add(2.000);
        ratioSet.updateAllRatios();
        // Keyed by name, so this replaces any set already stored under the same name. The map is a
        // LinkedHashMap, so its insertion order is kept.
        ratioSets.put(ratioSet.getName(), ratioSet);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Resolves the name under the install's templates folder. For example, "tsu/tpl1.xml" becomes
   * <install>/templates/tsu/tpl1.xml. The folder is computed once on the first call and reused
   * after that. A read failure reaches the caller as an IOException.
   */
  private static String readTemplate(String filename) throws IOException {
    StringBuilder sb = new StringBuilder();
    if (tempDir == null) tempDir = new File(getInstallDir(), "templates");
    File file = new File(sb.append(tempDir.getPath()).append("/").append(filename).toString());
    return CommonUtils.readText(file);
  }
}
