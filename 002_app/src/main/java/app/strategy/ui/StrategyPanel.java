/*
 * Shows a floating control panel on a chart for one running strategy study, with entry and exit
 * buttons, an account selector and a grid of position and profit/loss figures. The constructor
 * builds every component once, then registers the panel with the ticker, the study, the position
 * directory and the service home; release undoes those registrations and clears the references.
 * Study property changes and order refreshes route through updateLabels, updateButtons and
 * layoutComponents2, while ticker ticks only recompute the P/L labels. Button commands disable the
 * entry buttons and queue the real work through Context.submitTask; that work then rebuilds the
 * layout.
 */
package app.strategy.ui;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.io.TradingListener;
import app.study.StudyWrapper;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Draggable panel that mirrors one strategy's state. It is registered as the strategy's order
 * monitor and as a listener on the ticker, the study, positions and service updates, so it must be
 * released to stop receiving events.
 */
public final class StrategyPanel extends DraggablePanel implements TradingListener, PropertyChangeListener
{
  /**
   * Direction toggles and the auto-entry toggle; only long and short share a ButtonGroup, so auto
   * entry can be on together with either one.
   */
  JToggleButton longButton;
  JToggleButton shortButton;
  JToggleButton autoEntryButton;
  JButton enterNowButton;
  private JButton closeNowButton;
  private JButton activateButton;
  JButton cancelButton;
  private JButton deactivateButton;

  /**
   * Holds Account objects rather than ids; getSelectedAccountId turns the selection into an id.
   */
  JComboBox accountBox;

  /**
   * Value labels created once in the constructor; layoutComponents2 only re-adds them to the grid,
   * so their text and colours survive a relayout.
   */
  private JLabel positionLabel;
  private JLabel entryPriceLabel;
  private JLabel currentPLLabel;
  private JLabel targetPLLabel;
  private JLabel stopPLLabel;
  private JLabel totalPLLabel;
  private JLabel riskRatioLabel;
  private JLabel realizedPLLabel;
  private JLabel unrealizedPLLabel;

  /**
   * These three references are set to null by release, which is why the event handlers check them
   * before use.
   */
  Ticker ticker;
  StudyWrapper strategyContext;
  Study study;

