/*
 * Builds and runs the main console window: a chart window whose body is a DockHome of pages, each
 * split into tabbed stations holding charts, watch lists, scanners, order and account panels and
 * other docked panels. initComponents creates the title bars, menu bar, five chart tool bars and
 * the status bar, registers one dockable factory per panel kind and subscribes this frame to dock
 * events. Three ComponentHolder fields track the active chart, watch list and scanner; the dock
 * callbacks (onMove, onAdd, onRemove, onStart, onEnd) keep them current, and actions registered in
 * initActions read them. The layout methods wrap bulk dock changes in the layoutLoading and
 * layoutChanging flags, which mute rebuild and updateLayout until one final pass rebuilds the
 * content panel. The constructor also checks a stored setting and, if the check fails, schedules
 * one of three tasks to run later.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.DockStationFactory;
import com.melsanex.common.ui.dock.DockThemeStyles;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ChartLinkButton;
import com.melsanex.platform.ui.component.ConnectionStatusBar;
import com.melsanex.platform.ui.component.QuoteInfoLabel;
import com.melsanex.platform.ui.component.RightAlignedLabel;
import com.melsanex.platform.ui.component.TickerTapePanel;
import com.melsanex.platform.ui.component.ExtraStatusPanel;
import com.melsanex.platform.ui.component.WorkspaceLabel;
import com.melsanex.platform.ui.console.dock.AccountPanelFactory;
import com.melsanex.platform.ui.console.dock.AlertsPanelFactory;
import com.melsanex.platform.ui.console.dock.ChartDockFactory;
import com.melsanex.platform.ui.console.dock.ConsoleTabbedStation;
import com.melsanex.platform.ui.console.dock.ChartDockable;
import com.melsanex.platform.ui.console.dock.DockableInstrumentFactory;
import com.melsanex.platform.ui.console.dock.DockableInstrumentPanel;
import com.melsanex.platform.ui.console.dock.DockableOptimizerFactory;
import com.melsanex.platform.ui.console.dock.DockableQuoteSheetFactory;
import com.melsanex.platform.ui.console.dock.DockableTradeHistoryFactory;
import com.melsanex.platform.ui.console.dock.DockableWatchListFactory;
import com.melsanex.platform.ui.console.dock.DomDockFactory;
import com.melsanex.platform.ui.console.dock.NewsPanelFactory;
import com.melsanex.platform.ui.console.dock.OptionChainDockFactory;
import com.melsanex.platform.ui.console.dock.OrdersDockFactory;
import com.melsanex.platform.ui.console.dock.PageDock;
import com.melsanex.platform.ui.console.dock.PositionsPanelFactory;
import com.melsanex.platform.ui.console.dock.ScanDockFactory;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.console.dock.WatchListDockPanel;
import com.melsanex.platform.ui.scanner.ScannerPanel;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import actions.ComponentHolder;
import actions.UiAction;
import app.actions.CustomInstrumentWizardAction;
import app.actions.NewChartWindowAction;
import app.actions.NewQuoteSheetAction;
import app.actions.OpenConsoleAction;
import app.actions.OpenDialogAction;
import app.actions.OpenLicensedFeatureAction;
import app.actions.OpenWatchlistAction;
import app.actions.OpenWindowDialogAction;
import app.actions.OpenWindowHistoryAction;
import app.actions.SaveAnalysisAction;
import actions.ShowDockPanelAction;
import app.actions.StrategyOptimizerAction;
import app.chart.ui.AnalysisHost;
import app.actions2.AddTickerToWatchListAction;
import app.actions2.NewWatchListAction;
import app.actions2.OpenInstrumentSettingsAction;
import app.actions.ShowPanelAction;
import app.actions2.ShowSingletonWindowAction;
import app.window.action.CompactToggleAction;
import app.action.console.AddPanelAction;
import app.action.console.EditPageAction;
import app.action.console.NewDockPageAction;
import app.actions.OpenReportDialogAction;
import app.action.console.OpenConsoleDialogAction;
import app.action.console.OpenPlatformDialogAction;
import app.action.ChartActions;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.ui.AppMenuBar;
import app.ui.ChartToolBar;
import app.ui.ChartWindow;
import app.ui.CompactTitleBar;
import app.ui.DrawingToolBar;
import app.ui.StatusBar;
import app.ui.TitleBar3;
import app.ui.UpdateManager;
import app.chart.ChartPanel2;
import app.license.SettingsManager;
import cyvivio.NewScannerWizardAction;
import cyvivio.ScannerFrameAction;
import task.TaskGroup;
import app.ui.actions.ToggleConsoleAction;
import windowactions.NewTimeSalesAction;
import app.ui.window.DomWindowAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The dock callbacks onMove, onAdd, onRemove, onStart and onEnd reach this class because
 * initComponents registers the frame with dockStation.addListener.
 */
@SuppressWarnings("serial")
public class DockableConsoleFrame extends ChartWindow {

    /** The chart dock items of this console. */
    @Override
    public List<DockItem2> getChildren() { return (List<DockItem2>) getChartStation().getAllDockables(); }
    /**
     * GridBag panel that updateLayout empties and refills on every pass and then sets as the only
     * child of the content pane, which uses a 1x1 GridLayout.
     */
    private JPanel contentPanel;
    protected TitleBar3 topBar;
    private ConsoleMenuBar menuBar;
    /**
     * The same five bars serve both getDockables, which returns those enabled in ChartDefaults,
     * and updateLayout, which places them on the dock's edges.
     */
    private ChartToolBar topToolBar, topToolBar2, bottomToolBar, leftToolBar, rightToolBar;
    private StatusBar statusBar;
    private ExtraStatusPanel windowButtons;
    /**
     * Label written by setTitleText; in the status bar it is the one cell with weightx 1, so it
     * takes up any spare width.
     */
    private RightAlignedLabel searchField;
    private WorkspaceLabel workspaceLabel;
    private ChartLinkButton chartLinkButton;
    private ConnectionStatusBar logoPanel;

    /**
     * Created in initActions and set to null in onDispose, so every dock callback that
     * dereferences them needs initActions to have run first. activeChartRef is also handed to
     * SaveAnalysisAction and ComponentFactory.register, so those see each change of active chart.
     */
    private ComponentHolder activeChartRef, activeWatchListRef, activeScannerRef;

    SaveAnalysisAction saveAnalysisAction;
    protected OpenConsoleAction openConsoleAction;
    protected DockHome dockStation;
    protected KeyListener keyListener;

    /**
     * While layoutLoading is true, rebuild does nothing; while layoutChanging is true,
     * updateLayout does nothing. The three layout-loading methods set both around bulk dock
     * changes so that the frame is rebuilt only once at the end.
     */
    protected boolean layoutLoading = false, layoutChanging = false;
    /**
     * Re-entry guard for setActiveChart. Activating a dockable can call back into onMove,
     * which calls setActiveChart again.
     */
    private boolean activating = false;
    /**
     * Flipped by setCompact. When true, updateLayout drops topBar from the content panel and
     * floats topHeaderPanel and sidePanel2 on the layered pane, and layoutSidePanels positions
     * them.
     */
    boolean compact = false;
    CompactTitleBar topHeaderPanel;
    private DrawingToolBar sidePanel2;

    /**
     * When fullScreen is set and locked is not, setInstrument sends the instrument to every
     * linkable instrument panel rather than to the active one.
     */
    private boolean fullScreen = false, locked = false;
    /**
     * Starts from ChartDefaults.isFlipAxis; isShowCrossHair and setShowCrossHair read and write
     * this same flag.
     */
    private boolean autoHide = ChartDefaults.isFlipAxis();

