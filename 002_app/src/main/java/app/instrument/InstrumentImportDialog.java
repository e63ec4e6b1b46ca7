/*
 * JavaFX dialog for picking data files and importing instruments from them. Add opens a multi-file
 * chooser and appends new paths, and Remove deletes the selected paths. Import reads every listed
 * file that still exists in a background task, waits on a progress window, and then closes the
 * dialog. The results stay in importedInstruments for getImportedInstruments.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.component.ProgressStage;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import javax.swing.filechooser.FileSystemView;

public final class InstrumentImportDialog extends ValidatedDialog
{
  private ListView fileView;
  private List importedInstruments;

  public InstrumentImportDialog()
  {
    setTitle(getString("TITLE_IMPORT_INSTRUMENTS"));
    setIcon(Enums.Icon.DATABASE_PLUS);
    setTopLabel("MSG_IMPORT_INSTRUMENTS", 600);

    // Import handler: missing files are logged and skipped, and the progress range is ten units
    // per file, so 2 files give 20.
    addButtons(new Button[] { createButton("BTN_IMPORT", false, (e) -> {

      List files = new ArrayList();
      for (Iterator it = this.fileView.getItems().iterator(); it.hasNext(); ) { Object obj = it.next();

        String filename = (String) obj;
        File f;
        if (!(f = new File(filename)).exists())
        {
          CommonUtils.AppLogger.warning("ImportInstrumentsDialog::doImport() file does not exist: " + filename);
        }
        else
        {
          files.add(f);
        }
      }

      ProgressStage progress = new ProgressStage("TITLE_IMPORTING_INSTRUMENTS", files.size() * 10);
      progress.setIcon(Enums.Icon.IMPORT_DATA);
      // The files are imported in the background while the progress window is shown
      Context.submitTask(() -> {

  	    // A new list is made for each import, and each file's instruments are appended to it in
  	    // list order.
  	    importedInstruments = new ArrayList();
  	    for (Object oo : files)
  	    {
  	     File file = (File)oo;
  	      try
  	      {
  	        CsvInstrumentReader.importFile(file, importedInstruments);
  	      }
  	      catch (Exception ex)
  	      {
  	    	// A failing file shows an error and the loop moves on to the next file, so one bad
  	    	// file does not stop the rest.
  	    	showError("TITLE_E_IMPORT_INSTRUMENTS", getString("MSG_E_IMPORT_INSTRUMENTS", ex.getMessage()));
  	      }
  	    }

  	    // Reached after the last file, including when every file failed or the list was empty.
  	    progress.tradingStarted();
    	  });

      // The dialog closes only after this wait on the progress window returns.
      progress.showAndWait();
      this.forceClose(false);
    }), createCancelButton() });



    this.fileView = createListView(true);
    this.fileView.setPrefHeight(scaled(200));
    Button addButton = createActionButton("BTN_ADD", false, (e) -> {
      File startDir = ChartDefaults.getWorkingDirectory();
      // A stored directory that no longer exists is treated like a missing one and replaced by the
      // home directory.
      if ((startDir == null) || (!startDir.exists())) {
        startDir = FileSystemView.getFileSystemView().getHomeDirectory();
      }
      FileChooser fc = new FileChooser();
      if (startDir != null) fc.setInitialDirectory(startDir);
      fc.setTitle(getString("TITLE_CHOOSE_DATA_FILES"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("LBL_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));

      List files = fc.showOpenMultipleDialog(this);
      if (CommonUtils.isEmpty(files)) return;
      // Every chosen file moves the working and import directories to its folder, so the last
      // file's folder wins; paths already listed are skipped.
      for (Iterator iterator = files.iterator(); iterator.hasNext();) { File file = (File) iterator.next();
        ChartDefaults.setWorkingDirectory(file.getParentFile());
        ChartDefaults.setImportDirectory(file.getParentFile());
        if (!this.fileView.getItems().contains(file.getPath())) {
          this.fileView.getItems().add(file.getPath());
        }
      }
      updateOkState();
    });
    Button removeButton = createActionButton("BTN_REMOVE", true, (e) -> {
      // The selection is copied first because the selection model's list changes as items are
      // removed.
      List list = new ArrayList(this.fileView.getSelectionModel().getSelectedItems());
      this.fileView.getItems().removeAll(list);
      this.fileView.getSelectionModel().clearSelection();
      updateOkState();
    });
    VBox filesBox = createLabeledBox(createLabel("LBL_DATA_FILES"), this.fileView);
    HBox.setHgrow(filesBox, Priority.ALWAYS);
    setContent(createContentBox(createVBox(new Node[] { filesBox, createHBox(addButton, removeButton) })));


    // A double-click on the list acts like pressing Add.
    this.fileView.setOnMouseClicked((e) -> {
      if (UiUtil.isDoubleClick(e)) {
        addButton.fire();
      }
    });
    // Disables Remove when nothing is selected and the OK button when the list is empty.
    setCloseAction(() -> {
      removeButton.setDisable(CommonUtils.isEmpty(this.fileView.getSelectionModel().getSelectedItems()));
      this.okButton.setDisable(this.fileView.getItems().size() == 0);
    });
    setButtonBar(addButton);
  }

  public final List getImportedInstruments()
  {
    // Null until an import has run.
    return this.importedInstruments;
  }

}