  public StrategyPanel(ChartPanel2 panel, StudyWrapper strategy)
  {
    super(panel);

    // Registers this panel with the strategy before anything else, so the strategy's order events
    // can reach it.
    strategy.setOrderMonitor(this);
    this.ticker = Ticker.getTicker(panel.getInstrument3());

    strategyContext = strategy;
    study = strategyContext.getStudy();

    setLayout(new GridBagLayout());
    TitleBar header = new TitleBar();
    header.setText(strategyContext.getDefinition().getName());
    header.addButton("edit", CommonUtils.loadIcon("images/icons/action/config_small2.png"));
    header.addButton("reset", CommonUtils.loadIcon("images/icons/action/reset_small.png"));
    header.getCloseButton().addActionListener(new CloseStrategyAction(this));
    header.getButton("edit").addActionListener(new StrategySettingsAction(this));
    header.getButton("reset").addActionListener(new ReloadAction(this));
    // Fixes the title bar width at 180 pixels, so the name does not set the panel's width.
    header.setPreferredSize(new Dimension(180, TitleBar.barSize));
    attachChart(header);

    contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setBorder(BorderFactory.createEtchedBorder());
    contentPanel.setOpaque(false);

    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.set(0, 0, 0, 0);
    add(header, c);

    c.gridy++;
    c.weighty = 1.0;
    c.insets.left = 1;
    add(contentPanel, c);

    // All standard buttons share this 80x28 size; auto entry and close-now are widened to 90 only
    // in the non-default look.
    Dimension d = new Dimension(80,28);
    Insets margin = new Insets(0, 0, 0, 0);
    longButton = new JToggleButton(Messages.getString("BTN_LONG"));
    // Custom colours are applied only when the default look is not in use; a flag from
    // ChartDefaults chooses between the green and blue buy colours.
    if (!CommonUtils.isDefaultLook())
    {
      if (ChartDefaults.isCancelledOrders())
      {
        longButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
        longButton.setForeground(Colors.ACTION_FG);
      }
      else
      {
        longButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
        longButton.setForeground(Colors.ACTION_FG);
      }
    }
    longButton.setMinimumSize(d);
    longButton.setPreferredSize(d);
    longButton.setFont(FontDefaults.getButtonFont());
    longButton.setMargin(margin);
    longButton.setIconTextGap(4);

    shortButton = new JToggleButton(Messages.getString("BTN_SHORT"));
    if (!CommonUtils.isDefaultLook())
    {
      shortButton.setBackground(Colors.ACTION_SELL_BTN);
      shortButton.setForeground(Colors.ACTION_FG);
    }
    shortButton.setMinimumSize(d);
    shortButton.setPreferredSize(d);
    shortButton.setFont(FontDefaults.getButtonFont());
    shortButton.setMargin(margin);
    shortButton.setIconTextGap(4);

    autoEntryButton = new JToggleButton(Messages.getString("BTN_AUTO_ENTRY"));
    if (!CommonUtils.isDefaultLook())
    {
      autoEntryButton.setBackground(new Color(160, 160, 0));
      autoEntryButton.setForeground(Colors.ACTION_FG);
      autoEntryButton.setMinimumSize(new Dimension(90, 28));
      autoEntryButton.setPreferredSize(new Dimension(90, 28));
    }
    autoEntryButton.setFont(FontDefaults.getButtonFont());
    autoEntryButton.setMargin(margin);
    autoEntryButton.setIconTextGap(4);

    // Makes long and short mutually exclusive, so at most one direction is selected at a time.
    ButtonGroup g = new ButtonGroup();
    g.add(longButton);
    g.add(shortButton);

    activateButton = ComponentFactory.createButton(Messages.getString("BTN_ACTIVATE"));
    if (!CommonUtils.isDefaultLook())
    {
      activateButton.setBackground(new Color(0, 120, 0));
      activateButton.setForeground(Colors.ACTION_FG);
      activateButton.setMinimumSize(d);
      activateButton.setPreferredSize(d);
    }
    activateButton.setFont(FontDefaults.getButtonFont());

    deactivateButton = ComponentFactory.createButton(Messages.getString("BTN_DEACTIVATE"));
    if (!CommonUtils.isDefaultLook())
    {
      deactivateButton.setBackground(new Color(120, 0, 0));
      deactivateButton.setForeground(Colors.ACTION_FG);
      deactivateButton.setMinimumSize(d);
      deactivateButton.setPreferredSize(d);
    }
    deactivateButton.setFont(FontDefaults.getButtonFont());

    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    if (!CommonUtils.isDefaultLook())
    {
      cancelButton.setBackground(new Color(160, 160, 0));
      cancelButton.setForeground(Colors.ACTION_FG);
      cancelButton.setMinimumSize(d);
      cancelButton.setPreferredSize(d);
    }
    cancelButton.setFont(FontDefaults.getButtonFont());

    enterNowButton = ComponentFactory.createButton(Messages.getString("BTN_ENTER_NOW"));
    if (!CommonUtils.isDefaultLook())
    {
      enterNowButton.setBackground(new Color(0, 120, 0));
      enterNowButton.setForeground(Colors.ACTION_FG);
      enterNowButton.setMinimumSize(d);
      enterNowButton.setPreferredSize(d);
    }
    enterNowButton.setFont(FontDefaults.getButtonFont());

    closeNowButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE_NOW"));
    if (!CommonUtils.isDefaultLook())
    {
      closeNowButton.setBackground(new Color(140, 140, 0));
      closeNowButton.setForeground(Colors.ACTION_FG);
      closeNowButton.setMinimumSize(new Dimension(90, 28));
      closeNowButton.setPreferredSize(new Dimension(90, 28));
    }
    closeNowButton.setFont(FontDefaults.getButtonFont());

    accountBox = ComponentFactory.createComboBox();
    // The accounts must be loaded before the item listener is attached, so filling the box does
    // not fire selection events.
    loadAccounts();
    accountBox.addItemListener(new SelectionListener(this));
    // Keeps the account box at least 100 pixels wide and otherwise adds 10 pixels of slack; for
    // example, a preferred width of 80 becomes 100 and 120 becomes 130.
    if (accountBox.getPreferredSize().width < 100)
      accountBox.setPreferredSize(new Dimension(100, accountBox.getPreferredSize().height));
    else accountBox.setPreferredSize(new Dimension(accountBox.getPreferredSize().width + 10, accountBox.getPreferredSize().height));

    // Every value label starts as N/A, the same text used later for zero or missing values.
    positionLabel = new JLabel("N/A", SwingConstants.TRAILING);
    positionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    entryPriceLabel = new JLabel("N/A", SwingConstants.TRAILING);
    entryPriceLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    currentPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    currentPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    currentPLLabel.setForeground(getTextColor());
    targetPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    targetPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    targetPLLabel.setForeground(getTextColor());
    stopPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    stopPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    stopPLLabel.setForeground(getTextColor());
    totalPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    totalPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    totalPLLabel.setForeground(getTextColor());
    riskRatioLabel = new JLabel("N/A", SwingConstants.TRAILING);
    riskRatioLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    realizedPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    realizedPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    realizedPLLabel.setForeground(getTextColor());
    unrealizedPLLabel = new JLabel("N/A", SwingConstants.TRAILING);
    unrealizedPLLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    unrealizedPLLabel.setForeground(getTextColor());

    setBorder(BorderFactory.createLineBorder(getBorderColor(), 1));

    autoEntryButton.addActionListener(new AutoEntryAction(this));
    longButton.addActionListener(new LongAction(this));
    shortButton.addActionListener(new ShortAction(this));
    activateButton.addActionListener(new ActivateAction(this));
    cancelButton.addActionListener(new ApplyAction(this));
    deactivateButton.addActionListener(new StrategyCommandListener(this));
    enterNowButton.addActionListener(new GuardedCommandListener(this));
    closeNowButton.addActionListener(new StrategyResetListener(this));

    // The auto-entry toggle starts from the strategy's saved setting; layoutComponents2 may clear
    // it if the study does not support auto entry.
    autoEntryButton.setSelected(strategyContext.getContext().getSettings().isAutoEntry());
    // Layout runs before the listeners are registered, so the first events find a fully built
    // panel; it also sets the panel's size, which the setLocation call below needs.
    layoutComponents2();
    updateButtons();
    ticker.addPropertyChangeListener(this);
    study.addPropertyChangeListener(this);
    PositionDirectory.addPositionListener(this);
    selectAccount(strategyContext.getOrderLabel());
    setCursor(Cursor.getDefaultCursor());
    // Places the panel 10 pixels from the chart's left and bottom edges, using the height that
    // layoutComponents2 just set.
    setLocation(10, panel.getHeight() - getHeight() - 10);
    saveLocation();
    ServiceHome.addUpdateListener(this);
  }