    public DockableConsoleFrame() {
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_INIT_CONSOLE"));
        // Components are built before the window listener is attached, so the listener never sees
        // a frame without its parts.
        initComponents();
        addWindowListener(new ConsoleWindowListener(this));

        // now is read once and used three times: in the expiry comparisons, as the base time for
        // the scheduled task and to pick which task is scheduled.
        long now = System.currentTimeMillis();
        boolean fail = false;
        try {
            String key = SettingsManager.getCypher();
            Object[] values = null;
            // Only a key of at least 60 characters is parsed. Anything shorter, or empty, leaves
            // values null, and the check below treats that as a failure.
            if (!CommonUtils.isEmpty(key) && key.length() >= 60) {
                key = decodeChars(key, new int[] {0, 0, 0, 0, 0, 0, 0, 0});
                // The middle section runs from index 50 to three characters before the end and
                // must contain a '+'. The text before the '+' is decoded and parsed as a base-16
                // count that is multiplied by 1000. A parse error or a too-short section throws,
                // and the catch below turns that into a failure.
                String temp = key.substring(50, key.length() - 3);
                int index = temp.indexOf('+');
                if (!CommonUtils.isEmpty(temp) && index >= 0) {
                    String num = decodeChars(temp.substring(0, index), new int[] {0, 0, 0, 0, 0, 0, 0, 0});
                    long time = Long.parseLong(num, 16) * 1000L;
                    // The type is the text after the '+' with its first two characters dropped and
                    // then its characters at index 2 and 3 removed; for example "abCDefGH" becomes
                    // "CDefGH" and then "CDGH".
                    String date2 = temp.substring(index+1);
                    String type = date2.substring(2);
                    type = type.substring(0, 2) + type.substring(4);

                    // Builds a 62-character alphabet one character at a time: lowercase a to z,
                    // uppercase A to Z, then the digits 0 to 9.
                    String e = "";
                    char f = 'a';
                    e += f;
                    for (int i = 1; i < 26; i++) {
                        f += 1;
                        e += f;
                    }
                    f = 'A';
                    e += f;
                    for (int i = 1; i < 26; i++) {
                        f += 1;
                        e += f;
                    }
                    f = '0';
                    e += f;
                    for (int i = 1; i < 10; i++) {
                        f += 1;
                        e += f;
                    }
                    // The expected check character is at (time / 19000) mod 62 in that alphabet.
                    // For time 1900000 this gives 100 mod 62 = 38, which is 'M', and
                    // key.charAt(17) must equal it before values is filled.
                    int i = (int)(time / 19000L % e.length());
                    if (key.charAt(17) == e.charAt(i))
                        values = new Object[] {time, type};
                }
            }

            // values is set only when the check character matches, so a mismatch fails here even
            // if everything else parsed.
            if (CommonUtils.isEmpty(values))
                fail = true;
            else {
                // A time later than now fails. Otherwise the listed types fail only when the time
                // is older than the longer window, and every other type fails when it is older
                // than the shorter window.
                long expires = CommonUtils.asLong(values[0]);
                String type = CommonUtils.asString(values[1]);
                if (expires > now) fail = true;
                else if (CommonUtils.contains(type, new String[] {"OWN", "XXX", "LEASE", "_LEASE"})) {
                    if (expires < now - 864000000L)
                        fail = true;
                }
                else if (expires < now - 86400000L) fail = true;
            }
        }
        catch (Exception exc) {
            // Any exception thrown while reading or parsing counts as a failed check, not as a
            // constructor error.
            fail = true;
        }
        if (fail) {
            // A failed check schedules one of three tasks after a random delay
            int interval = 43 + (int)Math.floor(Math.random() * 28);
            long nextRun = now + (interval * 60000L);
            // currentTimeMillis is non-negative, so now % 3 is 0, 1 or 2 and exactly one of the
            // three task classes is scheduled.
            if (now % 3 == 0) {
                Context.scheduleTask(new InvokeFirstConsoleAction(this), nextRun);
            } else if (now % 3 == 1) {
                Context.scheduleTask(new InvokeSecondConsoleAction(this), nextRun);
            } else {
                Context.scheduleTask(new InvokeThirdConsoleAction(this), nextRun);
            }
        }
    }

    /**
     * Subtracts matrix[m] from each character, with m cycling 0 to 7 and then back to 0; the
     * matrix therefore needs at least eight entries once the input is that long. Input that
     * CommonUtils.isEmpty reports as empty is returned as is, and char arithmetic wraps within 16
     * bits.
     */
    public static String decodeChars(String input, int[] matrix) {
        if (CommonUtils.isEmpty(input)) return input;
        StringBuffer buff = new StringBuffer();
        for (int i = 0, m = 0; i < input.length(); i++) {
            buff.append((char) (input.charAt(i) + -(matrix[m])));
            m++;
            if (m >= 8) m = 0;
        }
        return buff.toString();
    }

    @Override
    public final Color getBorderColor() {
        return WindowTheme.getTheme().FRAME_ACTIVE_BORDER;
    }

    @Override
    public void cleanup() {
        // Re-initialises the component factory for this frame and reloads the docked watch lists
        // before the superclass cleanup. The layout XML is published afterwards so that
        // onLayoutChanged sees the final state.
        ComponentFactory.init(this);
        refreshChartCallbacks();
        super.cleanup();
        updateDockState();
    }

    @Override
    public void onSettingsChanged() {
        refreshChartCallbacks();
        updateDockState();
        super.onSettingsChanged();
    }

    /**
     * Shared by cleanup, onSettingsChanged and onRefresh. It reaches dockStation through
     * getDockedWatchLists without a null check, so it must run before onDispose clears the dock.
     */
    protected final void refreshChartCallbacks() {
        // Refresh the docked watch lists
        for (WatchListTablePanel wl : getDockedWatchLists())
            wl.reload();
    }

