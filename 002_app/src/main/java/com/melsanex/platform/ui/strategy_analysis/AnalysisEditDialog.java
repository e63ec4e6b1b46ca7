package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.ProgressPane;
import app.dialog.LazyPage;
import app.dialog.SettingsDialog;
import app.drawing2.StudyModel;
import app.layout.UiUtil;

/**
 * Dialog for editing a strategy analysis. All edits go to a clone, and they are copied back into
 * the original only when the user chooses update and backtest.
 */
public final class AnalysisEditDialog extends SettingsDialog
{
  private BackTestType lastType;
  private StudyModel lastModel;

  private StrategyAnalysis editedAnalysis;
  private StrategyAnalysisPane analysisPane;
  private StrategySettingsPaneFX strategyPane;
  private InstrumentsSettingsPanel instrumentsPanel;
  private DataSettingsPanel dataPanel;
  private ExecutionSettingsPane execPane;

  private LazyPage generalPage;
  private LazyPage strategyPage;
  private LazyPage instrumentsPage;
  private LazyPage dataPage;
  private LazyPage execPage;
  private LazyPage optimizePage;

  public AnalysisEditDialog(final StrategyAnalysis analysis)
  {
    setTitle(getString("TITLE_EDIT_STRATEGY_ANALYSIS", (CommonUtils.isEmpty(analysis.getName()) ? getString("NAME_UNTITLED") : analysis.getName())));
    setIcon(Enums.Icon.PENCIL);

    // Cancel leaves the caller's analysis untouched because the panes only ever see this clone.
    editedAnalysis = analysis.clone();

    addButtons(
      createButton("BTN_UPDATE_AND_BACKTEST", event -> {
          // Pane values must be applied to the clone before update() copies it back into the
          // original.
          applyChanges();
          strategyPane.refresh();
          instrumentsPanel.refresh();
          dataPanel.refresh();
          execPane.apply();
          analysis.update(editedAnalysis);
          ProgressPane progress = new ProgressPane(10, true);
          // The backtest runs off the UI thread; the dialog stays over its progress until the run
          // ends, so the analysis is saved and shown with the run's reports.
          Context.submitTask(() -> {
            (new BackTestRunner(analysis)).runWithProgress(progress);
            UiUtil.runOnUiThread(() -> {
              hideProgress();
              // A cancelled run skips saving and leaves the dialog open.
              if (progress.isCancelled()) return;
              // Only a named analysis is saved; an untitled one is updated in memory.
              if (!CommonUtils.isEmpty(analysis.getName())) {
                analysis.save();
              }
              closeDialog(false);
            });
          });
          showProgress(progress);
        }),
      createCancelButton());

    // These panes are built once and reused by their pages, so the listener below can rebuild
    // them in place and Update writes their values back. The optimizer supplier builds a new pane
    // on each call.
    analysisPane = new StrategyAnalysisPane(this, editedAnalysis);
    analysisPane.refresh();
    strategyPane = new StrategySettingsPaneFX(this, editedAnalysis);
    instrumentsPanel = new InstrumentsSettingsPanel(this, editedAnalysis);
    dataPanel = new DataSettingsPanel(this, editedAnalysis);
    execPane = new ExecutionSettingsPane(this, editedAnalysis);

    generalPage = new LazyPage(this, "TAB_GENERAL", "MSG_BT_GENERAL", () -> analysisPane);
    strategyPage = new LazyPage(this, "TAB_STRATEGY", "", () -> strategyPane);
    instrumentsPage = new LazyPage(this, "TAB_INSTRUMENTS", "MSG_BT_INSTRUMENTS", () -> instrumentsPanel);
    dataPage = new LazyPage(this, "TAB_DATA_SETTINGS", "MSG_DATA_SETTINGS", () -> dataPanel);
    execPage = new LazyPage(this, "TAB_EXEC_SETTINGS", "MSG_EXEC_SETTINGS", () -> execPane);
    optimizePage = new LazyPage(this, "TAB_OPTIMIZER_SETTINGS", "MSG_OPTIMIZE_SETTINGS", () -> new OptimizeSettingsFxPane(this, editedAnalysis));

    pages.add(generalPage);
    pages.add(strategyPage);
    pages.add(instrumentsPage);
    pages.add(dataPage);
    pages.add(execPage);
    pages.add(optimizePage);

    // The strategy pane is rebuilt only when the model object changes by identity. The tabs are
    // rebuilt only when the type changes.
    analysisPane.addListener7(observable -> {
      if (lastModel != editedAnalysis.getModel()) {
        strategyPane.buildUI();
      }
      lastModel = editedAnalysis.getModel();
      if (lastType == analysisPane.getType()) return;
      lastType = analysisPane.getType();
      rebuildTabs();
    });

    rebuildTabs();

    // Baselines are taken after the first tab build, so later events compare against the starting
    // state.
    lastModel = editedAnalysis.getModel();
    lastType = analysisPane.getType();
  }

  /**
   * The optimizer tab appears for every type except BACKTEST. setAll replaces all tabs with
   * freshly created ones, and the data panel lays out its rows for the type.
   */
  private void rebuildTabs()
  {
    dataPanel.reset();
    tabPane.getTabs().setAll(
        createTab(generalPage),
        createTab(strategyPage),
        createTab(instrumentsPage),
        createTab(dataPage),
        createTab(execPage));
    if (analysisPane.getType() != BackTestType.BACKTEST) {
      tabPane.getTabs().add(createTab(optimizePage));
    }
  }

  @Override
  public final int getPreferredWidth() { return 800; }
  @Override
  public final int getPreferredHeight() { return 600; }
}
