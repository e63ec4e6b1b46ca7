/*
 * Runs an automated breakout and pullback strategy on bar data, both simulating its trade history
 * on the chart and driving live orders. calculateValues replays each finished bar into a BarState
 * saved in the series under InvValues.STATE, simulating entries, stops, scaled exits, reversals
 * and session resets and drawing markers and session lines as it goes. processBar reads the state
 * of the bar before the last, gates on the session through checkTimeFrames2, and branches on the
 * entry state to start, adjust, wait on or abandon entries, using breakoutDirection and
 * pullbackDirection as signals. The session line sets persist between replays until clearState
 * empties them, while pullbackEntry and alternatePullback carry a setup's origin from the flat
 * branch into the pre-entry branch.
 */
package com.melsanex.platform.jam.strategy;

import static com.melsanex.platform.sdk.common.Enums.OrderType.MARKET;
import static com.melsanex.platform.sdk.common.Enums.OrderType.STOP;
import static com.melsanex.platform.sdk.common.Enums.TIF.GTC;

import com.melsanex.platform.jam.study.JAMBarPattern;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Overrides the base strategy's entry tab, auto-reverse flag and per-bar hooks; the header marks
 * it as an automatic-entry overlay strategy that reports stop, unrealized, realized, total and
 * target P/L.
 */
@StudyHeader(
    namespace="com.strategicdaytraders",
    id="InnovatorStrategy",
    rb="com.melsanex.platform.jam.nls.strings",
    name="TITLE_JAM_INV",
    desc="DESC_JAM_INV",
    menu="MENU_JAM",
    overlay=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsStopPL=true,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsTargetPL=true,
    supportsRiskRatio=true,
    showTradeOptions=false)
public class InnovatorStrategy extends ETPStrategy {
  protected static final Font smallFont = new Font("Arial", Font.BOLD, 11);
  protected static final Font largeFont = new Font("Arial", Font.BOLD, 18);

  /**
   * Builds the settings form after super.initialize. Every key registered here is read back by
   * name through getSettings in checkTimeFrames2, processBar, pullbackDirection and
   * calculateValues, so renaming a key needs the matching reads changed too. The tabs from
   * createEntryTab, createStopLossTab and buildSettingsTab sit between the General and Display
   * tabs.
   */
  @Override
  public void initialize(Defaults defaults) {
    super.initialize(defaults);
    SettingsDescriptor sd = new SettingsDescriptor();

    SettingTab tab = new SettingTab(get("LBL_GENERAL"));
    sd.addTab(tab);

    SettingGroup group = new SettingGroup(get("LBL_SESSIONS"));
    tab.addGroup(group);
    // Session bounds are milliseconds after midnight: 6*60*60*1000 is 21,600,000 ms (06:00) and
    // 11*60*60*1000 is 39,600,000 ms (11:00). checkTimeFrames2 and calculateValues add the stored
    // start and end times to the midnight of the time being tested.
    group.addRow(new TimeFrameDescriptor("session1", get("LBL_SESSION1"), 6*60*60*1000, 11*60*60*1000, false, true));
    group.addRow(new TimeFrameDescriptor("session2", get("LBL_SESSION2"), 13*60*60*1000, 16*60*60*1000, false, true));
    // closeOnExit decides whether leaving a session flattens a position, both in the live path
    // (checkTimeFrames2) and in the simulated history (calculateValues).
    group.addRow(new BooleanDescriptor("closeOnExit", get("LBL_CLOSE_ON_EXIT"), true, false));

    group = new SettingGroup(get("LBL_BREAKOUTS_PULLBACKS"));
    tab.addGroup(group);
    // breakouts caps how many breakout entries one entry color may take; with zero, the history
    // replay opens no breakout entries. pullbacks plays the same role for pullback entries.
    group.addRow(new IntegerDescriptor("breakouts", get("LBL_BREAKOUTS"), 1, 0, 99, 1));
    // pbPercent is the minimum retracement, as a percent of the last swing range, that a pullback
    // must reach. ignorePBBarColor lets a pullback qualify whatever the bar color, and it also
    // lifts the neutral-bar veto in pullbackDirection.
    group.addRow(new IntegerDescriptor("pullbacks", get("LBL_PULLBACKS"), 1, 0, 99, 1),
        new DoubleDescriptor("pbPercent", get("LBL_PB_PERCENT"), 50, 0, 100, 0.1),
        new BooleanDescriptor("ignorePBBarColor", get("LBL_IGNORE_PB_BAR_COLOR"), false, false));

    group = new SettingGroup(get("LBL_JAM_LEVELS"));
    tab.addGroup(group);
    group.addRow(new BooleanDescriptor("jamLevelsEnabled", get("LBL_ENABLE_LEVELS"), true));
    // These three values feed the level tally at the end of calculateValues: pips per lot are
    // divided by pipsPerLevel to count target levels and are compared with -sessionStopLoss for
    // the session stop.
    group.addRow(new IntegerDescriptor("pipsPerLevel", get("LBL_PIPS_PER_LEVEL"), 10, 1, 9999, 1));
    group.addRow(new IntegerDescriptor("sessionProfitLevels", get("LBL_SESSION_PROFIT_TARGET"), 7, 1, 9999, 1));
    group.addRow(new IntegerDescriptor("sessionStopLoss", get("LBL_SESSION_STOP_LOSS"), 40, 1, 9999, 1));
    // Links the three level fields to the jamLevelsEnabled flag in the form.
    sd.addDependency(new EnabledDependency("jamLevelsEnabled", new String[] {"pipsPerLevel", "sessionProfitLevels", "sessionStopLoss"}));

    sd.addTab(createEntryTab());
    sd.addTab(createStopLossTab());
    sd.addTab(buildSettingsTab(defaults));

    tab = new SettingTab(get("LBL_DISPLAY"));
    sd.addTab(tab);

    group = new SettingGroup(get("LBL_COLORS"));
    tab.addGroup(group);
    group.addRow(new ColorDescriptor("profitColor", get("LBL_PROFIT_COLOR"), defaults.getGreen()));
    group.addRow(new ColorDescriptor("lossColor", get("LBL_LOSS_COLOR"), defaults.getRed()));
    group.addRow(new ColorDescriptor("breakEvenColor", get("LBL_BREAK_EVEN_COLOR"), defaults.getGrey()));

    group = new SettingGroup(get("LBL_FONTS"));
    tab.addGroup(group);
    group.addRow(new FontDescriptor("historyFont", get("LBL_HISTORY_FONT"), new Font("Arial", Font.BOLD, 11), null, false));
    group.addRow(new FontDescriptor("levelFont", get("LBL_LEVEL_FONT"), new Font("Arial", Font.BOLD, 18), defaults.getYellow(), true));

    group = new SettingGroup(get("LBL_LINES"));
    tab.addGroup(group);
    // addSessionStartLine and addSessionEndLine look up these line styles by key.
    group.addRow(new PathDescriptor("sessionStartLine", get("LBL_SESSION_START_LINES"), defaults.getLineColor(), 2.0f, new float[]{3, 3}, true, false, true));
    group.addRow(new PathDescriptor("sessionEndLine", get("LBL_SESSION_END_LINES"), defaults.getLineColor(), 2.0f, new float[]{3, 3}, true, false, true));

    setSettingsDescriptor(sd);
  }

