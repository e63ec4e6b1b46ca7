/*
 * JavaFX dialog that asks for one instrument. OK stays disabled until the search box holds an
 * instrument, and a search in the box fires OK. Callers can preset the value with setInstrument
 * and read the choice with getInstrument.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public final class FxInstrumentDialog extends ValidatedDialog 
{
    private VeltaLiaBox instrumentField;
	
	public FxInstrumentDialog(Stage owner, String label, String tip) 
	{
		super(owner);
		setTitle(localize(label));		
		setTopLabel(tip, 350);
		addButtons(createOkButton(), createCancelButton());
		instrumentField = new VeltaLiaBox();
		// The check reads the field itself rather than the new value passed in, so the button
		// state always matches what getInstrument returns.
		instrumentField.instrumentProperty().addListener((val, old, inst) -> okButton.setDisable(instrumentField.getInstrument()==null));
		instrumentField.addSearchHandler(e -> okButton.fire());
		setContent(createRow(createLabel("LBL_SYMBOL"), instrumentField));
		// Sets the initial state, since the listener only runs on later changes: showing the dialog
		// updates the OK state, which runs this.
		setCloseAction(() -> okButton.setDisable(instrumentField.getInstrument() == null));
		// Deferred with Platform.runLater so the focus request runs after the constructor has
		// finished and the field is in place.
		Platform.runLater(() -> instrumentField.requestFocus());		
	}

	public final void setInstrument(MWInstrument inst) {
		instrumentField.setInstrument(inst);
	}
	
	public final MWInstrument getInstrument() {
		return instrumentField.getInstrument();
	}
}
