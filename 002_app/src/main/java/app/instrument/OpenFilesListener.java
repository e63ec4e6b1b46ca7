/*
 * Adds user-chosen data files, archives or folders to the bulk import dialog's file list. It opens
 * a multi-select chooser, starting in the remembered working directory. Each chosen file is
 * wrapped in a FileSelection that is classed as an archive, a folder or a plain file. The wrappers
 * are appended to a copy of the current list entries, and the result is written back with
 * setListData. Cancelling the chooser leaves the list untouched.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import crypto.DirectoryFileFilter;

final class OpenFilesListener implements ActionListener {

	// -- constructor ----------------------------------
	OpenFilesListener(BulkImportDataDialog owner) {
		dialog = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void actionPerformed(ActionEvent event) {
		File path = ChartDefaults.getWorkingDirectory();
		// When no working directory is remembered, the chooser opens in the platform's home
		// directory.
		if (path == null) path = FileSystemView.getFileSystemView().getHomeDirectory();
		JFileChooser fileChooser = ComponentFactory.createFileChooser(path, dialog);
		fileChooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_DATA_FILES"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(true);
		// The accept-all filter is turned off, so only the three filters added below are offered,
		// and the data-file filter is preselected.
		fileChooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_DATA_FILES"), "txt", "TXT", "csv", "CSV", "prn", "PRN");
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages.getString("MSG_ELDERIO_ZIP"), "zip", "ZIP"));
		fileChooser.addChoosableFileFilter(new DirectoryFileFilter(Messages.getString("MSG_ELDERIO_DIR")));
		fileChooser.setFileFilter(filter);
		int ret = fileChooser.showOpenDialog(dialog);
		if (ret != JFileChooser.APPROVE_OPTION) return;

		File[] selectedFiles = fileChooser.getSelectedFiles();
		List<Object> list = new ArrayList<Object>();
		// The current entries are copied first, so new files are appended after existing ones
		// rather than replacing them.
		for (int i = 0; i < dialog.fileList.getModel().getSize(); i++) list.add(dialog.fileList.getModel().getElementAt(i));
		for (File file : selectedFiles) {
			// Both remembered directories are set for every file, so after a multi-selection they
			// hold the parent of the last file processed.
			ChartDefaults.setWorkingDirectory(file.getParentFile());
			ChartDefaults.setLastDirectory(file.getParentFile());

			FileSelection fs = new FileSelection(file);
			// Names are upper-cased before the check, so "data.zip" and "DATA.Rar" both count as
			// archives. The archive test comes before the directory test, so a folder named
			// "x.zip" is classed as an archive.
			if (file.getName().toUpperCase().endsWith(".ZIP")  || file.getName().toUpperCase().endsWith(".RAR")) fs.archive=true;
			else if (file.isDirectory()) fs.eldeRioDir = true;
			else fs.plainFile = true;
			if (list.contains(fs)) continue;
			list.add(fs);
		}

		dialog.fileList.setListData(list.toArray());
		dialog.updateButtons();
	}

	private BulkImportDataDialog dialog;
}
