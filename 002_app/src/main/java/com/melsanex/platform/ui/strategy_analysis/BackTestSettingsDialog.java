/*
 * Swing dialog for editing an existing strategy analysis in tabs: general, strategy, instruments,
 * data, execution and, for non-backtest types, optimizer settings. The panels share one
 * StrategyUpdateListener, which keeps the run button enabled only while the instrument list has
 * items. The run button goes through RunActionListener to saveAndRun, which writes the instruments
 * and strategy settings back into the analysis and runs a BackTestRunner against this dialog; the
 * dialog closes only when that run succeeds. The flag read by isCancelled is cleared at the start
 * of each run and set by CancelActionListener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class BackTestSettingsDialog extends BaseDialog
{
  private StrategySettingsPanel strategyPanel;
  private StrategySelectionPanel generalPanel;
  private StrategyAnalysisPanel3 dataPanel;
  private AccountSettingsPanel execPanel;
  WatchlistPanel instrumentsPanel;
  private OptimizeSettingsPanel optimizePanel;
  private JTabbedPane tabbedPane;
  private JPanel generalTab;
  private JPanel instrumentsTab;
  private JPanel dataTab;
  private JPanel execTab;
  private JPanel optimizeTab;
  private StrategyAnalysis strategyAnalysis;
  JButton okButton;

  /**
   * The title falls back to the "NAME_UNTITLED" text when the analysis has an empty name, and the
   * window gets a 620x450 minimum before being packed and centred on the parent.
   */
  public BackTestSettingsDialog(Window parent, StrategyAnalysis analysis)
  {
    super(parent);
    strategyAnalysis = analysis;
    String name = analysis.getName();
    if (CommonUtils.isEmpty(name)) name = Messages.getString("NAME_UNTITLED");
    setTitle(Messages.getString("TITLE_EDIT_STRATEGY_ANALYSIS", name));
    setIconResource("images/icons/action/edit.png");
    dismiss();
    setMinimumSize(new Dimension(620, 450));
    pack();
    UiUtil.centerOnWindow(parent, this);
  }

  @Override
  protected void onBeforeClose()
  {
    // Builds the whole content. Each settings tab follows one pattern: a help editor pane sized
    // for a 600-pixel width at the top, the panel in the centre, and an 8/5/0/5 empty border.
    contentPanel.setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();
    contentPanel.add(tabbedPane, BorderLayout.CENTER);
    // One listener is shared by every panel so that any edit re-checks the run button; okButton is
    // still null until further down, and the listener skips null, so updates fired while the
    // panels are built are ignored.
    StrategyUpdateListener listener = new StrategyUpdateListener(this);
    generalPanel = new StrategySelectionPanel(this, listener, strategyAnalysis);

    generalTab = new JPanel(new BorderLayout());
    generalTab.setOpaque(false);
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_BT_GENERAL"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 600));
    generalTab.add(pane, BorderLayout.NORTH);
    generalTab.add(generalPanel, BorderLayout.CENTER);
    generalTab.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));

    // The strategy panel is added to the tabs directly, without a help pane, so it gets its own
    // fixed 600x400 preferred size.
    strategyPanel = new StrategySettingsPanel(false);
    strategyPanel.load(strategyAnalysis);
    strategyPanel.setPreferredSize(new Dimension(600, 400));

    instrumentsTab = new JPanel(new BorderLayout());
    instrumentsTab.setOpaque(false);
    pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_BT_INSTRUMENTS"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 600));
    instrumentsTab.add(pane, BorderLayout.NORTH);
    instrumentsPanel = new WatchlistPanel(listener);
    instrumentsPanel.setItems(strategyAnalysis.getInstruments());
    instrumentsTab.add(instrumentsPanel, BorderLayout.CENTER);
    instrumentsTab.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));

    dataTab = new JPanel(new BorderLayout());
    dataTab.setOpaque(false);
    pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_DATA_SETTINGS"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 600));
    dataTab.add(pane, BorderLayout.NORTH);
    dataPanel = new StrategyAnalysisPanel3(listener);
    dataPanel.setAnalysis(strategyAnalysis);
    dataTab.add(dataPanel, BorderLayout.CENTER);
    dataTab.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));

    execTab = new JPanel(new BorderLayout());
    execTab.setOpaque(false);
    pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_EXEC_SETTINGS"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 600));
    execTab.add(pane, BorderLayout.NORTH);
    execPanel = new AccountSettingsPanel(listener);
    execPanel.setAnalysis(strategyAnalysis);
    execTab.add(execPanel, BorderLayout.CENTER);
    execTab.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));

    optimizeTab = new JPanel(new BorderLayout());
    optimizeTab.setOpaque(false);
    pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_OPTIMIZE_SETTINGS"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, 600));
    optimizeTab.add(pane, BorderLayout.NORTH);
    optimizePanel = new OptimizeSettingsPanel(listener);
    optimizePanel.setOptimizeSettings(strategyAnalysis.getOptimizeSettings());
    optimizeTab.add(optimizePanel, BorderLayout.CENTER);
    optimizeTab.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));

    JPanel panel = new JPanel(new FlowLayout());
    panel.setOpaque(false);
    // Package-visible because StrategyUpdateListener toggles it.
    okButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE_AND_BACKTEST"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(okButton);
    panel.add(cancelButton);
    contentPanel.add(panel, BorderLayout.SOUTH);

    okButton.addActionListener(new RunActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));

    // Adds the tabs last, once every tab panel exists.
    rebuildTabs();
  }

  /**
   * Clears and re-adds every tab in a fixed order, so after the analysis type changes the
   * optimizer tab appears or disappears; with type BACKTEST five tabs are shown, with any other
   * type six.
   */
  private void rebuildTabs()
  {
    tabbedPane.removeAll();
    tabbedPane.add(Messages.getString("TAB_GENERAL"), generalTab);
    tabbedPane.add(Messages.getString("TAB_STRATEGY"), strategyPanel);
    tabbedPane.add(Messages.getString("TAB_INSTRUMENTS"), instrumentsTab);
    tabbedPane.add(Messages.getString("TAB_DATA_SETTINGS"), dataTab);
    tabbedPane.add(Messages.getString("TAB_EXEC_SETTINGS"), execTab);
    if (strategyAnalysis.getType() != Enums.BackTestType.BACKTEST)
      tabbedPane.add(Messages.getString("TAB_OPTIMIZER_SETTINGS"), optimizeTab);
  }

  /**
   * Reloads the strategy, optimizer, execution and data panels from the current analysis, then
   * rebuilds the tabs for its type; the general and instruments panels are not reloaded here.
   */
  public void refreshPanels()
  {
    strategyPanel.load(strategyAnalysis);
    optimizePanel.setOptimizeSettings(strategyAnalysis.getOptimizeSettings());
    execPanel.setAnalysis(strategyAnalysis);
    dataPanel.setAnalysis(strategyAnalysis);
    rebuildTabs();
  }

  public StrategyAnalysis getStrategyAnalysis()
  {
    return strategyAnalysis;
  }

  /**
   * Returns false when the runner reports that it was cancelled. An MWException from
   * runInWindow is printed, and the method then returns false.
   */
  final boolean saveAndRun()
  {
    // Cleared before anything else; only CancelActionListener sets it again, so after this method
    // returns false the flag stays false.
    movable = false;
    // Instruments and strategy settings must be written into the analysis before the runner is
    // created, so the run sees the edited values.
    strategyAnalysis.setInstruments(instrumentsPanel.getItems());
    strategyPanel.save();
    BackTestRunner runner = new BackTestRunner(strategyAnalysis);
    try
    {
      // The runner is given this dialog as its window.
      runner.runInWindow(this);
    }
    catch (MWException ex)
    {
      ex.printStackTrace();
      return false;
    }
    if (runner.isCancelled())
      return false;
    return true;
  }

  /** True unless the last run went through (Cancel, or closing the window, leaves it set). */
  public boolean isCancelled()
  {
    return movable;
  }

  /**
   * Package-private so CancelActionListener can mark the dialog cancelled.
   */
  void setMovable(boolean movable)
  {
    this.movable = movable;
  }
}
