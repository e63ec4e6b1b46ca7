/*
 * Preference page that ties each check box and spinner to one ChartDefaults getter and setter
 * pair. initialize builds every control from the current ChartDefaults value and adds its row,
 * some rows only when a ServiceHome or ChartDefaults condition holds. onDeactivate writes every
 * control back, and checkChanges compares every control against the stored values. Controls are
 * created whether or not their row is added, so the other two methods can read all of them.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.service.ServiceHome;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public final class GeneralPreferencesPage extends Page
{
    private CheckBox clock24hCheckBox;
    private CheckBox confirmExitCheckBox;
    private CheckBox newsInBrowserCheckBox;
    private CheckBox linkStackedChartsCheckBox;
    private CheckBox showTabBarSizeCheckBox;
    private CheckBox showTabWatchlistCountCheckBox;
    private CheckBox autoSaveCheckBox;
    private CheckBox newsEnabledCheckBox;
    private CheckBox simulatedWatermarkCheckBox;
    /**
     * Spinner values go through CommonUtils.toInt both when saving and when comparing, so the
     * settings are stored and checked as int.
     */
    private Spinner autoSaveIntervalSpinner;
    private Spinner googlePollIntervalSpinner;
    private Spinner fxcmPollIntervalSpinner;
    private CheckBox forwardContractCheckBox;
    private CheckBox oauthBrowserLoginCheckBox;
    private Spinner tickHistoryLimitSpinner;

    public GeneralPreferencesPage(SettingsDialog dialog)
    {
        super(dialog, "TITLE_GENERAL_PREFERENCES", "MSG_GENERAL_PREFERENCES");
    }

    @Override
    protected final void initialize()
    {
        // The box starts from isLeftAligned, is saved through setLeftAligned and is compared
        // against isLeftAligned, so all three places use the same setting.
        clock24hCheckBox = createCheckBox(ChartDefaults.isLeftAligned());
        addLabeledRow("LBL_24_HOUR_CLOCK", clock24hCheckBox);

        confirmExitCheckBox = createCheckBox(ChartDefaults.isTradeHistoryOpen());
        addLabeledRow("LBL_CONFIRM_EXIT", confirmExitCheckBox);

        // Both news boxes are created before the test so they exist even when hidden; the browser
        // row needs isAnyManual, and the enabled row also needs isAnyReady.
        newsInBrowserCheckBox = createCheckBox(ChartDefaults.isShowTickerVolume());
        newsEnabledCheckBox = createCheckBox(ChartDefaults.isShowTickerNames());
        if (ServiceHome.isAnyManual())
        {
            addLabeledRow("LBL_NEWS_IN_BROWSER", newsInBrowserCheckBox);
            if (ServiceHome.isAnyReady())
                addLabeledRow("LBL_NEWS_ENABLED", newsEnabledCheckBox);
        }

        linkStackedChartsCheckBox = createCheckBox(ChartDefaults.isPlayAlertSound());
        addLabeledRow("LBL_LINK_STACKED_CHARTS", linkStackedChartsCheckBox);

        showTabBarSizeCheckBox = createCheckBox(ChartDefaults.isLogAlerts());
        addLabeledRow("LBL_SHOW_TAB_BAR_SIZE", showTabBarSizeCheckBox);

        showTabWatchlistCountCheckBox = createCheckBox(ChartDefaults.isLoopReplay());
        addLabeledRow("LBL_SHOW_TAB_WL_COUNT", showTabWatchlistCountCheckBox);

        // The auto-save box also drives updateEnabledState, which disables the interval spinner
        // while the box is clear.
        autoSaveCheckBox = createCheckBox("", ChartDefaults.isHiddenLabels());
        addLabeledRow("LBL_AUTO_SAVE_ENABLED", autoSaveCheckBox);

        // The interval starts from getTradeHistoryLimit and is saved with setTradeHistoryLimit;
        // its row shows a seconds unit label after the spinner.
        autoSaveIntervalSpinner = createSpinner(ChartDefaults.getTradeHistoryLimit(), 10, 10*1000, 1);
        addRow(createLabel("LBL_AUTO_SAVE_INTERVAL"), autoSaveIntervalSpinner, createUnitLabel("LBL_SECONDS"));

        googlePollIntervalSpinner = createSpinner(ChartDefaults.getMinSpacing2(), 2, 9999, 1);
        // The row appears only when isAnyLoggedIn is true; otherwise the spinner still holds the
        // value loaded from getMinSpacing2, and onDeactivate writes that value back.
        if (ServiceHome.isAnyLoggedIn())
            addRow(createLabel("LBL_GOOGLE_POLL_INTERVAL"), googlePollIntervalSpinner, createUnitLabel("LBL_SECONDS"));

        fxcmPollIntervalSpinner = createSpinner(ChartDefaults.getMaxHistory(), 100, 100*1000, 10);
        if (ServiceHome.isAnyPaperTrading())
            addRow(createLabel("LBL_FXCM_POLL_INTERVAL"), fxcmPollIntervalSpinner, createUnitLabel("LBL_MILLISECONDS"));

        // This box carries its own label key besides the row label, and its row needs
        // isAnyStreaming.
        forwardContractCheckBox = createCheckBox("LBL_USE_FORWARD_CONTRACTS", ChartDefaults.isDragToolEnabled());
        if (ServiceHome.isAnyStreaming())
            addLabeledRow("LBL_FORWARD_CONTRACT", forwardContractCheckBox);

        oauthBrowserLoginCheckBox = createCheckBox(ChartDefaults.isResizeHandles());
        if (ServiceHome.isAnyConfigured())
            addLabeledRow("LBL_OAUTH_BROWSER_LOGIN", oauthBrowserLoginCheckBox);

        tickHistoryLimitSpinner = createSpinner(ChartDefaults.getMaxCacheSize(), 50, 100*1000, 10);
        addLabeledRow("LBL_TICK_HISTORY_LIMIT", tickHistoryLimitSpinner);

        // The box starts from isTickerPaused, and the row is added only when that same value is
        // true, so a shown box starts checked; a hidden box is clear and onDeactivate writes
        // false, which matches the stored value.
        simulatedWatermarkCheckBox = createCheckBox(ChartDefaults.isTickerPaused());

        if (ChartDefaults.isTickerPaused())
            addRow(createLabel("LBL_SIMULATED_WATERMARK"), simulatedWatermarkCheckBox,
                    createDescription("MSG_SIMULATED_DESC", dialog.getPreferredWidth()-180));
    }

    @Override
    public final void updateEnabledState()
    {
        // Clearing the auto-save box makes isSelected false, so setDisable(true) turns off the
        // interval spinner; checking it enables the spinner again.
        autoSaveIntervalSpinner.setDisable(!autoSaveCheckBox.isSelected());
    }

    @Override
    protected final void onDeactivate()
    {
        ChartDefaults.setLeftAligned(clock24hCheckBox.isSelected());
        // The old auto-save flag and interval are read before the setters below overwrite them;
        // without this the comparison at the end would always see equal values.
        boolean autoSaveFlag = ChartDefaults.isHiddenLabels();
        int autoSaveInterval = ChartDefaults.getTradeHistoryLimit();

        ChartDefaults.setTradeHistoryOpen(confirmExitCheckBox.isSelected());
        ChartDefaults.setHiddenLabels(autoSaveCheckBox.isSelected());
        ChartDefaults.setTradeHistoryLimit(CommonUtils.toInt(autoSaveIntervalSpinner.getValue()));
        ChartDefaults.setMinSpacing2(CommonUtils.toInt(googlePollIntervalSpinner.getValue()));
        ChartDefaults.setMaxHistory(CommonUtils.toInt(fxcmPollIntervalSpinner.getValue()));
        ChartDefaults.setDragToolEnabled(forwardContractCheckBox.isSelected());
        ChartDefaults.setResizeHandles(oauthBrowserLoginCheckBox.isSelected());
        ChartDefaults.setMaxCacheSize(CommonUtils.toInt(tickHistoryLimitSpinner.getValue()));
        // Controls whose rows were never added are written too; each still holds the value read in
        // initialize.
        ChartDefaults.setShowTickerVolume(newsInBrowserCheckBox.isSelected());
        ChartDefaults.setShowTickerNames(newsEnabledCheckBox.isSelected());
        ChartDefaults.setPlayAlertSound(linkStackedChartsCheckBox.isSelected());
        ChartDefaults.setShowTickerBorder(showTabBarSizeCheckBox.isSelected());
        ChartDefaults.setReuseConnectionsFlag(showTabWatchlistCountCheckBox.isSelected());
        ChartDefaults.setTickerPaused(simulatedWatermarkCheckBox.isSelected());

        // A refresh is scheduled only when the auto-save flag or interval changed: moving the
        // interval from 60 to 120 triggers it, but saving 60 again does not.
        if (autoSaveFlag != ChartDefaults.isHiddenLabels() || autoSaveInterval != ChartDefaults.getTradeHistoryLimit())
            ChartDefaults.scheduleRefresh();
    }

    @Override
    protected final boolean checkChanges()
    {
        // True as soon as any control differs from its stored value, with spinner values compared
        // after toInt.
        return (clock24hCheckBox.isSelected() != ChartDefaults.isLeftAligned()
                || confirmExitCheckBox.isSelected() != ChartDefaults.isTradeHistoryOpen()
                || autoSaveCheckBox.isSelected() != ChartDefaults.isHiddenLabels()
                || forwardContractCheckBox.isSelected() != ChartDefaults.isDragToolEnabled()
                || oauthBrowserLoginCheckBox.isSelected() != ChartDefaults.isResizeHandles()
                || CommonUtils.toInt(autoSaveIntervalSpinner.getValue()) != ChartDefaults.getTradeHistoryLimit()
                || CommonUtils.toInt(googlePollIntervalSpinner.getValue()) != ChartDefaults.getMinSpacing2()
                || CommonUtils.toInt(fxcmPollIntervalSpinner.getValue()) != ChartDefaults.getMaxHistory()
                || CommonUtils.toInt(tickHistoryLimitSpinner.getValue()) != ChartDefaults.getMaxCacheSize()
                || newsInBrowserCheckBox.isSelected() != ChartDefaults.isShowTickerVolume()
                || newsEnabledCheckBox.isSelected() != ChartDefaults.isShowTickerNames()
                || simulatedWatermarkCheckBox.isSelected() != ChartDefaults.isTickerPaused())
                || linkStackedChartsCheckBox.isSelected() != ChartDefaults.isPlayAlertSound()
                || showTabBarSizeCheckBox.isSelected() != ChartDefaults.isLogAlerts()
                || showTabWatchlistCountCheckBox.isSelected() != ChartDefaults.isLoopReplay();
    }
}
