/*
 * Builds a Swing editor for one OrderPreset: order type, TIF, expiry, trigger OTH and trade route
 * options, four tick offsets, and a list of order quantities. buildLayout asks the broker service
 * profile for the preset's instrument which options to offer and which rows to show, then loads
 * the preset's values into the controls. The quantity list holds formatted strings, and
 * getListQuantities and setQuantities convert between these and integers. The add, remove, reset
 * and selection listeners call these methods and then updateButtonStates. Nothing is written back
 * until commitPreset copies each control's value into the preset.
 */
package app.dom;

import app.instrument.TitledPanel2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.TradeRoute;

import app.ui.QuantityFormatter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for showing/editing order preset settings
 */
public final class OrderPresetPanel extends JPanel
{
  /**
   * Package-private so ResetQuantityListener can read its stored quantities. Those stored
   * quantities are also the baseline that updateButtonStates compares against, and commitPreset
   * overwrites them in place.
   */
  OrderPreset preset;
  private JComboBox tifCombo, expiryCombo, orderTypeCombo;
  private JSpinner offsetSpinner, limitOffsetSpinner, stopOffsetSpinner, trailOffsetSpinner;
  /**
   * Package-private so AddQuantityListener can seed its dialog with the current default quantity
   * and increment.
   */
  JSpinner quantitySpinner, quantityIncSpinner;
  private JCheckBox triggerOthCheckBox;
  private JComboBox tradeRouteCombo;

  private JButton addButton, removeButton, resetButton;
  /**
   * Its items are formatted strings rather than Integers, so readers must go through
   * getListQuantities.
   */
  JList quantityList;


  /** Ctor */
  public OrderPresetPanel(OrderPreset preset)
  {
    // The preset must not be null, because buildLayout reads its instrument type before anything
    // else.
    this.preset = preset;
    buildLayout();
  }
  
  
  /**
   * Controls are created and placed first, the listeners are attached next, and the preset's
   * values are pushed into the controls last.
   */
  private void buildLayout()
  {
    OrderPreset preset = this.preset;
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createVerticalStrut(5));
    
    InstrumentType iType = this.preset.getInstrumentType();
    // The provider's primary descriptor decides which order types and TIFs are offered and whether
    // the trigger OTH and trade-route rows appear.
    ServiceInstance serviceInstance = ServiceHome.getProviderFor(this.preset.getInstrument());
    BrokerServiceProfile bsp = serviceInstance.getPrimaryDescriptor();
    
    orderTypeCombo = ComponentFactory.createComboBox(bsp.getSupportedOrderTypes());
    orderTypeCombo.setPreferredSize(new Dimension(100, orderTypeCombo.getPreferredSize().height));
    // The null instrument and order type mean the TIF list is not narrowed to this preset's
    // instrument.
    tifCombo = ComponentFactory.createComboBox(bsp.getSupportedTifs((MWInstrument)null, (OrderType)null));
    tifCombo.setPreferredSize(new Dimension(100, tifCombo.getPreferredSize().height));
    // The expiry choices are likewise fetched without an id, account or instrument.
    expiryCombo = ComponentFactory.createComboBox(ComponentFactory.getOrderExpiries((Long)null, (Account)null, (MWInstrument)null).toArray());
    expiryCombo.setPreferredSize(new Dimension(100,expiryCombo.getPreferredSize().height));

    tradeRouteCombo = ComponentFactory.createComboBox();
    if (bsp.supportsTradeRoutes())
    {
      Exchange exch = null;
      if (this.preset != null && this.preset.getInstrument() != null)
        exch = this.preset.getInstrument().getExchange();
      List tradeRoutes = serviceInstance.getPrimaryConnection().getTradeRoutes(exch);
      if (!CommonUtils.isEmpty(tradeRoutes))
      {
        // Several routes may share a name, so names are deduplicated in first-seen order. For
        // example, routes named A, B, A give the entries A and B.
        java.util.List l = new ArrayList();
        for(Iterator iter=tradeRoutes.iterator();iter.hasNext();) {
          String name = ((TradeRoute)iter.next()).getName();
          if(l.contains(name))
            continue;
          l.add(name);
        }
        // This placeholder always comes first, and commitPreset turns a selection of it into a
        // null trade route.
        tradeRouteCombo.addItem(Messages.getString("SELECT_TRADE_ROUTE"));
        for(Iterator iter=l.iterator();iter.hasNext();) {
          String name = (String)iter.next();
          tradeRouteCombo.addItem(name);
        }
      }
    }
    
