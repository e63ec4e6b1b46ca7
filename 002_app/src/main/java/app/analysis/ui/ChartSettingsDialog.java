package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

/**
 * Settings dialog for one chart view. Every page added here gets this dialog as its owner, and
 * pages read the chart through it.
 */
public final class ChartSettingsDialog extends SettingsDialog {
  private CompositeGraphView chart;

  public ChartSettingsDialog(CompositeGraphView chart) {
    super();
    this.chart = chart;

    setTitle(getString("TITLE_CHART_SETTINGS"));
    setIcon(Enums.Icon.PREFERENCES);

    // Only pages that are ChartSettingsPage, and were shown (a page is built when its tab is first
    // shown), get their edits applied before ComponentFactory.save() persists them. The dialog stays
    // open afterwards.
    Button saveDefaultsButton = createButton("BTN_SAVE_DEFAULTS", (EventHandler<ActionEvent>) event -> {
            for (final Page p : pages) {
                if (p instanceof ChartSettingsPage && p.isInitialized()) {
                    ((ChartSettingsPage) p).applyChanges();
                }
            } 
            ComponentFactory.save();
        });

    Button resetDefaultsButton = createButton("BTN_RESET_DEFAULTS", (EventHandler<ActionEvent>) event -> {
      String saved = savedSettings();
      chart.getPriceGraph().setAutoScale(ChartDefaults.isShowVolume());

      // Settings are reset before indicator lines, data and indicators are rebuilt. The redraw
      // comes last so it paints the reset state.
      chart.getSettings().reset();
      // The chart shows the reset settings: its flags (semi-log ...) and its bar width.
      chart.loadSettings();
      chart.setZoom(chart.getSettings().getBarWidth());
      chart.updateIndicatorLines3();
      chart.reload3();
      chart.getPriceGraph().rebuildIndicators();
      chart.redrawGraphs();
      // The window's AUTO_SCALE toggle shows the chart's scaling, as the Scale page leaves it too.
      chart.getOwner().getProperty("autoScale").setValue(chart.isAutoScale());
      // Reset settings are an edit of the analysis, as those applied.
      if (!saved.equals(savedSettings())) chart.getComposite().modified(true);
      closeDialog(false);
    });

    Button applyButton = createApplyButton((EventHandler<ActionEvent>) event -> {
      applyChanges();
      closeDialog(false);
    });

    Button cancelButton = createCancelButton();

    addButtons(applyButton, saveDefaultsButton, resetDefaultsButton, cancelButton);

    // Add Panels
    addPage(new ChartSettingsTab(this));
    addPage(new ScaleSettingsTab(this));
    addPage(new BarSettingsPanel(this));
    addPage(new ChartThemePage(this));
    addPage(new DisplaySettingsTab(this));
    addPage(new LabelsTab(this));
    addPage(new WatermarkSettingsPane(this));
    // The trade page is added only when trading is available for the chart's instrument. The
    // Elliott wave page is added only with that entitlement.
    if (ServiceHome.isTradingAvailableFor(chart.getInstrument5())) {
      addPage(new TradeSettingsPage(this));
    }
    if (Entitlements.hasElliottWave()) {
      addPage(new ElliottWaveSettingsTab(this));
    }
  }

  public final CompositeGraphView getChart() {
    return this.chart;
  }

  @Override
  protected final void applyChanges() {
    // All page changes and the chart refresh run between one beginUpdate and endUpdate pair on the
    // chart's settings.
    ChartSettings settings;
    (settings = chart.getSettings()).beginUpdate();
    BarSize barSize = chart.getBarSize();
    String saved = savedSettings();
    super.applyChanges();
    // A new bar size empties the chart's bars (the bar page only applies the size): they are loaded
    // again at that size.
    if (!CommonUtils.isEqual(barSize, chart.getBarSize())) chart.reloadAll(null);
    chart.updateDataRange();
    chart.refreshLayout();
    chart.redrawGraphs();
    chart.getOwner().getProperty("autoScale").setValue(chart.isAutoScale());
    settings.endUpdate();
    // Changed settings are an edit of the analysis, as a study or figure added: File > Save writes
    // them and Exit asks about them.
    if (!saved.equals(savedSettings())) chart.getComposite().modified(true);
  }

  /** The chart's settings as the analysis saves them. */
  private String savedSettings() {
    StringWriter out = new StringWriter();
    chart.getSettings().save(new PrintWriter(out), "");
    return out.toString();
  }
}