  /**
   * Offers only STOP and MARKET entry orders. processBar handles STOP by switching to
   * WAITING_ENTRY and leaving the order working; any other type enters at once. The three exit
   * descriptors supply the lots and enabled flags for the scaled exits that calculateValues
   * simulates.
   */
  @Override
  final protected SettingTab createEntryTab() {
     SettingTab tab=new SettingTab(get("LBL_ENTRY_EXIT"));
     SettingGroup group=new SettingGroup(get("LBL_ENTRY"));
     tab.addGroup(group);
     group.addRow(new OrderTypeDescriptor("entryOrderType", get("LBL_ORDER_TYPE"), STOP, new OrderType[] {STOP, MARKET}), 
      new IntegerDescriptor("offsetTicks", get("LBL_OFFSET_TICKS"), 1, 0, 99, 1));
     group.addRow(new IntegerDescriptor("tradeLots", get("LBL_TRADE_LOTS"), 3, 1, 99999, 1),
        new TifDescriptor("tif", get("LBL_TIME_IN_FORCE"), GTC));

     group=new SettingGroup(get("LBL_EXIT"));
    tab.addGroup(group);
    group.addRow(new ExitPointDescriptor("firstExit", get("LBL_FIRST_EXIT"), 10, 1, true, false));
    group.addRow(new ExitPointDescriptor("secondExit", get("LBL_SECOND_EXIT"), 20, 1, true, true));
    group.addRow(new ExitPointDescriptor("thirdExit", get("LBL_THIRD_EXIT"), 30, 1, true, true));
    return tab;
  }

  @Override
  final protected boolean isAutoReverse() {
    // A value of true makes processBar call checkAutoReverse while a position is open.
    return true;
  }

  /**
   * Restores the direction from the state stored on the bar before the last. That is the newest
   * bar calculateValues fills, because its loop stops short of the final bar. The strategy is then
   * set ACTIVE or DORMANT according to whether checkTimeFrames2 finds the current time inside a
   * session.
   */
  @Override
  public void onActivate(OrderContext ctx) {
    DataContext dctx = ctx.getDataContext();
    DataSeries series = dctx.getDataSeries();
    BarState state = (BarState) series.getValue(series.size()-2, InvValues.STATE);     
    if (state != null && state.inPosition) {
      setLong(state.direction > 0);
    }
    if (checkTimeFrames2(ctx)) setState(StrategyState.ACTIVE);
    else setState(StrategyState.DORMANT);
  }

  /**
   * Returns true when the current time is inside an enabled session. It also moves the strategy
   * between ACTIVE and DORMANT as it crosses a session boundary. If neither session is enabled it
   * always returns true.
   */
  private boolean checkTimeFrames2(OrderContext ctx) {
    TimeFrame jamSession1 = getSettings().getTimeFrame("session1");
    TimeFrame jamSession2 = getSettings().getTimeFrame("session2");
    // With no session enabled, trading is never gated by time.
    if (!jamSession1.isEnabled() && !jamSession2.isEnabled()) return true;
    // When only session2 is enabled it is copied into jamSession1, so both ranges below describe
    // the same session and the first test decides.
    if (!jamSession1.isEnabled()) jamSession1 = jamSession2;

    DataContext dctx = ctx.getDataContext();
    long time = dctx.getCurrentTime();
    long midnight = Util.getMidnight(time);
    long sessionStart1 = midnight + jamSession1.getStartTime();
    long sessionEnd1 = midnight + jamSession1.getEndTime();
    long sessionStart2 = midnight + jamSession2.getStartTime();
    long sessionEnd2 = midnight + jamSession2.getEndTime();

    // Check if we should swap the two times
    if (jamSession2.isEnabled() && sessionStart2 < sessionStart1) {
      // After the swap, range 1 holds the session that starts earlier, which the time >
      // sessionEnd1 test further down relies on.
      long ss = sessionStart1; sessionStart1 = sessionStart2; sessionStart2 = ss;
      long se = sessionEnd1; sessionEnd1 = sessionEnd2; sessionEnd2 = se;
    }

    boolean inPeriod = false;
    // Range 1 includes both of its bounds while range 2 excludes them, so a time exactly on a
    // range-2 bound counts as outside.
    if (time >= sessionStart1 && time <= sessionEnd1) inPeriod = true; 
    else if (jamSession2.isEnabled() && time > sessionStart2 && time < sessionEnd2) inPeriod = true;

    if (inPeriod) {
      if (getState() == StrategyState.DORMANT) {
        warning("checkTimeFrames() entering valid time frame, activating: " + dctx.getInstrument().getSymbol());
        setState(StrategyState.ACTIVE);
      }
      return true;
    }

    // Already dormant outside a session, so there is nothing to undo.
    if (getState() == StrategyState.DORMANT) {  
      return false;
    }
    else {
      // An open position is closed (when closeOnExit is set), or a pending entry cancelled, only
      // once the end of the earlier session has passed. Before the first session the strategy just
      // becomes dormant. Example with sessions 06:00-11:00 and 13:00-16:00: at 12:00 the 11:00 end
      // has passed, so the position is closed or the entry orders cancelled; at 05:00 only the
      // state changes.
      if (time > sessionEnd1) {
        if (getSettings().getBoolean("closeOnExit")) {
          closeOpenPosition(ctx);
        }
        else if (getEntryState() == EntryState.PRE_ENTRY || getEntryState() == EntryState.WAITING_ENTRY) {
          cancelEntryOrders(ctx);
        }
      }
      setState(StrategyState.DORMANT);
      return false;
    }
  }