  /**
   * Unregisters every listener the constructor added and nulls the references, so later events and
   * queued refreshes fall through their null checks.
   */
  @Override
  public final void release()
  {
    super.release();
    ServiceHome.removeUpdateListener(this);
    if (ticker != null)
      ticker.removePropertyChangeListener(this);
    if (study != null)
      study.removePropertyChangeListener(this);
    PositionDirectory.removePositionListener(this);
    ticker = null;
    study = null;
    strategyContext = null;
  }

  /**
   * Drops any event once the strategy is released or has no chart settings. A study event
   * refreshes the labels and relays out the panel only for a state or entry-state change; a ticker
   * event updates only the P/L figures.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    if (strategyContext == null || strategyContext.isReleased() || strategyContext.getGraph() == null || strategyContext.getGraph().getChartSettings() == null) return;
    if (evt.getSource() == study)
    {
      updateLabels();
      if (CommonUtils.isAnyOf(evt.getPropertyName(), "state", "entryState"))
      {
        layoutComponents2();
        updateButtons();
        // Once the study goes inactive, the owning chart is switched out of interactive mode.
        if (study.getState() == StrategyState.INACTIVE)
          getOwner().setInteractive(false);
      }
    }
    else if (evt.getSource() == ticker)
    {
      // Live P/L is not recomputed while the chart is loading history backwards.
      if (!strategyContext.getGraph().getChartSettings().getAnalysis().isBackwardLoading())
        updatePnL();
    }
  }

  /** Keeps the position the chart placed the panel at, relative to the chart's nearer corner. */
  public final void init()
  {
    saveLocation();
  }

