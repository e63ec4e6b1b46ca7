/*
 * Builds a JavaFX dialog that edits an analysis source's name, directory and read-only flag. It
 * fills the fields from a given AnalysisSource, or starts blank when given null. The directory
 * field cannot be typed into: clicking it or the browse button opens a directory chooser, which
 * writes the chosen path back. On OK the dialog either creates a new AnalysisSource or updates the
 * given one in place, and getAnalysisSource returns that result.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.AnalysisSource;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

public final class AnalysisSourceDialog2 extends ValidatedDialog {
	private TextField directoryField;
	/**
	 * Stays null when the dialog was opened without a source and OK is not pressed; after OK it
	 * holds the new or updated source.
	 */
	private AnalysisSource analysisSource;

	public AnalysisSourceDialog2(AnalysisSource s) {
		super(UiUtil.getFocusedStage());
		setTitle(getString("TITLE_ANALYSIS_SOURCE"));
		setTopLabel("MSG_ANALYSIS_SOURCE", 600);
		setIcon(Icon.OPEN_FOLDER);
		analysisSource = s;
		TextField nameField = createTextField(s == null ? "" : s.getName(), 200, true);
		directoryField = createTextField(s == null ? "" : s.getDirectory().getAbsolutePath(), 500, true);
		directoryField.setEditable(false);
		directoryField.setOnMouseReleased(event -> chooseDirectory());
		// A new source defaults to read-only.
		CheckBox readOnly = createCheckBox("LBL_READ_ONLY", s == null ? true : s.isReadOnly());
		Button browseButton = createButton("BTN_BROWSE", event -> chooseDirectory());
		GridPane gridPane = createGridPane();
		gridPane.addRow(0, createFieldLabel("LBL_NAME"), nameField);
		gridPane.addRow(1, createFieldLabel("LBL_DIRECTORY"), directoryField, browseButton);
		gridPane.add(readOnly, 1, 2);
		setContent(gridPane);
		// The registered action disables the OK button while either the name or the directory text
		// is empty.
		setCloseAction(() -> okButton.setDisable(CommonUtils.isEmptyString(nameField.getText()) || CommonUtils.isEmptyString(directoryField.getText())));
		addButtons(createButton(event -> {
			if (analysisSource == null) {
				// The name is trimmed before it is stored; the directory is taken verbatim from
				// the field.
				analysisSource = new AnalysisSource(CommonUtils.trimString(nameField.getText()), new File(directoryField.getText()), readOnly.isSelected());
			}
			else {
				analysisSource.setName(CommonUtils.trimString(nameField.getText()));
				analysisSource.setDirectory(new File(directoryField.getText()));
				analysisSource.setReadOnly(readOnly.isSelected());
			}
			close(false);
		}), createCancelButton());
	}

	public final AnalysisSource getAnalysisSource() {
		return analysisSource;
	}

	private void chooseDirectory() {
		File lastDir = null;
		if (!CommonUtils.isEmptyString(directoryField.getText())) {
			File dir = new File(directoryField.getText());
			if (dir.exists() && dir.isDirectory()) {
				// Opens the chooser one level above the current directory, so a field holding
				// /data/src starts it in /data; an empty, missing or non-directory path falls back
				// to the default directory.
				lastDir = dir.getParentFile();
			}
		}
		if (lastDir == null) {
			lastDir = ChartDefaults.getDefaultDirectory();
		}

		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle(getString("TITLE_CHOOSE_ANALYSIS_SOURCE"));
		if(lastDir != null) {
			chooser.setInitialDirectory(lastDir);
		}
		File dir = chooser.showDialog(AnalysisSourceDialog2.this);
		// A cancelled or non-directory result leaves the field and the last directory unchanged.
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		directoryField.setText(dir.getAbsolutePath());
		ChartDefaults.setLastDirectory(dir.getParentFile());
		updateOkState();
	}
}
