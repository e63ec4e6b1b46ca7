/*
 * JavaFX version of the symbol chooser. The constructor fills a list view with the given symbols,
 * adds an import-all box that starts ticked, and wires an OK button that records the selection
 * before it closes the dialog. updateOkState keeps the list and OK enablement consistent with the
 * box.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import app.ui.ValidatedDialog;

/**
 * Dialog for choosing which symbols to import.
 */
public final class ChooseSymbolsDialogFx extends ValidatedDialog {

	public ChooseSymbolsDialogFx(List symbols) {
		setTitle(getString("TITLE_CHOOSE_IMPORT_SYMBOLS"));
		setTopLabel("MSG_CHOOSE_IMPORT_SYMBOLS", 575);
		setIcon(Enums.Icon.IMPORT_DATA);
		addButtons(createButton((e) -> {
			// The selection is copied only when import-all is off, so with the box ticked
			// getSelectedSymbols returns the initial empty list.
			if (!importAllBox.isSelected())
				selectedSymbols = new ArrayList(symbolView.getSelectionModel().getSelectedItems());
			closeDialog(false);
		}), createCancelButton());

		symbolView = createListView(true);
		symbolView.setPrefHeight(scale(250));
		symbolView.getItems().setAll(symbols);
		
		importAllBox = createCheckBox("LBL_IMPORT_ALL_SYMBOLS", true);

		VBox vb = new VBox(spacing(), symbolView, importAllBox);
		vb.setAlignment(Pos.TOP_LEFT);
		setContent(vb);
	}

	@Override
	public final void updateOkState() {
		symbolView.setDisable(importAllBox.isSelected());
		// OK is disabled only when import-all is off and nothing is selected. Ticking the box both
		// disables the list and enables OK.
		okButton.setDisable(!importAllBox.isSelected() && CommonUtils.isEmpty(symbolView.getSelectionModel().getSelectedItems()));
	}

	public final List getSelectedSymbols() { return selectedSymbols; }
	public final boolean isImportAll() { return importAllBox.isSelected(); }

	private ListView symbolView;
	private CheckBox importAllBox;
	private List selectedSymbols = new ArrayList();
}
