/*
 * A dock panel showing one StrategyAnalysis as a vertical split, with a report table above a
 * StrategyAnalysisViewer. The current analysis lives in analysisProperty; its change listener
 * moves this object's PropertyChangeListener registration from the old analysis to the new one,
 * updates the two boolean properties that drive the toolbar toggles, and rebuilds the view through
 * refreshReports. Change events from the analysis reach propertyChange, which keeps the title and
 * the modified flag current. Choosing a row in any of the three tables shows that report in the
 * detail pane, and isFloating asks whether to save unsaved changes, returning true when the user
 * cancels.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.strategy_analysis.AnalysisEditDialog;
import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizardFX;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisDialogFx;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisManagerDialog;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisViewer;

import app.columns.BacktestColumns;
import app.columns.TableConfig;
import com.melsanex.common.CommonUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

/** Dockable panel that contains a view of the Strategy Analysis data and functions. */
public final class OptimizerDockable extends ConsoleDockable implements PropertyChangeListener
{
  /**
   * All three tables are filled for every analysis, but only the ones matching its type are placed
   * in the split pane.
   */
  private TableView backTestTable, optimizeTable, walkForwardTable;
  private StrategyAnalysisViewer detailPane;
  private ObjectProperty analysisProperty = new SimpleObjectProperty();
  /**
   * hasAnalysisProperty is the property passed to the SAVE_SA_AS and EDIT_SA toggles,
   * modifiedProperty to SAVE_SA; both are set by the analysisProperty listener.
   */
  private BooleanProperty hasAnalysisProperty = new SimpleBooleanProperty(false);
  private BooleanProperty modifiedProperty = new SimpleBooleanProperty(false);