    triggerOthCheckBox = ComponentFactory.createCheckBox("");

    TitledPanel2 panel = new TitledPanel2(Messages.getString("LBL_SETTINGS"));
    
    // build order panel
    JPanel orderPanel = new JPanel(new GridBagLayout());
    orderPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.EAST;

    // -- Order type/tif combos --
    orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_ORDER_TYPE"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    orderPanel.add(orderTypeCombo, c);
    // Each optional row increments gridy only when it is added, so the visible rows stack without
    // gaps.
    if (ServiceHome.supportsTIF(null))
    {
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets.left = 0;
      orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TIF"), false), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      orderPanel.add(tifCombo, c);
    }
    if (ServiceHome.supportsOrderExpiry(null)) 
    {
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets.left = 0;
      orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRES"), false), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      orderPanel.add(expiryCombo, c);      
    }
    if (bsp.supportsTriggerOTH(iType, null)) 
    {
      // -- Trigger OTH check box --
      c.gridy++;
      c.gridx = 0;
      // The label is top-aligned with a 3-pixel top inset so it lines up with the check box next
      // to a possibly multi-line description.
      c.anchor = GridBagConstraints.NORTHEAST;
      c.insets.left = 0;
      c.insets.top = 3;
      orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TRIGGER_OTH"), false), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets.top = 0;
      JPanel checkPanel = new JPanel(new GridBagLayout());
      orderPanel.add(checkPanel, c);
      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridx = 0;
      c2.gridy = 0;
      c2.gridwidth = 1;
      c2.fill = GridBagConstraints.NONE;
      c2.weighty = 0;
      c2.weightx = 0;
      c2.anchor = GridBagConstraints.NORTHEAST;
      c2.insets.top = 3;
      c2.insets.left = 3;
      checkPanel.add(triggerOthCheckBox, c2);
      JEditorPane editor = ComponentFactory.createEditorPane();
      editor.setText(Messages.getString("LBL_TRIGGER_OTH_DESC"));
      // The description's preferred size is computed for a width of 170 so its text wraps instead
      // of widening the panel.
      editor.setPreferredSize(app.layout.UiUtil.computePreferredSize(editor, 170));
      c2.insets.top = 0;
      c2.gridx++;
      c2.insets.left = 0;
      checkPanel.add(editor, c2);
    }
    
    // trade route
    if(bsp.supportsTradeRoutes() && tradeRouteCombo.getItemCount()>0)
    {
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets.left = 0;
      orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TRADE_ROUTE"), false), c);
      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      orderPanel.add(tradeRouteCombo, c);
    }

    // build offset panel
    offsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    limitOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    stopOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    trailOffsetSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
    JPanel offsetPanel = new JPanel(new GridBagLayout());
    offsetPanel.setOpaque(false);
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.EAST;

    // -- Offset --
    offsetPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_OFFSET"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    offsetPanel.add(offsetSpinner, c);
    c.gridx++;
    offsetPanel.add(ComponentFactory.createSecondaryLabel(Messages.getString("LBL_OFFSET_TICKS"), false), c);

    // -- Limit Offset --
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    offsetPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LIMIT_OFFSET"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    offsetPanel.add(limitOffsetSpinner, c);
    c.gridx++;
    offsetPanel.add(ComponentFactory.createSecondaryLabel(Messages.getString("LBL_OFFSET_TICKS"), false), c);

    // -- Stop Offset --
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    offsetPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STOP_OFFSET"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    offsetPanel.add(stopOffsetSpinner, c);
    c.gridx++;
    offsetPanel.add(ComponentFactory.createSecondaryLabel(Messages.getString("LBL_OFFSET_TICKS"), false), c);
    
