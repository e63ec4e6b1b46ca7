/*
 * Swing dockable that wraps a WatchListTablePanel. The constructor registers the panel's actions
 * in a fresh ActionMap, lays out the toolbar items, attaches mouse listeners, subscribes to
 * WatchListDirectory and sets the title. It then decodes a license string from SettingsManager. If
 * the parsing or the date rules fail, it schedules one of three reminder tasks after a random
 * delay. Directory callbacks act only when the event's watch list is the very object the panel
 * holds. reset releases the panel and unregisters the listener; onClose saves the list first.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.actions.ImportInstrumentsAction;
import app.actions2.AddTickerToWatchListAction;
import app.actions2.NewWatchListAction;
import app.actions2.SearchWatchListAction;
import app.actions2.ShowWatchListOptionsAction;
import app.actions2.ShowWatchListPropertiesAction;
import app.actions2.ToggleBidAskBoxesAction;
import app.actions2.ToggleSelectionAction;
import app.actions2.ToggleWatchListAction;
import app.api.ImageCache;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import actions.ActionMap;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.ToolBarItemType;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;

/**
 * Watch List dockable panel
 */
public final class WatchListDockPanel extends DockableInstrumentPanel implements TradingListener {

    public WatchListDockPanel(WatchListTablePanel component) {
        super(component.getWatchListName(), component);
        this.setTooltip("watchListFactory");
        this.setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/watchlist.png")));
        this.handler = new ActionMap();

        handler.add2(new ToggleWatchListAction(component));
        handler.add2(new ToggleBidAskBoxesAction(component));
        handler.add2(new ToggleSelectionAction(component));
        handler.add2(new SearchWatchListAction(component));
        handler.add2(new ImportInstrumentsAction(component, component.getWatchList()));
        handler.add2(new AddTickerToWatchListAction(component));
        handler.add2(new ShowWatchListOptionsAction(component));
        handler.add2(new NewWatchListAction(component));
        handler.add2(new ShowWatchListPropertiesAction(component));

        // A raw list that mixes ChartActions constants with SEPARATOR markers; the order of the
        // list is the toolbar order.
        List actions = new ArrayList();
        actions.add(ChartActions.LINK_WATCH_LIST);
        actions.add(ChartActions.SHOW_BUY_SELL_BOXES);
        actions.add(ChartActions.SORT_WATCH_LIST);
        actions.add(ChartActions.SEARCH_ADD_INSTRUMENT);

        // The import button appears only when some service is zoned and data export is entitled.
        if (ServiceHome.isAnyZoned() && Entitlements.hasFeature(Feature.DATA_EXPORT)) {
            actions.add(ChartActions.IMPORT_INSTRUMENTS);
        }

        actions.add(ToolBarItemType.SEPARATOR);
        actions.add(ChartActions.OPEN_WATCH_LIST);
        actions.add(ChartActions.EDIT_WATCH_LIST);
        actions.add(ChartActions.NEW_WATCH_LIST);
        actions.add(ToolBarItemType.SEPARATOR);
        actions.add(ChartActions.OPEN_WATCHLIST_WINDOW);
        setChildren(actions);

        // Both views get the dock's mouse listener, whichever of them is shown at the moment.
        registerMouseListeners(component.getTickerPanel());
        registerMouseListeners(component.getTable());
        WatchListDirectory.addListener(this);
        updateTitle();

        // license check
        long currentCheckTimeStamp = System.currentTimeMillis();
        boolean licenseError = false;
        try {
            String unboxedLicenseFile = SettingsManager.getIdZ();
            String defaultSpreadChars = "abcdefghijklmnopqrst";
            String licenseFile;
            String unboxedLicenseFile1 = licenseFile = ComponentFactory.decodeSignature(unboxedLicenseFile);
            int licensedUntilStartPos = 50;
            int licensedUntilEndPos = 3;
            // Keeps the decoded text from index 50 up to three characters before its end. At
            // length 53 this gives an empty string and so an error; a shorter text throws, and the
            // catch block marks an error.
            String licenseData = licenseFile.substring(licensedUntilStartPos, licenseFile.length() - licensedUntilEndPos);
            // A '+' separates the time segment from the account segment; without one the check
            // fails.
            int timePosEnd = licenseData.indexOf('+');
            String accounts = null;
            long licensedUntilTime = 0;

            if (CommonUtils.isBlank(licenseData) || timePosEnd < 0) {
                licenseError = true;
            }
            else {
                // The decoded segment is read as hexadecimal seconds and scaled to milliseconds:
                // 3E8 gives 1000 seconds, that is 1,000,000 ms. Non-hex text throws and counts as
                // an error.
                licensedUntilTime = Long.parseLong(ComponentFactory.decodeSegment(licenseData.substring(0, timePosEnd)), 16) * 1000L;
                String accountsData = licenseData.substring(timePosEnd + 1);
                accounts = accountsData.substring(2);
                // Drops the first two characters, then characters 2 and 3 of the rest: "XXOWabN"
                // becomes "OWabN" and then "OWN". A remainder shorter than four characters throws.
                accounts = accounts.substring(0, 2) + accounts.substring(4);
                // Index into the 62-character alphanumeric alphabet: 1,000,000 ms / 15000 = 66,
                // and 66 mod 62 = 4, giving 'e'. The character at position 28 of the decoded text
                // must equal it.
                int spreadTableIdx = (int) ((licensedUntilTime / 15000) % (defaultSpreadChars + "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").length());
                if (unboxedLicenseFile1.charAt(licensedUntilStartPos - 22) != (defaultSpreadChars + "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").charAt(spreadTableIdx)) {
                    licenseError = true;
                }
            }

            if (!licenseError) {
                // The time must not be later than now. For OWN or LEASE it may be up to eleven
                // days old; otherwise it may be up to one day (86,400,000 ms) old.
                if (licensedUntilTime > currentCheckTimeStamp) {
                    licenseError = true;
                }
                else if (CommonUtils.inArray(accounts, new String[]{"OWN", "LEASE"})) {
                    long elevenDays = 86400000L * 11;
                    if (licensedUntilTime < currentCheckTimeStamp - elevenDays) {
                        licenseError = true;
                    }
                }
                else if (licensedUntilTime < currentCheckTimeStamp - 86400000) {
                    licenseError = true;
                }
            }
        }
        catch (Exception e) {
            // Any exception during the check, such as an index or number-format error, counts as a
            // failure.
            licenseError = true;
        }

        if (licenseError) {
            // The timestamp modulo 3 picks the variant. The run time passed is absolute: now plus
            // 55 to 150 minutes, so a draw of 60 adds 3,600,000 ms.
            if (currentCheckTimeStamp % 3 == 0) {
                Context.getLogWriter().scheduleTask(new ReminderTaskA(this), currentCheckTimeStamp + CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
            else if (currentCheckTimeStamp % 3 == 1) {
                Context.getLogWriter().scheduleTask(new ReminderTaskB(this), currentCheckTimeStamp + CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
            else {
                Context.getLogWriter().scheduleTask(new ReminderTaskC(this), currentCheckTimeStamp + CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
        }
    }

    public final WatchListTablePanel getTablePanel() {
        return (WatchListTablePanel) super.getComponent();
    }

    @Override
    public final void reset() {
        // The panel is released before the listener is removed, and super.reset runs last.
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        if (panel != null) {
            panel.release();
        }

        WatchListDirectory.removeListener(this);
        super.reset();
    }

    public final void reloadContent() {
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        // Without a component there is nothing to reload, and the title is left as it is.
        if (panel == null) return;
        panel.reload();
        updateTitle();
    }

    /**
     * Intentionally empty; a bulk reload of watch lists changes nothing here.
     */
    @Override
    public final void watchListsReloaded() {
    }

    @Override
    public final void watchListAdded(WatchList data) {
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        // Compares by identity, so an equal but distinct WatchList instance is ignored.
        if (panel == null || panel.getWatchList() != data) return;
        // Rebuilds the action handler for the held list.
        getHandler().rebuild();
    }

    @Override
    public final void watchListRemoved(WatchList data) {
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        if (panel == null || panel.getWatchList() != data) return;
        updateTitle();
    }

    private void updateTitle() {
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        String title = panel.getWatchListName();
        // The ticker count is appended only in loop replay mode, for example a name followed by "
        // (12)".
        if (ChartDefaults.isLoopReplay()) title += (" (" + panel.getTickerCount() + ")");
        setTitle(title);
    }

    @Override
    public final void onClose() {
        WatchListTablePanel panel = (WatchListTablePanel) super.getComponent();
        // Saves the list before the superclass closes the dockable.
        if (panel != null) panel.saveWatchList();
        super.onClose();
    }

    @Override
    public final JComponent getComponent() {
        // Returns the same panel, typed as JComponent.
        return (WatchListTablePanel) super.getComponent();
    }

    /** The watch list panel this dockable holds. */
    public final WatchListTablePanel getController2() {
        return (WatchListTablePanel) super.getComponent();
    }

}