  /** Construct a new optimizer dockable. */
  public OptimizerDockable()
  {
    // The SplitPane given to the base class is fetched again through getNode() and filled further
    // down.
    super("UNTITLED", new SplitPane());
    setTag("optimizerFactory");
    setIcon(Enums.Icon.OPTIMIZE);
    addAction("NEW_SA", Enums.Icon.NEW_DOCUMENT, e-> {
      BTSettingsWizardFX w = new BTSettingsWizardFX();
      w.showAndWait();
      // Cancelling the wizard leaves the current analysis in place.
      if (w.isCancelled()) return;
      setAnalysis(w.getStrategyAnalysis());
    });

    addAction("OPEN_SA", Enums.Icon.OPEN_FOLDER, e-> {
      StrategyAnalysisManagerDialog d = new StrategyAnalysisManagerDialog();
      d.showAndWait();
      if (d.isCancelled() || d.getSelectedAnalysis() == null) return;
      StrategyAnalysis sa = d.getSelectedAnalysis();
      sa.open();
      setAnalysis(sa);
    });

    addToggleWithHandler("SAVE_SA", Enums.Icon.SAVE, modifiedProperty, e-> {
      StrategyAnalysis sa = getAnalysis();
      // An analysis with a name is saved in place; an unnamed one goes through the save dialog,
      // and updateTitle then shows the new name or drops the star.
      if (sa == null) return;
      if (!CommonUtils.isBlank(sa.getName()))
        sa.save();
      else
      {
        SaveAnalysisDialogFx d = new SaveAnalysisDialogFx(getAnalysis());
        d.showAndWait();
      }
      updateTitle();
    });

    addToggleWithHandler("SAVE_SA_AS", Enums.Icon.SAVE_AS, hasAnalysisProperty, e-> {
      SaveAnalysisDialogFx d = new SaveAnalysisDialogFx(getAnalysis());
      d.showAndWait();
      updateTitle();
    });

    addToggleWithHandler("EDIT_SA", Enums.Icon.PENCIL, hasAnalysisProperty, e-> {
      AnalysisEditDialog d = new AnalysisEditDialog(getAnalysis());
      d.showAndWait();
      // After a confirmed edit the tables and title are rebuilt from the changed analysis.
      if (d.isCancelled()) return;
      refreshReports();
    });

    backTestTable = createTable(false);
    backTestTable.setPlaceholder(new Label());
    // One TableConfig built from BacktestColumns.ALL supplies column widths for all three tables.
    TableConfig tc = new TableConfig(BacktestColumns.ALL);
    tc.applyColumnWidths(backTestTable);
    optimizeTable = createTable(false);
    optimizeTable.setPlaceholder(new Label());
    tc.applyColumnWidths(optimizeTable);
    walkForwardTable = createTable(false);
    walkForwardTable.setPlaceholder(new Label());
    tc.applyColumnWidths(walkForwardTable);
    detailPane = new StrategyAnalysisViewer();

    SplitPane root = (SplitPane)getNode();
    root.setOrientation(Orientation.VERTICAL);
    root.getItems().setAll(backTestTable, detailPane);
    root.setDividerPositions(.33);
    root.getStyleClass().add("chart");

    // No analysis is set yet, so the title starts as the translated UNTITLED.
    updateTitle();
    // Setting the analysis that is already current does not run this listener, because JavaFX
    // change listeners only fire when the value differs.
    analysisProperty.addListener((ChangeListener)(observable, oldValue, newValue) -> {
      StrategyAnalysis oldV = (StrategyAnalysis)oldValue;
      StrategyAnalysis newV = (StrategyAnalysis)newValue;
      if (oldV != null)
        oldV.removePropertyChangeListener(this);
      if (newV != null)
        newV.addPropertyChangeListener(this);
      hasAnalysisProperty.set(newV != null);
      modifiedProperty.set(newV != null && newV.isModified());
      refreshReports();
    });

    // Each table sends its selected report to the same detail pane; a null selection passes null
    // to setReport.
    backTestTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      detailPane.setReport((ExecutionReport)newValue);
    });
    optimizeTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      detailPane.setReport((ExecutionReport)newValue);
    });
    walkForwardTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      detailPane.setReport((ExecutionReport)newValue);
    });



    // With no analysis this clears all tables and shows the empty backtest layout.
    refreshReports();
  }

  @Override
  public final void refresh()
  {
    // Stops receiving change events from the current analysis before the base refresh runs.
    StrategyAnalysis analysis = getAnalysis();
    if (analysis != null)
      analysis.removePropertyChangeListener(this);
    super.refresh();
  }

  @Override
  public final boolean isFloating()
  {
    StrategyAnalysis a = getAnalysis();
    // With no analysis or no unsaved changes this returns false without asking; Cancel returns
    // true, No returns false without saving, and Yes saves or returns true if the save dialog is
    // cancelled.
    if (a != null && a.isModified())
    {
      MessagePane msg = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_SA_UNSAVED_CHANGES", "MSG_SA_UNSAVED_CHANGES");
      msg.showModal(getConsole());
      if (msg.isCancelPressed())
        return true;
      if (msg.isYesPressed())
      {
        if (!CommonUtils.isBlank(a.getName()))
          a.save();
        else
        {
          SaveAnalysisDialogFx d = new SaveAnalysisDialogFx(getAnalysis());
          d.showAndWait();
          updateTitle();
          if (d.isCancelled())
            return true;
        }
      }
    }
    return false;
  }

  private void refreshReports()
  {
    updateTitle();
    StrategyAnalysis a = getAnalysis();
    SplitPane root = (SplitPane)getNode();
    // The detail pane is cleared on every rebuild, so no stale report stays shown.
    detailPane.setReport((ExecutionReport)null);

    if (a == null)
    {
      backTestTable.getItems().clear();
      optimizeTable.getItems().clear();
      walkForwardTable.getItems().clear();
      root.getItems().setAll(backTestTable, detailPane);
      return;
    }

    backTestTable.getItems().setAll(a.getBackTestReports());
    optimizeTable.getItems().setAll(a.getOptimizeReports());
    walkForwardTable.getItems().setAll(a.getWalkForwardReports());

    // BACKTEST shows the backtest table, OPTIMIZE the optimize table and WALKFORWARD a tab pane
    // with both optimize and walk-forward results; any other type keeps the previous layout.
    switch(a.getType())
    {
      case BACKTEST: root.getItems().setAll(backTestTable, detailPane); break;
      case OPTIMIZE: root.getItems().setAll(optimizeTable, detailPane); break;
      case WALKFORWARD:
        // A new TabPane is built on each rebuild, and its tabs cannot be closed.
        TabPane tabPane = new TabPane(createTab("TAB_OPTIMIZE_RESULTS", optimizeTable), createTab("TAB_WALK_FORWARD_RESULTS", walkForwardTable));
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        root.getItems().setAll(tabPane, detailPane);
        break;
    }
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e)
  {
    updateTitle();
    modifiedProperty.set(getAnalysis() != null && getAnalysis().isModified());
  }

  /**
   * A named, modified analysis called Alpha shows "Alpha*"; an unnamed modified one shows the
   * translated UNTITLED followed by "*".
   */
  private void updateTitle()
  {
    String title = translate("UNTITLED");
    StrategyAnalysis a = getAnalysis();
    if (a != null && !CommonUtils.isBlank(a.getName()))
      title = a.getName();
    if (a != null && a.isModified())
      title += "*";
    setTitle(title);
  }

  public final StrategyAnalysis getAnalysis()
  {
    return (StrategyAnalysis)analysisProperty.get();
  }

  public final void setAnalysis(StrategyAnalysis v)
  {
    analysisProperty.set(v);
  }
}