  /** Called to allow the strategy to process a new tick of data. */
  @Override
  final protected void processBar(OrderContext ctx, boolean complete) {
    // Drives the live order lifecycle on each update. It returns early while data loads, while the
    // strategy is inactive, while it waits on a fill, or outside a session. Otherwise it reads the
    // BarState that calculateValues stored on the bar before the current one and branches on the
    // entry state. Exit confirmations and ATR order moves run only when complete is true; on other
    // updates working orders are only adjusted.
    DataContext dctx = ctx.getDataContext();
    Instrument instrument = dctx.getInstrument();
    if (instrument == null) return;
    String symbol = instrument.getSymbol();

    DataSeries series = dctx.getDataSeries();
    int index = series.size()-1;
    int lastComplete = index;
    // lastComplete is the newest finished bar: the last index, or the one before it while the last
    // bar is still forming. Market entries take their stop price from this bar.
    if (!series.isLastBarComplete()) lastComplete--;   // get last complete bar
    OrderType type = getSettings().getOrderType("entryOrderType");

    // No order action is taken while data is loading.
    if (dctx.isLoadingData()) {
      info("onUpdate() DM is loading data! " + symbol);
      return;
    }

    // ATR order moves run before the INACTIVE check, so an open position keeps its stop updated
    // even when the strategy is inactive.
    if (complete && getEntryState() == EntryState.OPEN) moveAtrOrders(ctx);
    if (getState() == StrategyState.INACTIVE) return;

    if (getEntryState() == EntryState.WAITING_ENTRY) {
      warning("update() waiting entry: " + symbol);
      long elapsedTime = System.currentTimeMillis() - waitStartTime;
      // Once more than one bar has passed since the pre-entry bar and more than 20000 ms (20 s)
      // since waitStartTime, an unfilled entry is abandoned through reactivate. Example:
      // preEntryBar 100, index 102 and a 25 s wait give 2 > 1 and 25000 > 20000, so it
      // reactivates; at index 101 it keeps waiting. The primary, alt and reverse entries are
      // checked in that order, and at most one reactivate runs.
      if (preEntryBar > 0 && index - preEntryBar > 1 && elapsedTime > 20000) {  // if no fill after x bars, reactivate
        warning("onUpdate() entry order not filled, reactivating: " + symbol);
        reactivate(ctx);
      }
      else if (altPreEntryBar > 0 && index - altPreEntryBar > 1 && elapsedTime > 20000) {  // if no fill after x bars, reactivate
        warning("onUpdate() alt entry order not filled, reactivating: " + symbol);
        reactivate(ctx);
      }
      else if (reverseEntryBar > 0 && index - reverseEntryBar > 1 && elapsedTime > 20000) {
        warning("onUpdate() reverse entry order not filled, reactivating: " + symbol);
        reactivate(ctx);
      }
      // While a fill is pending nothing else in this method runs, including the session check.
      return;
    }

    if (!checkTimeFrames2(ctx)) return;

    // The state is read from index-1 because calculateValues never fills the last bar; without a
    // state no decision is made.
    BarState state = (BarState) series.getValue(index-1, InvValues.STATE);
    if (state == null) return;

    // Exit immediately at market if the stop or target posture has been hit
    if (!state.outsideSession && (state.stopHit || state.targetHit)) {
      // stopHit and targetHit are acted on only inside a session. Working orders are cancelled
      // before the market close, so nothing but the close is left working.
      ctx.cancelOrders();
      ctx.closeAtMarket();
      return;
    }

    // A reverse entry is pending. A finished bar that exits the side opposite the current
    // direction (bottom when long, top when short) confirms it. With a STOP entry the order stays
    // working and the state becomes WAITING_ENTRY. Otherwise entryStopPrice is set to the low
    // (long) or high (short) of lastComplete and the reverse entry goes in at once. Any other
    // finished bar cancels the reverse entry.
    if (reverseEntryBar > 0) {
      if (complete) {
        if (isLong() && exitedBottom(dctx) || isShort() && exitedTop(dctx)) {
          if (type == STOP) {
            info("onUpdate() waiting entry: " + symbol + " long: " + isLong() + " exitedTop: " + exitedTop(dctx) + " exitedBottom() " + exitedBottom(dctx) + " preEntryBar: " + preEntryBar + " latest: " + index);
            setEntryState(EntryState.WAITING_ENTRY);
            waitStartTime = System.currentTimeMillis();
          }
          else {
            info("onUpdate() reverse, entering market: " + symbol);
            entryStopPrice = isLong() ? series.getLow(lastComplete) : series.getHigh(lastComplete);
            enterReverseNow(ctx);
            reverseEntryBar = -1;
          }
        }
        else {
          info("onUpdate() Exited wrong reverse side, reactivating: " + symbol);
          reverseEntryBar = -1;
          cancelReverseEntryOrders(ctx);
        }
      }
      else {
        // On an unfinished bar, reverse orders follow price while it stays below the swing low
        // (long) or above the swing high (short); leaving that zone cancels them.
        if (isLong() && isBelowSwingLow(dctx) || isShort() && isAboveSwingHigh(dctx)) {
          adjustReverseEntryOrders(ctx);
        }
        else {
          info("onUpdate() Exited wrong side 2, reactivating: " + symbol);
          cancelReverseEntryOrders(ctx);
          reverseEntryBar = -1;
        }
      }
    }
    else if (getEntryState() == EntryState.PRE_ENTRY) { 
      // On a finished bar the primary pre-entry is tried first and needs the bar to exit on its
      // own side (top when long, bottom when short). Only if that fails is the alt pre-entry
      // tried, with its own direction altLong. If neither fires, the setup is dropped through
      // reactivate.
      if (complete) {
        if (preEntryBar > 0 && (isLong() && exitedTop(dctx) || isShort() && exitedBottom(dctx))) {
          if (type == STOP) {
            info("onUpdate() waiting entry: " + symbol + " long: " + isLong() + " exitedTop: " + exitedTop(dctx) + " exitedBottom() " + exitedBottom(dctx) + " preEntryBar: " + preEntryBar + " latest: " + index);
            setEntryState(EntryState.WAITING_ENTRY);
            waitStartTime = System.currentTimeMillis();
          }
          else {
            info("onUpdate() entering at market: " + symbol + " preEntryBar: " + preEntryBar + " latest: " + index);
            // For a market entry the stop goes at the finished bar's high when long and its low
            // when short, the opposite sides from the reverse-entry case.
            entryStopPrice = isLong() ? series.getHigh(lastComplete) : series.getLow(lastComplete);
            onEnterNow(ctx);
          }
        }
        else if (altPreEntryBar > 0 && (altLong && exitedTop(dctx) || !altLong && exitedBottom(dctx))) {
          if (type == STOP) {
            info("onUpdate() waiting alt entry: " + symbol + " long: " + altLong + " exitedTop: " + exitedTop(dctx) + " exitedBottom() " + exitedBottom(dctx) + " preEntryBar: " + altPreEntryBar + " latest: " + index);
            setEntryState(EntryState.WAITING_ENTRY);
            waitStartTime = System.currentTimeMillis();
            // Unlike the primary STOP case, the alt STOP case also calls cancelEntryOrders.
            cancelEntryOrders(ctx);
          }
          else {
            info("onUpdate() alt entering at market: " + symbol + " preEntryBar: " + altPreEntryBar + " latest: " + index);
            altEntryStopPrice = altLong ? series.getHigh(lastComplete) : series.getLow(lastComplete);
            enterAltNow(ctx);
          }
        }
        else {
          info("onUpdate() Exited wrong side, reactivating: " + symbol + " pre-entry bar: " + preEntryBar + " long: " + isLong() + " exited top: " + exitedTop(dctx));
          reactivate(ctx);
        }
      }
      else {
        // On an unfinished bar, a pullback setup keeps adjusting unconditionally, while a breakout
        // setup adjusts only while price stays beyond the swing it broke. If the primary setup
        // turns invalid while an alt setup exists, only the primary is cancelled and preEntryBar
        // is set to -1; with no alt setup the whole strategy reactivates.
        if (preEntryBar > 0) {
          if (pullbackEntry) {
            adjustPreEntryOrders(ctx);
          }
          else if (isLong() && isAboveSwingHigh(dctx) || isShort() && isBelowSwingLow(dctx)) {
            adjustPreEntryOrders(ctx);
          }
          else if (altPreEntryBar > 0) {
            cancelEntryOrders(ctx);
            preEntryBar = -1;
          }
          else {
            info("onUpdate() reactivating strategy current bar is no longer valid: " + symbol);
            reactivate(ctx);
          }
        }
        // The alt setup follows the same rules, using alternatePullback and altLong in place of
        // pullbackEntry and the main direction. It drops only itself while a primary setup is
        // still alive.
        if (altPreEntryBar > 0) {
          if (alternatePullback)
            adjustAltPreEntryOrders(ctx);
          else if (altLong && isAboveSwingHigh(dctx) || !altLong && isBelowSwingLow(dctx))
            adjustAltPreEntryOrders(ctx);
          else if (preEntryBar > 0) {
            cancelAltEntryOrders(ctx);
            altPreEntryBar = -1;
          }
          // This occurs when the alt pullback goes undone because the current bar state is invalid for it anymore
          else {
            info("onUpdate() reactivating strategy current bar is no longer valid: " + symbol);
            reactivate(ctx);
          }
        }
      }
    }
    else if (getEntryState() == EntryState.OPEN) {
      // An open position is checked for auto-reverse on every update.
      checkAutoReverse(ctx);

      // The position moves to break even once its gain reaches breakEvenPips points, with both
      // sides rounded by the instrument first. Example: breakEvenPips 10 at point size 0.0001
      // needs a 0.0010 move in the position's favour.
      float last = instrument.getLastPrice();
      float diff = isLong() ? last - entryPrice : entryPrice - last;
      if (instrument.round(diff) >= instrument.round((float) getSettings().getInteger("breakEvenPips") * (float) instrument.getPointSize()))
        doBreakEven(ctx);
    }
    else if (getEntryState() == EntryState.NONE) {
      // Flat: look for a new setup. A breakout within the breakout quota, or any 2/-2 breakout
      // regardless of quota, sets the direction and starts a primary pre-entry.
      int breakouts = getSettings().getInteger("breakouts");
      int pullbacks = getSettings().getInteger("pullbacks");

      boolean breakout = false;
      int breakoutDirection = breakoutDirection(state, dctx, index);
      if ((state.breakoutCount < breakouts && (breakoutDirection != 0)) || breakoutDirection == 2 || breakoutDirection == -2) {
        setLong(breakoutDirection > 0);
        info("onUpdate() Breakout! doing pre entry: " + breakoutDirection);
        pullbackEntry = false;
        alternatePullback = false;
        startPreEntry(ctx, index);
        breakout = true;
      }

      // A pullback is checked as well. If a breakout was just started, only a pullback in the
      // opposite direction is kept, as an alternate pre-entry, and a same-direction one is
      // ignored. With no breakout, the pullback becomes the primary pre-entry and pullbackEntry is
      // set.
      int pullbackDirection = pullbackDirection(state, dctx, index);
      if (state.pullbackCount < pullbacks && pullbackDirection != 0) {
        info("onUpdate() Pullback! doing pre entry: " + pullbackDirection);
        if (breakout) {
          // Check for opposite direction pullback
          boolean altLong;
          // This local altLong shadows the altLong read earlier in this method; it carries the
          // pullback's direction into startAltPreEntry.
          if ((altLong = (pullbackDirection > 0)) != isLong()) {
            info("onUpdate() creating alternate pullback: " + symbol);
            alternatePullback = true;
            startAltPreEntry(ctx, altLong, index);
          }
        }
        else {
          setLong(pullbackDirection > 0);
          pullbackEntry = true;
          startPreEntry(ctx, index);
        }
      }
    }
  }

