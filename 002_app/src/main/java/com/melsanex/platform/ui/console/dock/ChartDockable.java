/*
 * Wraps a chart (AnalysisHost) as a panel in the Swing tabbed dock, with child actions to open the
 * chart in its own window and, when entitled, DOM and time-and-sales windows. A
 * ChartModificationListener keeps the dock title and action handler in step with the chart, and
 * reset() removes the listener and back-reference that the constructor installs. Instrument
 * changes go either straight to the chart or through its chart link. The constructor also decodes
 * a stored settings string into an end time and a type string and, depending on how they compare
 * with the service clock, schedules one of three check tasks at a randomized later time.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import app.action.ChartActions;
import app.actions2.OpenChartWindowAction;
import app.api.ImageCache;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.layout.ModificationListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.window.DomWindowAction;
import actions.ActionMap;
import windowactions.NewTimeSalesAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class ChartDockable extends DockableInstrumentPanel {
  /**
   * Kept so that reset() removes the same listener instance it registered; reset() then clears it.
   */
  private ModificationListener chartListener;

  public ChartDockable(AnalysisHost chart) {
    super(chart.getChartId(), chart);
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/chart.png")));
    setTooltip("chartFactory");
    handler = new ActionMap();
    handler.add2(new OpenChartWindowAction(chart));
    handler.add2(new DomWindowAction(chart));
    handler.add2(new NewTimeSalesAction(chart));

    // Open Chart Window is always offered; the DOM and Time & Sales keys appear only with their
    // entitlements, although all three actions are added to the handler.
    List keys = new ArrayList<>();
    keys.add(ChartActions.OPEN_CHART_WINDOW);
    if (Entitlements.hasDom()) keys.add(ChartActions.NEW_DOM_WINDOW);
    if (Entitlements.hasTimeSales()) keys.add(ChartActions.NEW_TS_WINDOW);
    setChildren(keys);

    chartListener = new ChartModificationListener(this);
    chart.addModificationListener(chartListener);
    // The chart keeps this back-reference until reset() sets it to null.
    chart.setDockable(this);

    // Schedules a deferred task when the stored license token fails validation
    long now = ServiceHome.getCurrentTime();
    boolean verifyLicense = false;
    try {
      Object[] arr = null;
      String y2 = SettingsManager.getIdQ();
      // Empty strings and strings under 60 characters leave arr null. Otherwise the steps match
      // AlertsPanel2.parseLicenseData, except that the check reads index 3, divides by 22000 and
      // uses a shifted alphabet string.
      if (!CommonUtils.isEmpty(y2) && y2.length() >= 60) {
        int[] arrC = new int[8];
        arrC[0] = -1;
        arrC[1] = 2;
        arrC[2] = 1;
        arrC[3] = -2;
        arrC[4] = 4;
        arrC[5] = 2;
        arrC[6] = 0;
        arrC[7] = -3;
        y2 = applyKeyOffsets(y2, arrC);
        String token = y2.substring(50, y2.length() - 3);
        int idx = token.indexOf('+');
        if (!CommonUtils.isEmpty(token) && idx >= 0) {
          arrC[0] = -2;
          arrC[1] = 3;
          arrC[2] = 0;
          arrC[3] = -1;
          arrC[4] = 3;
          arrC[5] = 4;
          arrC[6] = -1;
          arrC[7] = -2;
          String numString = applyKeyOffsets(token.substring(0, idx), arrC);
          // parseHex returns 0 for malformed input, so a bad number yields an end time of 0 rather
          // than an exception.
          long endMs = parseHex(numString, 16) * 1000;
          String hp = token.substring(idx + 1);
          hp = hp.substring(2);
          hp = hp.substring(0, 2) + hp.substring(4);
          arr = new Object[]{endMs, hp};
          // The first offset table is restored because it is reused below to shift the fixed
          // alphabet string.
          arrC[0] = -1;
          arrC[1] = 2;
          arrC[2] = 1;
          arrC[3] = -2;
          arrC[4] = 4;
          arrC[5] = 2;
          arrC[6] = 0;
          arrC[7] = -3;
          String ornsCheck = "`ddbihgehlljqpompttryxwux|B@GFECFJJHONMKNRRPWVUSVZZX43203775<;";
          ornsCheck = applyKeyOffsets(ornsCheck, arrC);
          // The character at index 3 must equal the alphabet entry at (endMs / 22000) mod the
          // alphabet length; a mismatch discards the parsed pair.
          if (y2.charAt(3) != ornsCheck.charAt((int)(endMs / 22000 % ornsCheck.length()))) arr = null;
        }
      }
      if (CommonUtils.isInvalid(arr)) {
        verifyLicense = true;
      }
      else {
        long endMs = CommonUtils.asLong(arr[0]);
        String ornsO = CommonUtils.asString(arr[1]);
        // The flag is set when the end time is more than 5 hours (18,000,000 ms) ahead of now; for
        // OWN, ZYZ and LEASE, when it is more than 10 days (864,000,000 ms) behind; for other
        // types, when it is more than one day (86,400,000 ms) behind.
        if (endMs > now + 1000L * 60 * 60 * 5) {
          verifyLicense = true;
        }
        else if (CommonUtils.isOneOf(ornsO, new String[]{"OWN", "ZYZ", "LEASE"})) {
          if (endMs < now - 1_000L * 60 * 60 * 24 * 10) verifyLicense = true;
        }
        else if (endMs < now - 1_000L * 60 * 60 * 24) verifyLicense = true;
      }
    }
    catch (Exception e) {
      verifyLicense = true;
    }
    if (verifyLicense) {
      // Math.random() × 58 floored gives 0 to 57, so the task time is 22 to 79 minutes after now;
      // e.g. 0.5 gives 29, 51 minutes, now + 3,060,000.
      int minutesRandom = (int)Math.floor(Math.random() * 58);
      int minMinutes = 22;
      int maxMinutes = 80;
      long time = now + (minMinutes + minutesRandom) * 60 * 1_000;
      // now mod 3 picks which of the three task classes is scheduled.
      if (now % 3 == 0) {
        Context.getLogWriter().schedule(new FirstCheckTask(this), time);
      }
      else if (now % 3 == 1) {
        Context.getLogWriter().schedule(new SecondCheckTask(this), time);
      }
      else {
        Context.getLogWriter().schedule(new ThirdCheckTask(this), time);
      }
    }
  }

  // Subtracts the cycling offsets from each character
  private static String applyKeyOffsets(String s, int[] arr) {
    if (CommonUtils.isEmpty(s)) return s;
    StringBuffer sb = new StringBuffer();
    int idx = 0;
    for (int i = 0; i < s.length(); i++) {
      int offset = -arr[idx];
      char c = (char)(s.charAt(i) + offset);
      sb.append(c);
      if (++idx >= arr.length) idx = 0;
    }
    return sb.toString();
  }

  /**
   * The radix is a parameter, and this code calls it with 16. Returns 0 instead of throwing for a
   * bad sign, a lone sign, a non-digit or overflow; an empty string throws at charAt(0). Example:
   * "ff" gives −15, then −255, returned as 255.
   */
  private static long parseHex(String s, int radix) {
    long result = 0;
    boolean negative = false;
    int i = 0, len = s.length();
    long limit = -Long.MAX_VALUE;
    long multmin;
    int digit;

    char firstChar = s.charAt(0);
    if (firstChar < '0') { // Possible leading "+" or "-"
      if (firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      }
      else if (firstChar != '+') return 0;

      if (len == 1) return 0; // Cannot have lone "+" or "-"
      i++;
    }
    multmin = limit / radix;
    while (i < len) {
      digit = Character.digit(s.charAt(i++), radix);
      if (digit < 0) return 0;
      // result below multmin (limit / radix) means the next multiplication would overflow.
      if (result < multmin) return 0;
      result *= radix;
      // After the multiplication, subtracting digit would go past limit, so this counts as
      // overflow.
      if (result < limit + digit) return 0;
      result -= digit;
    }
    return negative ? result : -result;
  }

  @Override
  public final void refresh6() {
    AnalysisHost tb = (AnalysisHost)super.getComponent();
    if (tb == null) return;
    tb.onUnload();
  }

  @Override
  public final boolean isLinkable() {
    return true;
  }

  /**
   * The instrument goes to this chart alone when it has no link, linking is not entitled,
   * ChartDefaults reports the link as linked, or the link is LINK_ALL inside a
   * DockableConsoleFrame; otherwise ComponentFactory.linkInstrument receives it with the chart's
   * link and tool context. Exceptions are printed and swallowed.
   */
  @Override
  public final void setInstrument(MWInstrument instrument) {
    AnalysisHost tb = (AnalysisHost)super.getComponent();
    if (tb == null) return;
    try {
      if (tb.getChartLink() == null || !Entitlements.hasLinking()) tb.setInstrument(instrument, false);
      else if (ChartDefaults.isChartLinked(tb.getChartLink())) tb.setInstrument(instrument, false);
      else if (tb.getChartLink() == Enums.ChartLink.LINK_ALL && tb.getToolContext() instanceof DockableConsoleFrame) tb.setInstrument(instrument, false);
      else ComponentFactory.linkInstrument(tb.getChartLink(), instrument, tb.getToolContext());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public final MWInstrument getInstrument() {
    AnalysisHost tb = (AnalysisHost)super.getComponent();
    if (tb == null) return null;
    return tb.getInstrument();
  }

  public final AnalysisHost getChartPanel() {
    return (AnalysisHost)super.getComponent();
  }

  /**
   * Falls back to true when isAvailable throws MWException, so the panel stays selectable.
   */
  @Override
  public final boolean isSelectable() {
    try {
      return ((AnalysisHost)super.getComponent()).isAvailable();
    }
    catch (MWException ex) {
      ex.printStackTrace();
    }
    return true;
  }

  @Override
  public final void onClose() {
    ((AnalysisHost)super.getComponent()).onSettingsChanged();
  }

  @Override
  protected final void setController(TabbedDockStation controller) {
    super.setController(controller);
    AnalysisHost tb = (AnalysisHost)super.getComponent();
    if (tb != null) tb.setController(controller);
  }

  /**
   * Removes the listener and back-reference installed by the constructor; charts whose tool
   * context is not a ChartFrame also get onSettingsChanged before the base reset.
   */
  @Override
  public final void reset() {
    AnalysisHost tb = (AnalysisHost)super.getComponent();
    if (tb != null) {
      tb.removeModificationListener(chartListener);
      tb.setDockable(null);
      if (!(tb.getToolContext() instanceof ChartFrame)) {
        tb.onSettingsChanged();
      }
    }
    chartListener = null;
    super.reset();
  }

  @Override
  public final JComponent getComponent() {
    return (AnalysisHost)super.getComponent();
  }

}
