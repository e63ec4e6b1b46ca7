/*
 * Lays out the JavaFX instrument entry header as a two-row grid: symbol, type, exchange and
 * currency across the first row, then description and the OK button below. It replaces whatever
 * headerBox held before.
 */
package app.barchart;

import veltalia.InstrumentEntryPanel;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.AbstractService;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

public final class FxInstrumentPanel extends InstrumentEntryPanel
{
    public FxInstrumentPanel(AbstractService service)
    {
	super(service);
    }

    @Override
    protected final void configureControls()
    {
	InstrumentType selectedItem = getInstrumentType();
	GridPane gridPane = createGridPane();
	gridPane.setAlignment(Pos.CENTER_LEFT);
	headerBox.getChildren().setAll(gridPane);
	// A FUTURE selection relabels the symbol field as the underlying.
	gridPane.add(createLabel((selectedItem == InstrumentType.FUTURE) ? "LBL_UNDERLYING" : "LBL_SYMBOL"), 0, 0);
	gridPane.add(symbolField, 1, 0);
	gridPane.add(createLabel("LBL_TYPE"), 2, 0);
	gridPane.add(typeCombo, 3, 0);
	gridPane.add(createLabel("LBL_EXCHANGE"), 4, 0);
	gridPane.add(exchangeCombo, 5, 0);
	gridPane.add(createLabel("LBL_CURRENCY"), 6, 0);
	gridPane.add(currencyCombo, 7, 0);
	gridPane.add(createLabel("LBL_DESCRIPTION"), 0, 1);
	// Spanning columns 1 to 3 puts okButton in column 4 of the second row, under the exchange
	// label.
	GridPane.setColumnSpan(descriptionField, 3);
	gridPane.add(descriptionField, 1, 1);
	gridPane.add(okButton, 4, 1);
    }
}