  /**
   * Clears the entry and entry-stop prices to 0 and returns the strategy to ACTIVE.
   */
  @Override
  final protected void resetPosition(OrderContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    int index = series.size()-1;;

    entryPrice = entryStopPrice = 0;
    setState(StrategyState.ACTIVE);
  }

  /**
   * Does nothing while isCancelInProgress reports true. Otherwise, cancellation of the entry order
   * or of any of the three hedge entry orders cancels every order in the context and puts the
   * strategy back to ACTIVE; other cancellations change nothing here.
   */
  @Override
  public void onOrderCancelled(OrderContext ctx, Order order) {
    if (isCancelInProgress()) return;
    if (Util.in(order, entryOrder, hedgeEntryOrder1, hedgeEntryOrder2, hedgeEntryOrder3)) {
      ctx.cancelOrders();
      setState(StrategyState.ACTIVE);
    }
  }

  /**
   * The line sets must be emptied along with the base state: addSessionStartLine and
   * addSessionEndLine skip any time already in their set, so without this those lines would never
   * be redrawn.
   */
  @Override
  public void clearState() {
    super.clearState();
    sessionStartLines.clear();
    sessionEndLines.clear();
    pendingBars.clear();
  }

  /**
   * Gives the live breakout signal: 2 or -2 for a strong break, which holds even while in
   * position; 1 or -1 for a first break of the last swing; 0 otherwise. It judges by the color of
   * the nearest bar before index that is not color 3.
   */
  private int breakoutDirection(BarState state, DataContext ctx, int index) {
    DataSeries series = ctx.getDataSeries();
    Instrument instrument = ctx.getInstrument();

    int i = index-1;
    int color = series.getInt(i, JAMBarPattern.Values.COLOR);
    // Walks back past color-3 bars to the nearest earlier bar of another color, stopping at color
    // 0 or at bar 0.
    while (color != 0 && color == 3 && i > 0) {
      color = series.getInt(--i, JAMBarPattern.Values.COLOR);
    }

    // A color-1 bar with price below the swing low gives -2, and a color-2 bar with price above
    // the swing high gives 2; both are returned before the inPosition check.
    if (color == 1 && isBelowSwingLow(ctx)) return -2;
    if (color == 2 && isAboveSwingHigh(ctx)) return 2;

    if (state.inPosition) return 0;

    // For a first break, no close since the swing high may already be above it; if one is, the
    // level broke earlier and 0 is returned. Example: swing high 1.2050, later closes 1.2030 and
    // 1.2045, up-break price 1.2052 gives 1; a close of 1.2055 anywhere in between gives 0.
    if (color == 1 && lastSwingHighIndex > 0) {
      float high = instrument.round(series.getHigh(lastSwingHighIndex));
      for (int j=lastSwingHighIndex+1; j < index; j++) {
        float close = instrument.round(series.getClose(j));
        if (close > high) return 0;
      }
      float price = getUpBreakPrice(ctx);
      if (price > high) return 1;
    }
    else if (color == 2 && lastSwingLowIndex > 0) {
      float low = instrument.round(series.getLow(lastSwingLowIndex));
      for (int j=lastSwingLowIndex+1; j < index; j++) {
        float close = instrument.round(series.getClose(j));
        if (close < low) return 0;
      }
      float price = getDownBreakPrice(ctx);
      if (price < low) return -1;
    }
    return 0;
  }

