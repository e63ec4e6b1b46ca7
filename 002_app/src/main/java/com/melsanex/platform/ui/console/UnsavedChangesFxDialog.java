/*
 * JavaFX version of the unsaved-changes prompt, listing the running analyses with Save, Save All,
 * Discard All and Cancel built through the ValidatedDialog helpers. Save writes each selected
 * analysis, Save All goes through ComponentFactory.saveAll, and Discard All closes through a
 * confirm box.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;

import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.license.SettingsManager;
import app.ui.ValidatedDialog;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public final class UnsavedChangesFxDialog extends ValidatedDialog {
	public UnsavedChangesFxDialog() {
		setIcon(Icon.SAVE_ALL);
		setTitle(Messages.getString("TITLE_UNSAVED_CHANGES2"));

		setTopLabel("MSG_UNSAVED_CHANGES", 425);
		Button saveSelected = createButton("BTN_SAVE", true);
		// Stays disabled until the list has a selection, so Save never closes having saved nothing.
		saveSelected.setDisable(true);
		Button saveAll = createButton("BTN_SAVE_ALL");
		Button discardAll = createButton("BTN_DISCARD_ALL");
		addButtons(saveSelected, saveAll, discardAll, createCancelButton());

		ListView<AnalysisDocument> list = new ListView<>();
		list.setPrefHeight(200);
		// Items are copied from the registry once, so the list does not follow later changes.
		list.getItems().setAll(AnalysisRegistry.getRunningAnalyses());
		setContent(list);
		// Rechecks the whole selection on each change of the selected item, disabling Save when
		// nothing is selected.
		list.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue)->
			saveSelected.setDisable(CommonUtils.isEmpty(list.getSelectionModel().getSelectedItems())));

		saveSelected.setOnAction(e-> {
			boolean failed = false;
			for(AnalysisDocument analysisDoc : list.getSelectionModel().getSelectedItems()) {
				// Each save has its own try, so one failure does not stop the rest; the dialog
				// stays open if any save failed.
				try { analysisDoc.saveData(); } catch(Exception ex) { ex.printStackTrace(); failed = true; }
			}
			if(!failed)
				close(false);
		});

		// Saves everything without asking, then closes.
		saveAll.setOnAction(e->{
			ComponentFactory.saveAll();
			close(false);
		});

		// Close is passed as showConfirm's callback instead of being called directly.
		discardAll.setOnAction(e-> showConfirm("TITLE_DISCARD_ALL", "MSG_DISCARD_ALL_CONFIRM", ok->
			close(false)));

		SettingsManager.checkLicense();
		SettingsManager.checkExpiration();
	}
}