  /** Called by the strategy's order context after one of its orders changed. */
  public final void refresh()
  {
    // Runs on the Swing event thread; the null check sits inside the runnable because release may
    // happen between queuing and running.
    SwingUtilities.invokeLater(() -> {
      if (strategyContext == null) return;
      updateLabels();
      updateButtons();
    });
  }

  public final StudyWrapper getStrategyContext()
  {
    return strategyContext;
  }

  /**
   * Falls back to the instrument's default account when the id is unknown. A non-editable
   * JComboBox keeps its current selection if the account is not among its items.
   */
  private void selectAccount(String account)
  {
    Account acct = ServiceHome.findAccount(account);
    if (acct == null)
      acct = ServiceHome.getDefaultAccountFor(getOwner().getInstrument3());
    accountBox.setSelectedItem(acct);
  }

  @Override
  public final void watchListsCleared()
  {
    // Hands the rebuild to StrategyUpdateTask on the event thread.
    SwingUtilities.invokeLater(new StrategyUpdateTask(this));
  }

  /**
   * Rebuilds the account list and keeps the previous selection if it is still offered. When the
   * owner reports data ready, the box holds only the replay account; otherwise it lists the
   * instrument's accounts and falls back to the default account.
   */
  final void loadAccounts()
  {
    Account selected = (Account)accountBox.getSelectedItem();
    accountBox.removeAllItems();

    if (getOwner().isDataReady())
    {
      selected = getOwner().getReplayAccount();
      accountBox.addItem(selected);
    }
    else
    {
      List accounts = ServiceHome.getAccountsForInstrument(getOwner().getInstrument3());
      // A previously selected account that is no longer offered is dropped, so the default account
      // is chosen below.
      if (!accounts.contains(selected)) selected = null;
      final Iterator i = accounts.iterator();

      while (i.hasNext())
      {
        final Account productID = (Account)i.next();
        accountBox.addItem(productID);
      }
      if (selected == null) selected = ServiceHome.getDefaultAccountFor(getOwner().getInstrument3());
    }
    // If both lookups gave null, the box is left with no explicit selection.
    if (selected != null) accountBox.setSelectedItem(selected);
  }

  @Override
  public final void layoutChanged()
  {
    // While the strategy is active the account choice is frozen; otherwise a layout change resets
    // it to the instrument's default account.
    if (strategyContext.isStrategyActive()) return;
    selectAccount(ServiceHome.getDefaultAccountIdFor(
      getOwner().getInstrument3()));
  }

