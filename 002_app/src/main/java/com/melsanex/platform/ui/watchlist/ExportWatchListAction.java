/*
 * Writes the first selected watch list's configuration to a .wml file that the user chooses. It
 * picks a start folder, opens a file chooser filtered to wml, records the chosen folder as the
 * last directory, asks before overwriting, then writes the config as text. A cancelled chooser or
 * a declined overwrite ends the action silently.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

final class ExportWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  ExportWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      List<WatchList> watchLists = null;
      List l = dialog.watchListView.getSelectedValuesList();
      if (!CommonUtils.isEmpty(l)) {
        watchLists = new ArrayList<WatchList>();
        for (Object o : l)
          if (o != null) watchLists.add((WatchList) o);
      }
      // With nothing selected, no chooser is shown.
      if (CommonUtils.isEmpty(watchLists)) return;
      WatchList wl = watchLists.get(0);

      WatchListDialog parentComp = dialog;
      File dir = ChartDefaults.getDefaultDirectory();
      // When the default directory is null or no longer exists, the chooser starts in the file
      // system view's home directory.
      if (dir == null || !dir.exists()) dir = FileSystemView.getFileSystemView().getHomeDirectory();

      // The suggested file name is the list name plus .wml, so a list named Tech gives Tech.wml in
      // that folder.
      String defaultName = wl.getName() + ".wml";
      File file = new File(dir, defaultName);

      JFileChooser fc = ComponentFactory.createFileChooser(file.getParentFile(), parentComp);
      FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_WATCHLIST_FILES"), "wml", "WML");

      fc.setDialogTitle(Messages.getString("TITLE_CHOOSE_WATCHLIST_FILE"));
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setFileFilter(filter);
      fc.setSelectedFile(file);
      fc.setApproveButtonText(Messages.getString("BTN_EXPORT"));
      int result = fc.showOpenDialog(parentComp);
      if (result != JFileChooser.APPROVE_OPTION) return;
      file = fc.getSelectedFile();
      // The parent folder is stored even if the overwrite prompt is later declined.
      ChartDefaults.setLastDirectory(file.getParentFile());

      if (file.exists()) {
        result = MOptionPane.showConfirmDialog(parentComp, Messages.getString("MSG_WATCH_LIST_FILE_EXISTS"), Messages.getString("TITLE_WATCH_LIST_FILE_EXISTS"),
            JOptionPane.YES_NO_OPTION);
        // Only an answer of 0 (YES_OPTION) lets an existing file be replaced.
        if (result != 0) return;
      }
      // updateCfg runs before getConfig, so the written text reflects the list as it stands after
      // that call.
      wl.updateCfg();
      try {
        // Files.writeString encodes the text as UTF-8 and replaces any existing content of the
        // file.
        Files.writeString(file.toPath(), CommonUtils.asString(wl.getConfig()));
      } catch (Exception ex) {
        // Write failures are printed and also shown to the user.
        ex.printStackTrace();
        ComponentFactory.showError(parentComp, "TITLE_EXPORT_ERROR", ex.toString());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