  /**
   * Gives 1 for a bull pullback, -1 for a bear pullback and 0 otherwise, judged against the fields
   * lastSwingHighIndex and lastSwingLowIndex. Whichever swing is newer decides which side is
   * tested.
   */
  private int pullbackDirection(BarState state, DataContext ctx, int index) {

    DataSeries series = ctx.getDataSeries();
    Instrument instrument = ctx.getInstrument();
    boolean ignoreBarColor = getSettings().getBoolean("ignorePBBarColor");

    // pbPercent is rounded to two decimals before the comparison.
    float percent = (float) Util.round(getSettings().getDouble("pbPercent"), 2);
    int color = series.getInt(index, JAMBarPattern.Values.COLOR);

    int neutralBars = getSettings().getInteger("neutralBars");
    boolean showNeutral = getSettings().getBoolean("showNeutralBars");

    if (state.inPosition) return 0;

    boolean neutral = false;
    // When neutral bars are shown, the previous bar's BAR_COUNT plus one reaching neutralBars
    // marks neutral territory. ignorePBBarColor bypasses this veto.
    if (showNeutral) {
      int barCount = series.getInt(index-1, JAMBarPattern.Values.BAR_COUNT);
      neutral = barCount+1 >= neutralBars;
    }

    if (neutral && !ignoreBarColor) return 0; // Don't do any pre-entry in neutral territory

    float swingRange = instrument.round(series.getHigh(lastSwingHighIndex) - series.getLow(lastSwingLowIndex));

    // Possible bull pullback
    if (lastSwingHighIndex > lastSwingLowIndex && (state.color == 1 && color != 3 || ignoreBarColor)) {
      // Finds the bar with the lowest low after the swing high. Only a strictly lower low replaces
      // the current pick, so on a tie the earlier bar is kept.
      int high = lastSwingHighIndex+1;
      for (int j=lastSwingHighIndex+2; j < index; j++) {
        if (series.getLow(j) < series.getLow(high)) high = j; // track the lowest barIndex since the swing high
      }
      if (high != index-1) return 0;          // Swing high should be the lowest point since the pullback

      float range = instrument.round(series.getHigh(lastSwingHighIndex) - series.getLow(high));
      // The retracement must be shorter than the full swing and at least percent of it. Example:
      // swing high 1.2050 and swing low 1.2000 give a range of 0.0050; a pullback low of 1.2020
      // gives 0.0030, which is 60 percent and enough for 50. The up-break price must then exceed
      // that bar's close.
      if (range < swingRange && (range / swingRange) * 100.0 >= percent) {
        float price = getUpBreakPrice(ctx);
        float close = instrument.round(series.getClose(high));
        if (price > close) return 1;
      }
    }
    // Possible bear pullback
    else if (lastSwingHighIndex < lastSwingLowIndex && (state.color == 2 && color != 3 || ignoreBarColor)) {
      int low = lastSwingLowIndex+1;
      for (int j=lastSwingLowIndex+2; j < index; j++) {
        if (series.getHigh(j) > series.getHigh(low)) low = j; // track the highest barIndex since the swing low
      }
      if (low != index-1) return 0;          // Swing low should be the highest point since the pullback

      float range = instrument.round(series.getHigh(low) - series.getLow(lastSwingLowIndex));
      if (range < swingRange && (range / swingRange) * 100.0 >= percent) {
        float price = getDownBreakPrice(ctx);
        float close = instrument.round(series.getClose(low));
        if (price < close) return -1;
      }
    }
    return 0;
  }

