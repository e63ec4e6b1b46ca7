/*
 * Hosts one strategy analysis in a two-leaf split pane: a report area holding the result tables,
 * and a StrategyAnalysisPanel2 viewer that draws the selected report. The back-test, optimize and
 * walk-forward tables each have a selection listener. Each listener reads this panel's
 * package-visible fields and hands the chosen report to the viewer. setAnalysis and
 * refreshAnalysis reload all three tables, select the first row of the table that matches the
 * analysis type, rebuild the owner window and notify the update listeners. dispose drops every
 * reference, so no other method may be called after it.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockLayout;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.UpdateListener;

import app.chart.ui.AnalysisHost;
import app.columns.BacktestColumns;
import app.columns.DomTableModel;
import app.ui.ChartWindow;
import multisplit.Divider;
import multisplit.Leaf;
import multisplit.Split;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;

/**
 * The main panel for managing Strategy Analysis
 */
public final class StrategyAnalysisPanel extends JPanel {
  private JPanel reportsPanel;
  private MultiSplitPane cardPane;
  /**
   * Read directly by the three selection listeners, which call showReport on it.
   */
  StrategyAnalysisPanel2 analysisViewer;
  JXTable backTestTable, optimizeTable, walkForwardTable;
  private JTabbedPane resultsTabs;
  DomTableModel backTestModel, optimizeModel, walkForwardModel;
  private ChartWindow owner;

  /**
   * Null until setAnalysis first runs, and again after dispose. The listeners pass it to
   * showReport together with the selected report.
   */
  StrategyAnalysis analysis;
  /**
   * fireUpdated notifies these in insertion order, and addUpdateListener keeps duplicates out.
   */
  private List updateListeners = new ArrayList();

  public StrategyAnalysisPanel(ChartWindow owner) {
    this.owner = owner;
    resultsTabs = new JTabbedPane();

    cardPane = ComponentFactory.createMultiSplitPane();
    {
      List l = new ArrayList();
      Leaf l1 = new Leaf("reports");
      // Weight 0 keeps the report area at its preferred size while the viewer, with weight 1,
      // takes all extra space.
      l1.setWeight(0.0);
      l.add(l1);
      l.add(new Divider());
      l1 = new Leaf("viewer");
      l1.setWeight(1.0);
      l.add(l1);
      Split s = new Split();
      s.setRow(false);
      s.setChildren(l);
      ((DockLayout) cardPane.getLayout()).setLayoutModel(s);
    }

    reportsPanel = new JPanel(new BorderLayout());
    reportsPanel.setOpaque(false);
    cardPane.add(reportsPanel, "reports");

    analysisViewer = new StrategyAnalysisPanel2(owner);
    analysisViewer.setPreferredSize(new Dimension(800, 380));
    cardPane.add(analysisViewer, "viewer");

    // All three models use the BacktestColumns.ALL column set. Single selection means each
    // listener sees at most one selected row.
    backTestModel = new DomTableModel(BacktestColumns.ALL);
    backTestTable = ComponentFactory.createTable(backTestModel);
    backTestTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    backTestTable.getSelectionModel().addListSelectionListener(new BackTestSelectionListener(this));

    optimizeModel = new DomTableModel(BacktestColumns.ALL);
    optimizeTable = ComponentFactory.createTable(optimizeModel);
    optimizeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    optimizeTable.getSelectionModel().addListSelectionListener(new OptimizeSelectionListener(this));

    walkForwardModel = new DomTableModel(BacktestColumns.ALL);
    walkForwardTable = ComponentFactory.createTable(walkForwardModel);
    walkForwardTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    walkForwardTable.getSelectionModel().addListSelectionListener(new WalkForwardSelectionListener(this));

    // No analysis is set yet, so this places the back-test table in the report area.
    updateDetailPane();

    analysisViewer.setChartToolbar(owner.getSidePanel());

    setLayout(new BorderLayout());
    add(cardPane, BorderLayout.CENTER);

    if (CommonUtils.isMac()) setBackground(Colors.MAC_BG);
  }

