/*
 * Shows one ExecutionReport across six tabs that cannot be closed, each holding a ReportPanel
 * linked to this viewer. Setting a non-null report marks the viewer busy, calculates the report on
 * a later pass of the JavaFX thread, then refreshes the selected tab and every tab title.
 * Switching tabs refreshes the newly selected panel. Each panel builds its UI only the first time
 * it is refreshed, tracked by its loaded flag.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.ExecutionReport;

import app.ui.Refreshable2;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;

/**
 * Displays an analysis report including metrics, charts, etc
 */
public final class StrategyAnalysisViewer extends BorderPane implements Refreshable2 {
  private TabPane tabPane;
  /**
   * The property compares by reference, so setting the same report object again causes no
   * recalculation or refresh.
   */
  private ObjectProperty reportProperty = new SimpleObjectProperty();

  public StrategyAnalysisViewer() {
    List tabs = new ArrayList();
    tabPane = new TabPane(createTab("LBL_METRICS", new MetricsPanel(this)),
        createTab("LBL_CHART", new ChartPanel2(this)),
        createTab("LBL_REPORTS", new ReportChartPanel(this)),
        createTab("LBL_PERIODS", new PeriodsPanel(this)),
        createTab("LBL_TRADES", new TradesPane(this)),
        createTab("LBL_EXECUTIONS", new ExecutionsPanel(this)));

    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    setCenter(tabPane);
    tabPane.getSelectionModel().selectedItemProperty().addListener((e, p, n) -> refreshSelectedTab());
    reportProperty.addListener((e,p,n) -> {
      // A null report skips calculation and refreshes the panels right away.
      if (n == null) {
        refreshSelectedTab();
        refreshTabTitles();
      }
      else {
        setBusy(true);
        // calculate runs in a later runLater task, not inside this listener call. The finally
        // block clears busy even if calculate or a refresh throws.
        Platform.runLater(() -> {
          try {
            ((ExecutionReport) n).calculate();
            refreshSelectedTab();
            refreshTabTitles();
          } finally {
            setBusy(false);
          }
        });
      }
    });

    refreshSelectedTab();
  }

  /**
   * Titles depend on the current report, so they are set again after every report change,
   * including a change to null.
   */
  private void refreshTabTitles() {
    for (Tab t : tabPane.getTabs()) {
      ReportPanel rp = (ReportPanel)t.getContent();
      Tab tt = null;
      for (Tab x : rp.owner.tabPane.getTabs()) {
        if (x.getContent() == rp) {
          tt = x;
          break;
        }
      }
      if (tt != null) tt.setText(rp.getTitle());
    }
  }

  private void refreshSelectedTab() {
    // Relies on a tab being selected. The six tabs cannot be closed, so they all stay in place.
    ReportPanel sp = (ReportPanel)tabPane.getSelectionModel().getSelectedItem().getContent();
    if (!sp.loaded) {
      sp.loaded = true;
      sp.buildUi();
    }
    sp.refresh();
  }

  public final void setReport(ExecutionReport report) {
    reportProperty.set(report);
  }

  public final ExecutionReport getReport() {
    return (ExecutionReport)reportProperty.get();
  }
}