  /**
   * Replays the strategy over the history and stores one BarState per bar under InvValues.STATE.
   * Each new bar starts from a copy of the last state and goes through swing tracking, session
   * handling, simulated entries, stops, scaled exits and reversals, then a tally of pip levels for
   * the session stop and target. Bars that already hold a state are skipped, so only bars added
   * since the last run are computed.
   */
  @Override
  protected void calculateValues(DataContext ctx) {
    super.calculateValues(ctx);

    DataSeries series = ctx.getDataSeries();
    Instrument instrument = ctx.getInstrument();
    // tickSize holds the instrument's default quantity; each scaled exit multiplies its lots by it
    // to get a quantity.
    int tickSize = ctx.getInstrument().getDefaultQuantity();

    int tradeLots = getSettings().getInteger("tradeLots");
    ExitPoint firstExit = getSettings().getExitPoint("firstExit");
    ExitPoint secondExit = getSettings().getExitPoint("secondExit");
    ExitPoint thirdExit = getSettings().getExitPoint("thirdExit");
    int breakEvenPips = getSettings().getInteger("breakEvenPips");
    int coverPips = getSettings().getInteger("coverPips");
    // coverOffset turns coverPips into a price distance: 2 pips at point size 0.0001 is 0.0002
    // beyond entry.
    float coverOffset = coverPips*(float) instrument.getPointSize();

    // offsetTicks is a price distance, the tick count times the tick size, added to range-bar
    // entries in the trade direction.
    float offsetTicks = getSettings().getInteger("offsetTicks") * (float) instrument.getTickSize();
    int atrPeriod = getSettings().getInteger("atrPeriod");
    double atrMult = getSettings().getDouble("atrMultiplier");

    int highStrength = getSettings().getInteger("highStrength");
    int lowStrength = getSettings().getInteger("lowStrength");
    int stopDelta = Math.max(highStrength, lowStrength);
    // Starting at the larger strength plus one keeps i-highStrength, i-lowStrength and i-1 at
    // index 1 or higher. Example: strengths 5 and 3 start at 6 and read swing flags on bars 1 and
    // 3.
    int startIndex = stopDelta + 1;

    TimeFrame jamSession1 = getSettings().getTimeFrame("session1");
    TimeFrame jamSession2 = getSettings().getTimeFrame("session2");
    boolean closeOnExit = getSettings().getBoolean("closeOnExit");
    int breakouts = getSettings().getInteger("breakouts");
    int pullbacks = getSettings().getInteger("pullbacks");
    double pullbackPercent = getSettings().getDouble("pbPercent");
    boolean ignoreBarColor = getSettings().getBoolean("ignorePBBarColor");

    boolean jamLevelsEnabled = getSettings().getBoolean("jamLevelsEnabled");
    int pipsPerLevel = getSettings().getInteger("pipsPerLevel");
    int sessionProfitLevels = getSettings().getInteger("sessionProfitLevels");
    int sessionStopLoss = getSettings().getInteger("sessionStopLoss");

    BarState lastState = new BarState(this);
    // These locals shadow the swing fields read by breakoutDirection and pullbackDirection, so the
    // replay leaves those fields unchanged.
    int lastSwingHighIndex = -1;
    int lastSwingLowIndex = -1;

    // The loop stops before the last bar, so the final bar never gets a state; processBar and
    // onActivate therefore read the state one bar back.
    for (int i = startIndex; i < series.size()-1; i++) {
      // A swing flag on bar i-strength becomes the latest swing when i reaches it, so the recorded
      // swing lags i by the strength. These updates run before the cache check so they stay
      // current for the first uncached bar.
      if (series.getBoolean(i-highStrength, JAMBarPattern.Values.SWING_HIGH) == Boolean.TRUE) {
        lastSwingHighIndex = i-highStrength;
      }
      if (series.getBoolean(i-lowStrength, JAMBarPattern.Values.SWING_LOW) == Boolean.TRUE) {
        lastSwingLowIndex = i-lowStrength;
      }

      // Make sure we don't copy if we don't have to
      BarState state = (BarState) series.getValue(i, InvValues.STATE);
      if (state != null) {
        lastState = state;
        continue;     // if the state has been populated the calculation is done so we're good!
      }

      // The new bar inherits the previous bar's position, counts and tallies through this copy.
      state = lastState.copy();

      // color2 is the nearest earlier color that is not 3; it lets the first breakout entry fire
      // only on a fresh color change.
      int i2 = i-1;
      int color2 = series.getInt(i2, JAMBarPattern.Values.COLOR);
      while (color2 != 0 && color2 == 3 && i2 > 0) {
        color2 = series.getInt(--i2, JAMBarPattern.Values.COLOR);
      }

      state.color = series.getInt(i, JAMBarPattern.Values.COLOR);
      if (state.color == 0) {
        // A color-0 bar is not stored, but the next bar copies from this state.
        lastState = state;
        continue; // Bad data
      }

      long startTime;
      long endTime;
      boolean outsideSession = false;
      // With no session enabled the state resets at each new day: a bar whose predecessor started
      // before this bar's midnight resets the state and draws a start line.
      if (!jamSession1.isEnabled() && !jamSession2.isEnabled()) {
        state.outsideSession = false;
        startTime = Util.getMidnight(series.getStartTime(i));
        if (series.getStartTime(i-1) < startTime) {
          state.reset();
          addSessionStartLine(startTime);
        }
      }
      else {
        // Session tests compare the bar's end time with session bounds built from the midnight of
        // that end time.
        endTime = series.getEndTime(i);
        long midnight = Util.getMidnight(endTime);
        long sessionStart1 = midnight + jamSession1.getStartTime();
        long sessionEnd1 = midnight + jamSession1.getEndTime();
        long sessionStart2 = midnight + jamSession2.getStartTime();
        long sessionEnd2 = midnight + jamSession2.getEndTime();

        // Start and end lines are added once the bar ends after each bound; the set checks in
        // addSessionStartLine and addSessionEndLine keep later bars from drawing them twice.
        if (jamSession1.isEnabled()) {
          if (endTime > sessionStart1) 
            addSessionStartLine(sessionStart1);
          if (endTime > sessionEnd1) 
            addSessionEndLine(sessionEnd1);
        }
        if (jamSession2.isEnabled()) {
          if (endTime > sessionStart2) 
            addSessionStartLine(sessionStart2);
          if (endTime > sessionEnd2) 
            addSessionEndLine(sessionEnd2);
        }

        // A bar is outside when its end time lies outside every enabled session, with the bounds
        // counted as inside. Example with 06:00-11:00 and 13:00-16:00: a bar ending at 12:00 is
        // outside, and one ending at 11:00 is inside.
        if (jamSession1.isEnabled() && (endTime < sessionStart1 || endTime > sessionEnd1)) {
          if (jamSession2.isEnabled()) {
            if (endTime < sessionStart2 || endTime > sessionEnd2) 
              outsideSession = true;
          }
          else
            outsideSession = true;
        }
        else if (jamSession2.isEnabled() && (endTime < sessionStart2 || endTime > sessionEnd2) 
            && (!jamSession1.isEnabled() || (endTime < sessionStart1 || endTime > sessionEnd1))) 
        {
          outsideSession = true;
        }

        state.outsideSession = outsideSession;

        if (!outsideSession) {
          // The first bar starting at or after a session start resets its own state and the stored
          // state of the bar before it. That stored state is normally the lastState object, so the
          // level comparison below also starts from the reset values.
          if (jamSession1.isEnabled() && series.getStartTime(i-1) < sessionStart1 && series.getStartTime(i) >= sessionStart1) {
            BarState prevState = (BarState) series.getValue(i-1, InvValues.STATE);
            if (prevState != null) prevState.reset();
            state.reset();
          }
          else if (jamSession2.isEnabled() && series.getStartTime(i-1) < sessionStart2 && series.getStartTime(i) >= sessionStart2) {
            BarState prevState = (BarState) series.getValue(i-1, InvValues.STATE);
            if (prevState != null) prevState.reset();
            state.reset();
          }
        }
      }

      float price = instrument.round(series.getClose(i));
      // Outside the session: reset when flat, close an open position if configured
      if (outsideSession) {
        if (!state.inPosition) {
          lastState = state;
          state.reset();
          series.setValue(i, InvValues.STATE, state);
          continue;
        }
        // With closeOnExit off, an open position falls through: exits are still simulated, but the
        // reversal entry below needs !outsideSession, so no new trade opens.
        if (closeOnExit) {
          // The forced close is priced at the bar's high when long and its low when short, and is
          // marked C. Its pips are scaled by the remaining lots. Example: long from 1.2000 closed
          // at 1.2030 at point size 0.0001 is 30 pips, 90 for 3 lots.
          float value = state.direction > 0 ? series.getHigh(i) : series.getLow(i);
          float diff = state.direction > 0 ? value - state.entryPrice : state.entryPrice - value;
          int qty = Math.abs(state.quantity);

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), value, diff / (float) instrument.getPointSize(), qty, "C");
          addFigure(marker);

          state.realizedAmount += diff * qty;
          state.realizedPips += ((diff / instrument.getPointSize()) * state.lots);
          state.entryColor = 0;
          state.closePosition();
          lastState = state;
          series.setValue(i, InvValues.STATE, state);
          continue;
        }
      }

      if (state.color != 3 && state.color != state.entryColor) {    // Reset the pull / break counts any time the bar changes to a green or red bar
        state.entryColor = 0;
        state.pullbackCount = 0;
        state.breakoutCount = 0;
      }

      boolean breakout = false;
      boolean pullback = false;
      int direction = 0;
      // A breakout is the first close beyond the last swing: the bar must have the matching color
      // and close past the swing price, and no close between the swing and this bar may already
      // have passed it.
      if (state.color == 1 && lastSwingHighIndex > 0 && price > instrument.round(series.getHigh(lastSwingHighIndex))) {
        // Green bar, does not break, but later does
        boolean broken = false;
        float high = instrument.round(series.getHigh(lastSwingHighIndex));
        for (int j=lastSwingHighIndex+1; j < i; j++) {
          float close = instrument.round(series.getClose(j));
          if (close > high) broken = true;
        }
        breakout = !broken;
      }
      else if (state.color == 2 && lastSwingLowIndex > 0 && price < instrument.round(series.getLow(lastSwingLowIndex))) {
        boolean broken = false;
        float low = instrument.round(series.getLow(lastSwingLowIndex));
        for (int j=lastSwingLowIndex+1; j < i; j++) {
          float close = instrument.round(series.getClose(j));
          if (close < low) broken = true;
        }
        breakout = !broken;
      }

