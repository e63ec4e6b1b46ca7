/*
 * Builds a JavaFX form that maps a symbol to a service, exchange, primary exchange and currency,
 * and produces a SymbolInfo. The constructor wires the search button, fills the controls from an
 * optional instrument and registers value listeners. A service change rebuilds the grid, and
 * exchange changes call updateOkState, which toggles OK and search. getSymbolInfo reads every
 * control whether or not its row is shown, and dispose releases both exchange selectors after the
 * base dialog.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import veltalia.VeltaLiaDialog;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Shows a symbol info editor dialog to add/modify symbol mappings
 */
@SuppressWarnings("rawtypes")
public final class SymbolMappingFxDialog extends ValidatedDialog {
    private ComboBox serviceCombo;
    private TextField underlyingField;
    private TextField symbolField;
    private FxExchangeSelector exchangeSelector;
    private FxExchangeSelector primaryExchangeSelector;
    private ComboBox currencyCombo;
    private Button searchButton;

    /**
     * Creates the symbol mapping dialog.
     *
     * param availableServices Contains the list of available services.
     * param instrument        If instrument is provides, then the symbol mapping will
     *                          be pre-populated. Otherwise, if instrument is null, then the fields will
     *                          be empty other then the currency, which will default to USD.
     */
    public SymbolMappingFxDialog(List availableServices, MWInstrument instrument) {
        setTitle(getString("TITLE_ADD_SYMBOL_MAPPING"));

        // The handler blocks in showAndWait until the search dialog closes, then copies the first
        // selected instrument into the form; a cancel or an empty selection changes nothing.
        searchButton = createButton2("BTN_SEARCH", e->{
            Enums.ServiceType serviceType = (Enums.ServiceType) serviceCombo.getValue();
            VeltaLiaDialog searchDialog = new VeltaLiaDialog(serviceType, true);
            searchDialog.showAndWait();
            if (searchDialog.isCancelled()) return;
            List instruments = searchDialog.getSelectedInstruments();
            if (CommonUtils.isEmpty(instruments)) return;
            MWInstrument inst = (MWInstrument) instruments.get(0);
            symbolField.setText(inst.getSymbol());
            exchangeSelector.setExchange(inst.getExchange());
            // Primary exchange is copied only for IB services, which are the only services whose
            // layout shows that row.
            if (serviceType.isIB())
                primaryExchangeSelector.setExchange(inst.getPrimaryExchange());
            currencyCombo.setValue(inst.getCurrency());
            // Button state is re-evaluated here because setting the fields directly does not go
            // through the exchange listeners alone.
            updateOkState();
            // Focus moves to OK only if the copied fields have enabled it.
            if (!okButton.isDisable()) okButton.requestFocus();
        });
        // Buttons are placed in the order OK, search, cancel.
        addButtons(createOkButton(), searchButton, createCancelButton());

        serviceCombo = createComboBox(availableServices);
        underlyingField = new TextField();
        // A null instrument gives an empty symbol field.
        symbolField = new TextField(instrument == null ? "" : instrument.getSymbol());

        exchangeSelector = new FxExchangeSelector();
        // The exchange is set only when the instrument has one and its symbol is not NONE or NA in
        // any letter case; getExchangeSymbol is reached only after the null check.
        if (instrument != null && instrument.getExchange() != null
                && !CommonUtils.isOneOf(instrument.getExchangeSymbol().toUpperCase(), new String[]{"NONE", "NA"})) {
            exchangeSelector.setExchange(instrument.getExchange());
        }

        primaryExchangeSelector = new FxExchangeSelector();
        // The initial currency is the instrument's when it has one, and USD otherwise.
        currencyCombo = createComboBox(Currency.getAll(), instrument != null && instrument.getCurrency()!=null ? instrument.getCurrency() : Currency.get("USD"));

        // A service change rebuilds the grid, so the IB-only rows appear or disappear.
        serviceCombo.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> rebuildLayout());
        exchangeSelector.exchangeValueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> updateOkState());
        primaryExchangeSelector.exchangeValueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> updateOkState());
        // The first layout is built explicitly because the listener above fires only on later
        // changes.
        rebuildLayout();
        // Focus is requested on a later FX event, so the request runs after construction has
        // finished.
        Platform.runLater(()->symbolField.requestFocus());
    }

    @Override
    public final void dispose() {
        // Base cleanup runs first, then each selector is disposed; both are created in the
        // constructor, so neither is null here.
        super.dispose();
        exchangeSelector.dispose();
        primaryExchangeSelector.dispose();
    }

    /**
     * Called to build the dialog layout. Rebuild the ui when the options change.
     */
    private void rebuildLayout() {
        // Each rebuild creates a new grid and sets it as the content; adding a control to the new
        // grid removes it from the old one, so control values carry over.
        GridPane pane = createGridPane();
        pane.setPadding(UiUtil.insets(5, 15, 8, 20));
        setContent(pane);
        Enums.ServiceType selectedService = (Enums.ServiceType) serviceCombo.getValue();
        // row advances after each label and control pair. For example, an IB service gives 0
        // service, 1 underlying, 2 symbol, 3 exchange, 4 primary exchange and 5 currency, while a
        // non-IB service stops at 2 exchange.
        int row = 0;

        pane.add(createLabel("LBL_SERVICE"), 0, row);
        pane.add(serviceCombo, 1, row++);
        if (selectedService != null && selectedService.isIB()) {
            pane.add(createLabel("LBL_UNDERLYING"), 0, row);
            pane.add(underlyingField, 1, row++);
        }

        pane.add(createLabel("LBL_SYMBOL"), 0, row);
        pane.add(symbolField, 1, row++);

        pane.add(createLabel("LBL_EXCHANGE"), 0, row);
        pane.add(exchangeSelector, 1, row++);

        // IB specific fields
        if (selectedService != null && selectedService.isIB()) {
            pane.add(createLabel("LBL_PRIMARY_EXCHANGE"), 0, row);
            pane.add(primaryExchangeSelector, 1, row++);

            pane.add(createLabel("LBL_CURRENCY"), 0, row);
            // This is the last row, so row is not advanced.
            pane.add(currencyCombo, 1, row);
        }
    }

    /**
     * Enables/disables the dialog buttons
     */
    @Override
    public final void updateOkState() {
        // OK is disabled whenever getSymbolInfo returns null, which happens with no service
        // selected or a blank symbol.
        okButton.setDisable(getSymbolInfo() == null);
        BrokerServiceProfile bsp = ServiceHome.getServiceInstance((Enums.ServiceType) serviceCombo.getValue());
        // Search is enabled only for a service whose profile exists and requires login.
        searchButton.setDisable(bsp == null || !bsp.requiresLogin());
    }

    /**
     * Returns a valid SymbolInfo object or null if the fields have not been set.
     */
    public final SymbolInfo getSymbolInfo() {
        Enums.ServiceType serviceType = (Enums.ServiceType) serviceCombo.getValue();
        String underlying = CommonUtils.trimText(underlyingField.getText());
        String symbol = CommonUtils.trimText(symbolField.getText());
        // Only the service and the symbol are required; the underlying may be blank.
        if (serviceType == null || CommonUtils.isBlank(symbol)) return null;
        // These controls are read even when hidden, so a non-IB mapping still carries the default
        // currency and any primary exchange chosen earlier.
        Exchange exchange = exchangeSelector.getExchange();
        Exchange primaryExchange = primaryExchangeSelector.getExchange();
        Currency currency = (Currency) currencyCombo.getValue();
        // A missing exchange or currency object becomes a null symbol in the result.
        return new SymbolInfo(serviceType, underlying, symbol, exchange == null ? null : exchange.getSymbol(),
                primaryExchange == null ? null : primaryExchange.getSymbol(),
                currency == null ? null : currency.getSymbol());
    }

}
