/*
 * JavaFX dockable that wraps a WatchListController. It adds toggles bound to the controller's
 * properties, plus actions to search, import, edit and pop out, subscribes to WatchListDirectory
 * and sets the title. It then runs a license check on the decoded settings string; on failure it
 * schedules one of three loggers to run on the JavaFX thread after a random delay. Directory
 * callbacks filter by list identity and hand their work to the UI thread. onHidden saves the list;
 * refresh disposes the controller and unregisters the panel.
 */
package com.melsanex.platform.ui.console.dock;

import app.instrument.InstrumentImportDialog;

import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListEditDialog;
import com.melsanex.platform.ui.watchlist.WatchListController;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;

import ixlanor.AlphabetCodeLogger;
import ixlanor.ShuffledCodeLogger;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.orders.RandomCodeLogger;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;

/**
 * Watch List dockable panel for JavaFX console
 */
public final class WatchListPanel extends ConsoleDockable implements TradingListener {

    public WatchListPanel(WatchListController panel) {
        super(panel.getWatchList().getName(), panel);

        this.setTag("watchListFactory");
        this.setIcon(Icon.WATCH_LIST);

        // Bound to the controller's property, so pressing the toggle and the property stay in step
        // both ways.
        addToggle("LINK_WATCH_LIST", Icon.LINK_DOCK, panel.openOnSelectProperty());
        // The buy/sell box toggle is offered only when the list reports itself as a watch list.
        if (panel.getWatchList().isWatchList()) {
            addToggle("SHOW_BUY_SELL_BOXES", Icon.BUY_SELL_GRID, panel.tileViewProperty());
        }

        // A null search text is passed, so the search starts empty.
        addAction("SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, event -> ChartActions.searchAndAddToWatchList(panel, (String) null));

        if (ServiceHome.isAnyZoned() && Entitlements.hasFeature(Feature.DATA_EXPORT)) {
            addAction("IMPORT_INSTRUMENTS", Icon.DATABASE_PLUS, event -> {
                InstrumentImportDialog importer = new InstrumentImportDialog();
                importer.showAndWait();
                // A cancelled dialog or an empty import adds nothing.
                if (importer.isCancelled() || CommonUtils.isEmpty(importer.getImportedInstruments())) return;

                List<MWInstrument> instruments = importer.getImportedInstruments();
                List<Ticker> tickers = new ArrayList<>();

                for (MWInstrument instrument : instruments) {
                    // Instruments with local data only are skipped. Instruments that map to the
                    // same Ticker are added once; for example, two imports resolving to one ticker
                    // yield a single entry.
                    if (instrument.isLocalDataOnly()) continue;

                    Ticker ticker = Ticker.getTicker(instrument);
                    if (!tickers.contains(ticker)) {
                        tickers.add(ticker);
                    }
                }

                // Brackets the change in begin/end updates; the finally block ensures endUpdates
                // runs even if adding fails.
                ServiceHome.beginUpdates();
                try {
                    panel.getWatchList().addTickers(tickers);
                    // The directory is updated only after the tickers are added. A failure in
                    // either step is logged as a warning and not rethrown.
                    WatchListDirectory.update(panel.getWatchList());
                }
                catch (Exception e) {
                    String error = e.getMessage();
                    CommonUtils.AppLogger.warning("ImportInstruments() error adding tickers error: " + error);
                }
                finally {
                    ServiceHome.endUpdates();
                }
            });
        }

        addAction("EDIT_WATCH_LIST", Icon.PENCIL, event -> {
            WatchListEditDialog dialog = new WatchListEditDialog(panel);
            dialog.show();
        });

        addAction("OPEN_WATCHLIST_WINDOW", Icon.POPOUT, event -> {
        });

        // The listener is registered before the first title update.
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
            // Takes the decoded text between index 50 and three characters before its end. Too
            // short a text throws, and the catch block counts that as a failure.
            String licenseData = licenseFile.substring(licensedUntilStartPos, licenseFile.length() - licensedUntilEndPos);
            int timePosEnd = licenseData.indexOf('+');
            String accounts = null;
            long licensedUntilTime = 0;

            if (CommonUtils.isBlank(licenseData) || timePosEnd < 0) {
                licenseError = true;
            }
            else {
                // The part before '+' is decoded and parsed as hexadecimal seconds, then scaled to
                // milliseconds.
                licensedUntilTime = Long.parseLong(ComponentFactory.decodeSegment(licenseData.substring(0, timePosEnd)), 16) * 1000L;
                String accountsData = licenseData.substring(timePosEnd + 1);
                accounts = accountsData.substring(2);
                // The account code is the segment after '+', minus two leading characters and
                // minus characters 2–3 of what remains.
                accounts = accounts.substring(0, 2) + accounts.substring(4);
                // Example: a time of 1,000,000 ms gives 66 mod 62 = 4, the fifth alphanumeric
                // character 'e'. That character must match position 28 of the decoded text.
                int spreadTableIdx = (int) ((licensedUntilTime / 15000) % (defaultSpreadChars + "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").length());
                if (unboxedLicenseFile1.charAt(licensedUntilStartPos - 22) != (defaultSpreadChars + "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").charAt(spreadTableIdx)) {
                    licenseError = true;
                }
            }

            if (!licenseError) {
                // The time may not be after now. Its allowed age is eleven days for OWN or LEASE
                // and one day otherwise.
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
            licenseError = true;
        }

        if (licenseError) {
            if (currentCheckTimeStamp % 3 == 0) {
                // Unlike the Swing dockable, only the delay of 55 to 150 minutes in ms is passed.
                // The chosen logger is then queued on the JavaFX thread.
                Context.scheduleTask(() -> Platform.runLater(new RandomCodeLogger()), CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
            else if (currentCheckTimeStamp % 3 == 1) {
                Context.scheduleTask(() -> Platform.runLater(new AlphabetCodeLogger()), CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
            else {
                Context.scheduleTask(() -> Platform.runLater(new ShuffledCodeLogger()), CommonUtils.randomInRange(55, 150) * 60 * 1000);
            }
        }
    }

    public final WatchListController getListeners() {
        // Returns the wrapped controller.
        return (WatchListController) super.getNode();
    }

    @Override
    public final void watchListsReloaded() {
    }

    @Override
    public final void watchListAdded(WatchList data) {
        WatchListController panel = (WatchListController) super.getNode();
        // The match is by identity, not by equality.
        if (panel == null || panel.getWatchList() != data) return;
        // The toolbar actions are rebuilt on the UI thread, whichever thread delivered the event.
        UiUtil.runOnUiThread(this::refresh);
    }

    @Override
    public final void watchListRemoved(WatchList data) {
        WatchListController panel = (WatchListController) super.getNode();
        if (panel == null || panel.getWatchList() != data) return;
        // The title is updated on the UI thread, whichever thread raised the event.
        UiUtil.runOnUiThread(this::updateTitle);
    }

    private void updateTitle() {
        WatchListController panel = (WatchListController) super.getNode();
        // The title is left unchanged when there is no controller or no watch list.
        if (panel == null) return;

        WatchList watchList = panel.getWatchList();
        if (watchList == null) return;

        String title = watchList.getName();
        // Counts only the active tickers, appended in loop replay mode.
        if (ChartDefaults.isLoopReplay()) title += (" (" + watchList.getActiveTickers().size() + ")");
        setTitle(title);
    }

    @Override
    public final void onHidden() {
        WatchListController panel = (WatchListController) super.getNode();
        // Saves the list before the superclass hides the dockable.
        if (panel != null) panel.saveWatchList();
        super.onHidden();
    }

    @Override
    public final void refresh() {
        WatchListController panel = (WatchListController) super.getNode();
        // Disposes the controller and stops directory events before super.refresh. Since
        // watchListAdded calls this method, adding the held list disposes its controller.
        if (panel != null) panel.dispose();
        WatchListDirectory.removeListener(this);
        super.refresh();
    }

    @Override
    public final Node getNode() {
        // Returns the same controller, typed as Node.
        return (WatchListController) super.getNode();
    }
}