      // Check for pull backs
      if (lastSwingHighIndex > 0 && lastSwingLowIndex > 0) {
        float swingRange = instrument.round(series.getHigh(lastSwingHighIndex) - series.getLow(lastSwingLowIndex));
        if (lastSwingHighIndex > lastSwingLowIndex) {
          if (state.color == 1 || ignoreBarColor) {
            int high = lastSwingHighIndex+1;
            for (int j=lastSwingHighIndex+2; j < i; j++) {
              if (series.getLow(j) < series.getLow(high)) high = j; // track the lowest barIndex since the swing high
            }
            if (high == i-1) {          // Swing high should be the lowest point since the pullback
              float range = instrument.round(series.getHigh(lastSwingHighIndex) - series.getLow(i-1));
              if (range < swingRange && (range / swingRange) * 100.0 >= pullbackPercent) {
                float close = instrument.round(series.getClose(i-1));
                if (price > close) {
                  pullback = true;
                  direction = 1;
                }
              }
            }
          }
        }
        else if (lastSwingHighIndex < lastSwingLowIndex) {
          if (state.color == 2 || ignoreBarColor) {
            // Bear pullback
            int low = lastSwingLowIndex+1;
            for (int j=lastSwingLowIndex+2; j < i; j++) {
              if (series.getHigh(j) > series.getHigh(low)) low = j; // track the highest barIndex since the swing low
            }
            if (low == i-1) {          // Swing low should be the highest point since the pullback
              float range = instrument.round(series.getHigh(i-1) - series.getLow(lastSwingLowIndex));
              if (range < swingRange && (range / swingRange) * 100.0 >= pullbackPercent) {
                if (range < swingRange) {
                  float close = instrument.round(series.getClose(i-1));
                  if (price < close) {
                    pullback = true;
                    direction = -1;
                  }
                }
              }
            }
          }
        }
      }

      if (state.inPosition) {   // Check if we need to close the position or move the stops
        // Profit in pips is measured at the bar's best price for the position (real high when
        // long, real low when short) and rounded to two decimals.
        float dayLow = instrument.round(series.getRealLow(i));
        float dayHigh = instrument.round(series.getRealHigh(i));
        float exitPrice = instrument.round(state.direction > 0 ? dayHigh : dayLow);
        float pl = (exitPrice - state.entryPrice) * state.direction;
        pl = Util.round(pl/(float) instrument.getPointSize(), 2);

        float coverPrice = instrument.round(state.entryPrice + (coverOffset * state.direction));
        // Once pl reaches breakEvenPips the stop jumps to the cover price, which is the entry plus
        // coverOffset in the trade direction; after that the stop only moves forward.
        if (!state.breakEvenSet && pl >= breakEvenPips) {
          state.stopLevel = coverPrice;
          state.breakEvenSet = true;
        }
        if (state.breakEvenSet) {
          if (state.direction > 0 && state.stopLevel < coverPrice) state.stopLevel = coverPrice;
          if (state.direction < 0 && state.stopLevel > coverPrice) state.stopLevel = coverPrice;

          // Move the stop with the ATR
          Double atrVal = series.atr(i, atrPeriod);
          if (atrVal != null) {
            float newStop = instrument.round(price - ((float) instrument.round(atrVal * atrMult) * state.direction));
            if (state.direction > 0 && newStop > state.stopLevel) state.stopLevel = newStop;
            else if (state.direction < 0 && newStop < state.stopLevel) state.stopLevel = newStop;
          }
          // Also make sure we're never going to loser even if the ATR calcs go wacky
          if (state.direction > 0 && state.stopLevel < coverPrice) state.stopLevel = coverPrice;
          else if (state.direction < 0 && state.stopLevel > coverPrice) state.stopLevel = coverPrice;
        }

        float barLow = instrument.round(series.getRealLow(i));
        float barHigh = instrument.round(series.getRealHigh(i));
        // At most one exit fires per bar, tested in the order stop, first, second, third; a level
        // fills when it lies within the bar's real low-high range.
        if (state.stopLevel >= barLow && state.stopLevel <= barHigh) {
          float diff = state.direction > 0 ? state.stopLevel - state.entryPrice : state.entryPrice - state.stopLevel;
          int quantity = Math.abs(state.quantity);

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), state.stopLevel, diff / (float) instrument.getPointSize(), quantity, "S");
          addFigure(marker);