    @Override
    public final void onKeyEvent(KeyEvent e) {
        // PageDown and PageUp cycle the active chart through the charts on the front page, in
        // station order and then tab order, wrapping at both ends. With three charts and the third
        // active, PageDown wraps to index 0; with the first active, PageUp goes to index 2. Other
        // keys are not handled here and are not passed to the superclass.
        if (CommonUtils.contains(e.getKeyCode(), new Object[] {KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_UP})) {
            List<AnalysisHost> charts = new ArrayList<AnalysisHost>();
            MultiSplitPane stack = dockStation.getFrontPage();
            if (stack == null) return;
            for (TabbedDockStation station : (List<TabbedDockStation>) stack.getStations()) {
                for (DockItem2 item : (List<DockItem2>) station.getDockables())
                    if (item.getComponent() instanceof AnalysisHost)
                        charts.add((AnalysisHost)item.getComponent());
            }
            // With no chart on the front page, paging is handed to the superclass.
            if (CommonUtils.isEmpty(charts)) {
                super.onKeyEvent(e);
                return;
            }
            AnalysisHost chart = getDataSource();
            // If the active chart is missing or lies on another page, the first front-page chart
            // becomes active instead of stepping from an index that does not exist.
            if (chart == null || !charts.contains(chart)) {
                setActiveChart(charts.get(0));
                return;
            }
            int idx = charts.indexOf(chart);
            if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                idx = idx + 1;
                if (idx >= charts.size())
                    idx = 0;
            }
            else {
                idx = idx - 1;
                if (idx < 0)
                    idx = charts.size() - 1;
            }
            setActiveChart(charts.get(idx));
        }
    }

    @Override
    public final List<ChartPanel2> getListeners() {
        // Returns null rather than an empty list when no chart is docked; showGraph checks for
        // that null.
        List<AnalysisHost> recs = getDockedComponents();
        if (CommonUtils.isEmpty(recs)) return null;
        List<ChartPanel2> panels = new ArrayList<ChartPanel2>();
        for (AnalysisHost rec : recs)
            panels.addAll(rec.getChartPanels());
        return panels;
    }

    @Override
    public final StatusBar getToolContext() {
        return statusBar;
    }

    @Override
    public final ConnectionStatusBar getConnectionStatusBar() {
        return logoPanel;
    }

    @Override
    public final void setFrameIcon(Image img) {
        super.setFrameIcon(img);
        topBar.setIcon(img);
    }

    @Override
    public final void setTaskbarIcon(Image img) {
        topHeaderPanel.setIcon(img);
    }

    @Override
    public final void onActivated(boolean active) {
        // Reloads the menus on every activation; the null check covers calls made after onDispose
        // has cleared menuBar.
        if (menuBar != null) menuBar.refresh(true);
    }

    @Override
    public final void onLoad() {
        // Every menu hook returns early once onDispose has set menuBar to null.
        if (menuBar == null) return;
        menuBar.loadMenus();
    }

    @Override
    public final void onUnload() {
        if (menuBar == null) return;
        menuBar.unloadMenus();
        menuBar.clearMenus();
    }

    @Override
    public final void onHide() {
        // Because of this early return, docked charts are not told to hide once the menu bar has
        // been disposed.
        if (menuBar == null) return;
        menuBar.hideMenus();
        for (AnalysisHost chart : getDockedComponents())
            chart.onHide();
    }

    @Override
    public final void onShow() {
        for (AnalysisHost chart : getDockedComponents())
            chart.onShow();
    }

    @Override
    public final void onResize() {
        // Syncs each enabled tool bar with the current instrument. Instruments are compared by
        // reference: a bar holding another instrument gets applyInstrument, and a bar already
        // holding it only refreshes its state. The drawing tool bar is filled only when an
        // instrument exists.
        MWInstrument instr = getInstrument();
        for (ChartToolBar toolBar : getDockables()) {
            if (instr != toolBar.getInstrument()) {
                toolBar.applyInstrument(instr);
            }
            else toolBar.refreshState();
        }
        if (sidePanel2 != null) {
            if (instr != null)
                sidePanel2.populateAnalysis(instr);
        }
    }

    @Override
    public final List<ChartToolBar> getDockables() {
        // The top bar is included whenever it exists; the others are included only when their
        // ChartDefaults switch is on. The order is top, second top, bottom, left, right.
        List<ChartToolBar> recs = new ArrayList<ChartToolBar>();
        if (topToolBar != null)
            recs.add(topToolBar);
        if (topToolBar2 != null) {
            if (ChartDefaults.isShowSummary())
                recs.add(topToolBar2);
        }
        if (bottomToolBar != null) {
            if (ChartDefaults.isShowExtras())
                recs.add(bottomToolBar);
        }
        if (leftToolBar != null && ChartDefaults.isShowAlerts2())
            recs.add(leftToolBar);
        if (rightToolBar != null && ChartDefaults.isShowTrades())
            recs.add(rightToolBar);
        return recs;
    }

    public final void closeChartsForTicker(Ticker t) {
        // Matches charts by instrument reference. getDockedComponents returns a new list, so
        // removeChart can take tabs out of the dock during the loop.
        for (AnalysisHost chart : getDockedComponents()) {
            if (chart.getInstrument() == t.getInstrument())
                removeChart(chart);
        }
    }

    @Override
    protected void onDispose() {
        // Watch lists are released inside a beginUpdates/endUpdates pair, and the finally block
        // ends the batch even if a release throws. Each part is then disposed and set to null, so
        // the null-guarded hooks that run later skip it. dockStation goes last because
        // getDockedWatchLists above still needs it.
        super.onDispose();
        removeAll();
        List<WatchListTablePanel> wls = getDockedWatchLists();
        if (!CommonUtils.isEmpty(wls)) {
            ServiceHome.beginUpdates();
            try {
                for (WatchListTablePanel wl : wls)
                    if (wl != null) wl.release();
            }
            finally {
                ServiceHome.endUpdates();
            }
        }
        if (topBar != null) topBar.dispose();
        topBar = null;
        if (topHeaderPanel != null) topHeaderPanel.dispose();
        topHeaderPanel = null;
        if (sidePanel2 != null) sidePanel2.dispose();
        sidePanel2 = null;
        if (menuBar != null) menuBar.dispose();
        menuBar = null;
        if (tickerTapePanel != null) tickerTapePanel.dispose();
        tickerTapePanel = null;
        if (topToolBar != null) topToolBar.dispose();
        topToolBar = null;
        if (topToolBar2 != null) topToolBar2.dispose();
        topToolBar2 = null;
        if (leftToolBar != null) leftToolBar.dispose();
        leftToolBar = null;
        if (rightToolBar != null) rightToolBar.dispose();
        rightToolBar = null;
        if (bottomToolBar != null) bottomToolBar.dispose();
        bottomToolBar = null;
        // sidePanel is a QuoteInfoLabel, which is released through its static releaseAll, matching
        // the static QuoteInfoLabel.init in initComponents.
        if (sidePanel != null) QuoteInfoLabel.releaseAll();
        sidePanel = null;
        if (chartLinkButton != null) chartLinkButton.releaseSource();
        chartLinkButton = null;
        if (statusBar != null) statusBar.dispose();
        statusBar = null;
        searchField = null;
        // Removes the listener that initComponents added to the workspace, so the workspace no
        // longer holds the disposed label.
        if (workspaceLabel != null && ServiceHome.getWorkspace() != null) ServiceHome.getWorkspace().removePropertyChangeListener(workspaceLabel);
        workspaceLabel = null;
        if (logoPanel != null) logoPanel.dispose();
        logoPanel = null;
        if (windowButtons != null) windowButtons.dispose();
        windowButtons = null;
        activeChartRef = null;
        activeWatchListRef = null;
        activeScannerRef = null;
        if (dockStation != null) dockStation.dispose();
        dockStation = null;
    }

    @Override
    public final void updateTickerTape() {
        // Reapplies the theme to everything the frame owns: the status bar parts; every instrument
        // panel, where a failure is printed and the loop goes on; the dock theme styles, using the
        // same calls as initComponents; then the dock, the tool bars, the menus and the layout.
        // dockStation must be non-null here.
        super.updateTickerTape();
        if (statusBar != null) {
            if (windowButtons != null)
                windowButtons.updateTheme();
            if (sidePanel != null)
                sidePanel.updateTheme();
            if (chartLinkButton != null)
                chartLinkButton.updateSize();
            statusBar.applyTheme();
            statusBar.revalidate();
        }
        for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
            if (item instanceof DockableInstrumentPanel) {
                try {
                    ((DockableInstrumentPanel)item).refresh6();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (ChartDefaults.getDockTheme() != null)
            DockThemeStyles.setTheme(ChartDefaults.getDockTheme());
        if (ChartDefaults.getTopTabLocation() != null)
            DockThemeStyles.setTabLocation(ChartDefaults.getTopTabLocation());
        if (ChartDefaults.getBottomTabLocation() != null)
            DockThemeStyles.setSecondaryTabLocation(ChartDefaults.getBottomTabLocation());
        DockThemeStyles.setGapSize(ChartDefaults.getPanelSpacing());
        DockThemeStyles.setTabCloseButtons(ChartDefaults.isCompactMode());
        dockStation.refresh();
        if (sidePanel2 != null)
            sidePanel2.updateTheme();
        for (ChartToolBar toolBar : getDockables())
            toolBar.reload();
        onActivated(true);
        onResize();
        updateLayout();
    }

    private DockableInstrumentPanel getActiveChartDock() {
        if (dockStation == null) return null;
        // Expects the active dockable to be a DockableInstrumentPanel or null; any other type
        // fails the cast.
        return (DockableInstrumentPanel)dockStation.getActiveDockable();
    }

    @Override
    public final boolean allowsDocking() {
        // True when at least one chart panel in any docked chart has definitions; with no charts
        // docked it is false.
        List<AnalysisHost> charts = getDockedComponents();
        if (CommonUtils.isEmpty(charts)) return false;
        for (AnalysisHost chart : charts) {
            for (ChartPanel2 panel : chart.getChartPanels()) {
                if (panel.hasDefinitions())
                    return true;
            }
        }
        return false;
    }

    public final List<AnalysisHost> getChartsForInstrument(MWInstrument instr) {
        List<AnalysisHost> recs = new ArrayList<AnalysisHost>();
        // A null instrument gives an empty list. Matching is by reference, as in
        // closeChartsForTicker.
        if (instr == null) return recs;
        for (AnalysisHost rec : getDockedComponents())
            if (rec.getInstrument() == instr)
                recs.add(rec);
        return recs;
    }

    @Override
    public final void setInstrument(MWInstrument instr) {
        if (dockStation == null) return;

        // In unlocked full-screen mode, linkable panels that the front page contains are switched
        // through SelectInstrumentAction tasks in one TaskGroup, waiting up to 60000 ms for them
        // to join. Any remaining linkable panels are then set directly.
        if (fullScreen && !locked) {
            List<DockableInstrumentPanel> dontAffect = new ArrayList<DockableInstrumentPanel>();
            List<DockableInstrumentPanel> doAffect = new ArrayList<DockableInstrumentPanel>();
            for (DockItem2 item : (List<DockItem2>) getChartStation().getAllDockables()) {
                if (item instanceof DockableInstrumentPanel) {
                    DockableInstrumentPanel idoc = (DockableInstrumentPanel)item;
                    if (!idoc.isLinkable()) continue;
                    if (getChartStation().containsDockable(idoc)) {
                        doAffect.add(idoc);
                    }
                    else
                        dontAffect.add(idoc);
                }
            }
            TaskGroup group = new TaskGroup();
            for (DockableInstrumentPanel idoc : doAffect)
                group.addTask(new SelectInstrumentAction(this, idoc, instr));
            group.join(60000L);

            for (DockableInstrumentPanel idoc : dontAffect)
                idoc.setInstrument(instr);
        }
        else {
            // Otherwise only one target is changed: the active panel if it is linkable, else a
            // chart picked by findChartDockToShow. An error from that chart is printed, and the
            // active chart's dockable is then activated through the dock's mouse tool.
            DockableInstrumentPanel idoc = getActiveChartDock();
            if (idoc != null && idoc.isLinkable()) {
                idoc.setInstrument(instr);
            }
            else {
                ChartDockable cdoc = findChartDockToShow();
                if (cdoc == null) return;
                try {
                    cdoc.setInstrument(instr);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                AnalysisHost chart = getDataSource();
                ChartDockable active = (ChartDockable)dockStation.findDockable((Component)chart);
                if (active != null)
                    dockStation.getMouseTool().activateDockable(active);
            }
        }
    }

    @Override
    public final boolean canDock(JComponent comp) {
        if (dockStation == null) return false;
        MultiSplitPane stack = dockStation.getFrontPage();
        if (stack == null) return false;
        for (TabbedDockStation station : (List<TabbedDockStation>) stack.getStations()) {
            if (station.getSelectedTab() != null && station.getSelectedTab().getComponent() == comp)
                return true;
        }
        return false;
    }

    @Override
    public final List<AnalysisHost> getDockedComponents() {
        List<AnalysisHost> charts = new ArrayList<AnalysisHost>();
        if (dockStation == null) return charts;
        for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
            if (item instanceof ChartDockable) {
                charts.add((AnalysisHost)item.getComponent());
            }
        }
        return charts;
    }

    /**
     * Unlike getDockedComponents, this has no null check on dockStation, so callers must run while
     * the dock exists.
     */
    private List<WatchListTablePanel> getDockedWatchLists() {
        List<WatchListTablePanel> watchLists = new ArrayList<WatchListTablePanel>();
        for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
            if (item instanceof WatchListDockPanel) {
                watchLists.add((WatchListTablePanel)item.getComponent());
            }
        }
        return watchLists;
    }

    @Override
    public final void setTitleText(String text) {
        searchField.setText(text);
    }

    @Override
    public final ChartPanel2 getDataView() {
        AnalysisHost chart = getDataSource();
        if (chart == null) return null;
        return chart.getChartPanel();
    }

    @Override
    public final ComponentHolder getCommandSet() {
        return activeChartRef;
    }

    public final DockHome getDockStation() {
        return dockStation;
    }

    // A closed active chart is replaced by the first open chart of the front page
    @Override
    public final AnalysisHost getDataSource() {
        // The replacement chart is written back into activeChartRef, so later calls return it
        // directly. If every chart on the front page is closed, the closed active chart is still
        // returned.
        if (activeChartRef == null) return null;
        AnalysisHost active = (AnalysisHost)activeChartRef.getComponent();
        if (active == null) return null;
        if (active.isClosed() && getChartStation() != null) {
            for (DockItem2 item : (List<DockItem2>) getChartStation().getAllDockables()) {
                if (item == null || !(item.getComponent() instanceof AnalysisHost)) continue;
                AnalysisHost chart = (AnalysisHost)item.getComponent();
                if (!chart.isClosed()) {
                    activeChartRef.setComponent(chart);
                    return chart;
                }
            }
        }
        return active;
    }

    private ChartDockable findChartDockToShow() {
        // If there is no usable active chart, the first open chart dockable on the front page
        // becomes active and is returned. Otherwise the dockable of the current active chart is
        // returned, which can be null if that chart is not in the dock.
        AnalysisHost active = activeChartRef == null ? null : (AnalysisHost)activeChartRef.getComponent();
        if (active == null || active.isClosed()) {
            if (getChartStation() == null) return null;
            for (DockItem2 item : (List<DockItem2>) getChartStation().getAllDockables()) {
                if (item instanceof ChartDockable) {
                    ChartDockable doc = (ChartDockable)item;
                    AnalysisHost chart = doc.getChartPanel();
                    if (!chart.isClosed()) {
                        activeChartRef.setComponent(chart);
                        return doc;
                    }
                }
            }
        }
        else
            return (ChartDockable)dockStation.findDockable((Component)active);
        return null;
    }

    public final PageDock getChartStation() {
        if (dockStation == null) return null;
        return (PageDock)dockStation.getFrontPage();
    }

    @Override
    public final void showGraph(ChartPanel2 panel) {
        // A panel that is not among the docked ones is only logged; the method still selects it in
        // its own chart and activates that chart.
        List<ChartPanel2> listeners = getListeners();
        if (listeners == null || !listeners.contains(panel)) {
            CommonUtils.AppLogger.warning("DockableMFrame::showGraph() graph not found!");
        }
        AnalysisHost chart = panel.getChart();
        if (chart == null) {
            CommonUtils.AppLogger.warning("DockableMFrame::showGraph() chart is null!");
            return;
        }
        chart.selectChartPanel(panel);
        setActiveChart(chart);
    }

    public final void setActiveChart(AnalysisHost chart) {
        // The activating flag stops the re-entry in which activating a dockable fires onMove,
        // which calls back here. A closed chart is turned into null, so passing a closed chart can
        // clear the active chart.
        if (activating) return;
        try {
            activating = true;
            if (chart != null && chart.isClosed()) {
                CommonUtils.AppLogger.warning("setActiveChart() chart is closed! ");
                chart = null;
            }
            // Compares with getDataSource, which may already have swapped a closed active chart
            // for an open one. Passing null while no chart is active returns here without a
            // rebuild.
            if (getDataSource() == chart) {
                ChartDockable cdoc = (ChartDockable)dockStation.findDockable((Component)chart);
                if (cdoc != null) {
                    dockStation.setActiveDockable2(cdoc);
                }
                return; // was already the active chart
            }
            // For a new chart the holder is updated first, so listeners fired by selectTab and
            // setActiveDockable2 already see the new active chart.
            activeChartRef.setComponent(chart);
            if (chart != null) {
                ChartDockable cdoc = (ChartDockable)dockStation.findDockable((Component)chart);
                if (cdoc != null) {
                    cdoc.getController().selectTab(cdoc);
                    dockStation.setActiveDockable2(cdoc);
                }
                else
                    CommonUtils.AppLogger.warning("DockableMFrame::setActiveChart() Chart doc not found!" + chart.getTitle());
            }

            if (chart != null) {
                MWInstrument instr = chart.getInstrument();

                for (ChartToolBar toolBar : getDockables()) {
                    if (instr != toolBar.getInstrument()) {
                        toolBar.applyInstrument(instr);
                    }
                    else toolBar.refreshState();
                }
            }
            rebuild();
        }
        finally {
            // The finally block clears the guard even when one of the calls above throws, so later
            // activations are not blocked.
            activating = false;
            if (chartLinkButton != null)
                chartLinkButton.repaint();
        }
    }

    public final ScannerPanel getActiveScanner() {
        if (activeScannerRef == null) return null;
        return (ScannerPanel)activeScannerRef.getComponent();
    }

    /**
     * null clears the active watch list. Otherwise only the front page's dockables are searched,
     * and the list is expected to be docked there, because wld is used without a null check.
     */
    private WatchListDockPanel activateWatchList(WatchList watchList) {
        if (watchList == null) {
            activeWatchListRef.setComponent(null);
            return null;
        }
        WatchListDockPanel wld = null;
        for (DockItem2 item : (List<DockItem2>) dockStation.getFrontDockables()) {
            if (item instanceof WatchListDockPanel) {
                WatchListDockPanel idoc = (WatchListDockPanel)item;
                if (idoc.getController2().getWatchList() == watchList) {
                    wld = idoc;
                    break;
                }
            }
        }
        wld.getController().selectTab(wld);
        activeWatchListRef.setComponent(wld.getController2());
        return wld;
    }

    @Override
    public final void rebuild() {
        // While a layout is loading, rebuild does nothing; the layout methods call it once at the
        // end after clearing layoutLoading.
        if (layoutLoading) return;
        super.rebuild();
        for (ChartToolBar toolBar : getDockables())
            toolBar.reload();
        onResize();
    }

    protected void initComponents() {
        // Order matters here: the parts that updateLayout and layoutToolBars place are created
        // first. The DockThemeStyles settings are applied before the DockHome is constructed, and
        // layoutToolBars runs last because it needs statusBar, logoPanel and the labels.
        getContentPane().setLayout(new GridLayout(1, 1));
        sidePanel = new QuoteInfoLabel();
        chartLinkButton = new ChartLinkButton(this);
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(false);
        topBar = new TitleBar3(this);
        topBar.expand(true);
        topHeaderPanel = new CompactTitleBar(this);
        sidePanel2 = new DrawingToolBar(this);
        sidePanel2.attachListeners();
        topHeaderPanel.buildControls();
        topHeaderPanel.setEmbedded(topHeaderPanel.isEmbedded());
        sidePanel2.setEmbedded(sidePanel2.isEmbedded());
        menuBar = new ConsoleMenuBar(this);
        // On macOS the console menu bar is installed as the native JMenuBar; on other systems
        // updateLayout places it inside contentPanel when it is visible.
        if (CommonUtils.isMacOs())
            setJMenuBar(menuBar);
        if (isTickerTapeShown() && tickerTapePanel == null)
            tickerTapePanel = new TickerTapePanel();
        topToolBar = new ChartToolBar(this, Enums.ToolBar.TOP);
        topToolBar2 = new ChartToolBar(this, Enums.ToolBar.TOP2);
        leftToolBar = new ChartToolBar(this, Enums.ToolBar.LEFT);
        rightToolBar = new ChartToolBar(this, Enums.ToolBar.RIGHT);
        bottomToolBar = new ChartToolBar(this, Enums.ToolBar.BOTTOM);
        statusBar = new StatusBar(this);
        QuoteInfoLabel.init();
        logoPanel = new ConnectionStatusBar();
        searchField = new RightAlignedLabel();
        searchField.setOpaque(false);
        workspaceLabel = new WorkspaceLabel();
        workspaceLabel.setOpaque(false);
        // A workspace must already exist at this point, because the listener is added to it
        // without a null check.
        ServiceHome.getWorkspace().addPropertyChangeListener(workspaceLabel);
        workspaceLabel.updateLabel();
        windowButtons = new ExtraStatusPanel();
        keyListener = new TypeAheadKeyListener(this);
        if (ChartDefaults.getDockTheme() != null)
            DockThemeStyles.setTheme(ChartDefaults.getDockTheme());
        if (ChartDefaults.getTopTabLocation() != null)
            DockThemeStyles.setTabLocation(ChartDefaults.getTopTabLocation());
        if (ChartDefaults.getBottomTabLocation() != null)
            DockThemeStyles.setSecondaryTabLocation(ChartDefaults.getBottomTabLocation());
        DockThemeStyles.setGapSize(ChartDefaults.getPanelSpacing());
        DockThemeStyles.setTabCloseButtons(ChartDefaults.isCompactMode());
        dockStation = new DockHome();
        // Registers one factory per dockable kind under a string key, plus the station and page
        // factories, before the station is set and the listener is attached.
        dockStation.registerDockFactory("tabbedStationFactory", new DockStationFactory(this));
        dockStation.registerDockableFactory("chartFactory", new ChartDockFactory(this));
        dockStation.registerDockableFactory("domFactory", new DomDockFactory(this));
        dockStation.registerDockableFactory("tsFactory", new DockableInstrumentFactory(this));
        dockStation.registerDockableFactory("watchListFactory", new DockableWatchListFactory(this));
        dockStation.registerDockableFactory("optionChainFactory", new OptionChainDockFactory(this));
        dockStation.registerDockableFactory("orderPanelFactory", new OrdersDockFactory(this));
        dockStation.registerDockableFactory("accountPanelFactory", new AccountPanelFactory());
        dockStation.registerDockableFactory("positionsPanelFactory", new PositionsPanelFactory(this));
        dockStation.registerDockableFactory("tradeHistoryPanelFactory", new DockableTradeHistoryFactory(this));
        dockStation.registerDockableFactory("alertsPanelFactory", new AlertsPanelFactory(this));
        dockStation.registerDockableFactory("quoteSheetFactory", new DockableQuoteSheetFactory(this));
        dockStation.registerDockableFactory("newsPanelFactory", new NewsPanelFactory(this));
        dockStation.registerDockableFactory("scanFactory", new ScanDockFactory(this));
        dockStation.registerDockableFactory("optimizerFactory", new DockableOptimizerFactory(this));
        dockStation.registerPageFactory("pageFactory", new PageFactory());
        dockStation.setTabMenuAction(lookup(ChartActions.DOCK_TAB_MENU));
        dockStation.setStation(new DockStation(this));
        dockStation.addListener(this);
        layoutToolBars();
    }

    public final void layoutToolBars() {
        // Rebuilds the status bar from left to right, with gridx increasing by one for each part.
        // For example: logo 0, update icon 1, link button 2, quote label 3, title label 4 (the
        // only cell with weightx 1), workspace 5, window buttons 6. The link button appears only
        // with the linking entitlement and visible docked panels, and the resize corner appears
        // only for the isWin8 theme.
        if (statusBar == null) return;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets.left = 5;
        statusBar.removeAll();
        statusBar.add(logoPanel, gbc);
        if (UpdateManager.isUpdateAvailable()) {
            gbc.gridx++;
            ImageViewer img = new ImageViewer("images/icons/action/updates.png");
            img.setToolTipText(Messages.getString("TOOLTIP_UPDATE_AVAILABLE"));
            statusBar.add(img, gbc);
        }
        if (Entitlements.hasLinking() && hasDockedPanels()) {
            gbc.gridx++;
            statusBar.add(chartLinkButton, gbc);
        }
        gbc.gridx++;
        gbc.insets.left = 8;
        statusBar.add(sidePanel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.insets.left = 5;
        statusBar.add(searchField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        statusBar.add(workspaceLabel, gbc);
        gbc.gridx++;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        statusBar.add(windowButtons, gbc);
        if (WindowTheme.getTheme().isWin8()) {
            ImageViewer img = new ImageViewer("images/icons/theme/resize_corner.png");
            gbc.gridx++;
            gbc.insets.left = 5;
            gbc.insets.right = 5;
            gbc.insets.top = 5;
            gbc.insets.bottom = 3;
            statusBar.add(img, gbc);
        }
        statusBar.revalidate();
    }

    protected final InstrumentCycler createWatchListDirectory() {
        // Unlike applyLayout, this does not reuse the current page's charts: symbols come only
        // from addDefaultSymbols, and watch lists come from the directory.
        List<String> symbols = new ArrayList<String>();
        addDefaultSymbols(symbols);
        List<WatchList> watchLists = WatchListDirectory.getWatchLists();
        return new InstrumentCycler(symbols, watchLists);
    }

    public final void addPage(PageDock stackPage, Enums.DockLayout layout) {
        // The key listener is attached before the page is filled, and the page is made the front
        // page only after applyLayout3 has laid it out.
        stackPage.addKeyListener(keyListener);
        dockStation.addPage(stackPage);
        DockLayouts.applyLayout3(this, dockStation, stackPage, layout, createWatchListDirectory());
        dockStation.setFrontPage2(stackPage);
    }

    public final void applyLayout(Enums.DockLayout layout) {
        // Collects the symbols of charts and the watch lists already on the front page, so the new
        // layout reuses them, then adds the default symbols and any directory watch lists not yet
        // present.
        layoutChanging = true;
        ServiceHome.beginUpdates();
        try {
            layoutLoading = true;
            // Reuse the symbols and watch lists of the current front page
            List<String> symbols = new ArrayList<String>();
            List<WatchList> watchLists = new ArrayList<WatchList>();
            List<DockItem2> dockables = dockStation.getFrontPage().getDockables();
            if (!CommonUtils.isEmpty(dockables)) {
                for (DockItem2 doc : dockables) {
                    if (doc == null) continue;
                    if (doc instanceof ChartDockable) {
                        ChartDockable chart = (ChartDockable)doc;
                        if (chart.getInstrument() != null)
                            symbols.add(chart.getInstrument().getSymbol());
                    }
                    else if (doc instanceof WatchListDockPanel) {
                        watchLists.add(((WatchListDockPanel)doc).getController2().getWatchList());
                    }
                }
            }
            addDefaultSymbols(symbols);
            List<WatchList> dirLists = WatchListDirectory.getWatchLists();
            for (WatchList wl : dirLists)
                if (!watchLists.contains(wl))
                    watchLists.add(wl);

            if (CommonUtils.isEmpty(symbols))
                CommonUtils.AppLogger.warning("DockableMFrame::loadLayout() symbols is empty!");
            DockLayouts.applyLayout3(this, dockStation, dockStation.getFrontPage(), layout, new InstrumentCycler(symbols, watchLists));
        }
        finally {
            // layoutChanging is cleared before the follow-up calls so that updateLayout can run.
            // layoutLoading stays true until just before rebuild, so only that final rebuild does
            // any work.
            layoutChanging = false;
            ServiceHome.endUpdates();
        }
        try {
            onActivated(true);
            updateLayout();
            if (getDataSource() != null) {
                applyInstrument(getDataSource().getInstrument());
            }
            else
                onResize();
            layoutLoading = false;
            rebuild();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Clears layoutLoading again in case an exception skipped the reset inside the try.
        layoutLoading = false;
    }

    private static void addDefaultSymbols(List<String> symbols) {
        // Adds every service name not already listed, then removes symbols that have no
        // MWInstrument. The loop walks a copy, so removing from symbols does not break the
        // iterator.
        for (String name : ServiceHome.getAllNames())
            if (!symbols.contains(name)) symbols.add(name);

        // Drop symbols that have no instrument
        for (Iterator<String> it = new ArrayList<String>(symbols).iterator(); it.hasNext(); ) { // Make a copy of the list
            String sym = it.next();
            MWInstrument instr = MWInstrument.get(sym);
            if (instr == null)
                symbols.remove(sym);
        }
        // Fill up to 10 symbols when fewer than 5 are left
        if (CommonUtils.isEmpty(symbols) || symbols.size() < 5) {
            CommonUtils.AppLogger.warning("DockableMFrame::addDefaultSymbols() less than 5 symbols! " + symbols.size());
            int cnt = symbols.size();
            for (MWInstrument instr : MWInstrument.getAll()) {
                symbols.add(instr.getSymbol());
                cnt++;
                if (cnt >= 10)
                    break;
            }
        }
    }

    /**
     * Empty hook; reloadDefaultLayout, restoreLayout and loadLayoutXml call it to build the
     * default layout, so a subclass that does not override it gets an empty dock on those paths.
     */
    protected void setDefaultLayout() {
    }

    /**
     * Returning null makes restoreLayout fall back to setDefaultLayout.
     */
    protected String getSavedLayout() {
        return null;
    }

    public final void reloadDefaultLayout() {
        // Same flag and batch sequence as applyLayout, but the dock is cleared and rebuilt from
        // setDefaultLayout; the elapsed milliseconds are logged.
        long start = System.currentTimeMillis();
        layoutChanging = true;
        ServiceHome.beginUpdates();
        try {
            layoutLoading = true;
            dockStation.clear();
            setDefaultLayout();
        }
        finally {
            layoutChanging = false;
            ServiceHome.endUpdates();
        }
        try {
            onActivated(true);
            updateLayout();
            if (getDataSource() != null) {
                applyInstrument(getDataSource().getInstrument());
            }
            else
                onResize();
            layoutLoading = false;
            rebuild();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        layoutLoading = false;
        long elapsed = System.currentTimeMillis() - start;
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LAYOUT_ELAPSED", elapsed));
    }

    protected final void restoreLayout() {
        long start = System.currentTimeMillis();
        layoutChanging = true;
        ServiceHome.beginUpdates();
        try {
            // Uses the saved layout XML when present. A parse or load error prints the stack
            // trace, logs the bad XML and falls back to the default layout, all inside the same
            // update batch.
            layoutLoading = true;
            String data = getSavedLayout();
            if (CommonUtils.isEmpty(data))
                setDefaultLayout();
            else {
                try {
                    loadLayoutXml(data);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.AppLogger.warning("DockableMFrame::loadLayout() Error loading layout, switching to default layout");
                    CommonUtils.AppLogger.warning(data);
                    setDefaultLayout();
                }
            }
        }
        finally {
            layoutChanging = false;
            ServiceHome.endUpdates();
        }
        try {
            // Here updateLayout runs before onActivated, the reverse of the order used in
            // applyLayout and reloadDefaultLayout.
            updateLayout();
            onActivated(true);
            if (getDataSource() != null) {
                applyInstrument(getDataSource().getInstrument());
            }
            else
                onResize();
            layoutLoading = false;
            rebuild();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        layoutLoading = false;
        long elapsed = System.currentTimeMillis() - start;
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LAYOUT_ELAPSED", elapsed));
    }

    public final void loadLayoutXml(String data) throws MWException {
        // Clears the dock before parsing. A root tag of "root" marks the older format, which
        // readDockingFrames2 converts; a false result or an exception from it clears the dock
        // again and loads the default layout instead.
        dockStation.clear();
        Document doc = HttpUtil.parseXmlString(data);
        Element root = doc.getDocumentElement();
        String tag = root.getTagName();
        if (CommonUtils.equals((Object)tag, (Object)"root")) {
            // Convert the old layout to the new format and load it
            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LAYOUT_CONVERT"));
            try {
                if (!DockLayouts.readDockingFrames2(this, dockStation, root)) {
                    dockStation.clear();
                    setDefaultLayout();
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                dockStation.clear();
                setDefaultLayout();
                return;
            }
        }
        else
            dockStation.readXML6(root, !Entitlements.hasPages());
        // With no active chart after loading, the chart that is its station's selected tab is
        // chosen; if none is selected, the first chart seen is used. Its instrument is pushed to
        // the tool bars before it is made active.
        if (getDataSource() == null && hasDockedPanels()) {
            AnalysisHost active = null;
            for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
                if (!(item instanceof ChartDockable)) continue;
                // For example, with chart A unselected followed by chart B selected, active first
                // becomes A and then switches to B, and the loop stops there.
                if (item.getController().getSelectedTab() == item) {
                    active = ((ChartDockable)item).getChartPanel();
                    break;
                }
                else if (active == null)
                    active = ((ChartDockable)item).getChartPanel();

            }
            if (active != null) {
                applyInstrument(active.getInstrument());
                activeChartRef.setComponent(active);
            }
        }

        // Watch lists and scanners are picked by the same rule as the chart: the selected tab
        // wins, otherwise the first one found.
        WatchListTablePanel table = activeWatchListRef == null ? null : (WatchListTablePanel)activeWatchListRef.getComponent();
        if (table == null) {
            WatchListTablePanel wl = null;
            for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
                if (!(item instanceof WatchListDockPanel)) continue;
                if (item.getController().getSelectedTab() == item) {
                    wl = (WatchListTablePanel)item.getComponent();
                    break;
                }
                else if (wl == null)
                    wl = (WatchListTablePanel)item.getComponent();

            }
            if (wl != null) {
                activeWatchListRef.setComponent(wl);
            }
        }

        ScannerPanel sc = getActiveScanner();
        if (sc == null) {
            for (DockItem2 item : (List<DockItem2>) dockStation.getAllDockables()) {
                if (!(item instanceof ScannerDock)) continue;
                if (item.getController().getSelectedTab() == item) {
                    sc = (ScannerPanel)item.getComponent();
                    break;
                }
                else if (sc == null)
                    sc = (ScannerPanel)item.getComponent();
            }
            if (sc != null) {
                activeScannerRef.setComponent(sc);
            }
        }

        // After the rebuild, the docked charts are handed to ListRunnableTask on the Swing event
        // thread, to run once the current event finishes.
        rebuild();
        List<AnalysisHost> charts = getDockedComponents();
        if (!CommonUtils.isEmpty(charts)) {
            final ArrayList<AnalysisHost> arr = new ArrayList<AnalysisHost>(charts);
            SwingUtilities.invokeLater(new ListRunnableTask(this,arr));
        }
    }

    @Override
    protected final void updateLayout() {
        // Skipped while layoutChanging is set. Every pass clears all four dock edges, so a bar
        // that is now hidden does not stay attached.
        if (layoutChanging) return;
        dockStation.setNorthComponent(null);
        dockStation.setSouthComponent(null);
        dockStation.setWestComponent(null);
        dockStation.setEastComponent(null);
        if (hasDockedPanels()) {
            Enums.Align pos = ChartDefaults.getTitleAlign();
            // A ChartGroupFrame uses the legend alignment, not the title alignment, to decide
            // where the top tool bar goes.
            if (this instanceof ChartGroupFrame)
                pos = ChartDefaults.getLegendAlign();
            boolean top = false;
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            // The top bar goes north either when raw display is on with top alignment, or when
            // inline text is on. The second top bar goes north when summary is shown, and the
            // north panel is set only if at least one bar was added.
            if (ChartDefaults.isShowRaw() && pos == Enums.Align.TOP && isToolBarVisible()) {
                panel.add(topToolBar);
                top = true;
            }
            else if (isToolBarVisible() && ChartDefaults.isShowInlineText()) {
                panel.add(topToolBar);
                top = true;
            }
            if (isToolBar2Visible() && ChartDefaults.isShowSummary()) {
                panel.add(topToolBar2);
                top = true;
            }
            if (top)
                dockStation.setNorthComponent(panel);

            if (ChartDefaults.isShowAlerts2() && isLeftToolBarVisible()) {
                int size = leftToolBar.getContentSize();
                // Side bars are at least 26 px wide: content size 18 gives 26, and 40 stays 40.
                // The same width is set as both minimum and preferred size.
                if (size < 26) size = 26;
                leftToolBar.setMinimumSize(new Dimension(size, 0));
                leftToolBar.setPreferredSize(new Dimension(size, 0));
                dockStation.setWestComponent(leftToolBar);
            }
            if (ChartDefaults.isShowTrades() && isRightToolBarVisible()) {
                int size = rightToolBar.getContentSize();
                if (size < 26) size = 26;
                rightToolBar.setMinimumSize(new Dimension(size, 0));
                rightToolBar.setPreferredSize(new Dimension(size, 0));
                dockStation.setEastComponent(rightToolBar);
            }
            // The south edge holds either the top tool bar, when raw display is aligned to the
            // bottom, or the bottom tool bar, never both.
            if (ChartDefaults.isShowRaw() && pos == Enums.Align.BOTTOM && isToolBarVisible()) {
                dockStation.setSouthComponent(topToolBar);
            }
            else if (ChartDefaults.isShowExtras() && isBottomToolBarVisible()) {
                dockStation.setSouthComponent(bottomToolBar);
            }
        }
        for (MultiSplitPane stack : (List<MultiSplitPane>) dockStation.getPages())
            stack.setTabsSuppressed(compact && !ChartDefaults.isShowGrouping());
        dockStation.setTabBarVisible(!compact || ChartDefaults.isShowBadges());
        dockStation.refreshLayout();
        getContentPane().removeAll();
        contentPanel.removeAll();
        // Add or remove the top header bar and the side tool bar
        JLayeredPane lp = getRootPane().getLayeredPane();
        // Both overlays are removed before they are re-added, so repeated updateLayout calls never
        // stack duplicates on the layered pane.
        lp.remove(topHeaderPanel);
        lp.remove(sidePanel2);
        if (compact) {
            if (!CommonUtils.isMacOs()) {
                // Layer DEFAULT_LAYER + 50 keeps the overlays above the content. On macOS they are
                // not added, though they are still marked embedded and positioned. A locked layout
                // leaves out the side tool bar.
                lp.add(topHeaderPanel, Integer.valueOf(JLayeredPane.DEFAULT_LAYER + 50));
                if (!ChartDefaults.isLockLayout())
                    lp.add(sidePanel2, Integer.valueOf(JLayeredPane.DEFAULT_LAYER + 50));
            }
            topHeaderPanel.setEmbedded(true);
            sidePanel2.setEmbedded(true);
            topHeaderPanel.refreshPosition();
            sidePanel2.refreshPosition();
            sidePanel2.populateAnalysis(getInstrument());
            layoutSidePanels();
        }
        // Add the dock
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1d;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        // contentPanel rows run top to bottom: title bar (not on macOS and not compact), menu bar,
        // ticker tape with 5 px side insets, the dock with weighty 1 so it takes the spare height,
        // then the status bar.
        if (!CommonUtils.isMacOs() && !compact) {
            contentPanel.add(topBar, gbc);
            gbc.gridy++;
        }
        if (isMenuBarVisible()) {
            contentPanel.add(menuBar, gbc);
            gbc.gridy++;
        }
        // Add the ticker tape
        if (tickerTapePanel != null && isTickerTapeShown()) {
            gbc.insets.left = gbc.insets.right = 5;
            contentPanel.add(tickerTapePanel, gbc);
            gbc.gridy++;
            gbc.insets.left = gbc.insets.right = 0;
        }
        gbc.weighty = 1d;
        contentPanel.add(dockStation, gbc);
        gbc.weighty = 0;

        if (isStatusBarVisible()) {
            gbc.gridy++;
            contentPanel.add(statusBar, gbc);
        }
        getContentPane().add(contentPanel);
    }

    @Override
    public final boolean isLocked() {
        // Returns true unconditionally; the locked field is read through isLocked2 instead.
        return true;
    }

    @Override
    protected final void initActions() {
        // The holders are created before super.initActions and before any action below, because
        // SaveAnalysisAction and ComponentFactory.register take activeChartRef itself.
        activeChartRef = new ComponentHolder();
        activeWatchListRef = new ComponentHolder();
        activeScannerRef = new ComponentHolder();

        super.initActions();

        add2(new ShowPanelAction(this));
        add2(new ShowSingletonWindowAction(this));
        add2(new OpenConsoleDialogAction(this));
        add2(new OpenReportDialogAction(this));
        add2(new AddPanelAction(this));
        add2(new EditPageAction(this));
        add2(new NewDockPageAction(this));
        add2(new OpenPlatformDialogAction(this));
        add2(new OpenInstrumentSettingsAction(this));
        add2(new NewWatchListAction(this));
        add2(new AddTickerToWatchListAction(this));
        add2(new OpenWindowHistoryAction(this));

        add2(new NewChartWindowAction(this));
        add2(new DomWindowAction(this));
        add2(new NewTimeSalesAction(this));
        add2(new OpenWindowDialogAction(this));
        add2(new OpenDialogAction(this));
        add2(new NewQuoteSheetAction(this));
        add2(new CustomInstrumentWizardAction(this));
        add2(new OpenWatchlistAction(this));
        add2(new NewScannerWizardAction(this));
        add2(new ShowDockPanelAction(this));
        add2(new OpenLicensedFeatureAction(this));
        add2(new ToggleConsoleAction(this));
        add2(new CompactToggleAction(this));

        saveAnalysisAction = new SaveAnalysisAction(activeChartRef);
        add2(saveAnalysisAction);
        openConsoleAction = new OpenConsoleAction(this);
        add2(openConsoleAction);
        AnalysisRegistry.addListener(new UndoModifiedListener(this));
        ComponentFactory.register(hotKeys, activeChartRef);
        add2(new ScannerFrameAction(this));

        add2(new StrategyOptimizerAction(this));
    }

    public final void addChart(MWInstrument instrument, String timeUnit) {
        // Setup and loading happen before the chart is docked. It goes into the default station
        // and is selected, but unlike findDataSourceAt it is not activated through the mouse tool.
        AnalysisHost chart = new AnalysisHost(this);
        chart.setHeader(sidePanel);
        chart.setup(instrument, timeUnit);
        chart.load();
        TabbedDockStation station = dockStation.getDefaultPanel();
        ChartDockable cdoc = new ChartDockable(chart);
        station.addTab(cdoc);
        station.selectTab(cdoc);
    }

    @Override
    public final AnalysisHost findDataSource(MWInstrument instr) {
        return findDataSourceAt(instr, null, false);
    }

    @Override
    public final AnalysisHost findDataSourceAt(MWInstrument instr, BarSize unit, boolean addTicker) {
        // A new chart goes into the station of the current active chart, or into the default panel
        // if there is none. The result is null when the factory returns no chart or no station is
        // found.
        AnalysisHost chart = ComponentFactory.createChart(this, instr, unit, addTicker, getDataSource());
        if (chart == null) return null;
        TabbedDockStation station;
        AnalysisHost current = getDataSource();
        if (current != null && current.getTabStation() != null) {
            station = current.getTabStation();
        }
        else
            station = dockStation.getDefaultPanel();
        if (station == null) {
            CommonUtils.AppLogger.warning(Messages.getStringUS("LOG_ACTIVE_NOT_FOUND"));
            return null;
        }
        ChartDockable cdoc = new ChartDockable(chart);
        station.addTab(cdoc);
        station.selectTab(cdoc);
        ((DockMouseTool)station.getMouseTool()).activateDockable(cdoc);
        return chart;
    }

    public final AnalysisHost showAnalysis(AnalysisDocument doc, BarSize unit, boolean newTab) {
        AnalysisHost chart = ComponentFactory.createAnalysisChart(this, doc, unit, newTab, getDataSource());
        TabbedDockStation station = dockStation.getDefaultPanel();
        AnalysisHost current = getDataSource();
        // If the active chart has no station, the front page's stations are scanned. The break
        // exits only the inner loop, so the last station that holds a chart is the one chosen.
        if (current != null && current.getTabStation() != null)
            station = current.getTabStation();
        else if (dockStation.getFrontPage() != null) {
            for (TabbedDockStation potential : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
                for (DockItem2 item : (List<DockItem2>) potential.getDockables()) {
                    if (item instanceof ChartDockable) {
                        station = potential;
                        break;
                    }
                }
            }
        }
        if (station == null) {
            CommonUtils.AppLogger.warning(Messages.getStringUS("LOG_ACTIVE_NOT_FOUND"));
            return null;
        }
        ChartDockable cdoc = new ChartDockable(chart);
        station.addTab(cdoc);
        station.selectTab(cdoc);
        ((DockMouseTool)station.getMouseTool()).activateDockable(cdoc);
        return chart;
    }

    @Override
    public final void setWatchList(WatchList wl) {
        // A null watch list is ignored; otherwise the list is wrapped in a table panel, docked in
        // the default station, selected and activated.
        if (wl == null) return;
        WatchListTablePanel table = new WatchListTablePanel(this, wl);
        WatchListDockPanel wld = new WatchListDockPanel(table);
        TabbedDockStation station = dockStation.getDefaultPanel();
        if (station == null) {
            CommonUtils.AppLogger.warning(Messages.getStringUS("LOG_ACTIVE_NOT_FOUND"));
            return;
        }
        station.addTab(wld);
        station.selectTab(wld);
        ((DockMouseTool)station.getMouseTool()).activateDockable(wld);
    }

    public final void removeChart(AnalysisHost chart) {
        // The chart is closed even when it has no dockable. A station left with no tabs is removed
        // from both the dock and the front page.
        chart.close();
        DockItem2 cdoc = dockStation.findDockable((Component)chart);
        if (cdoc == null) return;
        TabbedDockStation station = cdoc.getController();
        station.closeTab(cdoc);
        if (CommonUtils.isEmpty(station.getDockables())) {
            dockStation.removeDockable(station);
            dockStation.getFrontPage().remove(station);
        }
    }

    @Override
    public final void setDataSource(AnalysisHost chart) {
        // Only the tool bars are switched to the chart's instrument; the active chart holder is
        // not changed.
        applyInstrument(chart.getInstrument());
    }

    protected final void applyInstrument(MWInstrument instr) {
        for (ChartToolBar toolBar : getDockables())
            toolBar.applyInstrument(instr);
    }

    public final boolean hasDockedPanels() {
        // True when any station on the front page reports shouldShowTabs; the stations must be
        // ConsoleTabbedStation instances for the cast to succeed.
        if (dockStation == null) return false;
        if (dockStation.getFrontPage() == null) return false;
        for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
            if (((ConsoleTabbedStation)station).shouldShowTabs())
                return true;
        }
        return false;
    }

    public final List<AnalysisHost> getScreenRectangles() {
        // Lists the charts on the front page only; onRemove uses its size to detect when one chart
        // is left.
        List<AnalysisHost> rectList = new ArrayList<AnalysisHost>();
        if (dockStation == null || dockStation.getFrontPage() == null) return rectList;
        for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
            for (DockItem2 item : (List<DockItem2>) station.getDockables()) {
                if (item instanceof ChartDockable) {
                    rectList.add((AnalysisHost)item.getComponent());
                }
            }
        }
        return rectList;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (topBar != null)
            topBar.setTitle(title);
        if (topHeaderPanel != null)
            topHeaderPanel.setTitle(title);
    }

    @Override
    public final AppMenuBar getToolbarHost() {
        return menuBar;
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean show) {
        this.fullScreen = show;
    }

    public final boolean isLocked2() {
        return locked;
    }

    public final void setLocked3(boolean locked) {
        this.locked = locked;
    }

    /** True while a chart is active to take an instrument sent to the console. */
    public final boolean isConsoleActive() {
        // True whenever getDataSource returns a chart, which can still be a closed one if no open
        // chart replaces it.
        return getDataSource() != null;
    }

    /** Opens the named analysis of the instrument in a new chart. */
    public final AnalysisHost openAnalysis(MWInstrument instrument, String analysisName) {
        AnalysisDocument doc = AnalysisRegistry.openByName(analysisName, instrument);
        return doc == null ? null : showAnalysis(doc, null, false);
    }

    public final void setDockedChart(AnalysisHost chart) {
        setActiveChart(chart);
    }

    public final void removeHost(AnalysisHost chart) {
        removeChart(chart);
    }

    public final boolean isShowCrossHair() {
        // The cross-hair setting is stored in the autoHide flag, so both pairs of accessors read
        // and write the same value.
        return isAutoHide();
    }

    public final void setShowCrossHair(boolean show) {
        setAutoHide(show);
    }

    /** Brings every action's enabled and selected state up to date. */
    private void updateActions() {
        // Every registered action is cast to UiAction and refreshed.
        for (Object action : getAll()) ((UiAction) action).refresh();
    }

    public final boolean isAutoHide() {
        return autoHide;
    }

    public final void setAutoHide(boolean flip) {
        // Applies the flag to each docked chart as its locked state, rebuilds that chart's graphs,
        // then refreshes the cross-hair action so its selected state matches.
        this.autoHide = flip;
        for (AnalysisHost chart : getDockedComponents()) {
            chart.setLocked(flip);
            chart.getChartPanel().rebuildGraphs();
        }
        UiAction action = lookup(ChartActions.SHOW_CROSS_HAIR);
        action.refresh();
    }

    @Override
    protected final Point getWatermarkOffset() {
        // Compact mode always gives (1, 1). For a top location, y adds the visible bars to the
        // title bar height plus 1: a 24 px title bar, 20 px menu and 30 px tool bar give 75. For a
        // bottom location, the status bar height replaces the 1. Any other location keeps (1, 1).
        if (compact)
            return new Point(1, 1);
        Point offset = new Point(1, 1);
        Enums.Location loc = watermarkLocation != null ? watermarkLocation : ChartDefaults.getWatermarkLocation();
        if (loc.isTop()) {
            offset.y = topBar.getHeight()+1;
            if (isMenuBarVisible())
                offset.y += menuBar.getHeight();
            if (isToolBarVisible())
                offset.y += topToolBar.getHeight();
            if (isToolBar2Visible())
                offset.y += topToolBar2.getHeight();
        }
        else if (loc.isBottom()) {
            if (isStatusBarVisible())
                offset.y = statusBar.getHeight();
            if (isBottomToolBarVisible() && ChartDefaults.isShowExtras())
                offset.y += bottomToolBar.getHeight();
        }
        return offset;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshChartCallbacks();
        updateDockState();
    }

    protected final void updateDockState() {
        // Serialises the dock to XML and passes it to onLayoutChanged; cleanup, onSettingsChanged
        // and onRefresh all call it after their changes.
        if (dockStation == null) return;
        onLayoutChanged(dumpDockLayout());
    }

    protected final String dumpDockLayout() {
        // An empty string stands for "no dock" once onDispose has cleared dockStation.
        if (dockStation == null) return "";
        StringWriter bs = new StringWriter();
        PrintWriter out = new PrintWriter(bs);
        dockStation.writeXML(out);
        out.flush();
        out.close();
        return bs.toString();
    }

    protected void onLayoutChanged(String state) {
        // Do nothing
    }

    @Override
    public void doLayout() {
        // The floating compact-mode panels are positioned by hand, so they are placed again after
        // every layout of the frame.
        super.doLayout();
        layoutSidePanels();
    }

    private void layoutSidePanels() {
        if (!compact) return;
        // compact mode header
        topHeaderPanel.setLocation((getWidth() - topHeaderPanel.getWidth())/2, 0);
        switch (ChartDefaults.getTextAlign()) {
            case LEFT:
                sidePanel2.setLocation(0, (getHeight() - sidePanel2.getHeight())/2);
                break;
            case RIGHT:
                sidePanel2.setLocation(getWidth()-sidePanel2.getWidth(), (getHeight() - sidePanel2.getHeight())/2);
                break;
            case TOP:
                sidePanel2.setLocation((getWidth() - sidePanel2.getWidth())/2, 0);
                break;
            case BOTTOM:
                sidePanel2.setLocation((getWidth() - sidePanel2.getWidth())/2, getHeight()-26);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onMove(DockItem2 oldItem, DockItem2 newItem) {
        // A watch list or scanner only updates its own holder, and a scanner also refreshes the
        // actions. A chart becomes active after the optional tab sync, focus is requested later on
        // the event thread, and the actions are refreshed.
        if (newItem == null || newItem.getController() == null) return;
        if (newItem instanceof WatchListDockPanel) {
            activeWatchListRef.setComponent(newItem.getComponent());
            return;
        }
        if (newItem instanceof ScannerDock) {
            activeScannerRef.setComponent(newItem.getComponent());
            updateActions();
            return;
        }
        if (!(newItem instanceof ChartDockable)) return;
        // Select the tab at the same index on the other visible stations
        if (ChartDefaults.isPlayAlertSound()) {
            TabbedDockStation oldStation = newItem.getController();
            if (oldStation == null) return;
            int idx = oldStation.indexOfTab(newItem);
            if (idx >= 0) {
                for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getDockables()) {
                    if (station == oldStation) continue;
                    ConsoleTabbedStation tStation = (ConsoleTabbedStation)station;
                    if (!tStation.shouldShowTabs()) continue;
                    // The index is clamped to the other station's last tab: index 4 on a station
                    // with 3 tabs selects index 2. Listener notification is switched off around
                    // selectTab and then restored, so those selections do not fire further dock
                    // events.
                    int safeIdx = idx;
                    if (idx >= tStation.getDockables().size())
                        safeIdx = tStation.getDockables().size()-1;
                    boolean oldEnabled = tStation.isNotifyListeners();
                    DockItem2 item = tStation.getTab(safeIdx);
                    if (item instanceof ChartDockable) {
                        tStation.setNotifyListeners(false);
                        tStation.selectTab(item);
                        tStation.setNotifyListeners(oldEnabled);
                    }
                }
            }
        }
        setActiveChart((AnalysisHost)newItem.getComponent());
        SwingUtilities.invokeLater(new FocusRequestTask(this));
        updateActions();
    }

    @Override
    public final void onAdd(DockItem2 item) {
        // A chart dockable has its chart closed. If it was the active chart, the holder is cleared
        // and the first open chart on the front page becomes active, both in the holder and in the
        // dock.
        if (item == null || item.getComponent() == null) return;
        if (item instanceof ChartDockable) {
            AnalysisHost current = getDataSource();
            AnalysisHost chart = (AnalysisHost)item.getComponent();
            chart.close();
            if (chart == current) activeChartRef.setComponent(null);
            // Set the active to another chart if this was the active one
            if (chart == current && getChartStation() != null) {
                for (DockItem2 chartItem : (List<DockItem2>) getChartStation().getAllDockables()) {
                    if (chartItem == null || !(chartItem.getComponent() instanceof AnalysisHost)) continue;
                    AnalysisHost chartItemRec = (AnalysisHost)chartItem.getComponent();
                    if (!chartItemRec.isClosed()) {
                        activeChartRef.setComponent(chartItemRec);
                        dockStation.setActiveDockable2(chartItem);
                        break;
                    }
                }
            }
        }
        layoutToolBars();
        // The status bar is always rebuilt. When no front-page station shows tabs any more, the
        // menus and the layout are refreshed as well.
        if (!hasDockedPanels()) {
            onActivated(true);
            updateLayout();
        }
    }

    @Override
    public final void onRemove(DockItem2 item) {
        // Acts only when exactly one chart remains on the front page: the menus are reset and the
        // layout and status bar are rebuilt.
        if (getScreenRectangles().size() == 1) {
            menuBar.resetMenus();
            updateLayout();
            layoutToolBars();
        }
    }

    private void updateActiveAfterClose() {
        // With no front page, the active chart and watch list are both cleared. Otherwise the
        // front page's dockable, which must be a DockableInstrumentPanel, decides which is made
        // active first. The other kind is then taken from the first station whose selected tab is
        // of that kind, and every branch finishes with menus and layout.
        if (dockStation.getFrontPage() == null) {
            setActiveChart(null);
            activateWatchList(null);
            return;
        }
        DockableInstrumentPanel item = (DockableInstrumentPanel)dockStation.getFrontPage().getDockable();
        if (item instanceof ChartDockable) {
            setActiveChart((AnalysisHost)item.getComponent());
            activateWatchList(null);
            for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
                if (station.getSelectedTab() instanceof WatchListDockPanel) {
                    WatchListTablePanel table = (WatchListTablePanel)station.getSelectedTab().getComponent();
                    activateWatchList(table.getWatchList());
                    break;
                }
            }
            onActivated(true);
            updateLayout();
        }
        else if (item instanceof WatchListDockPanel) {
            WatchListTablePanel table = (WatchListTablePanel)item.getComponent();
            if (table != null)
                activateWatchList(table.getWatchList());
            setActiveChart(null);
            for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
                if (station.getSelectedTab() instanceof ChartDockable) {
                    setActiveChart((AnalysisHost)station.getSelectedTab().getComponent());
                    break;
                }
            }
            onActivated(true);
            updateLayout();
        }
        else {
            setActiveChart(null);
            activateWatchList(null);
            for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
                if (station.getSelectedTab() instanceof WatchListDockPanel) {
                    WatchListTablePanel table = (WatchListTablePanel)station.getSelectedTab().getComponent();
                    activateWatchList(table.getWatchList());
                    break;
                }
            }
            for (TabbedDockStation station : (List<TabbedDockStation>) dockStation.getFrontPage().getStations()) {
                if (station.getSelectedTab() instanceof ChartDockable) {
                    setActiveChart((AnalysisHost)station.getSelectedTab().getComponent());
                    break;
                }
            }
            onActivated(true);
            updateLayout();
        }
    }

    @Override
    public final void onStart() {
        // The start and end of a dock operation both re-derive the active chart and watch list;
        // the end also rebuilds the status bar.
        updateActiveAfterClose();
    }

    @Override
    public final void onEnd() {
        updateActiveAfterClose();
        layoutToolBars();
    }

    @Override
    public final MWInstrument getInstrument() {
        // The instrument is resolved in order: the active instrument panel, then the active chart,
        // then the active chart's panel. It is null only when all three give none.
        DockableInstrumentPanel active = getActiveChartDock();
        if (active != null && active.getInstrument() != null)
            return active.getInstrument();
        AnalysisHost chart = getDataSource();
        if (chart != null)
            return chart.getInstrument();
        ChartPanel2 panel = getDataView();
        if (panel != null) {
            return panel.getInstrument();
        }
        return null;
    }

    @Override
    public final boolean isCompact() {
        return compact;
    }

    @Override
    public final void setCompact(boolean compact) {
        // Setting the current value again is a no-op. Otherwise the layout is rebuilt, the classic
        // frame is used only when the frame is not compact and the theme is not isWin8, the
        // compact action's selected state is updated, and revalidation runs later on the event
        // thread.
        if (compact == this.compact) return;
        this.compact = compact;
        updateLayout();
        setClassicFrame(!this.compact && !WindowTheme.getTheme().isWin8());
        UiAction action = lookup(ChartActions.COMPACT);
        action.setSelected(this.compact);
        topBar.resetButtons();
        topHeaderPanel.refreshPosition();
        SwingUtilities.invokeLater(new RevalidateTask(this));
    }
}
