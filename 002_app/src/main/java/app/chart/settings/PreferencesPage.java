package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.dialog.TabGroup;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

/**
 * Preferences dialog built from tab groups and single pages. Pages gated by Entitlements are added
 * only when that feature is enabled, so the page set varies by entitlement. OK and Apply write back
 * the pages the user worked in that have changes.
 */
public final class PreferencesPage extends SettingsDialog
{
    private TabGroup themeGroup;

    /** The pages the user worked in (a press, key or scroll inside them); only these are saved. */
    private final Set<Page> editedPages = new LinkedHashSet<>();
    private final List<Page> themePages = new ArrayList<>();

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
        themePages.addAll(List.of(evtDest, barThemesPanel, chartThemesPanel));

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

        // Marks the page that holds the event's target, so OK saves only what was changed.
        EventHandler<Event> markEdited = e -> {
            for (Node n = e.getTarget() instanceof Node t ? t : null; n != null; n = n.getParent())
                if (n instanceof Page p && !(p instanceof TabGroup)) { editedPages.add(p); return; }
        };
        tabPane.addEventFilter(MouseEvent.MOUSE_PRESSED, markEdited);
        tabPane.addEventFilter(KeyEvent.KEY_PRESSED, markEdited);
        tabPane.addEventFilter(ScrollEvent.SCROLL, markEdited);
    }

    @Override
    protected final void applyChanges()
    {
        // Only pages the user worked in that report changes are deactivated. The theme pages are
        // skipped here.
        for (Page page : editedPages)
            if (!themePages.contains(page) && page.hasChanges())
                page.deactivate();

        // The theme pages are applied after all other pages have written their values. Working in
        // any theme page counts for all of them, since the panels update the theme editor.
        boolean themeEdited = themePages.stream().anyMatch(editedPages::contains);
        for (Page page : themePages)
            if (themeEdited && page.hasChanges())
                page.deactivate();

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
