/*
 * A titled JavaFX panel that runs a saved entry/exit strategy for the current instrument, using
 * the chosen strategy, quantity, time-in-force and offset when the play button is pressed. The
 * host drives it through accountProperty and instrumentProperty. An account change reloads the
 * supported TIF choices and lays out the two rows of controls. An instrument change selects its
 * default TIF and its preset offset. Submission runs the strategy in a task passed to
 * Context.submitTask, and the hosting OverlayStage shows a wait cursor until the task ends.
 */
package app.chart.ui;

import app.dom.ManageStrategiesDialog;
import app.ui.OverlayStage;
import app.ui.QuantityPicker;
import app.ui.TitlePanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public final class EntryExitPanel2 extends TitlePanel {
   
	private ComboBox strategyCombo;
	private QuantityPicker quantityField;
	private Spinner offsetSpinner;
	private Button submitButton;
	private ComboBox tifCombo;
	
	/**
	 * Both properties hold raw objects that the code casts to Account and MWInstrument. The
	 * quantity picker is bound to instrumentProperty, so it follows the same instrument.
	 */
	private ObjectProperty accountProperty = new SimpleObjectProperty();
	private ObjectProperty instrumentProperty = new SimpleObjectProperty();

	private boolean submitting = false, controlsEnabled = true;
	
	@SuppressWarnings("rawtypes")
	public EntryExitPanel2() {
		super("LBL_ENTRY_EXIT_STRATEGY");
		// The VBox gets its rows only in the account listener below, so the panel shows no
		// controls until accountProperty first changes.
		content = new VBox(scale(5));
		BorderPane.setMargin(content, uniformInsets(5));

		strategyCombo = new ComboBox(ChartDefaults.getEntryExitStrategies());
		strategyCombo.getSelectionModel().select(0);
		strategyCombo.setMaxWidth(scale(180));
		// Reselect the first strategy whenever the list changes
		onItemsChanged(strategyCombo.getItems(), () -> Platform.runLater(() -> strategyCombo.getSelectionModel().select(0)));
		quantityField = new QuantityPicker();
		quantityField.setMinWidth(scale(50));
		quantityField.setMaxWidth(scale(110));
		quantityField.instrumentProperty().bind(instrumentProperty);
		// The instrument listener below uses the same default of 10 and clamps preset offsets to
		// 1..99999, matching the values passed here.
		offsetSpinner = createSpinner(10, 1, 99999, 1);
		offsetSpinner.setMaxWidth(scale(80));
		offsetSpinner.setMinWidth(scale(40));
		// Nothing happens if no strategy is selected. All inputs are read on the FX thread before
		// the task is submitted, so the task works on a fixed set of values.
		submitButton = createButton(Enums.Icon.PLAY, e -> {
			EntryExitStrategy strategy = (EntryExitStrategy) strategyCombo.getValue();
			if (strategy != null) {
				final int quantity = quantityField.getQuantity(); 
				final int offset = CommonUtils.toInt(offsetSpinner.getValue());
				final Enums.TIF tif = (Enums.TIF) tifCombo.getValue();
				final OverlayStage window = (OverlayStage) getScene().getWindow();
				// With no account set, the default account for the current instrument is used.
				final Account account = (accountProperty.get() == null ? ServiceHome.getDefaultAccountFor(getInstrument()) : ((Account) accountProperty.get()));
				Context.submitTask(() -> {
					window.showWaitCursor();
					try {
						// An MWException becomes a warning dialog. The finally block restores the
						// normal cursor whether or not execute succeeds.
						strategy.execute(EntryExitPanel2.this, Ticker.getTicker(getInstrument()), account.getAccountID(), quantity, tif, offset, false, null);
					} catch (MWException ex) {
						window.showWarning("TITLE_E_SUBMIT_ORDER", ex.getMessage());
					} finally {
						submitting = false;
						window.showDefaultCursor();
					}
				});
			}
		});
		
		tifCombo = createComboBox();
		tifCombo.setMinWidth(scale(60));
		tifCombo.setMaxWidth(scale(110));
		
		accountProperty.addListener(((observable, oldValue, newValue) -> {
			// TIFs are queried for the account alone, with no instrument or order type. A null
			// result leaves the previous choices in the combo.
			Enums.TIF tifs[] = ServiceHome.getSupportedTimesInForce((Account) newValue, (MWInstrument) null, (Enums.OrderType) null);
			if (tifs != null) 
				tifCombo.getItems().setAll(tifs);

			((VBox) content).getChildren().setAll(
					createRow(strategyCombo, submitButton),
					createRow(quantityField, tifCombo, offsetSpinner));
		}));
		
		instrumentProperty.addListener((observable, oldValue, newValue) -> {
			MWInstrument instr = (MWInstrument) newValue;
			OrderPreset preset = instr.getOrderPreset();

			tifCombo.getSelectionModel().select(instr.getDefaultTIF());
			
			// Example: a preset offset of 0 becomes 1, 150000 becomes 99999, and 25 stays 25. With
			// no preset, the spinner is reset to 10.
			int offset = 10;
			if (preset != null) {
				offset = preset.getOffset();
				if (offset <= 0)
					offset = 1;
				if (offset > 99999)
					offset = 99999;
			}
			offsetSpinner.getValueFactory().setValue(offset);
		});
	}
	
	/**
	 * Unbinds both properties in case the host bound them, then disposes the quantity picker.
	 */
	@Override
	public final void dispose() {
		accountProperty.unbind();
		instrumentProperty.unbind();
		quantityField.dispose();
	}

	/**
	 * Adds a pencil button to the title bar that opens the strategy manager dialog and blocks
	 * until it closes.
	 */
	@Override
	protected final List createExtraButtons() {
		ArrayList buttons = new ArrayList();
		buttons.add(createButton(Enums.Icon.PENCIL, e -> {
			new ManageStrategiesDialog().showAndWait();
		}));
		return buttons;
	}

	public final ObjectProperty accountProperty() {
		return accountProperty;
	}

	private MWInstrument getInstrument() {
		return (MWInstrument) instrumentProperty.get();
	}
	
	public final ObjectProperty instrumentProperty() {
		return instrumentProperty;
	}
	
	/**
	 * Stores the flag before applying it, so later calls to updateEnabledState keep the same
	 * state.
	 */
	public final void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		updateEnabledState();
	}

	/**
	 * All five input controls are disabled together whenever controlsEnabled is false.
	 */
	@Override
	public final void updateEnabledState() {
		strategyCombo.setDisable(!controlsEnabled);
		quantityField.setDisable(!controlsEnabled);
		offsetSpinner.setDisable(!controlsEnabled);
		submitButton.setDisable(!controlsEnabled);
		tifCombo.setDisable(!controlsEnabled);
	}
}