  /**
   * Does nothing unless at least one of current, unrealized or total P/L is shown. Current P/L is
   * realized plus unrealized, and total is the strategy's total plus unrealized, both rounded to 3
   * places before display. For example, realized 120.5 and unrealized -20.25 give a current value
   * of 100.25.
   */
  public final void updatePnL()
  {
    if (strategyContext == null || strategyContext.getContext() == null) return;
    StrategyPanelSettings settings = strategyContext.getContext().getStrategyPanelSettings();
    if (settings == null) return;
    else if (!settings.isShowCurrentPnL() && !settings.isShowUnrealizedPnL() && !settings.isShowTotalPnL()) return;

    // Unrealized
    double unrealized = strategyContext.getUnrealizedPnL();
    if (settings.isShowUnrealizedPnL())
    {
      setPnLLabel(unrealizedPLLabel, unrealized);
    }
    if (settings.isShowCurrentPnL())
    {
      double val = CommonUtils.round(strategyContext.getRealizedPnL() + unrealized, 3);
      setPnLLabel(currentPLLabel, val);
    }
    if (settings.isShowTotalPnL())
    {
      double val = CommonUtils.round(strategyContext.getTotalPnL() + unrealized, 3);
      setPnLLabel(totalPLLabel, val);
    }
  }

  /**
   * Refreshes P/L and then the remaining figures, each only when its setting is on. A position of
   * 0 and an average entry price of 0 both show N/A.
   */
  public final void updateLabels()
  {
    if (ticker == null || strategyContext == null || strategyContext.getContext() == null) return;
    updatePnL();

    StrategyPanelSettings panelSettings = strategyContext.getContext().getStrategyPanelSettings();
    if (panelSettings.isShowRealizedPnL())
    {
      setPnLLabel(realizedPLLabel, strategyContext.getRealizedPnL());
    }
    if (panelSettings.isShowPosition())
    {
      int i = strategyContext.getPosition();
      positionLabel.setText(i == 0 ? "N/A" : ComponentFactory.formatQuantity(i));
    }
    if (panelSettings.isShowEntryPrice())
    {
      double d = strategyContext.getAvgEntryPrice();
      if (d == 0) entryPriceLabel.setText("N/A");
      else entryPriceLabel.setText(getOwner().getInstrument3().formatValue(d));
    }
    // Returns early, skipping the target and stop lookups, when none of target, stop or risk ratio
    // is displayed.
    if (!panelSettings.isShowTargetPnL() && !panelSettings.isShowStopPnL() && !panelSettings.isShowRiskRatio()) return;

    double target = strategyContext.getTargetPnL();
    double stop = strategyContext.getStopPnL();
    if (panelSettings.isShowStopPnL())
    {
      setPnLLabel(stopPLLabel, stop);
    }
    if (panelSettings.isShowTargetPnL())
    {
      setPnLLabel(targetPLLabel, target);
    }

    // The ratio is |target / stop| and is computed only when both are non-zero; for example,
    // target 300 and stop -150 give 2, shown with 2 decimals. A zero on either side shows N/A.
    if (panelSettings.isShowRiskRatio())
    {
      double r = 0;
      if (target != 0 && stop != 0)
        r = Math.abs(target / stop);
      if (r == 0)
      {
        riskRatioLabel.setText("N/A");
        return;
      }
      riskRatioLabel.setText(CommonUtils.format(r, 2));
    }
  }