    // -- Trail Offset --
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    offsetPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TRAIL_OFFSET"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    offsetPanel.add(trailOffsetSpinner, c);
    c.gridx++;
    offsetPanel.add(ComponentFactory.createSecondaryLabel(Messages.getString("LBL_OFFSET_TICKS"), false), c);
    
    // finish main panel
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets.left = 5;
    panel.add(orderPanel, c);
    c.gridx++;
    c.insets.left = 5;
    panel.add(offsetPanel, c);
    c.gridx++;
    c.weightx = 1;
    panel.add(app.layout.UiUtil.createTransparentPanel(), c);  // spring column
    this.add(panel);
    
    // build quantity panel
    int mult = 1;
    if (this.preset!=null && this.preset.getInstrument()!=null)
      mult = this.preset.getInstrument().getMinStep();
    quantityIncSpinner = new JSpinner(new SpinnerNumberModel(mult, mult, 9999999, mult));

    quantitySpinner = new JSpinner(new SpinnerNumberModel(mult, mult, 9999999, mult));
    ComponentFactory.ensureMinSize(quantitySpinner);
    ComponentFactory.ensureMinSize(quantityIncSpinner);
    panel = new TitledPanel2(Messages.getString("LBL_ORDER_SIZES"));
    this.add(panel);
    addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET"));
    quantityList = new JList();
    if(this.preset!=null)
      setQuantities(this.preset.getQuantities());

    JPanel quantityPanel = new JPanel(new GridBagLayout());
    quantityPanel.setOpaque(false);
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.EAST;
    quantityPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DEFAULT_QUANTITY"), false), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    quantityPanel.add(quantitySpinner, c);

