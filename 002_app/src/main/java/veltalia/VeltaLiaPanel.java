/*
 * Builds and lays out an instrument search form inside a VeltaLiaPanel2 and answers that form's
 * query getters from the current selections. createControls makes the fields, combos and search
 * button and attaches listener classes, each of which receives this panel. bindListeners then
 * fills optionsPanel. Option types get a two-row grid that includes expiration, strike and
 * call/put; other types get a nested panel with symbol, description and optional type and
 * currency. The getters turn the leading "All" or prompt entries into null by checking each item's
 * class. The static helpers fetch option expire dates and strikes from the service.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class VeltaLiaPanel extends VeltaLiaPanel2 {

  //Components
  protected JButton searchButton;
  protected JTextField underlyingField;
  protected JTextField descriptionField;
  protected JCheckBox includeExpiredBox;
  protected JComboBox currencyCombo;
  protected JComboBox exchangeCombo;
  protected JComboBox typeCombo;
  protected JComboBox expirationCombo;
  protected JComboBox strikeCombo;
  protected JComboBox optionTypeCombo;

  /** The constructor for this panel */
  public VeltaLiaPanel(VeltaLiaDialog2 parent, AbstractService svc) {
    super(parent, svc);
  }

  @Override
  protected final void onOpen() {
    underlyingField.requestFocusInWindow();
  }

  @Override
  protected String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_INSTRUMENTS");
  }

  @Override
  protected final void createControls() {

    // Instrument type
    typeCombo = ComponentFactory.createComboBox(service == null ? ServiceHome.getInstrumentTypes() : service.getDescriptor().getSupportedInstrumentTypes());
    typeCombo.setSelectedIndex(0);

    // Underlying
    underlyingField = new JTextField(15);

    //Currency Combo
    List list = new ArrayList();
    list.add(Messages.getString("LBL_ALL"));
    list.addAll(Currency.getAll());
    currencyCombo = ComponentFactory.createComboBox(list.toArray());

    // Description Field
    descriptionField = new JTextField(35);

    // Include expired
    includeExpiredBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_EXPIRED"));
    includeExpiredBox.setSelected(false);

    // Exchange Combo
    list = new ArrayList();
    list.add(Messages.getString("LBL_ALL"));
    list.addAll(Exchange.getAll());
    exchangeCombo = ComponentFactory.createComboBox(list.toArray());

    // Keeps the field's natural height and fixes only its width: at least 100 and preferably 120.
    int height = underlyingField.getPreferredSize().height;
    underlyingField.setMinimumSize(new Dimension(100,height));
    underlyingField.setPreferredSize(new Dimension(120,height));

    // Option Type
    optionTypeCombo = ComponentFactory.createComboBox();
    // "All" is followed by each OptionType value; getOptionType maps the "All" label to null.
    optionTypeCombo.addItem(Messages.getString("LBL_ALL"));
    for (OptionType type : OptionType.values())
      optionTypeCombo.addItem(type);

    // Expirations
    expirationCombo = ComponentFactory.createComboBox();
    // The prompt is a plain String, so getExpiry returns null until a NameValue date is chosen.
    // The strike prompt behaves the same way for getStrike.
    expirationCombo.addItem(Messages.getString("LBL_SELECT_EXPIRATION"));

    // Strikes
    strikeCombo = ComponentFactory.createComboBox();
    strikeCombo.addItem(Messages.getString("LBL_SELECT_STRIKE"));

    // On a Mac the type and exchange combos are pinned to 120 pixels wide at their natural height.
    if (CommonUtils.isMac()) {
      Dimension dim = new Dimension(120, (int) typeCombo.getPreferredSize().getHeight());
      typeCombo.setMinimumSize(dim);
      typeCombo.setPreferredSize(dim);
      typeCombo.setMaximumSize(dim);
      exchangeCombo.setMinimumSize(dim);
      exchangeCombo.setPreferredSize(dim);
      exchangeCombo.setMaximumSize(dim);
    }

    // Search Button
    searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
    // Each listener is given this panel so that it can reach the fields and helpers here.
    searchButton.addKeyListener(new EnterKeyListener(this));
    searchButton.addActionListener(new SearchButtonListener(this));

    underlyingField.addKeyListener(new SearchFieldKeyListener(this));
    descriptionField.addKeyListener(new SearchFieldKeyAdapter(this));
    typeCombo.addItemListener(new InstrumentTypeListener(this));
    exchangeCombo.addItemListener(new OptionTypeListener(this));
    expirationCombo.addItemListener(new ItemChangeListener(this));
    underlyingField.addFocusListener(new FocusRefreshListener(this));
  }


  @Override
  protected void bindListeners() {
    InstrumentType type = (InstrumentType) typeCombo.getSelectedItem();
    // Empties optionsPanel first, so a repeated call replaces the layout instead of adding a
    // second copy of each component.
    optionsPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 0;
    c.insets.right = 5;
    c.insets.left = 0;
    c.insets.top = 0;
    c.anchor = GridBagConstraints.EAST;

    // Option layout, row 0: label, underlying, type label, type combo, then the include-expired
    // box across columns 4 and 5.
    if (type.isOption()) {
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING"), false), c);
      c.gridx++;

      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      optionsPanel.add(underlyingField, c);
      c.gridx++;

      c.insets.left = 10;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), c);
      c.gridx++;

      c.insets.left = 0;
      optionsPanel.add(typeCombo, c);
      c.gridx++;

      c.gridwidth = 2;
      c.insets.left = 10;
      optionsPanel.add(includeExpiredBox, c);
      c.gridwidth = 1;
      c.gridx++;
      // The second increment skips past the two columns the checkbox spans, so the search button
      // lands in column 6.
      c.gridx++;
      // The button spans both rows and is not stretched. The filler in column 7 takes weightx 1
      // and absorbs the extra width, keeping the controls packed to the left.
      c.gridheight = 2;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.insets.left = 25;
      optionsPanel.add(searchButton, c);
      c.weightx = 1;
      c.gridx++;
      optionsPanel.add(UiUtil.createTransparentPanel(), c);
      c.gridheight = 1;

      // Row 1: expiration, strike and call/put, each a label and a combo, in columns 0 to 5. These
      // cells use fill BOTH.
      c.gridy++;
      c.gridx = 0;
      c.weightx = 0;
      c.insets.left = 0;
      c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      c.insets.top = 3;
      c.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      optionsPanel.add(expirationCombo, c);
      c.gridx++;

      c.insets.left = 10;
      c.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      optionsPanel.add(strikeCombo, c);
      c.gridx++;

      c.insets.left = 10;
      c.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      optionsPanel.add(optionTypeCombo, c);
    } else {
      JPanel pnl = new JPanel(new GridBagLayout());
      pnl.setOpaque(false);
      c = new GridBagConstraints();
      c.gridy = 0;
      c.gridx = 0;
      c.weightx = 0;
      c.insets.right = 5;
      c.insets.left = 0;
      c.insets.top = 0;
      c.anchor = GridBagConstraints.EAST;

      // Futures label the field "Underlying"; all other types label it "Symbol".
      String lbl = type == InstrumentType.FUTURE ? Messages.getString("LBL_UNDERLYING") : Messages.getString("LBL_SYMBOL");
      pnl.add(ComponentFactory.createLabel(lbl, false), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      pnl.add(underlyingField, c);
      InstrumentType[] types = service == null ? ServiceHome.getInstrumentTypes() : service.getDescriptor().getSupportedInstrumentTypes();
      // The type label and combo are added only when more than one type is supported.
      boolean hasTypes = types.length > 1;
      // The currency combo appears when the service descriptor supports account info, or when
      // ServiceHome reports any hedged service if there is no service.
      boolean isHedged = service == null ? ServiceHome.isAnyHedged() : service.getDescriptor().supportsAccountInfo();
      if (hasTypes) {
        c.gridx++;
        c.insets.left = 10;
        pnl.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), c);
        c.gridx++;
        c.insets.left = 0;
        pnl.add(typeCombo, c);
      }
      if (isHedged) {
        c.gridx++;
        c.insets.left = 10;
        pnl.add(ComponentFactory.createLabel(Messages.getString("LBL_CURRENCY"), false), c);
        c.gridx++;
        c.insets.left = 0;
        pnl.add(currencyCombo, c);
      }

      c.gridy++;
      c.weightx = 0;
      c.insets.left = 0;
      c.gridx = 0;
      c.fill = GridBagConstraints.BOTH;
      c.insets.top = 3;
      c.anchor = GridBagConstraints.EAST;
      pnl.add(ComponentFactory.createLabel(Messages.getString("LBL_DESCRIPTION"), false), c);
      c.gridx++;
      c.insets.left = 0;
      // The description starts in column 1 and spans 3 columns.
      c.gridwidth = 3;
      c.anchor = GridBagConstraints.WEST;
      pnl.add(descriptionField, c);

      // For futures, three increments move from column 1 to column 4, just past the description,
      // where the include-expired box takes two columns.
      if (type == InstrumentType.FUTURE) {
        c.gridx++;
        c.gridx++;
        c.gridx++;
        c.gridwidth = 2;
        pnl.add(includeExpiredBox, c);
      }
      // Fresh constraints for optionsPanel: the nested panel goes in column 0, the button in 1 and
      // the width-absorbing filler in 2.
      c = new GridBagConstraints();
      c.gridy = 0;
      c.gridx = 0;

      c.insets.left = 10;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.WEST;
      optionsPanel.add(pnl, c);

      c.gridx++;
      c.insets.left = 0;
      optionsPanel.add(searchButton, c);
      c.gridx++;
      c.weightx = 1;
      optionsPanel.add(UiUtil.createTransparentPanel(), c);
    }
  }



  @Override
  protected final Long getExpiry() {
    Object obj = expirationCombo.getSelectedItem();
    // The prompt String gives null; a chosen date gives the Long stored in its NameValue.
    return obj instanceof NameValue ? (Long) ((NameValue) obj).getValue() : null;
  }

  @Override
  protected final Double getStrike() {
    Object obj = strikeCombo.getSelectedItem();
    return obj instanceof NameValue ? (Double) ((NameValue) obj).getValue() : null;
  }

  @Override
  protected final OptionType getOptionType() {
    Object obj = optionTypeCombo.getSelectedItem();
    return obj instanceof OptionType ? (OptionType) obj : null;
  }

  @Override
  protected final Exchange getExchange() {
    Object obj = exchangeCombo.getSelectedItem();
    return obj instanceof Exchange ? (Exchange) obj : null;
  }

  @Override
  protected final Currency getCurrency() {
    Object obj = currencyCombo.getSelectedItem();
    return obj instanceof Currency ? (Currency) obj : null;
  }

  @Override
  protected final String getSymbol() {
    // Returned untrimmed; the helpers below trim it before use.
    return underlyingField.getText();
  }

  @Override
  protected final String getDescription() {
    return descriptionField.getText();
  }

  @Override
  protected final InstrumentType getInstrumentType() {
    return (InstrumentType) typeCombo.getSelectedItem();
  }

  @Override
  protected final boolean isIncludeExpired() {
    return includeExpiredBox.isSelected();
  }

  @Override
  protected final void afterInit() {
    String td = CommonUtils.trim(underlyingField.getText());
    String tdd = CommonUtils.trim(descriptionField.getText());
    // Search is enabled when either the underlying or the description has text after trimming, so
    // whitespace alone leaves it disabled.
    searchButton.setEnabled(!CommonUtils.isNullOrEmpty(td) || !CommonUtils.isNullOrEmpty(tdd));
  }

  /** Set while the panel changes its own combos, so their listeners ignore the change. */
  protected boolean suppressEvents = false;

  /** Puts the expiration, strike and call/put choices back on their prompts without firing the listeners. */
  final void resetFields() {
    suppressEvents = true;
    // The finally block clears the flag even if a combo call throws, so later user changes are not
    // ignored.
    try {
      // The index is set only when the combo has items, since setSelectedIndex(0) on an empty
      // combo would throw.
      if (expirationCombo.getItemCount() > 0) expirationCombo.setSelectedIndex(0);
      strikeCombo.removeAllItems();
      strikeCombo.addItem(Messages.getString("LBL_SELECT_STRIKE"));
      // Index 0 is the "All" entry.
      optionTypeCombo.setSelectedIndex(0);
    } finally {
      suppressEvents = false;
    }
  }

  /** Looks up the option expire dates for the entered underlying and hands them to the UI thread. */
  static void loadExpireDates(VeltaLiaPanel panel) {
    try {
      String symbol = CommonUtils.trim(panel.underlyingField.getText());
      // An empty symbol returns early. The finally block still runs and resets the cursor.
      if (CommonUtils.isNullOrEmpty(symbol)) return;
      panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      InstrumentType type = (InstrumentType) panel.typeCombo.getSelectedItem();
      // The service call runs on the calling thread; only the combo update is queued to the Swing
      // event thread.
      List dates = panel.service.findOptionExpireDates(symbol, type, panel.getExchange());
      SwingUtilities.invokeLater(new ExpirationComboUpdater(panel, dates));
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure, including a null service, an empty list is posted so the updater still
      // runs.
      SwingUtilities.invokeLater(new ExpirationComboUpdater(panel, new ArrayList()));
    } finally {
      panel.setCursor(null);
    }
  }

  /** Refills the strike combo with the strike prices for the entered underlying and selected expiry. */
  static void loadStrikePrices(VeltaLiaPanel panel) {
    try {
      String symbol = CommonUtils.trim(panel.underlyingField.getText());
      Long expiry = panel.getExpiry();
      // The combo is reset to its prompt before any check, so an early return, a null result or a
      // failure leaves just the prompt.
      panel.strikeCombo.removeAllItems();
      panel.strikeCombo.addItem(Messages.getString("LBL_SELECT_STRIKE"));
      if (CommonUtils.isNullOrEmpty(symbol) || expiry == null) return;
      panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      InstrumentType type = (InstrumentType) panel.typeCombo.getSelectedItem();
      List strikes = panel.service.findOptionStrikePrices(symbol, type, panel.getExchange(), expiry);
      if (strikes == null) return;
      // The tick size defaults to 0.01. Future options use the symbol's minimum tick when it is
      // non-zero.
      double tickSize = 0.01;
      double futureTickSize;
      if (type == InstrumentType.FUTURE_OPTION && (futureTickSize = SymbolUtil.getMinTick(symbol)) != 0.0)
        tickSize = futureTickSize;
      // Each entry shows a formatted label and keeps the raw Double for getStrike. Options are
      // formatted to 2 decimals; other types are formatted by tick size. For example, strike 105.5
      // on an OPTION stores 105.5 as its value.
      for (Double strike : (List<Double>) strikes) {
        if (type == InstrumentType.OPTION) {
          panel.strikeCombo.addItem(new NameValue(CommonUtils.format(strike.doubleValue(), 2), strike));
          continue;
        }
        panel.strikeCombo.addItem(new NameValue(ComponentFactory.formatPrice(strike.doubleValue(), tickSize), strike));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      panel.setCursor(null);
    }
  }

}
