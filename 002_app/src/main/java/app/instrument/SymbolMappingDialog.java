/*
 * Builds a Swing form that maps a symbol to a service, exchange, primary exchange and currency,
 * and turns the entries into a SymbolInfo. The constructor fills the controls from an optional
 * instrument and then attaches the listener classes, which call back into rebuildLayout and
 * updateButtons through package-private fields and methods. rebuildLayout shows the underlying,
 * primary exchange and currency rows only for IB services, while getSymbolInfo always reads every
 * control. The cancelled result is kept in the inherited movable flag, which the button listeners
 * set before the dialog closes.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Shows a symbol info editor dialog to add/modify symbol mappings
*/
public final class SymbolMappingDialog extends BaseDialog {
    /**
     * This is the grid that rebuildLayout clears and refills; the button row sits outside it and
     * is never rebuilt.
     */
    private JPanel optionsPanel;
    /**
     * This field is package-private, like the other non-private controls, so the listener classes
     * in this package can read and change it.
     */
    JComboBox serviceCombo;
    private JTextField underlyingField;
    JTextField symbolField;
    ExchangeComboBox exchangeSelector;
    ExchangeComboBox primaryExchangeSelector;
    JComboBox currencyCombo;
    JButton okButton;
    private JButton searchButton;
    private JButton cancelButton;

