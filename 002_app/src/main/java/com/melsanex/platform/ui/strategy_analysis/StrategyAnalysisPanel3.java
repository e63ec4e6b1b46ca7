/*
 * Edits the data settings of a strategy analysis: bar size, bar data, date range, source data,
 * tick generation, RTH data and, for walk-forward runs, the optimize and walk-forward periods. The
 * constructor builds the controls with defaults and attaches listener objects to every control;
 * setAnalysis binds the analysis's DataSettings, loads it into the controls and lays out the grid.
 * The listener classes read and write the package-private fields directly, storing each edit and
 * calling updateListener. The updating flag is raised while panel code changes controls, so
 * listeners that check it ignore those events.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.analysis.ui.BarSizePanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DatePicker;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

final public class StrategyAnalysisPanel3 extends JPanel
{
  private StrategyAnalysis analysis;
  /**
   * Settings object the listeners write into; it stays null until setAnalysis assigns the
   * analysis's settings, so loadSettings does nothing before then.
   */
  DataSettings dataSettings;

  /**
   * May be null; every listener checks it before calling updated.
   */
  UpdateListener updateListener;
  BarSizePanel barSizeChooser;
  DatePicker startDatePicker, endDatePicker;
  JComboBox barDataCombo, sourceDataCombo;
  JCheckBox generateTicksCheck, rthDataCheck, anchorPeriodCheck;
  JSpinner optimizePeriodSpinner,walkForwardPeriodSpinner;
  // suppresses listener callbacks while the panel itself changes the controls
  boolean updating = false;


  /**
   * Creates and wires the controls but adds none to the panel; the grid is built only by
   * setAnalysis.
   */
  public StrategyAnalysisPanel3(UpdateListener updateListener)
  {
    this.updateListener = updateListener;

    LayoutManager layout = new GridBagLayout();
    setLayout(layout);

    // The chooser must exist before refreshSourceDataOptions below reads its bar size.
    barSizeChooser = new BarSizePanel(BarSize.getBarSize(BarSizeType.LINEAR, 1440), null);
    barDataCombo = ComponentFactory.createComboBox();
    // Bid, ask and midpoint appear only with historical bid/ask; PRICE, when supported, is added
    // last and its selection overrides MIDPOINT. With neither, the combo stays empty.
    if (ServiceHome.hasHistoricalBidAsk((MWInstrument)null))
    {
      barDataCombo.addItem(BarData.BID);
      barDataCombo.addItem(BarData.ASK);
      barDataCombo.addItem(BarData.MIDPOINT);
      barDataCombo.setSelectedItem(BarData.MIDPOINT);
    }
    if (ServiceHome.supportsBarData((MWInstrument)null))
    {
      barDataCombo.addItem(BarData.PRICE);
      barDataCombo.setSelectedItem(BarData.PRICE);
    }

    // Default range runs from 93 days back to one day back.
    startDatePicker = new DatePicker(new Date(System.currentTimeMillis()-CommonUtils.MILLIS_PER_DAY*93));
    startDatePicker.setFormats(new SimpleDateFormat("MM/dd/yyyy"));
    endDatePicker = new DatePicker(new Date(System.currentTimeMillis()-CommonUtils.MILLIS_PER_DAY));
    endDatePicker.setFormats(new SimpleDateFormat("MM/dd/yyyy"));
    sourceDataCombo = ComponentFactory.createComboBox();
    refreshSourceDataOptions();
    generateTicksCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_GENERATE_TICKS"));
    generateTicksCheck.setSelected(true);
    rthDataCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_RTH_DATA"));
    anchorPeriodCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ANCHOR_PERIOD"));
    // Both spinners accept whole numbers from 1 to 99999 in steps of 1, defaulting to 60 and 30.
    optimizePeriodSpinner = new JSpinner(new SpinnerNumberModel(60, 1, 99999, 1));
    walkForwardPeriodSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 99999, 1));
    // dataSettings is still null here, so this returns at once.
    loadSettings();

    // Listeners are attached only after the defaults above are set, so that setup triggers none of
    // them.
    this.sourceDataCombo.addItemListener(new SourceDataListener(this));
    barDataCombo.addItemListener(new BarDataListener(this));
    this.generateTicksCheck.addActionListener(new GenerateTicksListener(this));
    this.rthDataCheck.addActionListener(new RthDataListener(this));
    this.startDatePicker.addActionListener(new StartDateListener(this));
    this.startDatePicker.getEditor().addFocusListener(new StartDateFocusListener(this));
    this.endDatePicker.addActionListener(new EndDateListener(this));
    this.endDatePicker.getEditor().addFocusListener(new EndDateFocusListener(this));
    this.barSizeChooser.addUpdateListener(new BarSizeUpdateListener(this));
    this.anchorPeriodCheck.addActionListener(new AnchorPeriodListener(this));
    this.optimizePeriodSpinner.addChangeListener(new OptimizePeriodListener(this));
    this.walkForwardPeriodSpinner.addChangeListener(new WalkForwardPeriodListener(this));

    updateGenerateTicksEnabled();
    setOpaque(false);
  }

  /**
   * Binds the analysis's DataSettings, copies them into the controls, then rebuilds the whole
   * grid, because the rows depend on service capabilities and the analysis type.
   */
  public final void setAnalysis(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
    dataSettings = analysis.getDataSettings();
    loadSettings();

    JPanel spacer;

    // Clears the previous layout so repeated calls do not add components twice.
    removeAll();
    // One constraints object serves every cell; GridBagLayout copies it on add, but insets, widths
    // and weights carry forward until reset.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets.left = 5;
    c.insets.right = 0;
    c.insets.bottom = 2;
    c.gridwidth = 1;
    c.weighty=0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_BAR_SIZE"), false), c);
    c.gridx++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(barSizeChooser, c);

    spacer = new JPanel();
    spacer.setOpaque(false);
    c.gridx++;
    c.gridwidth = 2;
    // The spacer takes all extra width, keeping the form packed left; weightx returns to 0 so
    // later cells get none.
    c.weightx = 1;
    add(spacer, c);
    c.weightx = 0;

    if (ServiceHome.hasHistoricalBidAsk((MWInstrument)null))
    {
      c.gridy++;
      c.gridwidth = 1;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      add(ComponentFactory.createLabel(Messages.getString("LBL_BAR_DATA"), false), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      add(barDataCombo,c);
    }

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_START_DATE"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 2;
    add(startDatePicker, c);

    c.gridy++;
    c.gridwidth = 1;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_END_DATE"), false), c);
    c.gridx++;
    c.gridwidth = 2;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(endDatePicker, c);

    c.gridy++;
    c.gridwidth = 1;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_SOURCE_DATA"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(sourceDataCombo, c);

    c.insets.left = 5;
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(generateTicksCheck, c);

    // The RTH row appears only when trading is supported; its top inset of 3 is reset to 0 for
    // later rows.
    if (ServiceHome.canTradeInstrument((MWInstrument)null))
    {
      c.gridy++;
      c.gridx = 1;
      c.gridwidth = 3;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      c.insets.top = 3;
      add(rthDataCheck, c);
      c.insets.top = 0;
    }

    // Optimize-period, anchor and walk-forward rows appear only for walk-forward analyses.
    if (this.analysis!=null && this.analysis.getType()==BackTestType.WALKFORWARD)
    {
        c.gridy++;
        c.gridwidth=1;
        c.gridx=0;
        c.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_OPTIMIZE_PERIOD"), false), c);
        c.gridx++;
        c.insets.left=5;
        c.anchor=GridBagConstraints.WEST;
        add(optimizePeriodSpinner, c);
        c.insets.left = 5;
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(anchorPeriodCheck, c);

        c.gridy++;
        c.gridwidth = 1;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_WALK_FORWARD_PERIOD"), false), c);
        c.gridx++;
        c.gridwidth=2;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.WEST;
        add(walkForwardPeriodSpinner, c);
    }

    // Weighty 1 gives this spacer the leftover height, pushing all rows to the top.
    spacer = new JPanel();
    spacer.setOpaque(false);
    c.gridy++;
    c.gridx = 0;
    c.weighty = 1;
    add(spacer, c);
  }

  /**
   * Rebuilds the source-data combo from the chooser's current bar size, keeping the previous
   * choice when still allowed, otherwise selecting the first allowed option.
   */
  void refreshSourceDataOptions()
  {
    // Makes SourceDataListener ignore the item events fired by the remove and re-add below. The
    // flag is restored in finally, so an exception cannot leave it set.
    boolean wasUpdating = updating;
    updating = true;
    try
    {
      ReplayData sourceData = (ReplayData)sourceDataCombo.getSelectedItem();
      BarSize selectedBarSize = barSizeChooser.getBarSize();
      List<ReplayData> readBarDataSettings = new ArrayList<ReplayData>();
      // Second-based bars allow only TICK; other sizes allow TICK when quotes are supported,
      // always MINUTE, and BAR only for linear sizes over 1 minute, so linear 5 with quotes gives
      // TICK, MINUTE, BAR.
      if (selectedBarSize.getIntervalType() == IntervalType.SECOND)
        readBarDataSettings.add(ReplayData.TICK);
      else
      {
        if (ServiceHome.supportsQuotes((MWInstrument)null))
          readBarDataSettings.add(ReplayData.TICK);
        readBarDataSettings.add(ReplayData.MINUTE);
        if (selectedBarSize.isLinear() && selectedBarSize.getIntervalMinutes() > 1)
          readBarDataSettings.add(ReplayData.BAR);
      }

      {
        // Both branches add at least one entry, so get(0) cannot fail; a BAR choice after
        // switching to linear 1 falls back to TICK or MINUTE.
        if (!readBarDataSettings.contains(sourceData))
          sourceData = readBarDataSettings.get(0);

        sourceDataCombo.removeAllItems();

        for (ReplayData v : readBarDataSettings)
          sourceDataCombo.addItem(v);

        if (sourceData != null)
          sourceDataCombo.setSelectedItem(sourceData);

        updateGenerateTicksEnabled();
      }
    }
    finally
    {
      // Restores the caller's value rather than false, so calls from loadSettings or
      // BarSizeUpdateListener keep suppression active for the rest of their work.
      updating = wasUpdating;
    }
  }

  /**
   * Tick generation can be toggled only when the source is not TICK; the null guard covers the
   * constructor's refreshSourceDataOptions call, which runs before generateTicksCheck exists.
   */
  void updateGenerateTicksEnabled()
  {
    if (generateTicksCheck == null || sourceDataCombo == null)
      return;
    ReplayData sd = (ReplayData)sourceDataCombo.getSelectedItem();
    generateTicksCheck.setEnabled(sd != ReplayData.TICK);
  }

  /**
   * Copies every stored setting into the controls with updating set, so the guarded listeners skip
   * the events this fires.
   */
  private void loadSettings()
  {
    if (dataSettings == null)
      return;
    updating = true;
    try
    {
      barSizeChooser.setBarSize(dataSettings.getBarSize());
      // Runs after the bar size is set and before the source data is selected, so the stored
      // choice is picked from options valid for that size.
      refreshSourceDataOptions();
      startDatePicker.setDate(new Date(dataSettings.getStartDate()));
      endDatePicker.setDate(new Date(dataSettings.getEndDate()));
      barDataCombo.setSelectedItem(dataSettings.getBarData());
      sourceDataCombo.setSelectedItem(dataSettings.getSourceData());
      generateTicksCheck.setSelected(dataSettings.isGenerateTicks());
      rthDataCheck.setSelected(dataSettings.isRTHData());
      anchorPeriodCheck.setSelected(dataSettings.isAnchorOptimizePeriod());
      optimizePeriodSpinner.setValue(dataSettings.getOptimizePeriod());
      walkForwardPeriodSpinner.setValue(dataSettings.getWalkForwardPeriod());
      updateGenerateTicksEnabled();
    }
    finally
    {
      updating = false;
    }
  }
}
