/*
 * Copies every listed JAR into the first configured extension folder, then reloads the study
 * directories; every path out hides and disposes the dialog. With no extension folder it closes
 * without copying. Missing sources and files already sitting at their destination are logged and
 * skipped. Any exception during a copy shows an error and closes before the reload, leaving
 * earlier copies in place.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

import app.study.StudyFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Copies each listed JAR into the first study (extension) folder, reloads the study directories and
 * closes.
 */
final class ImportAction2 implements ActionListener {
    private ImportStudiesDialog dialog;

    ImportAction2(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        File dest = null;
        // The emptiness check guards get(0), so an empty folder list leaves dest null.
        if (!CommonUtils.isEmpty(ChartDefaults.getExtensionFolders())) {
            dest = ChartDefaults.getExtensionFolders().get(0);
        }
        if (dest == null) {
            dialog.setVisible(false);
            dialog.dispose();
            return;
        }

        // copy files first
        if (!dest.exists()) {
            dest.mkdirs(); // create the dir if it doesn't exist
        }
        // Files are copied in list order into one folder, so a later JAR with the same file name
        // replaces an earlier one.
        for (int i = 0; i < dialog.jarList.getModel().getSize(); i++) {
            String jarFile = CommonUtils.asString(dialog.jarList.getModel().getElementAt(i));
            File fromFile = new File(jarFile);
            if (!fromFile.exists()) {
                CommonUtils.AppLogger.warning("ImportStudiesDialog::doImport() file does not exist: " + jarFile);
                continue;
            }
            try {
                File toFile = new File(dest, fromFile.getName());
                // Canonical paths catch one file reached by two paths, e.g. a JAR picked straight
                // from the extension folder; the delete below would otherwise remove it before
                // copying it onto itself.
                if (!toFile.getCanonicalFile().equals(fromFile.getCanonicalFile())) {
                    if (toFile.exists()) {
                        // An existing target is deleted first so the copy replaces it.
                        toFile.delete();
                    }
                    CommonUtils.copyFile(fromFile, toFile);
                } else {
                    CommonUtils.AppLogger.warning("ImportStudiesDialog::doImport() source and destination file are the same: " + jarFile);
                }
            } catch (Exception ex) {
                MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_E_IMPORT_JAR", fromFile.getName(), ex.getMessage()),
                        Messages.getString("TITLE_E_IMPORT_JAR", fromFile.getName()), JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
        }
        // Reload the study list
        StudyFactory.loadStudyDirectories(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
