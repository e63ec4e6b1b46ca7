/*
 * Builds and restores the docked console workspace. applyLayout3 empties a MultiSplitPane and
 * refills it for one Enums.DockLayout value, using tabbed stations from the private create*Station
 * helpers and createPanelStack. readDockingFrames2 rebuilds a chart page from a saved XML
 * configuration through the recursive readNode4. Each helper makes a ConsoleTabbedStation, fills
 * its tabs, selects one and, on its normal path, registers the station with the DockHome. Charts
 * and watch lists are drawn one at a time from a shared InstrumentCycler, so the order of helper
 * calls decides which instrument or watch list lands in which station.
 */
package com.melsanex.platform.ui.console;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.isSameValue;
import static com.melsanex.common.CommonUtils.nullToEmpty;
import static com.melsanex.common.HttpUtil.findChildElement;
import static com.melsanex.common.HttpUtil.getTextValue;
import static com.melsanex.common.HttpUtil.selectElement;
import static com.melsanex.common.HttpUtil.selectElements;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockListener;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.dock.AlertsPanel;
import com.melsanex.platform.ui.console.dock.ChartDockable;
import com.melsanex.platform.ui.console.dock.ConsoleTabbedStation;
import com.melsanex.platform.ui.console.dock.DockableAccountPanel;
import com.melsanex.platform.ui.console.dock.DockableTradeHistory;
import com.melsanex.platform.ui.console.dock.NewsDockItem;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.console.dock.OptionChainDockable;
import com.melsanex.platform.ui.console.dock.OrdersConsolePanel;
import com.melsanex.platform.ui.console.dock.PageDock;
import com.melsanex.platform.ui.console.dock.PositionsPanel;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.console.dock.WatchListDockPanel;
import com.melsanex.platform.ui.scanner.ScannerPanel;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;
import app.chart.ui.AnalysisHost;
import app.columns.Refreshable;
import app.optionchain.OptionChainPanel2;
import multisplit.Divider;
import multisplit.Leaf;
import multisplit.LayoutNode;
import multisplit.Split;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Refreshable whose start and stop both ask the held AccountTablePanel to refresh its accounts;
 * the layout work itself is done by the static methods, which need no instance.
 */
public class DockLayouts implements Refreshable
{
  /**
   * Must not be null, because start and stop both dereference it; it is set once by the
   * constructor.
   */
  private AccountTablePanel accountPanel;

  /**
   * Package-private, so only classes in this package can create the instance; it keeps the given
   * panel for start and stop.
   */
  DockLayouts(AccountTablePanel accountPanel)
  {
    super();
    this.accountPanel = accountPanel;
  }

  /**
   * Stopping makes the same refreshAccounts call as starting, so both transitions end with the
   * panel refreshed.
   */
  @Override
  final public void stop()
  {
    accountPanel.refreshAccounts();
  }

  /**
   * Same call as stop; there is no separate setup step on start.
   */
  @Override
  final public void start()
  {
    accountPanel.refreshAccounts();
  }

