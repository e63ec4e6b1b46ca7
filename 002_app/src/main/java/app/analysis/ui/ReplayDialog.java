/*
 * Builds the replay settings dialog for either a Swing chart, taken from a ChartPanel2 or
 * ChartWindow parent, or a JavaFX CompositeGraphView. onBeforeClose lays out the replay, link and
 * account sections and fills them from the ReplaySettings passed in. It limits the source-data
 * choices to what the chart's bar size and instrument allow, and only then attaches the listener
 * classes. Those listeners call back into updateButtons, and some also call updateEnabledStates.
 * UpdateListener2 and SaveDefaultsListener2 read the package-private widgets directly and copy
 * their values into a settings object.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.Enums.ReplayLink;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.chart.ChartPanel2;
import app.chart.CompositeGraphView;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ChartWindow;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Allows the settings for the replay function to be specified
 */
public final class ReplayDialog extends BaseDialog {

  private JButton updateButton, saveDefaultsButton, cancelButton;
  /**
   * Set only when the parent is a ChartPanel2 or a ChartWindow's data view. When it stays null,
   * bar size, instrument and read-only state are read from view instead.
   */
  private ChartPanel2 chart;
  /** The JavaFX chart view whose replay panel asks, when there is no Swing chart. */
  private CompositeGraphView view;

  /**
   * The settings being edited, package-private so UpdateListener2 can write the chosen values into
   * it. When null, the widgets keep their model defaults and no source-data items are added.
   */
  ReplaySettings settings;
  /**
   * These widgets are package-private because the update and save-defaults listeners read their
   * values directly.
   */
  JComboBox sourceDataCombo;
  JCheckBox generateTicksBox, realDelayBox;
  JSpinner speedFactorSpinner, tickDelaySpinner, barDelaySpinner;
  /**
   * Kept private; other classes read the choice through getSelectedLink.
   */
  private JRadioButton linkNoneButton, linkChartGroupButton, linkChartLinkButton;

  JCheckBox accountEnabledBox;
  /**
   * Display only. It is filled from the settings, but differsFrom does not compare its text and
   * neither listener writes it back.
   */
  private JTextField accountIdField;
  JCheckBox includeCommissionBox;
  JComboBox baseCurrencyCombo;
  JSpinner cashBalanceSpinner;

  /** Create a dialog with the specified parent component and ReplaySettings instance */
  public ReplayDialog(Container parent, ReplaySettings settings) {
    this(parent, null, settings);
  }

  /** Create a dialog for the replay panel of a JavaFX chart view (ReplayPanelFX). */
  public ReplayDialog(CompositeGraphView view, ReplaySettings settings) {
    // Passes a null parent, so chart stays null and every chart-or-view choice in this class goes
    // to view.
    this(null, view, settings);
  }

  private ReplayDialog(Container parent, CompositeGraphView view, ReplaySettings settings) {
    super(parent);

    this.settings = settings;
    this.view = view;
    setTitle(Messages.getString("TITLE_REPLAY_SETTINGS"));
    setIconResource("images/icons/action/replay.png");

    // Any parent that is neither a ChartPanel2 nor a ChartWindow leaves chart null.
    if (parent instanceof ChartPanel2) chart = (ChartPanel2)parent;
    else if (parent instanceof ChartWindow) chart = ((ChartWindow)parent).getDataView();

    dismiss();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  /**
   * Builds the whole content panel and wires it up: a message pane across both columns, then the
   * replay and account panels side by side, then the button row. Widgets are filled from settings
   * before any listener is attached, so the initial setValue, setSelected and addItem calls
   * trigger no listener callbacks. updateButtons then runs once explicitly before pack.
   */
  @Override
  protected final void onBeforeClose() {

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.gridwidth = 2; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.NORTHWEST; c.insets.bottom = 0;
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_REPLAY_SETTINGS"));
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 600));
    contentPanel.add(ep, c);

    JPanel replayPanel = new JPanel(new GridBagLayout());
    replayPanel.setOpaque(false);

    // Row 1 places the replay panel in column 0 and the account panel in column 1, each one column
    // wide; the button row below spans both again.
    c.gridy++; c.gridx = 0; c.insets.left = 10; c.insets.top = c.insets.bottom = 0; c.gridwidth = 1;
    contentPanel.add(replayPanel, c);

