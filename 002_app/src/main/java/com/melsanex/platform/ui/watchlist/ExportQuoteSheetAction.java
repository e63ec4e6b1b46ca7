/*
 * Exports the selected quote sheet to a .wml file. It proposes a file named after the sheet, lets
 * the user pick the target with a file chooser, asks before overwriting and writes the sheet's
 * configuration text. The chosen folder is stored as the last directory for later choosers.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

final class ExportQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    ExportQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            int ret;
            File dir;
            ArrayList<WatchList> items = null;
            // Same selection gathering as the other actions; with nothing selected the method
            // returns before any chooser appears.
            List selection = this.dialog.quoteSheetList.getSelectedValuesList();
            if (!CommonUtils.isEmptyCollection(selection)) {
                items = new ArrayList<WatchList>();
                for (Object object : selection) {
                    WatchList item = (WatchList)object;
                    if (item == null) continue;
                    items.add(item);
                }
            }
            if (CommonUtils.isEmptyCollection(items)) {
                return;
            }
            QuoteSheetDialog qsd = this.dialog;
            // Only the first selected sheet is exported.
            WatchList qs = items.get(0);
            Component parent = qsd;
            File dir2 = dir = ChartDefaults.getLastDirectory();
            // Falls back to the user's home directory when no last directory is stored or that
            // folder no longer exists.
            if (dir == null || !dir.exists()) {
                dir2 = FileSystemView.getFileSystemView().getHomeDirectory();
            }
            String filename = qs.getName();
            // Default file name, e.g. a sheet named Tech gives Tech.wml in that folder.
            filename = filename + ".wml";
            File f = new File(dir2, filename);
            JFileChooser chooser = ComponentFactory.createFileChooser(f.getParentFile(), parent);
            FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_QUOTESHEET_FILES"), "wml", "WML");
            chooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_QUOTESHEET_FILE"));
            // Mode 0 lets only files, not folders, be chosen; hiding the all-files filter keeps
            // the view to .wml files.
            chooser.setFileSelectionMode(0);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileFilter(filter);
            chooser.setSelectedFile(f);
            chooser.setApproveButtonText(Messages.getString("BTN_EXPORT"));
            // An open dialog relabelled Export; 0 is the approve result, and anything else, such
            // as cancel, ends the export.
            ret = chooser.showOpenDialog(parent);
            if (ret != 0) {
                return;
            }
            f = chooser.getSelectedFile();
            // The folder is remembered before the overwrite question, so it is kept even if the
            // user then declines.
            ChartDefaults.setLastDirectory(f.getParentFile());
            if (f.exists()) {
                // An existing file is overwritten only if the confirm dialog returns 0.
                ret = MOptionPane.showConfirmDialog(parent, Messages.getString("MSG_QUOTESHEET_FILE_EXISTS"), Messages.getString("TITLE_QUOTESHEET_FILE_EXISTS"), 0);
                if (ret != 0) {
                    return;
                }
            }
            // updateCfg is called before getConfig is read, so the written text is what the sheet
            // holds after that update.
            qs.updateCfg();
            try {
                // Write failures are shown to the user; failures earlier in the method are only
                // printed by the outer catch.
                Files.writeString(f.toPath(), CommonUtils.asString(qs.getConfig()));
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
                ComponentFactory.showError(parent, "TITLE_EXPORT_ERROR", ex2.toString());
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            return;
        }
    }
}