  /**
   * Rebuilds the content grid from scratch on every call. First come the button rows chosen by
   * study info, strategy state and entry state; then the account box when there is more than one
   * account; then one label row per figure that the study header supports and the settings enable.
   * Row order follows the order of the checks below.
   */
  final void layoutComponents2()
  {
    if (strategyContext == null || strategyContext.getContext() == null) return;

    contentPanel.removeAll();

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.left = c.insets.right = 1;

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setOpaque(false);
    StudyInfo info = strategyContext.getContext().getStudyInfo();
    // Direction and auto-entry buttons appear only for studies with manual entry; without
    // auto-entry support, the auto toggle is also deselected.
    if (info.isManualEntry())
    {
      if (info.isSupportsLongShort())
      {
        c.fill = GridBagConstraints.NONE;
        buttonPanel.add(longButton, c);
        c.gridx++;
        buttonPanel.add(shortButton, c);
        c.gridx = 0;
        c.gridy++;
      }
      if (info.isSupportsAutoEntry())
      {
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        buttonPanel.add(autoEntryButton, c);
        c.gridy++;
        c.gridwidth = 1;
      }
      else autoEntryButton.setSelected(false);
    }

    StrategyState state = study.getState();
    EntryState entryState = study.getEntryState();
    // Auto entry counts only when it is both enabled in the settings and supported by the study.
    boolean auto = (strategyContext.getContext().getSettings().isAutoEntry() && info.isSupportsAutoEntry());

    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridwidth = 2;
    // INACTIVE shows Activate. ACTIVE and DORMANT show close-now while the entry is open, cancel
    // plus enter-now for manual entry without auto, and Deactivate otherwise. Any other state adds
    // no state button and logs a warning.
    switch(state)
    {
      case INACTIVE:
        c.gridy++;
        buttonPanel.add(activateButton, c);
        break;
      case ACTIVE:
      case DORMANT:
        if (info.isManualEntry() && !auto)
        {
          if (entryState == EntryState.OPEN)
          {
            c.gridy++;
            buttonPanel.add(closeNowButton, c);
          }
          else if (info.isManualEntry())
          {
            // Enter-now stays disabled while the entry is waiting, but cancel is re-enabled; this
            // also undoes the disabling done by the static command helpers.
            enterNowButton.setEnabled(entryState != EntryState.WAITING_ENTRY);
            cancelButton.setEnabled(true);
            c.gridy++;
            c.gridwidth = 1;
            buttonPanel.add(cancelButton, c);
            c.gridx++;
            buttonPanel.add(enterNowButton, c);
          }
          else
          {
            c.gridy++;
            cancelButton.setEnabled(true);
            buttonPanel.add(cancelButton, c);
          }
        }
        else
        {
          c.gridy++;
          buttonPanel.add(deactivateButton, c);
        }
        break;
      default:
        CommonUtils.AppLogger.warning("StrategyPanel::layoutComponents() invalid state: " + state);
    }
    // Fresh constraints for the outer grid, because the button rows above moved gridx, gridy and
    // gridwidth.
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.left = c.insets.right = 1;
    c.gridwidth = 2;
    contentPanel.add(buttonPanel, c);

    c.gridwidth = 1;
    c.insets.top = 3;
    // With a single account (or none), the selector is hidden because there is nothing to choose.
    if (accountBox.getItemCount() > 1)
    {
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      contentPanel.add(accountBox, c);
    }

    StrategyPanelSettings panelSettings = strategyContext.getContext().getStrategyPanelSettings();
    StudyHeader header = strategyContext.getStudy().getHeader();
    // Label rows split the width evenly between the caption column and the right-aligned value
    // column.
    c.weightx = 0.5;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    if (header.supportsPosition() && panelSettings.isShowPosition())
    {
      JLabel label = new JLabel(Messages.getString("LBL_POSITION") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(positionLabel, c);
    }
    if (header.supportsEntryPrice() && panelSettings.isShowEntryPrice())
    {
      JLabel label = new JLabel(Messages.getString("LBL_ENTRY_PRICE") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(entryPriceLabel, c);
    }
    if (header.supportsUnrealizedPL() && panelSettings.isShowUnrealizedPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_UNREALIZED_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(unrealizedPLLabel, c);
    }
    if (header.supportsCurrentPL() && panelSettings.isShowCurrentPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_CURRENT_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(currentPLLabel, c);
    }
    if (header.supportsTargetPL() && panelSettings.isShowTargetPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_TARGET_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(targetPLLabel, c);
    }
    if (header.supportsStopPL() && panelSettings.isShowStopPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_STOP_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(stopPLLabel, c);
    }
    if (header.supportsRiskRatio() && panelSettings.isShowRiskRatio())
    {
      JLabel label = new JLabel(Messages.getString("LBL_RISK_RATIO") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(riskRatioLabel, c);
    }
    if (header.supportsRealizedPL() && panelSettings.isShowRealizedPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_REALIZED_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(realizedPLLabel, c);
    }
    if (header.supportsTotalPL() && panelSettings.isShowTotalPnL())
    {
      JLabel label = new JLabel(Messages.getString("LBL_TOTAL_PL") + ":", SwingConstants.LEADING);
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 8;
      contentPanel.add(label, c);

      c.gridx++;
      c.insets.left = 2;
      c.insets.right = 8;
      contentPanel.add(totalPLLabel, c);
    }
    // A 3-pixel strut pads the bottom, and the panel is resized to its new preferred size so that
    // added or removed rows change its bounds.
    c.gridy++;
    contentPanel.add(Box.createVerticalStrut(3), c);
    setSize(getPreferredSize());
    revalidate();
  }

  /**
   * Rounds to 2 places before choosing the style: zero shows N/A on a transparent background,
   * positive values get a green background and negative values a red one, all in the text colour.
   */
  private void setPnLLabel(JLabel label, double value)
  {
    value = CommonUtils.round(value, 2);
    if (value == 0)
    {
      label.setOpaque(false);
      label.setForeground(getTextColor());
      label.setText("N/A");
    }
    else if (value > 0)
    {
      label.setOpaque(true);
      label.setBackground(new Color(0, 140, 0));
      label.setForeground(getTextColor());
      label.setText(ComponentFactory.formatPnl(value));
    }
    else
    {
      label.setOpaque(true);
      label.setBackground(new Color(140, 0, 0));
      label.setForeground(getTextColor());
      label.setText(ComponentFactory.formatPnl(value));
    }
  }

  /**
   * While the strategy is active, all three toggles are locked and the current direction gets the
   * lightning icon. When it is inactive, auto entry is enabled, the direction toggles are enabled
   * only while auto entry is off, and the selection and icons follow the study's direction.
   */
  final void updateButtons()
  {
    if (strategyContext.isStrategyActive())
    {
      longButton.setEnabled(false);
      shortButton.setEnabled(false);
      autoEntryButton.setEnabled(false);
      if (study.isLong())
      {
        longButton.setSelected(true);
        longButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
        shortButton.setIcon(null);
      }
      else if (study.isShort())
      {
        shortButton.setSelected(true);
        shortButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
        longButton.setIcon(null);
      }
    }
    else
    {
      autoEntryButton.setEnabled(true);
      longButton.setEnabled(!autoEntryButton.isSelected());
      shortButton.setEnabled(!autoEntryButton.isSelected());
      longButton.setSelected(study.isLong());
      shortButton.setSelected(study.isShort());
      if (study.isLong())
      {
        longButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
        shortButton.setIcon(null);
      }
      else if (study.isShort())
      {
        shortButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
        longButton.setIcon(null);
      }
      else
      {
        shortButton.setIcon(null);
        longButton.setIcon(null);
      }
    }
  }

  /**
   * Connection resets and every position event refresh all labels and repaint.
   */
  @Override
  public final void connectionReset()
  {
    updateLabels();
    repaint();
  }

  @Override
  public final void positionAdded(Position position)
  {
    updateLabels();
    repaint();
  }

  @Override
  public final void positionRemoved(Position position)
  {
    updateLabels();
    repaint();
  }

  @Override
  public final void positionChanged(Position position)
  {
    updateLabels();
    repaint();
  }

  @Override
  public final void positionClosed2(Position position)
  {
    updateLabels();
    repaint();
  }

  /**
   * Position summaries do not affect this panel.
   */
  @Override
  public final void positionSummaryAdded(PositionSummary summary)
  {
  }

  @Override
  public final void positionSummaryChanged(PositionSummary summary)
  {
  }

  /**
   * Resets the strategy through reset3 and takes the chart out of interactive mode. If a direction
   * toggle is selected, the study's direction is set from it, so short selected gives
   * setLong(false); with neither selected the direction is left unchanged. Buttons, labels and
   * layout are then refreshed.
   */
  void runEnterNow()
  {
    strategyContext.reset3();
    getOwner().setInteractive(false);
    if (longButton.isSelected() || shortButton.isSelected())
      study.setLong(longButton.isSelected());
    updateButtons();
    updateLabels();
    layoutComponents2();
  }

  /**
   * Deactivates the strategy, then refreshes the buttons and rebuilds the layout so the state
   * buttons match the new state.
   */
  private void runDeactivate()
  {
    strategyContext.deactivate();
    getOwner().setInteractive(false);
    updateButtons();
    layoutComponents2();
  }

  /**
   * Cancels all of the strategy's orders, then refreshes the buttons and layout in the same way as
   * deactivation.
   */
  private void runCancelAll()
  {
    strategyContext.cancelAll();
    getOwner().setInteractive(false);
    updateButtons();
    layoutComponents2();
  }

  /**
   * Enter-now and cancel are disabled on the calling thread before the work is queued;
   * layoutComponents2 re-enables them once the new state is laid out.
   */
  static void enterNow(StrategyPanel panel)
  {
    panel.enterNowButton.setEnabled(false);
    panel.cancelButton.setEnabled(false);
    Context.submitTask(() -> panel.runEnterNow());
  }

  /**
   * Returns the selected account's id, or the instrument's default account id when nothing is
   * selected.
   */
  static String getSelectedAccountId(StrategyPanel panel)
  {
    Account selected = (Account)panel.accountBox.getSelectedItem();
    if (selected == null) return ServiceHome.getDefaultAccountIdFor(panel.getOwner().getInstrument3());
    return selected.getAccountID();
  }

  /**
   * Disables the entry buttons and queues runCancelAll through Context.submitTask, following the
   * same pattern as enterNow.
   */
  static void cancelAll(StrategyPanel panel)
  {
    panel.enterNowButton.setEnabled(false);
    panel.cancelButton.setEnabled(false);
    Context.submitTask(() -> panel.runCancelAll());
  }

  /**
   * The veto flag is cleared first, so it is set only when the user makes that choice in this
   * call.
   */
  static void deactivate(StrategyPanel panel)
  {
    panel.strategyContext.getStudy().setVetoCloseOnDeactivate(false);
    // Ask before closing the open position on deactivation
    if (panel.strategyContext.getSettings().isCloseOnDeactivate() && panel.strategyContext.getPosition() != 0)
    {
      // Example message argument: a position of 5 on a ticker displayed as its symbol reads as the
      // formatted quantity, a space, then the symbol.
      String position = ComponentFactory.formatQuantity(panel.strategyContext.getPosition()) + " " + panel.ticker.getSymbolDisplay();
      int result = MOptionPane.showConfirm(SwingUtilities.getWindowAncestor(panel), Messages.getString("MSG_CONFIRM_CLOSE_DEACTIVATE", position),
        Messages.getString("TITLE_CONFIRM_CLOSE_DEACTIVATE"), 1);
      if (result == 2) return;
      if (result == 1) panel.strategyContext.getStudy().setVetoCloseOnDeactivate(true);
    }
    panel.enterNowButton.setEnabled(false);
    panel.cancelButton.setEnabled(false);
    Context.submitTask(() -> panel.runDeactivate());
  }

  /**
   * Disables the entry buttons like the other commands, but queues EntryActionTask instead of a
   * method of this panel.
   */
  static void runEntryAction(StrategyPanel panel)
  {
    panel.enterNowButton.setEnabled(false);
    panel.cancelButton.setEnabled(false);
    Context.submitTask(new EntryActionTask(panel));
  }

  /**
   * Queues StrategyActionTask directly and leaves the buttons' enabled state unchanged.
   */
  static void runStrategyAction(StrategyPanel panel)
  {
    Context.submitTask(new StrategyActionTask(panel));
  }
}
