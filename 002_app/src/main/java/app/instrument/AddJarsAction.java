/*
 * Lets the user pick one or more JAR files and appends their paths to the import dialog's JAR
 * list. The chooser starts in the saved working directory, or the home directory when none is
 * saved, and shows only files ending in jar or JAR. After approval it rebuilds the list from the
 * current entries plus any new paths, then has the dialog recompute its button states.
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
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

final class AddJarsAction implements ActionListener {
    private ImportStudiesDialog dialog;

    AddJarsAction(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only a missing saved directory falls back to home; a saved folder that no longer exists
        // is still passed to the chooser.
        File dir = ChartDefaults.getWorkingDirectory();
        if (dir == null) {
            dir = FileSystemView.getFileSystemView().getHomeDirectory();
        }
        JFileChooser fc = ComponentFactory.createFileChooser(dir, dialog);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_JAR_FILES"), "jar", "JAR");
        fc.setDialogTitle(Messages.getString("TITLE_CHOOSE_JAR_FILES"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(true);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(filter);
        int r = fc.showOpenDialog(dialog);
        // Cancelling or closing the chooser returns here and leaves the list untouched.
        if (r != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File[] files = fc.getSelectedFiles();
        List<Object> items = new ArrayList<Object>();
        // The current entries are copied because setListData below replaces the whole list
        // contents.
        for (int i = 0; i < dialog.jarList.getModel().getSize(); i++) {
            items.add(dialog.jarList.getModel().getElementAt(i));
        }

        for (File file : files) {
            ChartDefaults.setWorkingDirectory(file.getParentFile());
            ChartDefaults.setLastDirectory(file.getParentFile());

            // Entries are compared as path strings, so picking a file that is already listed adds
            // no duplicate.
            if (!items.contains(file.getPath())) {
                items.add(file.getPath());
            }
        }
        dialog.jarList.setListData(items.toArray());
        // The import button depends on the list having at least one entry, so it must be
        // re-evaluated after every rebuild.
        dialog.updateButtonStates();
    }
}
