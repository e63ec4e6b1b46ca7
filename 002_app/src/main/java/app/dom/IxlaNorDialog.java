/*
 * Lets the user attach or change an automatic trailing stop on an order, either an ATR stop or a
 * pullback stop, along with the bar series it follows. The constructor fetches any trail already
 * registered for the order id in TriggerRegistry and resolves the chart it was opened from.
 * onBeforeClose then builds all controls, seeded from ChartDefaults for a new trail or from the
 * existing trail. rebuildTrailSettings and rebuildChartSettings swap the type-specific rows as
 * selections change. access$700 turns the widget values into a trail, registers it under the order
 * id and attaches it to the chart when one is known.
 */
package app.dom;

import app.chart.ChartPanel2;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ChartWindow;
import ixlanor.AtrStopTrail;
import ixlanor.IxlaNor;
import ixlanor.PullbackStopTrail;
import ixlanor.TrailSeries;
import ixlanor.TriggerRegistry;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.IxlaNorType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class IxlaNorDialog extends BaseDialog
{
  private JButton addButton;
  private JButton removeButton;
  private JButton cancelButton;
  private JComboBox trailTypeCombo;
  private JComboBox barSizeCombo;
  private JSpinner intervalSpinner;
  private JEditorPane helpPane;
  
  private TitledPanel2 chartSettingsPanel;
  private JPanel trailSettingsPanel;
  
  JSpinner periodSpinner, multiplierSpinner, maxPipsSpinner, pullbackBarsSpinner, pullbackMinPipsSpinner;
  JCheckBox autoAdjustCheckBox, maxPipsEnabledCheckBox;
  JComboBox barDataCombo;
  
  /**
   * Order being trailed; its order id keys the trail lookup in the constructor and the
   * registration in access$700, and its instrument decides which bar data choices are offered.
   */
  MWOrder order;
  /**
   * Chart the dialog came from, or null when the container is neither a ChartPanel2 nor a
   * ChartWindow; it supplies default chart settings and receives the trail in access$700.
   */
  ChartPanel2 chartContainer;
  /**
   * Trail registered for the order when the dialog opened, or null for a new one; it picks the Add
   * or Modify label and is replaced in access$700 when the type changes.
   */
  IxlaNor trail;
  
  public IxlaNorDialog(Container container, MWOrder mwOrder)
  {
    super(container);
    order = mwOrder;
    // The lookup result is cast to IxlaNor, so any trigger registered under an order id that
    // reaches this dialog must be one.
    trail = (IxlaNor) TriggerRegistry.findTrigger(order.getOrderId());
    
    setTitle(Messages.getString("TITLE_AUTO_TRAIL"));
    if(container instanceof ChartPanel2)
      this.chartContainer = (ChartPanel2)container;
    else if(container instanceof ChartWindow)
      this.chartContainer = ((ChartWindow)container).getDataView();
    dismiss();
    UiUtil.centerOnWindow(getOwner(), this);
  }
  
  /**
   * Creates every control once, lays out the content grid, seeds values and attaches listeners;
   * the two rebuild methods later only move these same controls between panels.
   */
  @Override
  protected
  final void onBeforeClose()
  {
    // One constraints object serves all four content rows: explanation, trail settings beside the
    // help pane, chart settings, then buttons.
    GridBagConstraints c;
    (c = new GridBagConstraints()).gridy = 0;
    c.gridx  = 0;
    c.fill   = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 2;
    
    // explanation of auto trailing
    JEditorPane ixlaNorExplanation;
    (ixlaNorExplanation = ComponentFactory.createEditorPane())
        .setText(Messages.getString("MSG_AUTO_TRAIL"));
    ixlaNorExplanation.setPreferredSize(UiUtil.computePreferredSize(ixlaNorExplanation, 500));
    contentPanel.add(ixlaNorExplanation, c);
    
    // pips bars details
    double pipValueMin = .1;
    MWInstrument mwInstrument = null;
    if (trail != null && (mwInstrument = trail.getMWInstrument()) != null) {
      // max pips step is one tick expressed in points
      pipValueMin = CommonUtils.round(
          mwInstrument.getMinTick() / mwInstrument.getPointSize(), 3);
    }
    
    trailSettingsPanel = new JPanel(new GridBagLayout());
    trailSettingsPanel.setOpaque(false);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    // Because c is reused, this left inset of 10 also applies to the help pane and chart settings,
    // and the later top inset of 8 to the chart settings, until both are reset for the button row.
    c.insets.left = 10;
    contentPanel.add(trailSettingsPanel, c);
    
    // display right hand side help
    helpPane = ComponentFactory.createEditorPane();
    c.gridx++;
    c.gridwidth = 2;
    contentPanel.add(helpPane, c);
    
    // display chart settings
    chartSettingsPanel = new TitledPanel2(Messages.getString("LBL_CHART_SETTINGS"));
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 2;
    c.fill   = GridBagConstraints.NONE;
    c.insets.top = 8;
    contentPanel.add(chartSettingsPanel, c);
    
    // display buttons
    JPanel buttonPanel;
    (buttonPanel = new JPanel(new FlowLayout())).setOpaque(false);
    // An existing trail turns Add into Modify; the remove button is always created and wired but
    // only added to the panel when a trail exists.
    if(null == trail)
      addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
    else addButton = ComponentFactory.createButton(Messages.getString("BTN_MODIFY"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    JButton saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
    buttonPanel.add(addButton);
    if(null != trail)
      buttonPanel.add(removeButton);
    buttonPanel.add(saveDefaultsButton);
    buttonPanel.add(cancelButton);
    
    c.gridy++;
    c.insets.left = 0;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = 0;
    contentPanel.add(buttonPanel, c);
    
    // init components
    List<Object> types = new ArrayList<Object>();
    // This placeholder is not an IxlaNorType, so selectedTrailType returns null until the
    // user picks a type.
    types.add("-Select Type-");
    for(IxlaNorType type : IxlaNorType.values())
      types.add(type);
    trailTypeCombo = ComponentFactory.createComboBox(types.toArray());
    
    // Period seed is clamped into the spinner's 1..999 range, e.g. 0 becomes 1 and 1500 becomes
    // 999, because SpinnerNumberModel rejects an initial value outside its bounds with
    // IllegalArgumentException.
    int tooltipDelay = ChartDefaults.getTooltipDelay();
    if(0 >= tooltipDelay) tooltipDelay = 1;
    if(tooltipDelay > 999) tooltipDelay = 999;
    periodSpinner = new JSpinner(new SpinnerNumberModel(tooltipDelay, 1, 999, 1));
    // These ChartDefaults seeds are not clamped, so each must already lie inside its model's
    // bounds (0.1..99 for the multiplier, 1..999 for the others) or the model constructor throws.
    multiplierSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getZoomFactor(), .1, 99d, .1));
    autoAdjustCheckBox = ComponentFactory.createCheckBox("", ChartDefaults.isAutoReconnect());
    maxPipsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getScrollSpeed(), 1d, 999d, pipValueMin));
    maxPipsEnabledCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED")); //$NON-NLS-1$
    maxPipsEnabledCheckBox.setSelected(ChartDefaults.isSendAlerts());
    
    // Pullback trailing init
    pullbackBarsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getLineWidth(), 1, 999, 1));
    pullbackMinPipsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getReplayDelay(), 1, 999, 1));
    
    // init bar size combo
    BarSize defaultBarSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(mwInstrument));
    barSizeCombo = ComponentFactory.createBarSizeComboBox();
    // Only an entry that is the very same object as defaultBarSize, compared with ==, becomes the
    // preselection; without one the combo keeps its own initial selection.
    BarSize chartBarSize = null;
    for(BarSize size : ChartDefaults.getAvailableBarSizes(null))
    {
      Object item = null;
      item = size;
      barSizeCombo.addItem(item);
      if(size == defaultBarSize)
        chartBarSize = size;
    }
    if(null != chartBarSize) barSizeCombo.setSelectedItem(chartBarSize);
    intervalSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

    // Price is offered only when the instrument supports bar data, and ask, bid and midpoint only
    // with historical bid/ask, so the list can end up empty.
    List<Object> barDataItems = new ArrayList<Object>();
    if(ServiceHome.supportsBarData(order.getInstrument())) barDataItems.add(BarData.PRICE);
    if(ServiceHome.hasHistoricalBidAsk(order.getInstrument()))
    {
      barDataItems.add(BarData.ASK);
      barDataItems.add(BarData.BID);
      barDataItems.add(BarData.MIDPOINT);
    }
    barDataCombo = ComponentFactory.createComboBox(barDataItems.toArray());
    
    // init chart settings
    rebuildChartSettings();
    
    // configure behaviour
    trailTypeCombo.addItemListener(new ItemSelectListener(this));
    barSizeCombo.addItemListener(new SelectionListener3(this));
    // Listeners are attached before these presets, so each setSelectedItem below fires them. A new
    // trail copies bar size and bar data from the chart when known, and takes the trail parameters
    // from ChartDefaults.
    if(null == trail)
    {
      if(null != chartContainer)
      {
        // set chart settings
        selectBarSize(chartContainer.getBarSize());
        barDataCombo.setSelectedItem(chartContainer.getDataSource().getDefaultBarData());
      }
      
      // set auto trail settings
      periodSpinner.setValue(tooltipDelay);
      multiplierSpinner.setValue(ChartDefaults.getZoomFactor());
      autoAdjustCheckBox.setSelected(ChartDefaults.isAutoReconnect());
      maxPipsSpinner.setValue(ChartDefaults.getScrollSpeed());
      maxPipsEnabledCheckBox.setSelected(ChartDefaults.isSendAlerts());
      
      // auto trail settings for pullback stop
      pullbackBarsSpinner.setValue(ChartDefaults.getLineWidth());
      pullbackMinPipsSpinner.setValue(ChartDefaults.getReplayDelay());
    }
    else {
      // An existing trail has its own type preselected and its parameters copied; the other type's
      // spinners keep the ChartDefaults values set above.
      if(trail instanceof AtrStopTrail)
      {
        trailTypeCombo.setSelectedItem(IxlaNorType.ATR_STOP);
        
        AtrStopTrail atrTrail = (AtrStopTrail) trail;
        periodSpinner.setValue(atrTrail.getPeriod());
        multiplierSpinner.setValue(atrTrail.getMultiplier());
        autoAdjustCheckBox.setSelected(atrTrail.isUpdateOnClose());
        maxPipsSpinner.setValue(atrTrail.getMaxPips());
        maxPipsEnabledCheckBox.setSelected(atrTrail.isMaxPipsEnabled());
      }
      else if(trail instanceof PullbackStopTrail)
      {
        trailTypeCombo.setSelectedItem(IxlaNorType.PB_STOP);
        
        PullbackStopTrail pullbackTrail = (PullbackStopTrail) trail;
        pullbackBarsSpinner.setValue(pullbackTrail.getBars());
        pullbackMinPipsSpinner.setValue(pullbackTrail.getMinPips());
      }
      
      // set chart settings
      selectBarSize(trail.getContext().getBarSize());
      barDataCombo.setSelectedItem(trail.getContext().getBarData());
      
      // For non-linear sizes the interval comes from the series' bar size, overriding the value
      // selectBarSize took from the context bar size.
      BarSize barSize = selectedBarSize();
      if(!barSize.isLinear()) {
        intervalSpinner.setValue(trail.getContext().getSeries().getBarSize().getIntervalMinutes());
      }
    }
    // Runs after the trail type preset so the matching parameter rows, help text and add button
    // state appear on first display.
    rebuildTrailSettings();
    addButton.addActionListener(new RefreshActionListener(this));
    removeButton.addActionListener(new DisposeActionListener(this));
    cancelButton.addActionListener(new ResetActionListener(this));
    saveDefaultsButton.addActionListener(new IxlaNorSettingsListener(this));
    maxPipsEnabledCheckBox.addActionListener(new CheckboxEnabler(this));
    rebuildTrailSettings();
    pack();
    setResizable(false);
  }
  
  /**
   * Selects the combo entry for barSize: the identical object for linear sizes, otherwise any
   * entry of the same type, with the interval then going to the spinner. The loop checks every
   * entry, so the last match stays selected.
   */
  private void selectBarSize(BarSize barSize)
  {
    for(int i = 0; i < barSizeCombo.getItemCount(); i++)
    {
      BarSize size = (BarSize) barSizeCombo.getItemAt(i);
      if(barSize.isLinear() && size == barSize)
        barSizeCombo.setSelectedItem(size);
      else if(!barSize.isLinear() && size.getType() == barSize.getType())
        barSizeCombo.setSelectedItem(size);
    }
    if(!barSize.isLinear()) intervalSpinner.setValue(barSize.getIntervalMinutes());
  }
  
  /**
   * @return the selected {@link IxlaNorType}
   */
  final IxlaNorType selectedTrailType()
  {
    if(!(trailTypeCombo.getSelectedItem() instanceof IxlaNorType))
      return null;
    return ((IxlaNorType) trailTypeCombo.getSelectedItem());
  }
  
  /**
   * @return the selected {@link BarSize} or null if none found
   */
  final BarSize selectedBarSize()
  {
    return (BarSize) barSizeCombo.getSelectedItem();
  }
  
  /**
   * Bar size the trail should run on: null or linear sizes pass through, while other types are
   * rebuilt from the spinner, e.g. a tick size with the spinner at 50 becomes getBarSize(tick
   * type, 50).
   */
  private BarSize intervalBarSize()
  {
    BarSize size = selectedBarSize();
    if(size == null || size.isLinear()) return size;
    return BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()));
  }
  
  /**
   * rebuilds the chart settings portion of the dialog, for example:
   * when the user selects {@link BarSize}
   */
  final void rebuildChartSettings()
  {
    // Needs a selected bar size, since its type decides the extra row; tick, range/Renko and
    // constant volume sizes share the one intervalSpinner under different labels, and other sizes
    // get no interval row.
    BarSize barSize = selectedBarSize();
    chartSettingsPanel.removeAll();
    GridBagConstraints c;
    (c = new GridBagConstraints()).gridy = 0;
    c.gridx  = 0;
    c.fill   = GridBagConstraints.NONE;
    c.insets.bottom = 5;
    
    //
    // bar size selection
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets.right = 5;
    chartSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_BAR_SIZE"), true), c); //$NON-NLS-1$
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    chartSettingsPanel.add(barSizeCombo, c);
    c.gridx++; c.anchor = GridBagConstraints.EAST;
    chartSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_BAR_DATA"), true), c); //$NON-NLS-1$
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    chartSettingsPanel.add(barDataCombo, c);
    
    if(barSize.isTick())
    {
      // tick interval
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      chartSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TICK_INTERVAL"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      chartSettingsPanel.add(intervalSpinner, c);
    }
    else if(barSize.isRange()|| barSize.isRenko() || barSize.isHybridRenko())
    {
      // range interval
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      chartSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_RANGE_PIPS"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      chartSettingsPanel.add(intervalSpinner, c);
    }
    else if(barSize.isConstantVolume())
    {
      // volume interval
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      chartSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_VOLUME"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      chartSettingsPanel.add(intervalSpinner, c);
    }
    chartSettingsPanel.revalidate();
    // pack resizes the dialog to fit the changed row count.
    pack();
  }
  
  /**
   * rebuilds the trail portion of the dialog, for example:
   * when the user selects {@link IxlaNorType}
   */
  final void rebuildTrailSettings()
  {
    // Clears the trail panel and re-adds the type row plus the rows of the selected type, then
    // updates the help pane, the add button and the dialog size.
    GridBagConstraints c = new GridBagConstraints();
    // build parameters panel
    IxlaNorType type = selectedTrailType();
    
    trailSettingsPanel.removeAll();
    c.gridy = 0; c.gridx = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets.right = 5;
    c.weightx = 0;
    trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), c); //$NON-NLS-1$
    c.gridx++; c.anchor = GridBagConstraints.WEST;
    trailSettingsPanel.add(trailTypeCombo, c);
    
    // With no type chosen, an empty panel with weighty 1 takes the spare vertical space below the
    // type row.
    if(null == type) {
      JPanel trailpanel;
      (trailpanel = new JPanel()).setOpaque(false);
      c.gridy ++; c.gridx = 0;
      c.weighty = 1;
      trailSettingsPanel.add(trailpanel, c);
    }
    else if(type == IxlaNorType.ATR_STOP) {
      // period
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      c.insets.right = 5;
      c.weightx = 0;
      trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PERIOD"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(periodSpinner, c);
      // multiplier
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_MULTIPLIER"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(multiplierSpinner, c);
      // max pips
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.insets.top = 5;
      c.anchor = GridBagConstraints.EAST;
      trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_MAX_PIPS"), true), c); //$NON-NLS-1$
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(maxPipsSpinner, c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(maxPipsEnabledCheckBox, c);
      // Max pips is editable only while its checkbox is ticked, re-synced each time the ATR rows
      // are built.
      maxPipsSpinner.setEnabled(maxPipsEnabledCheckBox.isSelected());
    }
    else if(type == IxlaNorType.PB_STOP) {
      // pull back bars
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      c.insets.right = 5;
      c.weightx = 0;
      trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PB_BARS"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(pullbackBarsSpinner, c);
      // pull back min pips
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.EAST;
      c.insets.right = 5;
      c.weightx = 0;
      trailSettingsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PB_MIN_PIPS"), true), c); //$NON-NLS-1$
      c.gridx++; c.anchor = GridBagConstraints.WEST;
      trailSettingsPanel.add(pullbackMinPipsSpinner, c);
    }
    trailSettingsPanel.revalidate();
    // display right hand side help
    type = selectedTrailType();
    // The help pane is 30 pixels tall for the choose-a-type prompt and 80 for a type's own help,
    // both 300 wide.
    if(null == type)
    {
      helpPane.setMinimumSize(new Dimension(300, 30));
      helpPane.setPreferredSize(new Dimension(300, 30));
      helpPane.setText(Messages.getString("HELP_CHOOSE_TRAIL_TYPE"));
    }
    else {
    helpPane.setMinimumSize(new Dimension(300, 80));
    helpPane.setPreferredSize(new Dimension(300, 80));
      helpPane.setText(type.getHelp());
    }
    // Add stays disabled while the placeholder is selected, so no action on it can run without a
    // trail type.
    addButton.setEnabled(null != selectedTrailType());
    pack();
  }
  
  /**
   * applies the dialog settings to the order's auto trail and registers it
   */
  static void access$700(IxlaNorDialog dialog)
  {
    // Steps: drop a trail of another type, build a new trail and series if needed, copy the
    // parameters, point the series at the chosen bar size and data, then register, attach and
    // notify. Any exception is printed and swallowed, leaving whatever steps already ran in
    // effect.
    try {
      IxlaNorType type = dialog.selectedTrailType();
      // a trail of another type is replaced
      if(dialog.trail != null && dialog.trail.getTrailType() != type)
      {
        // The old trail is deactivated before the reference is dropped and a new one is built
        // below.
        dialog.trail.deactivate();
        dialog.trail = null;
      }
      // Only ATR_STOP and PB_STOP create a trail; the new series uses intervalBarSize, the
      // selected bar data and candlestick bars.
      if(dialog.trail == null)
      {
        if(type == IxlaNorType.ATR_STOP)
          dialog.trail = new AtrStopTrail();
        else if(type == IxlaNorType.PB_STOP)
          dialog.trail = new PullbackStopTrail();
        TrailSeries context = new TrailSeries(dialog.order.getInstrument(), dialog.intervalBarSize(),
            (BarData) dialog.barDataCombo.getSelectedItem(), BarType.CANDLESTICK);
        dialog.trail.setContext(context);
      }
      if(dialog.trail instanceof AtrStopTrail)
      {
        AtrStopTrail atrTrail;
        (atrTrail = (AtrStopTrail) dialog.trail).setPeriod(CommonUtils.toInt(dialog.periodSpinner.getValue()));
        atrTrail.setMultiplier(CommonUtils.toFloat(dialog.multiplierSpinner.getValue()));
        atrTrail.setUpdateOnClose(dialog.autoAdjustCheckBox.isSelected());
        atrTrail.setMaxPips(CommonUtils.toFloat(dialog.maxPipsSpinner.getValue()));
        atrTrail.setMaxPipsEnabled(dialog.maxPipsEnabledCheckBox.isSelected());
      }
      else if(dialog.trail instanceof PullbackStopTrail)
      {
        PullbackStopTrail pullbackTrail;
        (pullbackTrail = (PullbackStopTrail) dialog.trail).setBars(CommonUtils.toInt(dialog.pullbackBarsSpinner.getValue()));
        pullbackTrail.setMinPips(CommonUtils.toInt(dialog.pullbackMinPipsSpinner.getValue()));
      }
      // Bar size and bar data are written back even to an existing trail's series, so chart
      // setting changes made while modifying take effect.
      dialog.trail.setOrderId(dialog.order.getOrderId());
      TrailSeries context;
      (context = dialog.trail.getContext()).getSeries().setBarSize(dialog.intervalBarSize());
      context.setBarData((BarData) dialog.barDataCombo.getSelectedItem());
      // Registered under the same order id the constructor looks up; attaching to a chart happens
      // only when the dialog knows one.
      TriggerRegistry.register(dialog.order.getOrderId(), dialog.trail);
      if(dialog.chartContainer != null)
        ComponentFactory.attachTrail(dialog.chartContainer.getDataSource(), dialog.trail);
      OrderDirectory.notifyModified(dialog.order);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