    /**
     * Creates the symbol mapping dialog.
     *
     * @param availableServices Contains the list of available services.
     * @param instrument If instrument is provides, then the symbol mapping will
     * be pre-populated. Otherwise, if instrument is null, then the fields will
     * be empty other then the currency, which will default to USD.
     * @param owner The parent window.
     */
    public SymbolMappingDialog(List availableServices, MWInstrument instrument, Window owner) {
        super(owner);
        setTitle(Messages.getString("TITLE_ADD_SYMBOL_MAPPING"));

        // If this combo ends up with no selection, getSymbolInfo returns null and OK stays
        // disabled.
        serviceCombo = ComponentFactory.createComboBox(availableServices.toArray());
        underlyingField = new JTextField(12);
        symbolField = new JTextField(12);
        exchangeSelector = new ExchangeComboBox();
        primaryExchangeSelector = new ExchangeComboBox();
        currencyCombo = ComponentFactory.createComboBox(Currency.getAll().toArray());
        // USD is the default and is replaced below only when the instrument carries a currency.
        currencyCombo.setSelectedItem(Currency.get("USD"));
        if (instrument != null) {
            symbolField.setText(instrument.getSymbol());
            // getExchangeSymbol is reached only when getExchange is non-null; an exchange symbol
            // of NONE or NA, in any letter case, leaves the selector empty.
            if (instrument.getExchange() != null && !CommonUtils.isOneOf(instrument.getExchangeSymbol().toUpperCase(), new String[]{"NONE", "NA"})) {
                exchangeSelector.setExchange(instrument.getExchange());
            }
            if (instrument.getCurrency() != null) currencyCombo.setSelectedItem(instrument.getCurrency());
        }

        optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setOpaque(false);
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 8, 20));

        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
        cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(okButton);buttonPanel.add(searchButton);buttonPanel.add(cancelButton);


        // contentPanel comes from BaseDialog; the options fill the centre and the buttons stay at
        // the bottom.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(optionsPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Listeners are attached only after the initial values are set, so the pre-filling above
        // fires none of them; the explicit updateButtons and rebuildLayout calls below do that
        // work once.
        serviceCombo.addItemListener(new ServiceSelectionListener(this));
        symbolField.addKeyListener(new SymbolKeyListener(this));
        exchangeSelector.addItemListener(new ExchangeSelectionListener(this));
        primaryExchangeSelector.addItemListener(new PrimaryExchangeSelectionListener(this));
        searchButton.addActionListener(new SearchActionListener(this));
        // The Cancel button gets OkActionListener, which sets the cancelled flag, and the OK
        // button gets CancelActionListener, which clears it.
        cancelButton.addActionListener(new OkActionListener(this));
        okButton.addActionListener(new CancelActionListener(this));

        updateButtons();
        // The layout is built before centring because it ends with pack, so centerOnWindow sees
        // the packed size.
        rebuildLayout();
        UiUtil.centerOnWindow(owner, this);
        symbolField.requestFocusInWindow();
    }

    /**
     * Called to build the dialog layout. Rebuild the ui when the options change.
     */
    final void rebuildLayout() {
        // Clears every row so the same control instances can be re-added in the order for the
        // current service; their values are kept.
        optionsPanel.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        Enums.ServiceType selectedService = (Enums.ServiceType) serviceCombo.getSelectedItem();
        // The right inset of 5 is set once and shared by every cell; GridBagLayout copies the
        // constraints on each add, so mutating c afterwards does not affect cells already placed.
        c.insets.left = 0;c.insets.right = 5;
        c.anchor = GridBagConstraints.EAST;
        optionsPanel.add(createTitleLabel(Messages.getString("LBL_SERVICE"), false), c);
        c.gridx++;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        optionsPanel.add(serviceCombo, c);

        // Example: a non-IB service gives rows 0 service, 1 symbol and 2 exchange; an IB service
        // gives 0 service, 1 underlying, 2 symbol, 3 exchange, 4 primary exchange and 5 currency.
        if (selectedService != null && selectedService.isIB()) {
            c.gridy++;
            c.gridx = 0;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.EAST;
            optionsPanel.add(createTitleLabel(Messages.getString("LBL_UNDERLYING"), false), c);
            c.gridx++;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.WEST;
            optionsPanel.add(underlyingField, c);
        }

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        optionsPanel.add(createTitleLabel(Messages.getString("LBL_SYMBOL"), false), c);
        c.gridx++;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        optionsPanel.add(symbolField, c);

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.EAST;
        optionsPanel.add(createTitleLabel(Messages.getString("LBL_EXCHANGE"), false), c);
        c.gridx++;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        optionsPanel.add(exchangeSelector, c);

        // IB specific fields
        if (selectedService != null && selectedService.isIB()) {
            c.gridy++;
            c.gridx = 0;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.EAST;
            optionsPanel.add(createTitleLabel(Messages.getString("LBL_PRIMARY_EXCHANGE"), false), c);
            c.gridx++;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.WEST;
            optionsPanel.add(primaryExchangeSelector, c);

            c.gridy++;
            c.gridx = 0;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.EAST;
            optionsPanel.add(createTitleLabel(Messages.getString("LBL_CURRENCY"), false), c);
            c.gridx++;
            c.insets.left = 0;
            c.anchor = GridBagConstraints.WEST;
            optionsPanel.add(currencyCombo, c);

        }
        // pack resizes the window to fit the new number of rows.
        pack();
    }

    /**
     * Enables/disables the dialog buttons
     */
    final void updateButtons() {
        // OK is enabled exactly when getSymbolInfo can build a result, which means a service is
        // selected and the symbol is not blank.
        okButton.setEnabled(getSymbolInfo() != null);
        BrokerServiceProfile bsp = ServiceHome.getServiceInstance((Enums.ServiceType) serviceCombo.getSelectedItem());
        // Search is enabled only when ServiceHome returns a profile for the selected service and
        // that profile requires login.
        searchButton.setEnabled(bsp != null && bsp.requiresLogin());
    }

    public final boolean isCancelled() {
        // The cancelled state is stored in the inherited movable field, so setMovable changes the
        // same value.
        return movable;
    }

    final void setCancelled(boolean cancelled) {
        movable = cancelled;
    }

    /**
     * Returns a valid SymbolInfo object or null if the fields have not been set.
     */
    public final SymbolInfo getSymbolInfo() {
        Enums.ServiceType serviceType = (Enums.ServiceType) serviceCombo.getSelectedItem();
        String underlying = CommonUtils.trimText(underlyingField.getText());
        String symbol = CommonUtils.trimText(symbolField.getText());
        // Only the service and the symbol are required; the underlying may be blank and is passed
        // on as trimmed.
        if (serviceType == null || CommonUtils.isBlank(symbol)) return null;
        // Exchange, primary exchange and currency are read even when their rows are hidden for
        // non-IB services, so a default such as USD still reaches the result.
        Exchange exchange = exchangeSelector.getExchange();
        Exchange primaryExchange = primaryExchangeSelector.getExchange();
        Currency currency = (Currency) currencyCombo.getSelectedItem();
        // A missing exchange or currency object becomes a null symbol instead of causing a
        // failure.
        return new SymbolInfo(serviceType, underlying, symbol, exchange == null? null: exchange.getSymbol(),
            primaryExchange == null ? null : primaryExchange.getSymbol(),
            currency == null ? null : currency.getSymbol());
    }

    /**
     * Sets the inherited movable flag on behalf of the button listeners.
     */
    final void setMovable(boolean movable) {
        // Writes the same flag as setCancelled, so calling it changes what isCancelled reports.
        this.movable = movable;
    }

}
