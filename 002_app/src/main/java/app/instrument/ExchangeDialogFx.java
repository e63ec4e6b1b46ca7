/*
 * JavaFX version of the exchange picker. It places a labelled FxExchangeSelector under a message
 * and keeps OK enablement tied to the selector's value. The getter and setter pass straight
 * through to the selector.
 */
package app.instrument;

import com.melsanex.platform.databean.Exchange;

import app.ui.ValidatedDialog;

public final class ExchangeDialogFx extends ValidatedDialog {

	// -- constructor
	public ExchangeDialogFx()
	{
		setTitle(getString("TITLE_CHOOSE_EXCHANGE"));
		setTopLabel("MSG_CHOOSE_EXCHANGE", 400);
		addButtons(createButton(true), createCancelButton());

		exchangeSelector = new FxExchangeSelector();
		setContent(createRow(createLabel("LBL_EXCHANGE"), exchangeSelector));
		// After each change of the selector's value, OK is disabled when the new value is null and
		// enabled otherwise.
		exchangeSelector.exchangeValueProperty().addListener((v,o,n) -> okButton.setDisable(n == null));
	}

	// -- public interface methods
	public final Exchange getExchange() {
		return exchangeSelector.getExchange();
	}

	public final void setExchange(Exchange exchange) {
		exchangeSelector.setExchange(exchange);
	}

	// -- private fields
	private FxExchangeSelector exchangeSelector;
}