  /**
   * Releases the viewer and clears every field, including the listener list. Nothing else on this
   * panel may be called afterwards.
   */
  public final void dispose() {
    if (analysisViewer != null) analysisViewer.release();

    analysisViewer = null;
    owner = null;
    reportsPanel = null;
    if (cardPane != null)
      cardPane.removeAll();
    cardPane = null;
    backTestTable = null;
    optimizeTable = null;
    walkForwardTable = null;
    resultsTabs = null;
    backTestModel = null;
    optimizeModel = null;
    walkForwardModel = null;
    analysis = null;
    updateListeners = null;
    removeAll();
  }

  /**
   * Called whenever the analysis is updated, e.g. a new backtest, optimize, walk-forward, etc
   */
  public final void refreshAnalysis(StrategyAnalysis analysis) {
    // Copies the new state into the current analysis object instead of replacing it. An analysis
    // must already have been set.
    this.analysis.update(analysis);
    refreshTables();
    owner.rebuild();
    fireUpdated();
  }

  /**
   * Opens an existing analysis
   */
  public final void openAnalysis(StrategyAnalysis analysis) {
    setAnalysis(analysis, owner);
  }

  /**
   * Sets the new analysis, shutting down the old one if necessary
   */
  public final void setAnalysis(StrategyAnalysis analysis, Window window) {
    // If the same instance is passed again, nothing is reloaded and no save prompt appears.
    if (this.analysis == analysis) return;

    if (this.analysis != null) {
      if (this.analysis.isModified()) {
        // Yes saves. No, or any other answer, leaves the changes unsaved, because the old analysis
        // is closed below either way.
        int n = MOptionPane.showDialog(window, Messages.getString("MSG_BACKTEST_UNSAVED_CHANGES", this.analysis.getUntitledName()), Messages.getString("TITLE_BACKTEST_UNSAVED_CHANGES", this.analysis.getUntitledName()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (n == JOptionPane.YES_OPTION) {
          // A named analysis is saved in place. An untitled one goes through the save dialog so
          // that it gets a name.
          if (!CommonUtils.isBlank(this.analysis.getName()))
            this.analysis.save();
          else {
            SaveAnalysisDialog d = new SaveAnalysisDialog(window, this.analysis);
            d.setVisible(true);
          }
        }
      }
      // Runs whatever the answer was, so the old analysis is always discarded if untitled and
      // closed before the new one opens.
      StrategyAnalysis.discardUntitled(this.analysis);
      this.analysis.close();
    }
    // The argument must not be null, since open is called on it before it is stored.
    analysis.open();
    this.analysis = analysis;
    refreshTables();
    owner.rebuild();
    fireUpdated();
  }

  private void refreshTables() {
    // All three models are reloaded whatever the analysis type.
    backTestModel.setRows(analysis.getBackTestReports());
    optimizeModel.setRows(analysis.getOptimizeReports());
    walkForwardModel.setRows(analysis.getWalkForwardReports());

    // Selecting view row 0 fires that table's selection listener, which shows the first report. An
    // empty list clears the viewer with nulls instead. Types with no case here change no
    // selection.
    switch (analysis.getType()) {
      case BACKTEST:
        if (CommonUtils.isEmpty(analysis.getBackTestReports())) {
          analysisViewer.showReport(null, null);
        } else backTestTable.setRowSelectionInterval(0, 0);
        break;
      case OPTIMIZE:
        if (CommonUtils.isEmpty(analysis.getOptimizeReports())) {
          analysisViewer.showReport(null, null);
        } else
          optimizeTable.setRowSelectionInterval(0, 0);
        break;
      case WALKFORWARD:
        if (CommonUtils.isEmpty(analysis.getWalkForwardReports())) {
          analysisViewer.showReport(null, null);
        } else
          walkForwardTable.setRowSelectionInterval(0, 0);
        break;
    }
    updateDetailPane();
  }

  /**
   * Returns the current strategy analysis, or null if there isn't one set
   */
  public final StrategyAnalysis getAnalysis() {
    return analysis;
  }

  /*
   * Returns true if closing this is OK.  If the analysis has unsaved changes, the user will be prompted to
   * save, discard, or cancel and true will only be returned if either save or discard is chosen.
   */
  public final boolean canClose() {
    // Only a modified analysis triggers the prompt. Nothing is saved here, and any answer other
    // than CANCEL_OPTION returns true.
    if (analysis != null && analysis.isModified()) {
      int n = MOptionPane.showDialog(this, Messages.getString("MSG_BACKTEST_UNSAVED_CHANGES", analysis.getUntitledName()),
          Messages.getString("TITLE_BACKTEST_UNSAVED_CHANGES", analysis.getUntitledName()), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      return n != JOptionPane.CANCEL_OPTION;
    }
    return true;
  }

  /**
   * Saves a modified analysis, directly if it has a name and through the save dialog if it does
   * not, then closes it and passes it to discardUntitled. A save failure is printed and the close
   * still goes ahead.
   */
  public final void saveAndClose() {
    if (analysis != null && analysis.isModified()) {
      try {
        if (!CommonUtils.isBlank(analysis.getName()))
          analysis.save();
        else {
          SaveAnalysisDialog d = new SaveAnalysisDialog(owner, analysis);
          d.setVisible(true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (analysis != null) {
      analysis.close();
      StrategyAnalysis.discardUntitled(analysis);
    }
  }

  /**
   * Closes without saving, so any unsaved changes are dropped.
   */
  public final void close() {
    if (analysis != null) {
      analysis.close();
      StrategyAnalysis.discardUntitled(analysis);
    }
  }

  /**
   * Refills the report area: the back-test table when there is no analysis or the type is
   * BACKTEST, the optimize table for OPTIMIZE, and for any other type a tab pane holding the
   * optimize and walk-forward tables.
   */
  private void updateDetailPane() {
    reportsPanel.removeAll();
    if (analysis == null || analysis.getType() == BackTestType.BACKTEST) {
      JScrollPane sp = ComponentFactory.createScrollPane(backTestTable);
      sp.setPreferredSize(new Dimension(800, 100));
      reportsPanel.add(sp, BorderLayout.CENTER);
    } else if (analysis.getType() == BackTestType.OPTIMIZE) {
      JScrollPane sp = ComponentFactory.createScrollPane(optimizeTable);
      sp.setPreferredSize(new Dimension(800, 100));
      reportsPanel.add(sp, BorderLayout.CENTER);
    } else {
      // The same tab pane is reused on every call, so its old tabs are removed first to avoid
      // duplicates.
      resultsTabs.removeAll();
      JScrollPane sp = ComponentFactory.createScrollPane(optimizeTable);
      sp.setPreferredSize(new Dimension(800, 100));
      resultsTabs.addTab(Messages.getString("TAB_OPTIMIZE_RESULTS"), sp);
      sp = ComponentFactory.createScrollPane(walkForwardTable);
      sp.setPreferredSize(new Dimension(800, 100));
      resultsTabs.addTab(Messages.getString("TAB_WALK_FORWARD_RESULTS"), sp);

      reportsPanel.add(resultsTabs, BorderLayout.CENTER);
    }
  }

  public final AnalysisHost getChartSettings() {
    return analysisViewer.getChart();
  }

  /**
   * contains compares with equals, so a listener added twice is still notified only once.
   */
  public final void addUpdateListener(UpdateListener listener) {
    if (updateListeners.contains(listener))
      return;
    updateListeners.add(listener);
  }

  /**
   * Runs after each load or refresh, once the tables and the owner window have been rebuilt.
   */
  private void fireUpdated() {
    if (CommonUtils.isEmpty(updateListeners))
      return;
    for (Iterator i = updateListeners.iterator(); i.hasNext();) {
      UpdateListener l = (UpdateListener) i.next();
      l.updated();
    }
  }
}