  /**
   * Replaces what currentLayout shows with the stations for one layout value. Old stations are
   * unregistered and cleared first. The chosen case then creates new stations, adds each under a
   * fresh id and builds a LayoutNode tree whose Leaf ids match those adds. setModel installs the
   * tree last, and when the case kept a chart station its selected chart becomes the frame's
   * active chart. Any exception is printed and swallowed, so the caller gets no signal of failure.
   */
  public static void applyLayout3(DockableConsoleFrame frame, DockHome homePanel, MultiSplitPane currentLayout, Enums.DockLayout layout, InstrumentCycler ic)
  {
    try
    {
      // Remove the stations of the existing layout
      for (Component c : currentLayout.getComponents())
        if (c instanceof TabbedDockStation)
        {
          // Only TabbedDockStation children are unregistered from homePanel and have their tabs
          // cleared; any other child is simply dropped by removeAll below.
          TabbedDockStation dockStation = (TabbedDockStation)c;
          homePanel.removeDockable(dockStation);
          dockStation.clearTabs();
        }
      // getComponents returned an array before the loop, so emptying the container only after the
      // loop keeps it from shrinking under the iteration. From here on the old layout is gone,
      // even if building the new one throws.
      currentLayout.removeAll();

      // Ids for every area that one of the layouts may use
      String idTop = currentLayout.generateId(), idNews = currentLayout.generateId(), idOpt = currentLayout.generateId(), id1 = currentLayout.generateId(), id2 = currentLayout.generateId(), id3 = currentLayout.generateId(), id4 = currentLayout.generateId(),
        id5 = currentLayout.generateId(), id6 = currentLayout.generateId(), id7 = currentLayout.generateId(), id8 = currentLayout.generateId(), id9 = currentLayout.generateId(), id10 = currentLayout.generateId(), id11 = currentLayout.generateId(),
        id12 = currentLayout.generateId(), idWatch = currentLayout.generateId(), idRight = currentLayout.generateId(), idLeft = currentLayout.generateId(), idBottom = currentLayout.generateId(), idBottom1 = currentLayout.generateId(), idBottom2 = currentLayout.generateId(),
        idAccount1 = currentLayout.generateId(), idAccount2 = currentLayout.generateId(), idAccount3 = currentLayout.generateId(), idScan1 = currentLayout.generateId(), idScan2 = currentLayout.generateId(),
        idOption1 = currentLayout.generateId(), idOption2 = currentLayout.generateId(), idOption3 = currentLayout.generateId(), idOption4 = currentLayout.generateId();

      // The first chart station of the layout, whose selected chart is activated after setModel.
      // It stays null for cases that never assign it, such as NEWS, OPTIMIZE and the ACCOUNT, SCAN
      // and OPTION cases.
      TabbedDockStation tabStation = null;

      // Scratch node reused while a case builds its tree bottom-up; each reassignment wraps the
      // previous value in a new Split.
      LayoutNode split = null;
      // The finished tree handed to setModel; every case, the default included, assigns it.
      LayoutNode newRoot = null;
      // Calls that take watch lists (createPanelStack, createMixedStation and the account-area
      // helpers) share one run of nextWatchList calls, and the chart helpers share nextInstrument
      // calls. Reordering lines within a case therefore changes which list or instrument each
      // station gets. For example, CHART4_TOP_BOTTOM_LEFT builds the top stack before the mixed
      // bottom station, while CHART4_TOP_BOTTOM_RIGHT builds the bottom one first.
      switch (layout)
      {
        // Top stack of two list-view watch lists, one station of two charts, a mixed station
        // paired with it and a two-tab ticker-view stack on the left. Weights: chart and bottom
        // leaves are 4/5 and 1/5, the left leaf 0.15 beside the 0.85 split holding them, and the
        // top leaf 0.15 next to that split, so each level sums to 1.
        case CHART1_TOP_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 4 / 5d), new Leaf(idBottom, 1 / 5d));
          split = new Split(true, 0.85, new Leaf(idLeft, 0.15), split);
          newRoot = new Split(false, new Leaf(idTop, 0.15), split);
          break;
        }
        // Counterpart with the ticker stack after the chart split as idRight; here the top leaf
        // gets 0.2 and the split beside the right leaf carries 0.8.
        case CHART1_TOP_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 4 / 5d), new Leaf(idBottom, 1 / 5d));
          split = new Split(true, 0.8, split, new Leaf(idRight, 0.15));
          newRoot = new Split(false, new Leaf(idTop, 0.2), split);
          break;
        }
        // Like CHART1_TOP_BOTTOM_LEFT, but the chart area is two stations, id1 and id2, each with
        // two charts and weighted 0.5 apiece, inside the split that is paired with idBottom.
        case CHART2_TOP_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(true, 0.8, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          split = new Split(true, 0.85, new Leaf(idLeft, 0.15), split);
          newRoot = new Split(false, new Leaf(idTop, 0.15), split);
          break;
        }
        case CHART2_TOP_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(true, 0.8, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          split = new Split(true, 0.8, split, new Leaf(idRight, 0.15));
          newRoot = new Split(false, new Leaf(idTop, 0.2), split);
          break;
        }
        // Four stations of one chart each, grouped as id1/id2 and id3/id4 in two splits whose
        // first argument is true, nested in a split whose first argument is false; only the id1
        // station is kept in tabStation.
        case CHART4_TOP_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(false, new Leaf(idTop, 0.2), new Split(true, 0.8, new Leaf(idLeft, 0.15), split));
          break;
        }
        // Same tree as the LEFT variant with idRight in place of idLeft. The mixed bottom station
        // is created before the top stack, so the first watch lists drawn here go to the bottom
        // rather than the top.
        case CHART4_TOP_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(false, new Leaf(idTop, 0.2), new Split(true, 0.8, split, new Leaf(idRight, 0.15)));
          break;
        }
        // The only case that uses createChartStation23. A chart leaf weighted 0.75 is paired with
        // a 0.25 split, which divides 0.66/0.34 between a mixed station and a one-tab ticker
        // stack.
        case CHART_BOTTOM2: {
          tabStation = createChartStation23(frame, homePanel, 2, true, true, true, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(idBottom1, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idBottom2, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(true, 0.25, new Leaf(idBottom1, 0.66), new Leaf(idBottom2, 0.34));
          newRoot = new Split(false, new Leaf(id1, 0.75), split);
          break;
        }
        // Bottom-left layouts have no top stack: a one-tab ticker stack (count 1) takes 0.15, and
        // the root Split is built without a double of its own.
        case CHART2_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(true, 0.8, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, new Leaf(idLeft, 0.15), split);
          break;
        }
        // id1 is paired with a split of id2 and id3, both sides given 0.5, so id1 alone gets as
        // much room as the other two together.
        case CHART3_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(true, 0.5, new Leaf(id2, 0.5), new Leaf(id3, 0.5));
          split = new Split(false, 0.8, new Leaf(id1, 0.5), split);
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, new Leaf(idLeft, 0.15), split);
          break;
        }
        case CHART4_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, new Leaf(idLeft, 0.15), split);
          break;
        }
        // Six one-chart stations in two groups of three, weighted 0.333, 0.333 and 0.334 so each
        // group sums to exactly 1.0.
        case CHART6_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, new Leaf(idLeft, 0.15), split);
          break;
        }
        case CHART1_BOTTOM_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 4 / 5d), new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, new Leaf(idLeft, 0.15), split);
          break;
        }
        // Right-hand counterparts of the bottom-left cases: the same trees with idRight placed
        // after the chart split instead of idLeft before it.
        case CHART1_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 4 / 5d), new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, split, new Leaf(idRight, 0.15));
          break;
        }
        case CHART2_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(true, 0.8, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, split, new Leaf(idRight, 0.15));
          break;
        }
        case CHART3_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(true, 0.5, new Leaf(id2, 0.5), new Leaf(id3, 0.5));
          split = new Split(false, 0.8, new Leaf(id1, 0.5), split);
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, split, new Leaf(idRight, 0.15));
          break;
        }
        case CHART4_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, split, new Leaf(idRight, 0.15));
          break;
        }
        case CHART6_BOTTOM_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 1, true, ic));
          split = new Split(false, 0.8,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          split = new Split(false, 0.85, split, new Leaf(idBottom, 1 / 5d));
          newRoot = new Split(true, split, new Leaf(idRight, 0.15));
          break;
        }
        // Two-leaf layouts with no panel stack; the mixed station is the only non-chart area,
        // weighted 0.15 against the chart's 0.85.
        case CHART1_TOP: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          split = new Split(false, new Leaf(idTop, 0.15), new Leaf(id1, 0.85));
          newRoot = split;
          break;
        }
        case CHART1_BOTTOM: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          split = new Split(false, new Leaf(id1, 0.85), new Leaf(idBottom, 0.15));
          newRoot = split;
          break;
        }
        // Bottom layouts: chart stations in one split paired with a mixed station at 0.15, with no
        // side stack.
        case CHART2_BOTTOM: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);

          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(true, 0.85, new Leaf(id1, 0.5), new Leaf(id2, 0.5));

          newRoot = new Split(false, split, new Leaf(idBottom, 0.15));
          break;
        }
        case CHART3_BOTTOM: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);

          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(true, 0.5, new Leaf(id2, 0.5), new Leaf(id3, 0.5));
          split = new Split(false, 0.85, new Leaf(id1, 0.5), split);
          newRoot = new Split(false, split, new Leaf(idBottom, 0.15));
          break;
        }
        case CHART4_BOTTOM: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);

          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          newRoot = new Split(false, split, new Leaf(idBottom, 0.15));
          break;
        }
        case CHART6_BOTTOM: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);

          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idBottom, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          newRoot = new Split(false, split, new Leaf(idBottom, 0.15));
          break;
        }
        // Account layouts create no chart, so tabStation stays null and no chart is activated. The
        // stack uses count 4 and so draws up to four watch lists. The three account-area stations
        // are created in a fixed order; without trade access each takes the next watch list from
        // ic, and with it they show account, orders, and positions plus trade history.
        case ACCOUNT_TOPLEFT: {
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          currentLayout.add(idAccount1, createWatchListStation(frame, homePanel, ic));
          currentLayout.add(idAccount2, createSingleWatchStation(frame, homePanel, ic));
          currentLayout.add(idAccount3, createOrdersStation(frame, homePanel, ic));
          // The first two account stations share a 0.7 split with the 0.3 stack, and that split is
          // paired with the orders station at 0.3.
          split = new Split(false, 0.7, new Leaf(idAccount1, 0.5), new Leaf(idAccount2, 0.5));
          split = new Split(true, 0.7, new Leaf(idLeft, 0.3), split);
          newRoot = new Split(false, split, new Leaf(idAccount3, 0.3));
          break;
        }
        case ACCOUNT_LEFT: {
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          currentLayout.add(idAccount1, createWatchListStation(frame, homePanel, ic));
          currentLayout.add(idAccount2, createSingleWatchStation(frame, homePanel, ic));
          currentLayout.add(idAccount3, createOrdersStation(frame, homePanel, ic));
          // All three account stations sit in one split with weights 0.334, 0.333 and 0.333, which
          // sum to 1.0.
          split = new Split(false, 0.7, new Leaf(idAccount1, 0.334), new Leaf(idAccount2, 0.333), new Leaf(idAccount3, 0.333));
          newRoot = new Split(true, new Leaf(idLeft, 0.3), split);
          break;
        }
        case ACCOUNT_TOP_RIGHT: {
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          currentLayout.add(idAccount1, createWatchListStation(frame, homePanel, ic));
          currentLayout.add(idAccount2, createSingleWatchStation(frame, homePanel, ic));
          currentLayout.add(idAccount3, createOrdersStation(frame, homePanel, ic));
          split = new Split(false, 0.7, new Leaf(idAccount1, 0.5), new Leaf(idAccount2, 0.5));
          split = new Split(true, 0.7, split, new Leaf(idRight, 0.3));
          newRoot = new Split(false, split, new Leaf(idAccount3, 0.3));
          break;
        }
        case ACCOUNT_RIGHT: {
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          currentLayout.add(idAccount1, createWatchListStation(frame, homePanel, ic));
          currentLayout.add(idAccount2, createSingleWatchStation(frame, homePanel, ic));
          currentLayout.add(idAccount3, createOrdersStation(frame, homePanel, ic));
          split = new Split(false, 0.7, new Leaf(idAccount1, 0.334), new Leaf(idAccount2, 0.333), new Leaf(idAccount3, 0.333));
          newRoot = new Split(true, split, new Leaf(idRight, 0.3));
          break;
        }
        case CHART1_LEFT: {
          // x
          // x  1    
          // x--------
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          // Side-only layouts use a four-tab ticker stack (count 4) and no mixed station.
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          currentLayout.add(id1, tabStation);
          split = new Split(true, new Leaf(idLeft, 0.15), new Leaf(id1, 0.85));
          newRoot = split;
          break;
        }
        case CHART2_LEFT: {
          // x 
          // x  1 1   
          // x  2 2
          //  --------
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(true, new Leaf(idLeft, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART4_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(true, new Leaf(idLeft, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART6_LEFT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idLeft, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          split = new Split(true, new Leaf(idLeft, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART1_RIGHT: {
          // x
          // 1   x
          // ---- x
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(true, new Leaf(id1, 0.85), new Leaf(idRight, 0.15));
          newRoot = split;
          break;
        }
        case CHART2_RIGHT: {
          // x
          // 1 1  x
          // 2 2  x
          // -----x
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(true, split, new Leaf(idRight, 0.15));
          newRoot = split;
          break;
        }
        case CHART4_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(true, split, new Leaf(idRight, 0.15));
          newRoot = split;
          break;
        }
        case CHART6_RIGHT: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 4, true, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          split = new Split(true, split, new Leaf(idRight, 0.15));
          newRoot = split;
          break;
        }
        // The single Leaf is the whole model, built with the Leaf constructor that takes only an
        // id.
        case CHART1: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          newRoot = new Leaf(id1);
          break;
        }
        // Chart-only layouts give each station one chart (numCharts 1), while CHART1 gives its
        // only station two.
        case CHART2: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(true, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          break;
        }
        case CHART3: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          split = new Split(true, 0.5, new Leaf(id2, 0.5), new Leaf(id3, 0.5));
          newRoot = new Split(false, new Leaf(id1, 0.5), split);
          break;
        }
        case CHART4: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(false,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          break;
        }
        case CHART6: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(false,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          break;
        }
        // Three groups of three, with both the group doubles and the leaf weights set to 0.333,
        // 0.333 and 0.334 so every level sums to 1.0.
        case CHART9: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id7, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id8, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id9, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(false,
            new Split(true, 0.333, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.333, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)),
            new Split(true, 0.334, new Leaf(id7, 0.333), new Leaf(id8, 0.333), new Leaf(id9, 0.334)));
          break;
        }
        case CHART2_TOP: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 2, ic));
          currentLayout.add(idTop, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(true, 0.85, new Leaf(id1, 0.5), new Leaf(id2, 0.5));
          split = new Split(false, new Leaf(idTop, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART3_TOP: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idTop, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(true, 0.5, new Leaf(id2, 0.5), new Leaf(id3, 0.5));
          split = new Split(false, 0.85, new Leaf(id1, 0.5), split);
          split = new Split(false, new Leaf(idTop, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART4_TOP: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idTop, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.5), new Leaf(id2, 0.5)),
            new Split(true, 0.5, new Leaf(id3, 0.5), new Leaf(id4, 0.5)));
          split = new Split(false, new Leaf(idTop, 0.15), split);
          newRoot = split;
          break;
        }
        case CHART6_TOP: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(idTop, createMixedStation(frame, homePanel, 2, false, ic));
          split = new Split(false, 0.85,
            new Split(true, 0.5, new Leaf(id1, 0.333), new Leaf(id2, 0.333), new Leaf(id3, 0.334)),
            new Split(true, 0.5, new Leaf(id4, 0.333), new Leaf(id5, 0.333), new Leaf(id6, 0.334)));
          split = new Split(false, new Leaf(idTop, 0.15), split);
          newRoot = split;
          break;
        }
        // Three groups of four stations weighted 0.25 each; each group double is 0.333.
        case CHART12: {
          tabStation = createChartStation13(frame, homePanel, 1, ic);
          currentLayout.add(id1, tabStation);
          currentLayout.add(id2, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id3, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id4, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id5, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id6, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id7, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id8, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id9, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id10, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id11, createChartStation13(frame, homePanel, 1, ic));
          currentLayout.add(id12, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(false,
            new Split(true, 0.333, new Leaf(id1, 0.25), new Leaf(id2, 0.25), new Leaf(id3, 0.25), new Leaf(id4, 0.25)),
            new Split(true, 0.333, new Leaf(id5, 0.25), new Leaf(id6, 0.25), new Leaf(id7, 0.25), new Leaf(id8, 0.25)),
            new Split(true, 0.333, new Leaf(id9, 0.25), new Leaf(id10, 0.25), new Leaf(id11, 0.25), new Leaf(id12, 0.25)));
          break;
        }
        // NEWS and OPTIMIZE hold one single-tab station and no chart, so nothing is activated
        // after setModel.
        case NEWS: {
          currentLayout.add(idNews, createNewsStation(frame, homePanel));
          newRoot = new Leaf(idNews);
          break;
        }
        case OPTIMIZE: {
          currentLayout.add(idOpt, createStrategyStation(frame, homePanel));
          newRoot = new Leaf(idOpt);
          break;
        }
        // Scanner layouts pass their chart station straight to add without storing it in
        // tabStation, so no chart is made active for them.
        case SCAN_CHART1: {
          currentLayout.add(idScan1, createScannerStation(frame, homePanel));
          currentLayout.add(id1, createChartStation13(frame, homePanel, 1, ic));
          newRoot = new Split(false, new Leaf(idScan1, 0.5), new Leaf(id1, 0.5));
          break;
        }
        case SCAN2_CHART_BOTTOM: {
          currentLayout.add(idScan1, createScannerStation(frame, homePanel));
          currentLayout.add(idScan2, createScannerStation(frame, homePanel));
          currentLayout.add(id1, createChartStation13(frame, homePanel, 1, ic));
          split = new Split(true, 0.5, new Leaf(idScan1, 0.5), new Leaf(idScan2, 0.5));
          newRoot = new Split(false, split, new Leaf(id1, 0.5));
          break;
        }
        case SCAN2_CHART_TOP: {
          currentLayout.add(idScan1, createScannerStation(frame, homePanel));
          currentLayout.add(idScan2, createScannerStation(frame, homePanel));
          currentLayout.add(id1, createChartStation13(frame, homePanel, 1, ic));
          split = new Split(true, 0.5, new Leaf(idScan1, 0.5), new Leaf(idScan2, 0.5));
          newRoot = new Split(false, new Leaf(id1, 0.5), split);
          break;
        }
        // Option layouts build one to four option-chain stations, one createDelegateStation call
        // each, and draw nothing from ic.
        case OPTION1: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel)); 
          newRoot = new Leaf(idOption1);
          break;
        }
        case OPTION2A: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel));  
          currentLayout.add(idOption2, createDelegateStation(frame, homePanel));
          split = new Split(false, new Leaf(idOption1, 0.5), new Leaf(idOption2, 0.5));
          newRoot = split;
          break;
        }
        case OPTION2B: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel)); 
          currentLayout.add(idOption2, createDelegateStation(frame, homePanel));
          split = new Split(true, new Leaf(idOption1, 0.5), new Leaf(idOption2, 0.5));
          newRoot = split;
          break;
        }
        case OPTION3_TOP: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel)); 
          currentLayout.add(idOption2, createDelegateStation(frame, homePanel));
          currentLayout.add(idOption3, createDelegateStation(frame, homePanel));
          split = new Split(true, 0.5, new Leaf(idOption2, 0.5), new Leaf(idOption3, 0.5));
          split = new Split(false, new Leaf(idOption1, 0.5), split);
          newRoot = split;
          break;
        }
        case OPTION3_BOTTOM: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel)); 
          currentLayout.add(idOption2, createDelegateStation(frame, homePanel));
          currentLayout.add(idOption3, createDelegateStation(frame, homePanel));
          split = new Split(true, 0.5, new Leaf(idOption2, 0.5), new Leaf(idOption3, 0.5));
          split = new Split(false, split, new Leaf(idOption1, 0.5));
          newRoot = split;
          break;
        }
        case OPTION4: {
          currentLayout.add(idOption1, createDelegateStation(frame, homePanel)); 
          currentLayout.add(idOption2, createDelegateStation(frame, homePanel));
          currentLayout.add(idOption3, createDelegateStation(frame, homePanel));
          currentLayout.add(idOption4, createDelegateStation(frame, homePanel));
          newRoot = new Split(false,
            new Split(true, 0.5, new Leaf(idOption1, 0.5), new Leaf(idOption2, 0.5)),
            new Split(true, 0.5, new Leaf(idOption3, 0.5), new Leaf(idOption4, 0.5)));
          break;
        }
        // Like CHART1_TOP, but the top area is a four-tab watch-list stack in list view
        // (tickerView false) instead of a mixed station.
        case TSU_CHARTS: {
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 4, false, ic));
          currentLayout.add(id1, tabStation);
          split = new Split(false, new Leaf(idTop, 0.15), new Leaf(id1, 0.85));
          newRoot = split;
          break;        
        }
        // A layout value without a case is logged and falls back to a top stack, a chart station
        // paired 0.65/0.35 with a watch station, and a right stack; this is the only caller of
        // createWatchStation.
        default: {
          CommonUtils.logger.warning("DockLayouts::applyLayout() unhandled layout: " + layout);
          tabStation = createChartStation13(frame, homePanel, 2, ic);
          currentLayout.add(idTop, createPanelStack(frame, homePanel, 2, false, ic));
          currentLayout.add(id1, tabStation);
          currentLayout.add(idWatch, createWatchStation(frame, homePanel, ic));
          currentLayout.add(idRight, createPanelStack(frame, homePanel, 2, true, ic));
          split = new Split(false, 0.85, new Leaf(id1, 0.65), new Leaf(idWatch, 0.35));
          split = new Split(true, 0.8, split, new Leaf(idRight, 0.15));
          newRoot = new Split(false, new Leaf(idTop, 0.2), split);
          break;
        }
      }

      // The model is set only after every station named by its leaves has been added under the
      // same id.
      currentLayout.setModel(newRoot);
      // frame must also implement DockListener; if it does not, this cast throws and the catch
      // below swallows the failure after the model is already installed. The listener is added
      // again on every call.
      homePanel.addListener((DockListener)frame);
      // tabStation has no selected tab when createChartStation13 returned early because ic had no
      // instrument; the whole activation step is then skipped.
      if (tabStation != null && tabStation.getSelectedTab() != null)
      {
        // The cast requires the selected tab's component to be an AnalysisHost, which the
        // ChartDockable tabs built by the chart helpers are expected to supply. The same tab is
        // then activated in the mouse tool and set as the layout's current dockable.
        frame.setActiveChart((AnalysisHost)tabStation.getSelectedTab().getComponent());
        homePanel.getMouseTool().activateDockable(tabStation.getSelectedTab());
        currentLayout.setDockable(tabStation.getSelectedTab());
      }
    }
    catch (Exception e)
    {
      // Reached for any failure, including a null layout value at the switch. The old stations are
      // already gone, so currentLayout keeps whatever was added before the throw.
      e.printStackTrace();
    }
  }

  /**
   * Builds a station of up to count watch-list tabs, each taking the next watch list from ic with
   * the given tickerView mode. Each tab has its own try, so a failing watch list drops only that
   * tab. The first tab that succeeds is selected, and the station is registered with homePanel
   * even if no tab was added.
   */
  private static ConsoleTabbedStation createPanelStack(DockableConsoleFrame frame, DockHome homePanel, int count, boolean tickerView, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    WatchListDockPanel selectTab = null;
    WatchListDockPanel item;
    try
    {
      WatchList wl = ic.nextWatchList();
      WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
      panel.setTickerView(tickerView);
      item = new WatchListDockPanel(panel);
      tabStation.addTab(item);
      selectTab = item;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Starts at 1 because the first draw happened above; count 4 gives three more draws, four in
    // all, and count 1 skips the loop.
    for (int i = 1; i < count; i++)
      try
      {
        WatchList wl = ic.nextWatchList();
        WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
        panel.setTickerView(tickerView);
        item = new WatchListDockPanel(panel);
        tabStation.addTab(item);
        // Only matters when the first draw threw; the first later tab that succeeds becomes the
        // selected one.
        if (selectTab == null) selectTab = item;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    if (selectTab != null) tabStation.selectTab(selectTab);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * One scanner tab. Registration with homePanel sits inside the try, so when construction fails
   * the station is returned empty and unregistered, and the caller still adds it to the layout.
   */
  private static ConsoleTabbedStation createScannerStation(DockableConsoleFrame frame, DockHome homePanel)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);

    try
    {
      ScannerPanel panel = new ScannerPanel(frame);
      ScannerDock dock = new ScannerDock(panel);
      tabStation.addTab(dock);
      tabStation.selectTab(dock);
      homePanel.addDockable(tabStation);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return tabStation;
  }

  /**
   * One option-chain tab; buildUi runs on the panel before it is wrapped in its dockable. As with
   * the scanner station, homePanel learns of the station only when every step succeeds.
   */
  private static ConsoleTabbedStation createDelegateStation(DockableConsoleFrame frame, DockHome homePanel)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);

    try
    {
      OptionChainPanel2 panel = new OptionChainPanel2(frame);
      panel.buildUi();
      OptionChainDockable dock = new OptionChainDockable(panel);
      tabStation.addTab(dock);
      tabStation.selectTab(dock);
      homePanel.addDockable(tabStation);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return tabStation;
  }

  /**
   * Builds a station of up to numCharts chart tabs, one per instrument drawn from ic, and selects
   * the first. If the first draw is null, the station is logged and returned empty without being
   * registered with homePanel. For numCharts 2, nextInstrument runs twice, and the station has two
   * tabs when both hosts are created.
   */
  private static ConsoleTabbedStation createChartStation13(DockableConsoleFrame frame, DockHome homePanel, int numCharts, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    MWInstrument i = ic.nextInstrument();
    if (i == null)
    {
      CommonUtils.logger.warning("DockLayout::createChartStation1() instrument is null!");
      return tabStation;
    }
    
    AnalysisHost chart = ComponentFactory.createAnalysisHost(frame, i);
    ChartDockable dock = new ChartDockable(chart);
    tabStation.addTab(dock);

    // A later chart whose host comes back null is logged and skipped, so the station can end with
    // fewer than numCharts tabs.
    for (int x = 1; x < numCharts; x++)
    {
      MWInstrument nextInstrument = ic.nextInstrument();
      chart = ComponentFactory.createAnalysisHost(frame, nextInstrument);
      if (chart == null)
        CommonUtils.logger.warning("DockLayout::createChartStation1() chart is null for instrument: " + nextInstrument);
      else
        tabStation.addTab(new ChartDockable(chart));
    }
    // The first chart is selected however many later tabs were added.
    tabStation.selectTab(dock);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * Chart station for CHART_BOTTOM2. Each chart is made interactive, and also advanced- or
   * trading-enabled when Entitlements reports an advanced component or trade access. A null first
   * instrument returns an empty, unregistered station, as in createChartStation13.
   */
  private static ConsoleTabbedStation createChartStation23(DockableConsoleFrame frame, DockHome homePanel, int numCharts, boolean tradingEnabled, boolean advEnabled, boolean interactive, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    MWInstrument i = ic.nextInstrument();
    if (i == null)
    {
      CommonUtils.logger.warning("DockLayout::createChartStation2() next instrument is null!");
      return tabStation;
    }

    AnalysisHost chart = ComponentFactory.createAnalysisHost(frame, i);
    if (Entitlements.hasAnyAdvComponent()) chart.setAdvancedEnabled(true);
    if (Entitlements.hasTrade()) chart.setTradingEnabled(true);
    chart.setInteractive(true);
    ChartDockable dock = new ChartDockable(chart);
    tabStation.addTab(dock);

    // The bound of 2 makes this loop run once, for x equal to 1, so the station holds at most two
    // charts; a null instrument here is skipped without logging.
    for (int x = 1; x < 2; x++)
    {
      MWInstrument nextInstrument = ic.nextInstrument();
      if (nextInstrument == null) continue;
      chart = ComponentFactory.createAnalysisHost(frame, nextInstrument);
      if (chart == null)
        CommonUtils.logger.warning("DockLayout::createChartStation2() chart is null for instrument: " + nextInstrument);
      else
      {
        if (Entitlements.hasAnyAdvComponent()) chart.setAdvancedEnabled(true);
        if (Entitlements.hasTrade()) chart.setTradingEnabled(true);
        chart.setInteractive(true);
        tabStation.addTab(new ChartDockable(chart));
      }
    }
    tabStation.selectTab(dock);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * Without trade access the station shows up to two list-view watch lists from ic. With trade
   * access it shows orders, positions, trade history and account tabs, with the account tab
   * selected.
   */
  private static ConsoleTabbedStation createWatchStation(DockableConsoleFrame frame, DockHome homePanel, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    if (!Entitlements.hasTrade())
    {
      WatchListDockPanel selectTab = null;
      try
      {
        WatchList wl = ic.nextWatchList();
        if (wl != null)
        {
          WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
          panel.setTickerView(false);
          selectTab = new WatchListDockPanel(panel);
          tabStation.addTab(selectTab);
        }
        wl = ic.nextWatchList();
        if (wl != null)
        {
          WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
          panel.setTickerView(false);
          tabStation.addTab(new WatchListDockPanel(panel));
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // selectTab is passed null when the first watch list was null or its panel threw, even if
      // the second tab was added.
      tabStation.selectTab(selectTab);
      homePanel.addDockable(tabStation);
      return tabStation;
    }
    
    // Each of the first three trade tabs has its own try, so one failing panel does not stop the
    // others. The account tab after them has no try, so its failure reaches the caller's catch.
    try
    {
      tabStation.addTab(new OrdersConsolePanel(new OrderTablePanel(frame, null)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    try
    {
      tabStation.addTab(new PositionsPanel(new OrderConsolePanel(frame)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    try
    {
      tabStation.addTab(new DockableTradeHistory(new TradeHistoryPanel(frame)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    DockableAccountPanel accountPanel = new DockableAccountPanel(new AccountTablePanel());
    tabStation.addTab(accountPanel);
    tabStation.selectTab(accountPanel);
    homePanel.addDockable(tabStation);

    return tabStation;
  }
  
  /**
   * First account-area station: one watch list from ic without trade access, otherwise a single
   * selected account tab. In the watch-list branch, a null list or a failure leaves the station
   * empty but still registered.
   */
  private static ConsoleTabbedStation createWatchListStation(DockableConsoleFrame frame, DockHome homePanel, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    if (!Entitlements.hasTrade())
    {    
      try
      {
        WatchList wl = ic.nextWatchList();
        if (wl != null)
        {
          WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
          panel.setTickerView(false);
          WatchListDockPanel dock = new WatchListDockPanel(panel);
          tabStation.addTab(dock);
          tabStation.selectTab(dock);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      homePanel.addDockable(tabStation);
      return tabStation;
    }
    
    DockableAccountPanel accountPanel = new DockableAccountPanel(new AccountTablePanel());
    tabStation.addTab(accountPanel);
    tabStation.selectTab(accountPanel);
    homePanel.addDockable(tabStation);

    return tabStation;
  }
  
  /**
   * Second account-area station: one watch list without trade access, otherwise a selected orders
   * tab. Failures in the watch-list branch are printed and leave the station empty but registered.
   */
  private static ConsoleTabbedStation createSingleWatchStation(DockableConsoleFrame frame, DockHome homePanel, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    if (!Entitlements.hasTrade())
    {    
      try
      {
        WatchList wl = ic.nextWatchList();
        WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
        panel.setTickerView(false);
        WatchListDockPanel dock = new WatchListDockPanel(panel);
        tabStation.addTab(dock);
        tabStation.selectTab(dock);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      homePanel.addDockable(tabStation);
      return tabStation;
    }
    
    OrdersConsolePanel singlePanel = new OrdersConsolePanel(new OrderTablePanel(frame, null));
    tabStation.addTab(singlePanel);
    tabStation.selectTab(singlePanel);
    homePanel.addDockable(tabStation);

    return tabStation;
  }
  
  /**
   * Third account-area station: one watch list without trade access, otherwise positions and trade
   * history tabs with positions selected. The trade branch has no try, so a failing panel reaches
   * the caller.
   */
  private static ConsoleTabbedStation createOrdersStation(DockableConsoleFrame frame, DockHome homePanel, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    if (!Entitlements.hasTrade())
    {    
      try
      {
        WatchList wl = ic.nextWatchList();
        WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
        panel.setTickerView(false);
        WatchListDockPanel dock = new WatchListDockPanel(panel);
        tabStation.addTab(dock);
        tabStation.selectTab(dock);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      homePanel.addDockable(tabStation);
      return tabStation;
    }
    
    PositionsPanel s2 = new PositionsPanel(new OrderConsolePanel(frame));
    tabStation.addTab(s2);
    tabStation.addTab(new DockableTradeHistory(new TradeHistoryPanel(frame)));
    tabStation.selectTab(s2);
    homePanel.addDockable(tabStation);

    return tabStation;
  }  

  /**
   * Single news tab, selected and registered. There is no exception handling here, so a
   * construction failure reaches the caller.
   */
  private static ConsoleTabbedStation createNewsStation(DockableConsoleFrame frame, DockHome homePanel)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);

    NewsDockItem news = new NewsDockItem(new NewsPanel(frame));
    tabStation.addTab(news);
    tabStation.selectTab(news);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * Single optimizer tab wrapping a strategy-analysis panel; like the news station, it lets
   * construction failures reach the caller.
   */
  private static ConsoleTabbedStation createStrategyStation(DockableConsoleFrame frame, DockHome homePanel)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);

    OptimizerPanel panel = new OptimizerPanel(new StrategyAnalysisPanel(frame));
    tabStation.addTab(panel);
    tabStation.selectTab(panel);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * General-purpose station: up to two list-view watch lists from ic, then an alerts tab when
   * Entitlements reports alerts. With trade access and no pages it adds orders, positions, trade
   * history and account tabs, plus news when ServiceHome.isAnyManual() is true. The first watch
   * list, if any, is selected.
   */
  private static ConsoleTabbedStation createMixedStation(DockableConsoleFrame frame, DockHome homePanel, int maxWatchLists, boolean tickerView, InstrumentCycler ic)
  {
    ConsoleTabbedStation tabStation = new ConsoleTabbedStation(frame, homePanel);
    // A null first draw skips all watch-list tabs but still lets the entitlement tabs be added.
    WatchList wl = ic.nextWatchList();
    WatchListDockPanel selectTab = null;
    if (wl != null)
    {
      WatchListTablePanel panel = new WatchListTablePanel(frame, wl);
      panel.setTickerView(false);
      selectTab = new WatchListDockPanel(panel);
      tabStation.addTab(selectTab);

      // Runs once (i equal to 1), adding a second watch list only when the next draw is not null.
      for (int i = 1; i < 2; i++)
      {
        wl = ic.nextWatchList();
        if (wl == null) break;
        panel = new WatchListTablePanel(frame, wl);
        panel.setTickerView(false);
        tabStation.addTab(new WatchListDockPanel(panel));
      }
    }

    if (Entitlements.hasAlerts())
    {
      AlertsPanel dock = new AlertsPanel(new AlertPanel(frame));
      tabStation.addTab(dock);
    }

    // Trade tabs appear only when trade access is present and pages are not, so entitlements that
    // include pages get none of them here.
    if (Entitlements.hasTrade() && !Entitlements.hasPages())
    {
      tabStation.addTab(new OrdersConsolePanel(new OrderTablePanel(frame, null)));
      tabStation.addTab(new PositionsPanel(new OrderConsolePanel(frame)));
      tabStation.addTab(new DockableTradeHistory(new TradeHistoryPanel(frame)));
      if (ServiceHome.isAnyManual())
        tabStation.addTab(new NewsDockItem(new NewsPanel(frame)));
      tabStation.addTab(new DockableAccountPanel(new AccountTablePanel()));
    }
    if (selectTab != null)
      tabStation.selectTab(selectTab);
    homePanel.addDockable(tabStation);
    return tabStation;
  }

  /**
   * Rebuilds one node of a saved split tree. A "leaf" becomes a station of the dock items its
   * placeholders resolve to, and a "node" becomes a Split of its recursively read children.
   * Returns null for an unknown tag, for a leaf that yields no tab, or for a node with no kept child.
   */
  private static LayoutNode readNode4(Element parent, double weight, Element childElement, DockHome dockHome, DockableConsoleFrame frame, MultiSplitPane currentLayout)
  {
    // The tag picks the branch: leaf, node, or anything else, which is logged and returns null.
    String type = parent.getTagName();
    String id = parent.getAttribute("id");
    if (isEqual(type, "leaf"))
    {
      // The leaf keeps the weight passed in by the parent's divider logic, or 1 for the root call
      // from readDockingFrames2.
      Leaf leaf = new Leaf(id, weight);
      ConsoleTabbedStation station = null;
      DockItem2 selectPanel = null;
      // Each placeholder names a saved dock. Its text is matched against layout elements under
      // childElement, and each match becomes a tab of one shared station, in placeholder order.
      List<Element> elems = selectElements("placeholders/placeholder", parent);
      for (Element holderEl : elems)
      {
        // nullToEmpty gives a string even when the element has no text value, so the XPath below
        // can still be built.
        String holder = nullToEmpty(getTextValue(holderEl));
        // child//layout searches layout elements at any depth below the child elements of
        // childElement.
        Element layoutEl = HttpUtil.selectElement("child//layout[@placeholder='" + holder + "']", childElement);
        // Skip if there is no child that matches this placeholder
        if (layoutEl == null) continue;
        // On the first matching placeholder, the station is created, added to currentLayout under
        // the leaf id and registered; a leaf with no match creates nothing.
        if (station == null)
        {
          station = new ConsoleTabbedStation(frame, dockHome);
          currentLayout.add(id, station);
          dockHome.addDockable(station);
        }
        // The factory attribute selects the two multiple kinds; otherwise the placeholder value
        // alone selects one of five single docks.
        String factory = layoutEl.getAttribute("factory");
        String ph = layoutEl.getAttribute("placeholder");
        String serializerId;
        String dockTypeTag;
        // Worked case: factory delegate_chart gives serializer chartFactory and reads the multiple
        // element, while placeholder dock.single.Orders under another factory gives
        // orderPanelFactory and the delegate element.
        if (isEqual(factory, "delegate_folder"))
        {
          serializerId = "watchListFactory";
          dockTypeTag = "multiple";
        }
        else if (isEqual(factory, "delegate_chart"))
        {
          serializerId = "chartFactory";
          dockTypeTag = "multiple";
        }         
        else if (isEqual(ph, "dock.single.News"))
        {
          serializerId = "newsPanelFactory";
          dockTypeTag = "delegate";
        }
        else if (isEqual(ph, "dock.single.Orders"))
        {
          serializerId = "orderPanelFactory";
          dockTypeTag = "delegate";
        }    
        else if (isEqual(ph, "dock.single.Positions"))
        {
          serializerId = "positionsPanelFactory";
          dockTypeTag = "delegate";
        }           
        else if (isEqual(ph, "dock.single.Trades"))
        {
          serializerId = "tradeHistoryPanelFactory";
          dockTypeTag = "delegate";
        }   
        else if (isEqual(ph, "dock.single.Account"))
        {
          serializerId = "accountPanelFactory";
          dockTypeTag = "delegate";
        }
        else
        {
          // An unrecognised dock is logged and skipped; a station created above for this leaf
          // stays in place.
          CommonUtils.logger.warning("DockLayouts::readNode() unhandled dock: <" + holderEl + "> factory: <" + factory + ">");
          continue;
        }
        // The serializer id is looked up on dockHome, so the factories named above must be
        // registered there beforehand; a missing one skips this placeholder.
        DockSerializer ds = dockHome.getDockableFactory(serializerId);
        if (ds == null)
        {
          CommonUtils.logger.warning("DockLayouts::readNode() unknown factory: <" + serializerId + ">");
          continue;
        }
        // The serializer reads the child of layoutEl tagged multiple or delegate, as chosen above;
        // a null result is logged and skipped.
        DockItem2 item = ds.readNode(findChildElement(dockTypeTag, layoutEl));
        if (item == null)
        {
          CommonUtils.logger.warning("DockLayouts::readNode() unable to create dock for factory: <" + serializerId + ">");
          continue;
        }
        // The first item read successfully becomes the station's selected tab.
        if (selectPanel == null) selectPanel = item;
        station.addTab(item);
      }
      // No placeholder matched a saved layout, so nothing was created and the parent leaves this
      // leaf out.
      if (station == null)
      {
        return null;
      }
      // Here the station exists but every item failed. It has already been added to currentLayout
      // and dockHome; returning null only keeps the leaf out of the parent's children.
      if (selectPanel == null)
      {
        return null;
      }
      station.selectTab(selectPanel);
      return leaf;
    }
    else if (!isEqual(type, "node"))
    {
      CommonUtils.logger.warning("DockLayouts::readNode() invalid node type: <" + type + ">");
      return null;
    }

    // The parsed divider becomes the weight passed to the first child, and is flipped after each
    // kept child.
    double divider = CommonUtils.parseDouble(parent.getAttribute("divider"));
    Split s = new Split();
    // setRow gets true only when isSameValue matches the orientation attribute to HORIZONTAL.
    s.setRow(isSameValue(parent.getAttribute("orientation"), "HORIZONTAL"));
    // The split keeps the weight its own parent assigned to it.
    s.setWeight(weight);

    List<LayoutNode> children = new ArrayList<LayoutNode>();
    boolean first = true;
    // Every child element is read recursively with the current divider as its weight; elements
    // tagged neither leaf nor node are logged and yield null.
    for (Element child : HttpUtil.getChildElements(parent))
    {
      // A Divider goes before every kept child after the first kept one.
      LayoutNode node = readNode4(child, divider, childElement, dockHome, frame, currentLayout);
      if (node != null)
      {
        if (!first) { children.add(new Divider()); }
        else first = false;
        children.add(node);
        // Flips only after a kept child, so weights alternate between kept children. Example:
        // divider 0.3 with three children where the second fails gives 0.3 to the first, 0.7 to
        // the failed second, then 0.7 again to the third.
        divider = 1.0 - divider;
      }
    }
    // A node whose children all fail yields no node.
    if (children.isEmpty()) return null;
    // Children are installed only when at least one was kept; the list alternates node, Divider,
    // node.
    s.setChildren(children);

    return s;
  }

  /**
   * Restores the center area of a saved docking configuration as a new chart page. It locates the
   * layout and children elements, creates and adds the page, and reads the split tree through
   * readNode4 into that page. It then installs the model and makes the page the front page.
   * Returns true only when a Split root was read and the page has at least one station.
   */
  public static boolean readDockingFrames2(DockableConsoleFrame frame, DockHome dockHome, Element config)
  {
    // Both paths point into the same center root: layout holds the split tree, and children holds
    // the saved docks that placeholders refer to.
    Element layoutEl = selectElement("/root/resource[@name='ccontrol.frontend']/frontend/current/base/roots/root[@name='center']/layout", config);
    Element childElement = selectElement("/root/resource[@name='ccontrol.frontend']/frontend/current/base/roots/root[@name='center']/children", config);

    // A missing element ends the restore before any page is created.
    if (layoutEl == null)
    {
      CommonUtils.logger.warning("DockLayouts::readDockingFrames() unable to locate center layout!");
      return false;
    }
    if (childElement == null)
    {
      CommonUtils.logger.warning("DockLayouts::readDockingFrames() unable to locate children!");
      return false;
    }

    LayoutNode root = null;
    // pageDock is passed to readNode4 as the MultiSplitPane that receives the restored stations.
    PageDock pageDock = new PageDock(Enums.PageType.CHART);
    pageDock.setTitle(Messages.getString("PAGE_CHARTS"));
    // The page is added to dockHome before the tree is read, so any false return after this point
    // leaves it added.
    dockHome.addPage(pageDock);
    Element el = selectElement("delegate/content/node", layoutEl);
    // Reading starts with weight 1 for the root node, and readNode4 fills pageDock with stations
    // as it goes.
    root = readNode4(el, 1, childElement, dockHome, frame, pageDock);
    // A null root means nothing was restored. A root that is a single Leaf is also rejected, after
    // its station was already placed in pageDock.
    if (root == null || root instanceof Leaf) return false;

    // The model is installed only for a Split root, after all of its stations already exist in
    // pageDock.
    pageDock.setModel(root);
    dockHome.setFrontPage2(pageDock);
    // Even with a model and a front page set, an empty station list makes the result false.
    if (isEmpty(pageDock.getStations())) return false;
    return true;
  }

}
