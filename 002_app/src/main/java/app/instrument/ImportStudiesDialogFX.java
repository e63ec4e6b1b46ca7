/*
 * JavaFX version of the import studies dialog. The list view holds JAR path strings: Add opens a
 * multi-select file chooser and appends new paths, Remove drops the selected ones, and Import
 * copies every listed file into the first extension folder and reloads the study directories.
 * Clicking an empty list, or double-clicking, fires Add. Every import path ends with
 * forceClose(false), whether nothing was copied, a copy failed or all copies succeeded.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import app.layout.UiUtil;
import app.study.StudyFactory;
import app.ui.ValidatedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public final class ImportStudiesDialogFX extends ValidatedDialog {
	private ListView jarListView;

	public ImportStudiesDialogFX() {
		super(true);
		setTitle(getString("TITLE_IMPORT_STUDIES"));
		setTopLabel("MSG_IMPORT_STUDIES", 550);
		setIcon(Enums.Icon.STUDY);

		// Copies to the first study (extension) folder, skips missing sources and targets equal to
		// their source, and on the first failed copy closes without reloading.
		Button importButton = createButton("BTN_IMPORT", false, e -> {
			File dest = null;
			if (!CommonUtils.isEmpty(ChartDefaults.getExtensionFolders())) {
				dest = ChartDefaults.getExtensionFolders().get(0);
			}

			if (dest != null) {
				// copy files first
				if (!dest.exists()) {
					dest.mkdirs(); // create the dir if it doesn't exist
				}

				// The cast to String holds because only file path strings are ever added to this
				// list.
				for(String jarFile : (Collection<String>) jarListView.getItems()) {
					File fromFile = new File(jarFile);
					if (!fromFile.exists()) {
						CommonUtils.AppLogger.warning("ImportStudiesDialogFX::doImport() file does not exist: " + jarFile);
						continue;
					}
					try {
						File toFile = new File(dest, fromFile.getName());
						// Canonical comparison skips a JAR already in the extension folder, which
						// the delete below would otherwise remove before copying it onto itself.
						if (!toFile.getCanonicalFile().equals(fromFile.getCanonicalFile())) {
							if (toFile.exists()) {
								toFile.delete();
							}
							CommonUtils.copyFile(fromFile, toFile);
						} else {
							CommonUtils.AppLogger.warning("ImportStudiesDialogFX::doImport() source and destination file are the same: " + jarFile);
						}
					} catch (Exception ex) {
						showError(getString("TITLE_E_IMPORT_JAR", fromFile.getName()),
								getString("MSG_E_IMPORT_JAR", fromFile.getName(), ex.getMessage()));
						ex.printStackTrace();
						forceClose(false);
						return;
					}
				}
				// Reload the study list
				StudyFactory.loadStudyDirectories(true);
			}
			forceClose(false);
		});

		addButtons(importButton, createCancelButton());

		Button addButton = createActionButton("BTN_ADD", false, (e) -> {
			File dir = ChartDefaults.getWorkingDirectory();
			// Unlike the Swing version, a saved directory that no longer exists also falls back to
			// home.
			if (dir == null || !dir.exists()) {
				dir = FileSystemView.getFileSystemView().getHomeDirectory();
			}

			FileChooser fileChooser = new FileChooser();
			if (dir != null) {
				fileChooser.setInitialDirectory(dir);
			}
			fileChooser.setTitle(getString("TITLE_CHOOSE_JAR_FILES"));

			fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_JAR_FILES"), "*.jar", "*.JAR"));
			List<File> files = fileChooser.showOpenMultipleDialog(this);
			// A cancelled chooser returns null, and both null and an empty selection end here with
			// the list unchanged.
			if (CommonUtils.isEmpty(files)) {
				return;
			}

			for (File file : files) {
				ChartDefaults.setWorkingDirectory(file.getParentFile());
				ChartDefaults.setLastDirectory(file.getParentFile());

				// Paths are compared as strings, so re-picking a listed file adds no duplicate.
				if (!jarListView.getItems().contains(file.getPath())) {
					jarListView.getItems().add(file.getPath());
				}
			}
			updateOkState();
		});

		Button removeButton = createActionButton("BTN_REMOVE", true, (e) -> {
			// The selection is copied first because the selected-items list is a live view that
			// changes while items are removed.
			List<String> selected = new ArrayList<>((List<String>) jarListView.getSelectionModel().getSelectedItems());
			jarListView.getItems().removeAll(selected);
			jarListView.getSelectionModel().clearSelection();
			updateOkState();
		});

		// Creating the list after the buttons works because the add and remove handlers read
		// jarListView only when they run.
		jarListView = createListView(true);

		jarListView.setOnMouseClicked(e -> {
			if (CommonUtils.isEmpty(jarListView.getItems()) || UiUtil.isDoubleClick(e)) {
				addButton.fire();
			}
		});
		jarListView.setPrefHeight(scaled(200));

		Node instrumentNode = createLabeledBox(createLabel("LBL_JAR_FILES"), jarListView);
		HBox.setHgrow(instrumentNode, Priority.ALWAYS);

		setContent(createContentBox(createVBox(instrumentNode, createHBox(addButton, removeButton))));
		// The action given here disables Remove without a selection and okButton when the list is
		// empty.
		setCloseAction(() -> {
			removeButton.setDisable(CommonUtils.isEmpty(jarListView.getSelectionModel().getSelectedItems()));
			okButton.setDisable(jarListView.getItems().size() == 0);
		});

		setButtonBar(addButton);
	}
}
