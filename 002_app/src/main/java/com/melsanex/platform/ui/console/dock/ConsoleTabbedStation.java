/*
 * Provides a tabbed dock station inside a console frame, with a toolbar that offers one action per
 * kind of new tab. The chart and watchlist actions are always added. The other actions are added
 * only when their entitlement or service check passes while the station is being built. Each
 * action keeps this station, and when it runs it adds its dockable as a tab, selects it and
 * activates it through the station's mouse tool. The tab-bar focus and visibility overrides look
 * at the console's dock home to decide when the tab bar should stay hidden.
 */
package com.melsanex.platform.ui.console.dock;

import actions.ActionGroup2;

import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.util.List;

public final class ConsoleTabbedStation extends TabbedDockStation
{
  /**
   * Package-visible so the tab actions in this package can pass the console to the panels they
   * build. It may be null, and both tab-bar overrides check for that.
   */
  DockableConsoleFrame console;

  public ConsoleTabbedStation(DockableConsoleFrame console, DockHome originWindow)
  {
    this.console=console;
    // The console must also implement ActionGroup2, or this cast throws ClassCastException.
    setDockPolicy((ActionGroup2)console);
    
    setTitle("tabbedStationFactory");
    // Shares the origin window's mouse tool. Every tab action later casts it to DockMouseTool to
    // activate the new tab, so it must be of that type.
    setMouseTool(originWindow.getMouseTool());

    // Toolbar items appear in the order of these calls. Each action receives this station twice,
    // once as its target station and once as its action source.
    addToolItem(new NewChartTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_CHART_TAB"), "images/icons/action/chart.png")));
    addToolItem(new NewWatchlistTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_WATCHLIST_TAB"), "images/icons/action/watchlist.png")));

    // Entitlements are checked only here, when the station is built, so a station already built
    // keeps the toolbar it started with.
    if (Entitlements.hasQuoteSheets()) addToolItem(new NewQuotesheetTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_QUOTESHEET_TAB"), "images/icons/action/quotesheet.png")));
    if (Entitlements.hasDom()) addToolItem(new NewDomPanelAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_DOM_TAB"), "images/icons/action/dom.png")));
    if (Entitlements.hasTimeSales()) addToolItem(new NewTsPanelAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_TS_TAB"), "images/icons/action/time_sales.png")));
    if (Entitlements.hasOptionChain()) addToolItem(new NewOptionChainTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_OPTION_CHAIN_TAB"), "images/icons/action/option_chain.png")));
    
    // Trade entitlement unlocks four actions. The third one is an AccountPanelDropAction labelled
    // with the trade history text.
    if (Entitlements.hasTrade())
    {
      addToolItem(new NewOrderTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_ORDER_TAB"), "images/icons/action/orders.png")));
      addToolItem(new NewPositionsTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_POSITIONS_TAB"), "images/icons/action/positions.png")));
      addToolItem(new AccountPanelDropAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_TRADE_HISTORY_TAB"), "images/icons/action/trade_history.png")));
      addToolItem(new NewAccountTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_ACCOUNT_TAB"), "images/icons/action/account.png")));
    }
    // The news action depends on a service check rather than an entitlement.
    if (ServiceHome.isAnyManual()) addToolItem(new NewNewsTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_NEWS_TAB"), "images/icons/action/news.png")));
    if (Entitlements.hasScan()) addToolItem(new NewScannerTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_SCANNER_TAB"), "images/icons/action/scan.png")));
    if (Entitlements.hasBacktest()) addToolItem(new NewOptimizerTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_OPTIMIZER_TAB"), "images/icons/action/strategy_optimizer.png")));
    if (Entitlements.hasAlerts()) addToolItem(new NewAlertsTabAction(this, this, new CommonAction(Messages.getString("ACTION_NEW_ALERTS_TAB"), "images/icons/action/alerts_panel.png")));
  }
  
  /**
   * Reports the tab bar as unfocused when this station holds exactly one tab and the console's
   * dock home has exactly one front dockable. For example, one tab with one front dockable gives
   * false, while two tabs fall through to the base class.
   */
  @Override
  public final boolean isTabBarFocused()
  {
    if (console!=null && console.getDockStation()!=null)
    {
      DockHome cr=console.getDockStation();
      if (getTabCount()==1 && cr.getFrontDockables().size()==1) return false;
    }
    return super.isTabBarFocused();
  }

  /**
   * Hides the tab bar whenever the console's front page has exactly one station, however many tabs
   * this station holds. Without a console or dock home, the base class decides.
   */
  @Override
  public final boolean isTabBarOpen()
  {
    if (console!=null && console.getDockStation()!=null)
    {
      DockHome cr=console.getDockStation();
      if (cr.getFrontPage().getStations().size()==1) return false;
    }
    return super.isTabBarOpen();
  }
  
  /**
   * Returns true as soon as any dockable is a ChartDockable, and false for an empty station. The
   * unchecked cast assumes getDockables yields DockItem2 elements.
   */
  public final boolean shouldShowTabs()
  {
    for (DockItem2 d : (List<DockItem2>)getDockables())
      if (d instanceof ChartDockable) return true;
    return false;
  }
  
  /**
   * Uses the selected tab's title, so a tab must be selected whenever this is called.
   */
  @Override
  public final String toString()
  {
    return getSelectedTab().getTitle();
  }
}