          state.realizedAmount += diff * quantity;
          state.realizedPips += ((diff / instrument.getPointSize()) * state.lots);
          state.closePosition();
        }
        else if (state.firstExitPrice >= barLow && state.firstExitPrice <= barHigh) {
          int quantity = firstExit.getLots() * tickSize;
          float diff = state.direction > 0 ? state.firstExitPrice - state.entryPrice : state.entryPrice - state.firstExitPrice;

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), state.firstExitPrice, diff / (float) instrument.getPointSize(), quantity, "1");
          addFigure(marker);
          // quantity carries the direction's sign, so subtracting quantity * direction moves a
          // long and a short alike toward zero.
          state.quantity += -(quantity * state.direction);
          state.realizedAmount += diff * quantity;
          state.realizedPips += ((diff / instrument.getPointSize()) * firstExit.getLots());
          state.firstExitPrice = 0;   // Only execute the first exit once
          state.lots -= firstExit.getLots();
          if (!secondExit.isEnabled() && !thirdExit.isEnabled())
            state.closePosition();
        }
        else if (state.secondExitPrice >= barLow && state.secondExitPrice <= barHigh) {
          int quantity = secondExit.getLots() * tickSize;
          float diff = state.direction > 0 ? state.secondExitPrice - state.entryPrice : state.entryPrice - state.secondExitPrice;

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), state.secondExitPrice, diff / (float) instrument.getPointSize(), quantity, "2");
          addFigure(marker);
          state.quantity += -(quantity * state.direction);
          state.realizedAmount += diff * quantity;
          state.realizedPips += ((diff / instrument.getPointSize()) * secondExit.getLots());
          state.lots -= secondExit.getLots();
          state.secondExitPrice = 0;  // Only execute second and third exits once
          if (!thirdExit.isEnabled())
            state.closePosition();
        }
        else if (state.thirdExitPrice >= barLow && state.thirdExitPrice <= barHigh) {
          int quantity = thirdExit.getLots() * tickSize;
          float diff = state.direction > 0 ? state.thirdExitPrice - state.entryPrice : state.entryPrice - state.thirdExitPrice;

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), state.thirdExitPrice, diff / (float) instrument.getPointSize(), quantity, "3");
          addFigure(marker);
          state.quantity += -(quantity * state.direction);
          state.realizedAmount += diff * quantity;
          state.realizedPips += ((diff / instrument.getPointSize()) * thirdExit.getLots());
          state.lots -= thirdExit.getLots();
          state.closePosition();
        }

        // If the bar color changes we reverse and reset the numbers
        if (state.entryColor != state.color && state.color != 3 && !outsideSession) {
          if (state.inPosition) { // simulate the reverse order
            float diff = state.direction > 0 ? price - state.entryPrice : state.entryPrice - price;
            int quantity = Math.abs(state.quantity);

            ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), price, diff / (float) instrument.getPointSize(), quantity, "R");
            addFigure(marker);
            state.realizedAmount += diff * quantity;
            state.realizedPips += ((diff / instrument.getPointSize()) * state.lots);
            state.closePosition();
          }
          if (breakouts > 0 && !state.isBlocked()) {
            state.direction = state.color == 1 ? 1 : -1;
            state.entryColor = state.color;
            state.breakoutCount = 1;
            state.pullbackCount = 0;
            float entryPrice = series.getClose(i);
            // On range bars the entry moves offsetTicks past the close in the trade direction.
            // Example: a short with 1 tick of 0.25 enters 0.25 below the close.
            if (series.getBarSize().isRange()) entryPrice += offsetTicks * state.direction;
            state.enter(ctx, instrument.round(entryPrice));
            state.entryLabel = new TradeLabel(this, series.getStartTime(i), state.entryPrice, state.quantity, "B1");
            addFigure(state.entryLabel);
          }
        }
      }
      else {    // Not in a position
        // Flat entries, where the first match wins. A fresh color change (different from both
        // entryColor and color2) opens B1. A further clean breakout opens B2, B3 and so on, up to
        // breakouts. A pullback opens P1, P2 and so on, up to pullbacks; when no entryColor is
        // set, it opens P1 and takes entryColor from this bar.
        if (breakouts > 0 && state.color != state.entryColor && state.color != color2 && state.color != 3 && !outsideSession && !state.isBlocked()) {
          state.direction = state.color == 1 ? 1 : -1;
          state.entryColor = state.color;
          state.breakoutCount = 1;    // First breakout
          float entryPrice = series.getClose(i);
          if (series.getBarSize().isRange()) entryPrice += offsetTicks * state.direction;
          state.enter(ctx, instrument.round(entryPrice));
          state.entryLabel = new TradeLabel(this, series.getStartTime(i), state.entryPrice, state.quantity, "B1");
          addFigure(state.entryLabel);
        }
        else if (breakouts > state.breakoutCount && breakout && !state.isBlocked()) {
          state.breakoutCount++;
          state.entryColor = state.color;
          state.direction = state.color == 1 ? 1 : -1;
          float entryPrice = series.getClose(i);
          if (series.getBarSize().isRange()) entryPrice += offsetTicks * state.direction;
          state.enter(ctx, instrument.round(entryPrice));
          state.entryLabel = new TradeLabel(this, series.getStartTime(i), state.entryPrice, state.quantity, "B"+state.breakoutCount);
          addFigure(state.entryLabel);
        }
        else if (pullback && pullbacks > 0 && !state.isBlocked()) {
          if (state.entryColor != 0) {
            if (pullbacks > state.pullbackCount) {
              state.pullbackCount++;
              state.direction = direction;
              float entryPrice = series.getClose(i);
              if (series.getBarSize().isRange()) entryPrice += offsetTicks * state.direction;
              state.enter(ctx, instrument.round(entryPrice));
              state.entryLabel = new TradeLabel(this, series.getStartTime(i), state.entryPrice, state.quantity, "P"+state.pullbackCount);
              addFigure(state.entryLabel);
            }
          }
          else {
            state.pullbackCount = 1;
            state.entryColor = state.color;
            state.direction = direction;
            float entryPrice = series.getClose(i);
            if (series.getBarSize().isRange()) entryPrice += offsetTicks * state.direction;
            state.enter(ctx, instrument.round(entryPrice));
            state.entryLabel = new TradeLabel(this, series.getStartTime(i), state.entryPrice, state.quantity, "P"+state.pullbackCount);
            addFigure(state.entryLabel);
          }
        }
      }

      // runningPips is the open profit in pips times the remaining lots, priced at the bar's
      // close.
      float runningPips = 0f;
      if (state.inPosition) {
        float diff = state.direction > 0 ? price - state.entryPrice : state.entryPrice - price;
        runningPips = (diff/(float) instrument.getPointSize())*state.lots;
      }

      if (!jamLevelsEnabled) {
        lastState = state;
        series.setValue(i, InvValues.STATE, state);
        continue;
      }

      // Check if there is a gain/loss symbol to add and do it
      state.levels = Util.round((state.realizedPips + runningPips)/tradeLots, 2);
      // A break-even marker is drawn when levels climbs from below zero to zero or above, except
      // on a bar that starts a session.
      if (!(lastState.levels < 0 && state.levels >=0) || sessionStartLines.contains(series.getStartTime(i))) {
        // Do Nothing
      } 
      else {
        float value = price;
        addFigure(new BreakEvenMarker(this, series.getStartTime(i), value));
      }

      // The session stop fires once, when levels drops below -sessionStopLoss (for example -40.5
      // against 40). It closes any open position at the close (marked C) and sets the stopHit that
      // processBar reads.
      if (!state.stopHit && state.levels < -sessionStopLoss) {
        state.stopHit = true;
        float value = price;
        addFigure(new StopReachedMarker(this, series.getStartTime(i), value, get("LBL_STOP_REACHED")));

        if (state.inPosition) {
          float diff = state.direction > 0 ? price - state.entryPrice : state.entryPrice - price;
          int quantity = Math.abs(state.quantity);

          ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), price, diff / (float) instrument.getPointSize(), quantity, "C");
          addFigure(marker);

          state.realizedAmount += diff * quantity;
          state.realizedPips += ((diff / instrument.getPointSize()) * state.lots);
          state.closePosition();
        }
      }
      else {
        // Whole levels are levels / pipsPerLevel, truncated toward zero. Each new maximum draws a
        // marker, and reaching sessionProfitLevels also sets targetHit and closes the position.
        // Example: 72.3 with pipsPerLevel 10 is 7, which meets a target of 7.
        int levels = (int) (state.levels / pipsPerLevel);
        if (levels > state.maxLevel) {
          state.maxLevel = levels;
          if (levels >= sessionProfitLevels) {
            float value = price;
            addFigure(new TargetReachedMarker(this, series.getStartTime(i), value, levels, get("LBL_TARGET_REACHED")));
            state.targetHit = true;
            if (state.inPosition) {
              float diff = state.direction > 0 ? price - state.entryPrice : state.entryPrice - price;
              int quantity = Math.abs(state.quantity);

              ExitMarker marker = new ExitMarker(this, state.entryLabel, series.getStartTime(i), price, diff / (float) instrument.getPointSize(), quantity, "C");
              addFigure(marker);

              state.realizedAmount += diff * quantity;
              state.realizedPips += ((diff / instrument.getPointSize()) * state.lots);
              state.closePosition();
            }
          }
          else {
            float value = price;
            addFigure(new TargetReachedMarker(this, series.getStartTime(i), value, levels));
          }
        }
      }
      lastState = state;
      series.setValue(i, InvValues.STATE, state);
    }
  }

  /**
   * Draws a vertical line at time, from 0 to 2000 on the value axis, once per distinct time.
   */
  private void addSessionStartLine(long time) {
    if (sessionStartLines.contains(time)) return;
    addFigure(new Line(new Coordinate(time, 0), new Coordinate(time, 2000), getSettings().getPath("sessionStartLine")));
    sessionStartLines.add(time);
  }

  private void addSessionEndLine(long time) {
    if (sessionEndLines.contains(time)) return;
    addFigure(new Line(new Coordinate(time, 0), new Coordinate(time, 2000), getSettings().getPath("sessionEndLine")));
    sessionEndLines.add(time);
  }

  /**
   * Set when the primary pre-entry came from a pullback, so processBar adjusts its orders on
   * unfinished bars without the swing-level check; alternatePullback does the same for the
   * alternate setup.
   */
  private boolean pullbackEntry = false;
  private boolean alternatePullback = false;

  /**
   * Raw sets of bar times (boxed longs) that already have a line drawn; clearState empties them.
   */
  private Set sessionEndLines = new LinkedHashSet();
  private Set sessionStartLines = new LinkedHashSet();
  protected Set pendingBars = new LinkedHashSet();

  /**
   * Key under which calculateValues stores each bar's BarState in the series, and under which
   * processBar, onActivate and calculateValues read it back.
   */
  enum InvValues { STATE }
}