    c.gridx++; c.insets.left = 0;
    TitledPanel2 accountPanel = new TitledPanel2(Messages.getString("LBL_REPLAY_ACCOUNT"));
    contentPanel.add(accountPanel, c);

    c.gridx = 0; c.gridwidth = 2;
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    updateButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));

    buttonPanel.add(updateButton);
    buttonPanel.add(saveDefaultsButton);
    buttonPanel.add(cancelButton);

    c.gridy++; c.insets.left = 0;
    contentPanel.add(buttonPanel, c);


    // Fresh constraints for the replay panel's own grid: labels in column 0, controls in column 1,
    // and generate-ticks in column 2 on the source-data row.
    c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.insets.right = 5; c.insets.bottom = 5; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_SOURCE_DATA")), c);
    sourceDataCombo = ComponentFactory.createComboBox(ReplayData.values());
    c.gridx++;
    replayPanel.add(sourceDataCombo, c);

    generateTicksBox = ComponentFactory.createCheckBox(Messages.getString("LBL_GENERATE_TICKS"));
    c.insets.left = 5;
    c.gridx++;
    replayPanel.add(generateTicksBox, c);

    c.insets.left = 0;
    // Each following row resets gridx to 0 and moves down one, so every label and its control
    // share a row.
    c.gridy++; c.gridx = 0; c.insets.bottom = 2; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_REAL_DELAY")), c);
    realDelayBox = ComponentFactory.createCheckBox("");
    c.insets.left = 2;
    c.gridx++;
    replayPanel.add(realDelayBox, c);

    c.insets.left = 0;
    c.gridy++; c.gridx = 0; c.insets.bottom = 2; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_SPEED_FACTOR")), c);
    // Speed factor starts at 1 and runs from 0.01 to 999 in 0.01 steps; the load code below brings
    // stored values into this range.
    speedFactorSpinner = new JSpinner(new SpinnerNumberModel(1, .01, 999, .01));
    c.gridx++;
    replayPanel.add(speedFactorSpinner, c);

    c.insets.left = 0;
    c.gridy++; c.gridx = 0; c.insets.bottom = 2; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_TICK_DELAY")), c);
    // Tick and bar delays both start at 5, with 5 as the minimum, matching the floor of 5 applied
    // when loading.
    tickDelaySpinner = new JSpinner(new SpinnerNumberModel(5, 5, 10000, 1));
    c.gridx++;
    replayPanel.add(tickDelaySpinner, c);

    c.gridy++; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST; c.insets.left = 0;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_BAR_DELAY")), c);
    barDelaySpinner = new JSpinner(new SpinnerNumberModel(5, 5, 10000, 1));
    c.gridx++;
    replayPanel.add(barDelaySpinner, c);

    // Link section
    c.gridy++; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST; c.insets.top = 3;
    replayPanel.add(createTitleLabel(Messages.getString("LBL_REPLAY_LINK")), c);
    linkNoneButton = new JRadioButton(Messages.getString("LBL_REPLAY_LINK_NONE"));
    linkChartGroupButton = new JRadioButton(Messages.getString("LBL_REPLAY_LINK_CHART_GROUP"));
    linkChartLinkButton = new JRadioButton(Messages.getString("LBL_REPLAY_LINK_CHART_LINK"));

    // The ButtonGroup keeps at most one link option selected, which getSelectedLink relies on.
    ButtonGroup group = new ButtonGroup();
    group.add(linkNoneButton);
    group.add(linkChartGroupButton);
    group.add(linkChartLinkButton);
    // The radio buttons span two columns and stack one per row, starting on the link label's row.
    c.gridx++; c.gridwidth = 2; c.insets.top = 4;
    replayPanel.add(linkNoneButton, c);
    c.gridy++; c.insets.top = 0;
    replayPanel.add(linkChartGroupButton, c);
    c.gridy++;
    replayPanel.add(linkChartLinkButton, c);

    // A filler with weighty 1 takes the spare height so the rows above stay packed at the top.
    c.gridy++; c.weighty = 1.0;
    replayPanel.add(UiUtil.createTransparentPanel(), c);

    // Account panel
    c = new GridBagConstraints();
    c.gridx = c.gridy = 0; c.anchor = GridBagConstraints.WEST; c.insets.bottom = 5;
    accountEnabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPLAY_TRADE_ENABLED"));
    // gridx is incremented before the add, so the checkbox lands in column 1 and a weightx-1
    // filler in column 2 absorbs the spare width.
    c.gridx++;
    accountPanel.add(accountEnabledBox, c);
    c.gridx++; c.weightx = 1;

    accountPanel.add(UiUtil.createTransparentPanel(), c);
    c.weightx = 0;

    accountIdField = new JTextField(15);
    accountIdField.setEditable(false);

    c.gridy++; c.gridx = 0; c.anchor = GridBagConstraints.EAST; c.insets.right = 5;
    accountPanel.add(createTitleLabel(Messages.getString("LBL_REPLAY_ACCOUNT_ID")), c);
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    accountPanel.add(accountIdField, c);

    c.gridy++; c.gridx = 0; c.anchor = GridBagConstraints.EAST;
    accountPanel.add(createTitleLabel(Messages.getString("LBL_BASE_CURRENCY")), c);
    // The combo holds plain symbol strings, which is what setSelectedItem with the base currency,
    // differsFrom and the listeners' String cast work with.
    List<String> symbols = new ArrayList<>();
    for(Currency currency : (List<Currency>)Currency.getAll()) {
      symbols.add(currency.getSymbol());
    }

    baseCurrencyCombo = ComponentFactory.createComboBox(symbols.toArray());
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    accountPanel.add(baseCurrencyCombo, c);

    c.gridy++; c.gridx = 0; c.anchor = GridBagConstraints.EAST;
    accountPanel.add(createTitleLabel(Messages.getString("LBL_CASH_BALANCE")), c);
    // Cash balance defaults to 100000 and accepts values from 0 to 9999999 in 0.01 steps.
    cashBalanceSpinner = new JSpinner(new SpinnerNumberModel(100000, 0, 9999999.0, .01));
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    accountPanel.add(cashBalanceSpinner, c);

    c.gridy++;
    includeCommissionBox = ComponentFactory.createCheckBox(Messages.getString("LBL_REPLAY_INCLUDE_COMMISSIONS"));
    accountPanel.add(includeCommissionBox, c);

    c.gridy++; c.weighty = 1.0;
    accountPanel.add(UiUtil.createTransparentPanel(), c);

    // Initialize the components from the settings
    if (settings != null) {
      // Bar size and quote support come from the Swing chart when there is one, otherwise from
      // view.
      BarSize barSize = chart != null ? chart.getBarSize() : view.getBarSize();
      int barMult = barSize.getIntervalMinutes();
      boolean quotesSupported = ServiceHome.supportsQuotes(chart != null ? chart.getInstrument3() : view.getInstrument());

      // Source data combo
      sourceDataCombo.removeAllItems();
      // Tick and bid/ask charts offer only TICK, and point-and-figure charts offer only BAR. In
      // both cases that item is selected whatever source data is stored.
      if (barSize.isTick() || barSize.isBidAsk()) {
        sourceDataCombo.addItem(ReplayData.TICK);
        sourceDataCombo.setSelectedItem(ReplayData.TICK);
      }
      else if (barSize.isPointAndFigure()) {
        sourceDataCombo.addItem(ReplayData.BAR);
        sourceDataCombo.setSelectedItem(ReplayData.BAR);

      }
      else if (barSize.isLinear()) {
        // Linear bars longer than a day, for example a barMult of 2880, offer only BAR. Up to 1440
        // minutes, TICK is also offered when the instrument supports quotes.
        if (barMult > 1440) {
          sourceDataCombo.addItem(ReplayData.BAR);
          sourceDataCombo.setSelectedItem(ReplayData.BAR);
        }
        else if (barMult <= 1440 && quotesSupported) {
          if (quotesSupported) sourceDataCombo.addItem(ReplayData.TICK);
          sourceDataCombo.addItem(ReplayData.MINUTE);
          sourceDataCombo.addItem(ReplayData.BAR);
          sourceDataCombo.setSelectedItem(settings.getSourceData());
        }
        else {
          // Without quote support TICK is not offered, so a stored TICK falls back to MINUTE.
          sourceDataCombo.addItem(ReplayData.MINUTE);
          sourceDataCombo.addItem(ReplayData.BAR);
          if (settings.getSourceData() == ReplayData.TICK) sourceDataCombo.setSelectedItem(ReplayData.MINUTE);
          else sourceDataCombo.setSelectedItem(settings.getSourceData());
        }
      }
      else { // Non-linear bars
        // Non-linear bars never offer BAR, so a stored BAR falls back to MINUTE.
        if (quotesSupported) sourceDataCombo.addItem(ReplayData.TICK);
        sourceDataCombo.addItem(ReplayData.MINUTE);
        if (settings.getSourceData() == ReplayData.BAR) {
          sourceDataCombo.setSelectedItem(ReplayData.MINUTE);
        } else {
          sourceDataCombo.setSelectedItem(settings.getSourceData());
        }
      }
      // Stored delays below 5 are raised to 5. differsFrom compares against the raw stored value,
      // so a stored tick delay of 3 shows as 5 and leaves Update enabled as soon as the dialog
      // opens.
      int tickDelay = settings.getTickDelay();
      if (tickDelay < 5) tickDelay = 5;

      int barDelay = settings.getBarDelay();
      if (barDelay < 5) barDelay = 5;

      // Values below 0.01 are raised to 0.01, but values above 999 reset to 1 rather than 999; a
      // stored 1500, for example, shows as 1.
      double speedFactor = settings.getSpeedFactor();
      if (speedFactor < .01) speedFactor = .01;
      if (speedFactor > 999) speedFactor = 1;

      speedFactorSpinner.setValue(speedFactor);
      tickDelaySpinner.setValue(tickDelay);
      barDelaySpinner.setValue(barDelay);
      generateTicksBox.setSelected(settings.isGenerateTicks());
      realDelayBox.setSelected(settings.isRealDelay());

      // Set the link
      switch(settings.getLink()) {
        // Mirrors the stored link into the radio group. Any value other than CHART_GROUP or
        // CHART_LINK selects None.
        case CHART_GROUP: {
          linkChartGroupButton.setSelected(true);
          linkChartLinkButton.setSelected(false);
          linkNoneButton.setSelected(false);
          break;
        }
        case CHART_LINK: {
          linkChartLinkButton.setSelected(true);
          linkChartGroupButton.setSelected(false);
          linkNoneButton.setSelected(false);
          break;
        }
        default: {
          linkNoneButton.setSelected(true);
          linkChartGroupButton.setSelected(false);
          linkChartLinkButton.setSelected(false);
        }
      }

      accountEnabledBox.setSelected(settings.isAccountEnabled());
      accountIdField.setText(settings.getAccountID());
      baseCurrencyCombo.setSelectedItem(settings.getBaseCurrency());
      cashBalanceSpinner.setValue(settings.getCashBalance());
      includeCommissionBox.setSelected(settings.isIncludeCommission());
      updateEnabledStates();
    }

    // Add the listeners
    sourceDataCombo.addItemListener(new SourceDataListener(this));
    speedFactorSpinner.addChangeListener(new SpeedFactorListener(this));
    tickDelaySpinner.addChangeListener(new TickDelayListener(this));
    barDelaySpinner.addChangeListener(new BarDelayListener(this));
    generateTicksBox.addActionListener(new GenerateTicksListener(this));
    // All three link radio buttons share one LinkNoneListener type, which refreshes the buttons.
    linkNoneButton.addChangeListener(new LinkNoneListener(this));
    linkChartGroupButton.addChangeListener(new LinkNoneListener(this));

    linkChartLinkButton.addChangeListener(new LinkNoneListener(this));
    // Real delay uses AccountEnabledListener because toggling it changes which of the speed-factor
    // and delay spinners are enabled, so enabled states must be recomputed as well as the buttons.
    realDelayBox.addChangeListener(new AccountEnabledListener(this));

    accountEnabledBox.addChangeListener(new AccountEnabledListener(this));
    includeCommissionBox.addChangeListener(new IncludeCommissionListener(this));
    cashBalanceSpinner.addChangeListener(new CashBalanceListener(this));
    baseCurrencyCombo.addItemListener(new BaseCurrencyListener(this));

    updateButton.addActionListener(new UpdateListener2(this));
    saveDefaultsButton.addActionListener(new SaveDefaultsListener2(this));
    cancelButton.addActionListener(new CancelListener5(this));

    // Buttons and size
    updateButtons();
    pack();
    setResizable(false);
  }

  private boolean differsFrom(ReplaySettings settings) {
    if (settings.getLink() == getSelectedLink()
        && settings.getSourceData() == sourceDataCombo.getSelectedItem()
        && settings.getTickDelay() == CommonUtils.toInt(tickDelaySpinner.getValue())
        && settings.isGenerateTicks() == generateTicksBox.isSelected()
        && settings.isRealDelay() == realDelayBox.isSelected()
        && settings.getSpeedFactor() == CommonUtils.toDouble(speedFactorSpinner.getValue())
        && settings.getBarDelay() == CommonUtils.toInt(barDelaySpinner.getValue())
        && settings.isAccountEnabled() == accountEnabledBox.isSelected()
        && CommonUtils.isEqual(settings.getBaseCurrency(), baseCurrencyCombo.getSelectedItem())
        && settings.getCashBalance() == CommonUtils.toDouble(cashBalanceSpinner.getValue())
        && settings.isIncludeCommission() == includeCommissionBox.isSelected()
    ) return false;
    return true;
  }

  /**
   * Recomputes which widgets can be used. readOnly comes from chart.isDataReady() for a Swing
   * chart, or from view.isReplaying() otherwise, and locks the source data, generate-ticks and
   * link controls. Generate-ticks also needs MINUTE or BAR source data. The speed-factor spinner
   * follows the real-delay box, and the two delay spinners take the opposite state.
   */
  final void updateEnabledStates() {
    boolean readOnly = chart != null ? chart.isDataReady() : view.isReplaying();
    ReplayData sourceData = (ReplayData)sourceDataCombo.getSelectedItem();
    sourceDataCombo.setEnabled(!readOnly);
    generateTicksBox.setEnabled(!readOnly && CommonUtils.isOneOf(sourceData, ReplayData.MINUTE, ReplayData.BAR));
    speedFactorSpinner.setEnabled(realDelayBox.isSelected());
    tickDelaySpinner.setEnabled(!realDelayBox.isSelected());
    barDelaySpinner.setEnabled(!realDelayBox.isSelected());
    linkChartGroupButton.setEnabled(!readOnly);
    linkChartLinkButton.setEnabled(!readOnly);
    linkNoneButton.setEnabled(!readOnly);

    // Group link needs a DockableConsoleFrame, and chart link needs a chart link (a JavaFX view's
    // replay plays its own chart). If neither is possible, None is disabled too.
    if (chart == null || !(chart.getSettings().getFrame() instanceof DockableConsoleFrame)) linkChartGroupButton.setEnabled(false);
    if (chart == null || chart.getSettings().getChartLink() == null) linkChartLinkButton.setEnabled(false);
    if (!linkChartGroupButton.isEnabled() && !linkChartLinkButton.isEnabled()) linkNoneButton.setEnabled(false);

    // Account controls need the trade entitlement. Base currency, cash balance and commission also
    // need the account box ticked, so with the entitlement but the box clear they stay disabled.
    accountEnabledBox.setEnabled(Entitlements.hasTrade());
    boolean enableAccount = accountEnabledBox.isSelected() && Entitlements.hasTrade();
    baseCurrencyCombo.setEnabled(enableAccount);
    cashBalanceSpinner.setEnabled(enableAccount);
    includeCommissionBox.setEnabled(enableAccount);
  }

  /**
   * Update is checked against the dialog's own settings and Save Defaults against
   * ChartDefaults.getReplaySettings(). Each button is enabled only when the widgets differ from
   * its own target. The widget listeners call this after each change.
   */
  final void updateButtons() {
    updateButton.setEnabled(differsFrom(settings));
    saveDefaultsButton.setEnabled(differsFrom(ChartDefaults.getReplaySettings()));
  }

  /**
   * Checks chart group first, then chart link, and returns NONE when neither is selected.
   */
  final ReplayLink getSelectedLink() {
    if (linkChartGroupButton.isSelected()) return ReplayLink.CHART_GROUP;
    if (linkChartLinkButton.isSelected()) return ReplayLink.CHART_LINK;
    return ReplayLink.NONE;
  }
}