    c.gridx++;
    c.anchor = GridBagConstraints.EAST;
    quantityPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_QUANTITY_INC"), false), c);
    c.gridx++;
    c.insets.left = 5;
    quantityPanel.add(quantityIncSpinner, c);
    
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);
    buttonPanel.add(resetButton);

    JScrollPane scrollPanel = ComponentFactory.createScrollPane(quantityList);
    scrollPanel.setPreferredSize(new Dimension(200, 100));
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    panel.add(quantityPanel, c);
    c.gridx++;
    c.weightx = 1;
    c.insets.left = 0;
    panel.add(app.layout.UiUtil.createTransparentPanel(), c);  // spring column
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    panel.add(buttonPanel, c);
    c.gridy++;
    c.insets.left = 5;
    panel.add(scrollPanel, c);

    // add listeners
    quantityList.addListSelectionListener(new SelectionListener2(this));
    addButton.addActionListener(new AddQuantityListener(this));
    removeButton.addActionListener(new RemoveQuantityListener(this));
    resetButton.addActionListener(new ResetQuantityListener(this));

    // At this point the list matches the preset's quantities, so Reset starts out disabled and
    // Remove has no selection.
    updateButtonStates();

    // set initial values from preset
    if (preset.getTif() != null)
      tifCombo.setSelectedItem(preset.getTif());
    // A preset with no expiry is shown as ONE_DAY, and commitPreset will store that value.
    if (preset.getOrderExpiry() != null)
      expiryCombo.setSelectedItem(preset.getOrderExpiry());
    else
      expiryCombo.setSelectedItem(OrderExpiry.ONE_DAY);
    orderTypeCombo.setSelectedItem(preset.getOrderType());
    triggerOthCheckBox.setSelected(preset.isTriggerOTH());
    quantitySpinner.setValue(preset.getQuantity());
    quantityIncSpinner.setValue(preset.getQuantityInc());

    offsetSpinner.setValue(preset.getOffset());
    limitOffsetSpinner.setValue(preset.getLimitOffset());
    stopOffsetSpinner.setValue(preset.getStopOffset());
    trailOffsetSpinner.setValue(preset.getTrailOffset());

    // A blank route leaves the combo untouched. A saved route that is not among the combo's items
    // also leaves the selection as it was, because the combo is not editable.
    if(!CommonUtils.isBlank(this.preset.getTradeRoute()))
      tradeRouteCombo.setSelectedItem(this.preset.getTradeRoute());
    
    // Trigger OTH is re-enabled first and then disabled when the service does not support the
    // preset's instrument.
    triggerOthCheckBox.setEnabled(true);
    // disable trigger OTH when the service does not support it for this instrument
    if (!ServiceHome.isSupported(this.preset.getInstrument(), (OrderType)null))
      triggerOthCheckBox.setEnabled(false);
    setQuantities(preset.getQuantities());

    setOpaque(false);
  }
  

  /**
   * Add is always enabled. Reset is enabled only while the displayed quantities differ from the
   * preset's stored ones, and Remove only while at least one entry is selected. Every listener
   * calls this after it changes the list or its selection.
   */
  final void updateButtonStates() {
    addButton.setEnabled(true);
    resetButton.setEnabled(!CommonUtils.listsEqual(preset.getQuantities(), getListQuantities()));
    removeButton.setEnabled(!CommonUtils.isEmpty(quantityList.getSelectedValuesList()));
  }
  
  
  /**
   * Parses each displayed string back into an integer with QuantityFormatter, in display order. An
   * entry that fails to parse is printed and skipped, so the result can be shorter than the list.
   * A new list is built on each call, so callers such as AddQuantityListener may modify it freely.
   */
  final List getListQuantities()
  {
    List list = new ArrayList();

    QuantityFormatter qf = new QuantityFormatter();
    int sz = quantityList.getModel().getSize();
    for(int i=0;i<sz;i++) {
      String s = (String)quantityList.getModel().getElementAt(i);
      try {
        Integer val = CommonUtils.toInt(qf.stringToValue(s));
        list.add(val);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return list;
  }  
  
  
  /**
   * Formats each value and replaces the whole list data, which also clears the current selection.
   * The quantities must not be null, and each element must be an Integer because the cast sits
   * outside the try. Values that fail to format are printed and dropped. The list is not sorted or
   * deduplicated here.
   */
  final void setQuantities(List quantities)
  {
    List formatted = new ArrayList();
    QuantityFormatter qf = new QuantityFormatter();
    for(Iterator iter=quantities.iterator();iter.hasNext();) {
      Integer val = (Integer)iter.next();
      try {
        String s = qf.valueToString(val); 
        formatted.add(s);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    quantityList.setListData(formatted.toArray(new String[0]));
  }  
  
  

  
  /** Copies the editor values into the preset and returns it */
  public final OrderPreset commitPreset()
  {
    // Writes into the same preset object given to the constructor, so callers holding it see the
    // changes. Reset then uses these new quantities as its baseline.
    preset.setOrderType((OrderType)orderTypeCombo.getSelectedItem());
    // The TIF, expiry and trade-route combos are read even when their rows were not shown, so the
    // preset receives whatever those combos hold.
    preset.setTif((TIF)tifCombo.getSelectedItem());
    preset.setOrderExpiry((OrderExpiry)expiryCombo.getSelectedItem());
    preset.setTriggerOTH(triggerOthCheckBox.isSelected());
    preset.setQuantity(CommonUtils.toInt(quantitySpinner.getValue()));
    preset.setQuantityInc(CommonUtils.toInt(quantityIncSpinner.getValue()));
    preset.setOffset(CommonUtils.toInt(offsetSpinner.getValue()));
    preset.setLimitOffset(CommonUtils.toInt(limitOffsetSpinner.getValue()));
    preset.setStopOffset(CommonUtils.toInt(stopOffsetSpinner.getValue()));
    preset.setTrailOffset(CommonUtils.toInt(trailOffsetSpinner.getValue()));
    
    String tradeRoute = (String)tradeRouteCombo.getSelectedItem();
    // A blank selection or the placeholder text both clear the trade route. For example, picking
    // the first item, SELECT_TRADE_ROUTE, stores null.
    if(!CommonUtils.isBlank(tradeRoute) 
        && !CommonUtils.objectsEqual(tradeRoute, Messages.getString("SELECT_TRADE_ROUTE")))
      preset.setTradeRoute(tradeRoute);
    else preset.setTradeRoute(null);

    // Quantities are stored in display order, which is the order the listeners left them in.
    preset.setQuantities(getListQuantities());  
    
    return preset;
  }
}
