/*
 * Wraps a strategy analysis panel as a dockable item with an icon, a set of backtest and analysis
 * actions, and toolbar children. The tab title follows the analysis name and modified state. An
 * update listener registered on the analysis panel recomputes the title and rebuilds the actions
 * whenever the analysis changes. Closing saves and closes the analysis, and reset disposes it.
 */
package com.melsanex.platform.ui.console.dock;

import actions.ActionMap;
import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.strategy.actions.BacktestReportAction;
import app.strategy.actions.BacktestSettingsAction;
import app.strategy.actions.BacktestStrategyAction;
import app.strategy.actions.EditAnalysisAction;
import app.strategy.actions.SaveAnalysisAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class OptimizerPanel extends DockableInstrumentPanel {
  public OptimizerPanel(StrategyAnalysisPanel panel) {
    super("Optimizer", panel);
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/strategy_optimizer.png")));
    setTooltip("optimizerFactory");
    handler = new ActionMap();
    // Each action is built against both this dock item and the analysis panel, and the handler is
    // rebuilt by the update listener after every analysis change.
    handler.add2(new BacktestSettingsAction(this, panel));
    handler.add2(new BacktestReportAction(this, panel));
    handler.add2(new BacktestStrategyAction(this, panel));
    handler.add2(new SaveAnalysisAction(this, panel));
    handler.add2(new EditAnalysisAction(this, panel));
    // These children are shared chart action constants, unlike the handler's actions, which are
    // created for this panel alone.
    List buttons = new ArrayList<>();
    buttons.add(ChartActions.NEW_SA);
    buttons.add(ChartActions.SAVE_SA);
    buttons.add(ChartActions.SAVE_SA_AS);
    buttons.add(ChartActions.OPEN_SA);
    buttons.add(ChartActions.EDIT_SA);
    setChildren(buttons);
    updateTitle();
    // Registered last, after the title and actions exist, because each update calls updateTitle
    // and rebuilds the handler.
    panel.addUpdateListener(new OptimizerPanelUpdateListener(this));
  }

  /**
   * Falls back to the localized untitled text when there is no analysis or its name is empty, and
   * appends an asterisk when the analysis is modified. For example, an analysis named Trend with
   * unsaved edits shows as "Trend*". Tabs are refreshed only when a controller is attached.
   */
  public final void updateTitle() {
    StrategyAnalysis a = getAnalysisPanel().getAnalysis();
    String title = Messages.getString("UNTITLED");
    if (a != null && !CommonUtils.isEmpty(a.getName())) {
      title = a.getName();
    }
    if (a != null && a.isModified()) {
      title += "*";
    }
    setTitle(title);
    if (getController() != null) {
      getController().refreshTabs();
    }
  }

  @Override
  public boolean isSelectable() {
    return getAnalysisPanel().canClose();
  }

  @Override
  public void onClose() {
    getAnalysisPanel().saveAndClose();
  }


  @Override
  public void reset() {
    StrategyAnalysisPanel panel = getAnalysisPanel();
    if (panel != null) {
      panel.dispose();
    }
  }


  @Override
  public void refresh6() {}


  /**
   * The component kept by the superclass is the analysis panel given to the constructor, so this
   * cast holds.
   */
  private StrategyAnalysisPanel getAnalysisPanel() {
    return (StrategyAnalysisPanel)super.getComponent();
  }

  @Override
  public JComponent getComponent() {
    return getAnalysisPanel();
  }
}
