/*
 * Builds and runs an instrument search form on top of VeltaLiaPanel2. createControls makes the
 * widgets once and wires this package's listener classes to them, and bindListeners lays out the
 * options panel again on each stocks/options change. Two radio groups choose symbol versus
 * description and type versus exchange, and the getters report only the criterion whose radio is
 * selected, otherwise null. The package-visible fields are shared state that the listeners read
 * and change. isSearchEnabled, rerun on key releases and validator callbacks, decides whether the
 * search button may fire.
 */
package app.fenlabex;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ChainType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionExpire;
import com.melsanex.platform.common.Enums.OptionRange;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.columns.TableConfig;

import ui2.NotEmptyValidator;
import ui2.NumberValidator;
import ui2.ValidationListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class VeltaLiaPanel extends VeltaLiaPanel2 {
    /**
     * A single SearchEnableListener is shared by both validators and is also called directly by
     * bindListeners, so every path recomputes the button the same way.
     */
    private ValidationListener validationListener;
    private JComboBox<Object> searchKindCombo;
    /**
     * Package-visible because isSearchEnabled asks it whether the price text is valid; it is also
     * the price field's InputVerifier.
     */
    NumberValidator priceVerifier;
    /**
     * The fields without private are read and changed by the listener classes in this package, so
     * narrowing their access breaks those listeners.
     */
    JTextField strikeField, priceField, symbolField, descriptionField;
    JRadioButton symbolRadio, descriptionRadio, typeRadio, exchangeRadio;
    JComboBox<Object> typeCombo, exchangeCombo;
    private JComboBox<Object> chainTypeCombo, expireCombo, rangeCombo;
    JButton searchButton;
    
    public VeltaLiaPanel(VeltaLiaDialog2 owner, AbstractService service) {
		super(owner, service);
	}

	@Override
	protected String getSearchMessage() {
		return Messages.getString("MSG_SEARCH_IQ_INSTRUMENTS");
	}

	@Override
	protected void onOpen() {
		// Focuses the description field only when its radio is selected; otherwise the symbol
		// field, which is selected from the start.
		if (descriptionRadio.isSelected())
			descriptionField.requestFocusInWindow();
		else symbolField.requestFocusInWindow();
	}
	
	@Override
	protected void createControls() {
		// Index 0, stocks and indexes, is the default. isOptionSearch compares the selected text
		// with LBL_OPTIONS, so the second entry must keep exactly that label.
		searchKindCombo = ComponentFactory.createComboBox(new String[]{Messages.getString("LBL_STOCKS_INDEXES"), Messages.getString("LBL_OPTIONS")});
		searchKindCombo.setSelectedIndex(0);
		searchKindCombo.addItemListener(new SearchKindItemListener(this));

		symbolField = new JTextField(10);
		// The symbol field's preferred height is reused for every text field, so all rows share
		// one height while the widths are fixed per field.
		int h = symbolField.getPreferredSize().height;
		symbolField.setMinimumSize(new Dimension(50,h));
		symbolField.setPreferredSize(new Dimension(50,h));

		descriptionField = new JTextField(20);
		descriptionField.setMinimumSize(new Dimension(120,h));
		descriptionField.setPreferredSize(new Dimension(120,h));

		List<Object> items = new ArrayList<Object>();
		// The leading All entry is a String, so getInstrumentType finds no InstrumentType and
		// returns null, meaning no type filter.
		items.add(Messages.getString("LBL_ALL"));
		for(InstrumentType it : service.getDescriptor().getSupportedInstrumentTypes())
			items.add(it);
		typeCombo = ComponentFactory.createComboBox(items.toArray());

		items = new ArrayList<Object>();
		items.add(Messages.getString("LBL_ALL"));
		// The same All convention applies here: with All selected, getExchange returns null.
		items.addAll(Exchange.getAll());
		exchangeCombo = ComponentFactory.createComboBox(items.toArray());

		// Symbol and description exclude each other, as do type and exchange. The type/exchange
		// group starts with neither selected, so both of its getters return null until the user
		// picks one.
		ButtonGroup bg = new ButtonGroup();
		symbolRadio = new JRadioButton();
		bg.add(symbolRadio);
		descriptionRadio = new JRadioButton();
		bg.add(descriptionRadio);

		bg = new ButtonGroup();
		typeRadio = new JRadioButton();
		bg.add(typeRadio);
		exchangeRadio = new JRadioButton();
		bg.add(exchangeRadio);
		
		// These change listeners are attached before symbolRadio.setSelected(true) below, so that
		// call already enables and focuses the symbol field.
		symbolRadio.addChangeListener(new SymbolRadioChangeListener(this));
		descriptionRadio.addChangeListener(new DescriptionRadioChangeListener(this));
		typeRadio.addChangeListener(new TypeRadioChangeListener(this));
		exchangeRadio.addChangeListener(new ExchangeRadioChangeListener(this));
		
		// Start with only the symbol criterion active; each combo and the description field stay
		// disabled until its radio is selected.
		typeCombo.setEnabled(false);
		exchangeCombo.setEnabled(false);
		descriptionField.setEnabled(false);
		symbolRadio.setSelected(true);
		exchangeCombo.addMouseListener(new ExchangeComboMouseListener(this));
		typeCombo.addMouseListener(new TypeComboMouseListener(this));
		descriptionField.addMouseListener(new DescriptionFieldMouseListener(this));
		symbolField.addMouseListener(new SymbolFieldMouseListener(this));
		
		searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
		
		//Strike price
		strikeField = new JTextField();
		strikeField.setMinimumSize(new Dimension(60, h));
		strikeField.setPreferredSize(new Dimension(60, h));

		items = new ArrayList<>();
		items.add(Messages.getString("LBL_ALL"));
		for(ChainType it : ChainType.values())
			items.add(it);
		chainTypeCombo = ComponentFactory.createComboBox(items.toArray());
		// The chain type combo's preferred height is reused for the range and expiry combos.
		int ch = chainTypeCombo.getPreferredSize().height;
		chainTypeCombo.setMinimumSize(new Dimension(130, ch));
		chainTypeCombo.setPreferredSize(new Dimension(130, ch));
		chainTypeCombo.setSelectedIndex(0);
		
		items = new ArrayList<>();
		items.add(Messages.getString("LBL_ALL"));
		for(OptionRange it : OptionRange.values())
			items.add(it);
		rangeCombo = ComponentFactory.createComboBox(items.toArray());
		rangeCombo.setMinimumSize(new Dimension(120, ch));
		rangeCombo.setPreferredSize(new Dimension(120, ch));
		rangeCombo.setSelectedIndex(0);
		
		// There is no All entry here, so index 0 is the first OptionExpire value.
		expireCombo = ComponentFactory.createComboBox(OptionExpire.values());
		expireCombo.setMinimumSize(new Dimension(110, ch));
		expireCombo.setPreferredSize(new Dimension(110, ch));
		expireCombo.setSelectedIndex(0);
		
		priceField = new JTextField();
		priceField.setMinimumSize(new Dimension(60, h));
		priceField.setPreferredSize(new Dimension(60, h));

		symbolField.addKeyListener(new SymbolKeyListener(this));
		descriptionField.addKeyListener(new DescriptionKeyListener(this));
		strikeField.addKeyListener(new StrikeKeyListener(this));
		priceField.addKeyListener(new PriceKeyListener(this));
		searchButton.addActionListener(new SearchActionListener(this));
		
		// Both validators notify the same listener. The price verifier is set to strictly positive
		// numbers, and the strike field gets a NotEmptyValidator.
		validationListener = new SearchEnableListener(this);
		priceVerifier = new NumberValidator(owner.getWarningIcon(), priceField, false);
		priceVerifier.setStrictPositive(true);
		priceField.setInputVerifier(priceVerifier);
		priceVerifier.addListener(validationListener);
		
		NotEmptyValidator v = new NotEmptyValidator(owner.getWarningIcon(), strikeField);
		strikeField.setInputVerifier(v);
		v.addListener(validationListener);
	}

	@Override
	protected void bindListeners() {
		// Clears the panel first because SearchKindItemListener calls this method again on each
		// kind change; without it the freshly made labels and filler panel would pile up.
		optionsPanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		
		// Row 0 holds the symbol radio, label and field in columns 0-2, then the type radio, label
		// and combo in columns 3-5; row 1 repeats this with description and exchange.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.BASELINE_LEADING;
		c.insets.top = 0;
		c.insets.bottom = 2;
		c.insets.left = 10;
		optionsPanel.add(symbolRadio, c);
		
		JLabel lbl = ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true); 
		// Clicking the label selects its radio, which fires the change listener that enables the
		// matching input.
		lbl.addMouseListener(new SymbolRadioMouseListener(this));
		c.gridx++;
		c.insets.left = 5;
		optionsPanel.add(lbl, c);

		c.gridx++;
		optionsPanel.add(symbolField, c);

		c.gridx++;
		c.insets.left = 10;
		optionsPanel.add(typeRadio, c);

		lbl = ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true);
		lbl.addMouseListener(new TypeRadioMouseListener(this));
		c.gridx++;
		c.insets.left = 5;
		optionsPanel.add(lbl, c);

		c.gridx++;
		optionsPanel.add(typeCombo, c);

		c.gridy++;
		c.gridx = 0;
		c.insets.left = 10;
		optionsPanel.add(descriptionRadio, c);

		lbl = ComponentFactory.createLabel(Messages.getString("LBL_DESC"), true);
		lbl.addMouseListener(new DescriptionRadioMouseListener(this));
		c.gridx++;
		c.insets.left = 5;
		optionsPanel.add(lbl, c);

		c.gridx++;
		optionsPanel.add(descriptionField, c);

		c.gridx++;
		c.insets.left = 10;
		optionsPanel.add(exchangeRadio, c);

		lbl = ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), true);
		lbl.addMouseListener(new ExchangeRadioMouseListener(this));
		c.gridx++;
		c.insets.left = 5;
		optionsPanel.add(lbl, c);

		c.gridx++;
		optionsPanel.add(exchangeCombo, c);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		// Row 2 holds the search button across columns 0 and 1.
		optionsPanel.add(searchButton, c);
		
		// An empty transparent panel in column 6, spanning rows 0-2 with weightx 1, takes the
		// spare width while every other cell has weight 0.
		JPanel pnl = new JPanel();
		pnl.setOpaque(false);
		c.gridy = 0;
		c.weightx = 1;
		c.gridx = 6;
		c.gridheight = 3;
		optionsPanel.add(pnl, c);

		// Called directly to set the search button for the current kind; SearchEnableListener does
		// the same work for onValid and onInvalid.
		validationListener.onInvalid();
		
		// Set focus
		if (isOptionSearch())
			strikeField.requestFocus();
		else symbolField.requestFocus();
	}

	@Override
	protected String getSymbol() {
		// Returns the typed symbol only while the symbol radio is selected, so text left in an
		// inactive field is not reported as a criterion.
		if (symbolRadio.isSelected())
			return symbolField.getText();
		return null;
	}
	
	@Override
	protected String getDescription() {
		if (descriptionRadio.isSelected())
			return descriptionField.getText();
		return null;
	}
	
	@Override
	protected InstrumentType getInstrumentType() {
		// Null both when the exchange radio holds the group and when the All entry is chosen.
		if (!typeRadio.isSelected()) return null;
		Object val = typeCombo.getSelectedItem();
		if (val instanceof InstrumentType)
			return (InstrumentType)val;
		return null;
	}
	
	@Override
	protected Long getExpiry() {
		Object val = expireCombo.getSelectedItem();
		// The NameValue's value must be a Long, or the cast throws ClassCastException.
		if (val instanceof NameValue)
			return (Long)((NameValue)val).getValue();
		return null;
	}

	@Override
	protected Double getStrike() {
		// The strike text is parsed whatever the search kind.
		return CommonUtils.parseDouble(strikeField.getText());
	}
	
	@Override
	protected Exchange getExchange() {
		if (!exchangeRadio.isSelected()) return null;
		Object val = exchangeCombo.getSelectedItem();
		if (val instanceof Exchange)
			return (Exchange)val;
		return null;
	}

	@Override
	protected TableConfig createSearchModel(InstrumentType type) {
		TableConfig info = new TableConfig();
		info.setSortColumn(0);
		// A null type takes the stock branch. Options get ten columns sorted on index 3, which is
		// EXPIRY_DATE when the added columns are counted from 0. Other types keep four columns
		// sorted on index 0, SYMBOL.
		if (type != null && type.isOption()) {
			info.addColumn(InstrumentColumns.SYMBOL);
			info.addColumn(InstrumentColumns.OPTION_TYPE);
			info.addColumn(InstrumentColumns.STRIKE_PRICE);
			info.addColumn(InstrumentColumns.EXPIRY_DATE);
			info.addColumn(QuoteColumns.IN_THE_MONEY);
			info.addColumn(QuoteColumns.BID_PRICE);
			info.addColumn(QuoteColumns.ASK_PRICE);
			info.addColumn(QuoteColumns.LAST_PRICE);
			info.addColumn(QuoteColumns.VOLUME);
			info.addColumn(QuoteColumns.OPEN_INTEREST);
			info.setSortColumn(3);
		} else {
			info.addColumn(InstrumentColumns.SYMBOL);
			info.addColumn(InstrumentColumns.TYPE);
			info.addColumn(InstrumentColumns.EXCHANGE);
			info.addColumn(InstrumentColumns.DESCRIPTION);
		}
		return info;
	}
	
	boolean isOptionSearch() {
		// Compares display text rather than the selected index, so the result depends on Messages
		// returning the same LBL_OPTIONS string here as in createControls.
		String val = CommonUtils.asString(searchKindCombo.getSelectedItem());
		return val.equals(Messages.getString("LBL_OPTIONS")); 
	}

	boolean isSearchEnabled() {
		// For stocks and indexes, non-empty text in either the symbol or the description field
		// enables searching, whichever radio is selected.
		if (!isOptionSearch()) {
			return !CommonUtils.isEmpty(symbolField.getText()) || !CommonUtils.isEmpty(descriptionField.getText());
		}
		// Options need strike text, while price is optional: an empty price passes, and otherwise
		// the verifier must report it valid. Example: strike "50" with an empty price gives true,
		// and an empty strike gives false whatever the price.
		boolean priceOk = CommonUtils.isEmpty(priceField.getText()) || priceVerifier.isValid();
		return !CommonUtils.isEmpty(strikeField.getText()) && priceOk;
	}
}
