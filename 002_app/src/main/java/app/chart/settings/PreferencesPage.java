package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.dialog.TabGroup;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

/**
 * Preferences dialog built from tab groups and single pages. Pages gated by Entitlements are added
 * only when that feature is enabled, so the page set varies by entitlement.
 */
public final class PreferencesPage extends SettingsDialog
{
    /**
     * This is kept as a field so applyChanges can skip it in the main loop and deactivate it last.
     */
    private TabGroup themeGroup;

    public PreferencesPage()
    {
        setTitle(getString("TITLE_PREFERENCES"));
        setIcon(Enums.Icon.PREFERENCES);

        TabGroup generalGroup = new TabGroup(this, "TITLE_GENERAL_PREFERENCES");
        addPage(generalGroup);
        generalGroup.addPage(new GeneralPreferencesPage(this));
        generalGroup.addPage(new FontsOptionPage(this));
        generalGroup.addPage(new QuickSearchFxPane(this));
        generalGroup.addPage(new TickerTapePane(this));
        generalGroup.addPage(new DockPreferencesDialog(this));
        generalGroup.addPage(new TradingHoursPage(this));
        if (Entitlements.hasTrade()) generalGroup.addPage(new SimulatedAccountPage(this));
        if (Entitlements.hasWatermark()) generalGroup.addPage(new WatermarkDialog(this));
        generalGroup.addPage(new MouseOptionsPane(this));
        generalGroup.addPage(new AutoUpdateDialog(this));
        generalGroup.addPage(new CompactViewDialog(this));

        themeGroup = new TabGroup(this, "TITLE_THEME");
        addPage(themeGroup);
        // The theme editor is the listener for both theme panels, so it must exist before they are
        // created.
        ThemeEditorPage evtDest = new ThemeEditorPage(this);
        themeGroup.addPage(evtDest);
        BarThemesPanel2 barThemesPanel; (barThemesPanel= new BarThemesPanel2(this)).setListener(evtDest);
        themeGroup.addPage(barThemesPanel);
        ChartThemesPanel2 chartThemesPanel; (chartThemesPanel= new ChartThemesPanel2(this)).setListener(evtDest);
        themeGroup.addPage(chartThemesPanel);

        TabGroup chartGroup = new TabGroup(this, "TITLE_CHART_PREFERENCES");
        addPage(chartGroup);
        chartGroup.addPage(new ChartSettingsPage2(this));
        chartGroup.addPage(new ChartIndicatorsSettingsPage(this));
        if (Entitlements.hasTemplates()) chartGroup.addPage(new ChartTemplatesPage(this));
        chartGroup.addPage(new ChartOptionsPage2(this));
        chartGroup.addPage(new BarSizesPane(this));
        chartGroup.addPage(new BarSizeSelectorPage(this));
        chartGroup.addPage(new ChartFontsPage(this));

        addPage(new ToolbarEditor(this));

        addPage(new SoundSettingsPage2(this));

        if (Entitlements.hasAdvRatios())
        {
            TabGroup ratioGroup = new TabGroup(this, "TITLE_RATIOS");
            ratioGroup.addPage(new RatioDefaultsPage(this));
            ratioGroup.addPage(new RatioSetPanel2(this));
            ratioGroup.addPage(new RatioStylesPage(this));
            addPage(ratioGroup);
        }

        if (Entitlements.hasElliottWave())
            addPage(new ElliottWavePreferencesPanel(this));
        
        if(Entitlements.hasTalnetia())
            addPage(new TalnetiaOptionsPanel(this)); 
                
        if(Entitlements.hasTick())
            addPage(new FxTickChartSettingsPanel(this));
        
        if(Entitlements.hasOfa())
        {
            TabGroup ofaGroup = new TabGroup(this, "TITLE_OFA_SETTINGS");
            ofaGroup.addPage(new OfaGeneralSettingsPageFx(this));
            ofaGroup.addPage(new OfaColorLogicFxPanel(this));
            addPage(ofaGroup);
        }

        if (Entitlements.hasTrade())
        {
            TabGroup orderGroup = new TabGroup(this, "TITLE_ORDER_OPTIONS");
            orderGroup.addPage(new OrderSubmitPanel(this));
            orderGroup.addPage(new OrderDisplayFxPanel(this));
            addPage(orderGroup);
        }

        if (Entitlements.hasAlerts())
        {
            addPage(new AlertPreferencesPanel(this));        
            addPage(new EmailSettingsPanel(this));
        }
        
        if (Entitlements.hasTrade()) addPage(new TradeHistoryFxPanel(this));
        
        addPage(new BuySellBoxesDialogPane(this));
    }

    @Override
    protected final void applyChanges()
    {
        // Only pages that report changes are deactivated. The theme group is skipped here.
        for (Page page : pages)
            if (page != themeGroup && page.hasChanges())
                page.deactivate();

        // The theme group is applied after all other pages have written their values.
        if (themeGroup.hasChanges())
            themeGroup.deactivate();

        // A failed save is printed and ignored, so the refresh and the Apply button reset still
        // run.
        try
        {
            ChartDefaults.saveConfig();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        ComponentFactory.refresh();

        // Apply stays disabled until a page reports a new change.
        applyButton.setDisable(true);
    }
}
