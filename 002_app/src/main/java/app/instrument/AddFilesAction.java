/*
 * Handles the Add button of the import dialog. It opens a multi-select file chooser limited to
 * text, CSV and PRN files, merges the chosen paths into the dialog's file list without duplicates,
 * and refreshes the dialog's button states. The chooser starts in the shared working directory,
 * and every chosen file moves both the working and import directories to its folder.
 */
package app.instrument;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

final class AddFilesAction
  implements ActionListener
{

	private ImportInstrumentsDialog dialog;

	AddFilesAction(ImportInstrumentsDialog d) {
		  dialog = d;
	    }

	@Override
	public final void actionPerformed(ActionEvent e)
	{
	    // Falls back to the user's home directory when no working directory is stored.
	    java.io.File startDir = ChartDefaults.getWorkingDirectory();

	    if (startDir == null)
	      startDir = javax.swing.filechooser.FileSystemView.getFileSystemView().getHomeDirectory();

	    JFileChooser fc = ComponentFactory.createFileChooser(startDir, dialog);

	    javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter(Messages.getString("LBL_DATA_FILES"), "txt", "TXT", "csv", "CSV", "prn", "PRN");

	    fc.setDialogTitle(Messages.getString("TITLE_CHOOSE_DATA_FILES"));
	    // Mode 0 is FILES_ONLY, so directories cannot be picked.
	    fc.setFileSelectionMode(0);
	    fc.setMultiSelectionEnabled(true);
	    fc.setAcceptAllFileFilterUsed(false);
	    fc.setFileFilter(filter);

	    int result = fc.showOpenDialog(dialog);

	    // 0 is APPROVE_OPTION, so cancelling or closing the chooser leaves the list untouched.
	    if (result != 0) {
	      return;
	    }
	    File[] files = fc.getSelectedFiles();

	    // Copies the current model so that new paths can be checked against it and appended to it;
	    // setListData then replaces the whole model.
	    List list = new ArrayList();
	    for (int i = 0; i < dialog.fileList.getModel().getSize(); i++)
	    {
	      list.add(dialog.fileList.getModel().getElementAt(i));
	    }

	    for (File file : files)
	    {
	      // Each file overwrites the stored directories, so when files come from several folders
	      // the last file's folder wins.
	      ChartDefaults.setWorkingDirectory(file.getParentFile());
	      ChartDefaults.setImportDirectory(file.getParentFile());
	      // Duplicates are found by exact path string, so a path already listed is not added a
	      // second time.
	      if (!list.contains(file.getPath()))
	        list.add(file.getPath());
	    }
	    dialog.fileList.setListData(list.toArray());
	    dialog.updateButtonStates();
	}
}
