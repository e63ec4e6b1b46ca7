/*
 * Shows a dialog where the user picks a backup file and the optional sections to include, then
 * writes the workspace to that file as XML-style text. The constructor proposes a default path in
 * the cached directory. The browse button updates that path and the saved directories, and each
 * checkbox stores its state in ChartDefaults as soon as it is toggled. Pressing create confirms
 * any overwrite and, when an analysis is running, shows the unsaved-changes dialog. It then calls
 * writeBackup, which always writes trading hours, templates, instruments and analyses, and writes
 * preferences, scans, watch lists, console and frames only when asked. If writing throws, the
 * partial file is deleted.
 */
package app.instrument;

import app.drawing2.AnalysisRegistry;
import app.ui.ValidatedDialog;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console2;
import com.melsanex.platform.ui.console.UnsavedChangesFxDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.filechooser.FileSystemView;

public final class BackupWorkspaceDialog2 extends ValidatedDialog {

  public BackupWorkspaceDialog2() {
    super(null, false);

    setTitle(getString("TITLE_BACKUP_WORKSPACE"));
    setIcon(Icon.BACKUP);
    setTopLabel("MSG_BACKUP_WORKSPACE", 500);

    File dir;
    // Falls back to the home directory when no cache directory is set or the saved one no longer
    // exists.
    if ((dir = ChartDefaults.getCacheDirectory()) == null || !dir.exists()) dir = FileSystemView.getFileSystemView().getHomeDirectory();
    // The default name is the workspace name, a space, the current timestamp and ".mwb". With no
    // workspace the name starts with the space.
    String str = "";
    if(ServiceHome.getWorkspace() != null)
      str += ServiceHome.getWorkspace().getName();
    String date = CommonUtils.formatTimestamp(System.currentTimeMillis());
    // Colons are swapped for dashes because some file systems reject them in names, so "10:15:30"
    // becomes "10-15-30".
    date = CommonUtils.replace(date, ":", "-");
    str += " " + date + ".mwb";
    // The browse lambda captures this proposed file, so the chooser always opens at the first
    // proposal, not at the last choice.
    final File file = new File(dir, str);

    TextField fileNameField = createTextField(file.getAbsolutePath(), 400, true);
    // The field is read-only, so only the browse button can change the path that create reads.
    fileNameField.setEditable(false);

    Button browseBtn = createActionButton("BTN_BROWSE", e-> {
      FileChooser fc = new FileChooser();
      fc.setInitialDirectory(file.getParentFile());
      fc.setInitialFileName(file.getName());
      fc.setTitle(getString("TITLE_CHOOSE_BACKUP_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_BACKUP_FILES"), "*.mwb", "*.MWB"));
      File fileName = fc.showSaveDialog(UiUtil.getFocusedStage());
      // showSaveDialog returns null when the chooser is cancelled, and the field then keeps its
      // old path.
      if (fileName == null) return;
      // Both directories are set to the chosen folder, so the next dialog proposes that folder
      // through getCacheDirectory.
      ChartDefaults.setCacheDirectory(fileName.getParentFile());
      ChartDefaults.setBackupDirectory(fileName.getParentFile());
      fileNameField.setText(fileName.getAbsolutePath());
    });

    // Each toggle is saved at once, so it persists even if the dialog is later cancelled.
    final CheckBox consoleCheckbox = createCheckBox("LBL_INCLUDE_CONSOLE", ChartDefaults.isAutoUpdate());
    consoleCheckbox.setOnAction(e-> ChartDefaults.setBackupConsole(consoleCheckbox.isSelected()));
    final CheckBox framesCheckbox = createCheckBox("LBL_INCLUDE_FRAMES", ChartDefaults.isBackupFrames2());
    framesCheckbox.setOnAction(e-> ChartDefaults.setBackupFrames(framesCheckbox.isSelected()));
    final CheckBox prefsCheckbox = createCheckBox("LBL_INCLUDE_PREFERENCES", ChartDefaults.isBackupPrefs2());
    prefsCheckbox.setOnAction(e-> ChartDefaults.setBackupPrefs(prefsCheckbox.isSelected()));
    final CheckBox listsCheckbox = createCheckBox("LBL_INCLUDE_WATCHLISTS", ChartDefaults.isBackupWL());
    listsCheckbox.setOnAction(e-> ChartDefaults.setBackupWL(listsCheckbox.isSelected()));
    final CheckBox scansCheckbox = createCheckBox("LBL_INCLUDE_SCANS", ChartDefaults.isBackupScans2());
    scansCheckbox.setOnAction(e-> ChartDefaults.setBackupScans(scansCheckbox.isSelected()));

    GridPane gp = createGridPane();
    // The checkboxes go two per row, and scans sits alone on the third row.
    int row = 0;
    gp.addRow(row++, consoleCheckbox, framesCheckbox);
    gp.addRow(row++, prefsCheckbox, listsCheckbox);
    gp.addRow(row++, scansCheckbox);

    VBox box = new VBox(spacing(),
            createRow(createLabel("LBL_BACKUP_FILE"), fileNameField, browseBtn),
            gp);
    box.setAlignment(Pos.TOP_LEFT);
    setContent(box);

    Button okBtn = createButton2("BTN_CREATE", (e)-> {
      File _file = new File(fileNameField.getText());
      // Declining the overwrite leaves the dialog open and writes nothing.
      if (_file.exists() && !confirm("TITLE_OVERWRITE_EXISTING_BACKUP", "MSG_OVERWRITE_EXISTING_BACKUP")) return;
      try {
        if (AnalysisRegistry.anyRunning()) {
          UnsavedChangesFxDialog dlg = new UnsavedChangesFxDialog();
          dlg.showAndWait();
          if (dlg.isCancelled()) {
            // Cancelling the unsaved-changes dialog also keeps this dialog open without writing.
            return;
          }
        }
        writeBackup(_file,
                consoleCheckbox.isSelected(),
                framesCheckbox.isSelected(),
                prefsCheckbox.isSelected(),
                listsCheckbox.isSelected(),
                scansCheckbox.isSelected());
      } catch (Exception ex) {
        ex.printStackTrace();
        showError("TITLE_BACKUP_ERROR", getString("MSG_BACKUP_ERROR", ex.getMessage()));
        return;
      }

      // The dialog closes only after the backup has been written.
      forceClose(false);
    });
    addButtons(okBtn, createCancelButton());
  }

  /**
   * Writes the sections in a fixed order under one backup root whose attributes hold the creation
   * time and service name. Analysis wrappers sit directly under the root, with no list element
   * around them. Each trading-hours, template, instrument, scan and watch-list entry is written
   * inside its own catch, so one bad entry is skipped rather than ending the backup. Errors
   * outside those catches propagate to the caller.
   */
  static void writeBackup(File fileName, boolean includeConsole, boolean includeFrames, boolean includePreferences, boolean includeWatchLists, boolean includeScans) throws FileNotFoundException {
    ComponentFactory.refresh();
    List<Analysis> list = AnalysisDirectory.getAll();
    // The service attribute is an empty string when no workspace is open.
    String service = ServiceHome.getWorkspace() != null ? ServiceHome.getWorkspace().getService().name() : "";
    // Opening the writer creates or truncates the file, and throws FileNotFoundException if it
    // cannot be opened.
    PrintWriter out = new PrintWriter(fileName);
    // done becomes true only after the closing tag has been flushed. The finally block uses it to
    // decide whether to delete the file.
    boolean done = false;
    try {
    out.println("<backup created=\"" + System.currentTimeMillis() + "\" service=\"" + service + "\">");

    out.println("<custom_trading_hours>");
    List<String> names = TradingHours.getNames();
    for (String name : names) {
      try {
        TradingHours th = TradingHours.get(name);
        // Only custom definitions are saved, and missing entries are skipped.
        if (th != null && !th.isBuiltIn()) {
          out.println(th.toXML());
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    out.println("</custom_trading_hours>");

    out.println("<chart_templates>");
    List<ChartTemplate> templates = ChartTemplate.getAll();
    for (ChartTemplate template : templates) {
      try {
        String data = template.getData();
        // The template body is escaped and then encoded, so its markup cannot end the wrapper
        // element early.
        data = CommonUtils.encode(HttpUtil.escapeXml(data));
        out.println("<template_wrapper name=\"" + HttpUtil.escapeXml(template.getName()) + "\" id=\"" + template.getId() + "\">");
        // print is used instead of println, so the closing tag follows the data directly.
        out.print(data);
        out.println("</template_wrapper>");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    out.println("</chart_templates>");

    out.println("<instruments>");
    List<MWInstrument> instruments = MWInstrument.getAll();
    for (MWInstrument instrument : instruments) {
      if(instrument != null) {
        // A symbol with leading or trailing spaces, such as " ABC", is skipped with a warning
        // instead of being written.
        if(!CommonUtils.areEqual(instrument.getSymbol(), instrument.getSymbol().trim())) {
          CommonUtils.logger.warning("BackupWorkspace - skipping bad symbol: <" + instrument.getSymbol() + ">");
          continue;
        }
        try {
          out.println(instrument.toXML());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    out.println("</instruments>");

    if(includePreferences) {
      try {
        out.println(ChartDefaults.toXML2());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if(includeScans) {
      out.println("<scans>");
      List<ScanInfo> scans = ScanInfo.getScans();
      for (ScanInfo scan : scans) {
        try {
          String config = scan.getConfig();
          // Cuts everything before the first "<scan", so an embedded XML declaration does not land
          // mid-document. Without "<scan" the substring throws, and the catch skips that scan.
          if(config.startsWith("<?xml"))
            config = config.substring(config.indexOf("<scan"));
          out.println("<scan_wrapper name=\"" + HttpUtil.escapeXml(scan.getName()) + "\">");
          out.println(config);
          out.println("</scan_wrapper>");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      out.println("</scans>");
    }

    if(includeWatchLists) {
      out.println("<watchlists>");
      List<WatchList> watchLists = WatchListDirectory.getAll();
      for (WatchList watchList : watchLists) {
        try {
          // Refreshes the list's stored config so getConfig returns its current state.
          watchList.updateCfg();
          out.println("<wl_wrapper name=\"" + HttpUtil.escapeXml(watchList.getName()) + "\">");
          out.println(watchList.getConfig());
          out.println("</wl_wrapper>");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      out.println("</watchlists>");
    }

    for (Analysis obj : list) {
      // Analyses that are null or have no data produce no wrapper at all.
      if(obj == null || obj.getData() == null) continue;
      Analysis item = obj;
      out.println("  <analysis_wrapper name=\"" + HttpUtil.escapeXml(item.getName()) + "\" primary=\"" + item.isPrimary() + "\" created=\"" + item.getCreated() + "\" updated=\"" + item.getLastUpdated() + "\">");
      String data = item.getData();
      // The XML declaration is removed before encoding, because it cannot appear inside the
      // wrapper.
      data = CommonUtils.replace(data, "<?xml version=\"1.0\"?>", "");
      data = CommonUtils.encode(data);
      try {
        // The data is parsed as a check only. If it fails, the wrapper is still written but left
        // empty, and the data goes to the log.
        HttpUtil.parseXmlString(data);
        out.println(data);
      } catch (Exception ex) {
        CommonUtils.logger.warning("BackupWorkspace::createBackup() bad analysis: " + item.getName() + " error: " + ex.getMessage());
        CommonUtils.logger.warning(data);
      }
      out.println("  </analysis_wrapper>");
    }

    if(includeConsole) {
      out.println("<console_settings>");
      // Console settings and layout are wrapped in CDATA, so their markup is kept as text rather
      // than parsed as part of the backup.
      out.print("<![CDATA[");
      out.print(Console2.getConfigXml());
      out.print("]]>");
      out.println("</console_settings>");

      out.println("<console_layout>");
      out.print("<![CDATA[");
      out.print(Console2.getConfig());
      out.print("]]>");
      out.println("</console_layout>");
    }

    if(includeFrames) {
      out.println("<frames>");
      List<MFrameInfo> mframes = MFrameInfo.getMFrames();
      for (MFrameInfo frame : mframes) {
        // Frames with no type are skipped, because the type name is a required attribute.
        if(frame.getType() == null) continue;
        out.println("<frame name=\"" + HttpUtil.escapeXml(frame.getName()) + "\" type=\"" + frame.getType().name() + "\" open=\"" + frame.isOpen() + "\">");
        String config = frame.getConfig();
        // The config and layout elements are written only when not blank, so a frame may contain
        // neither.
        if(!CommonUtils.isBlank(config)) {
          out.println(" <config>");
          out.print("<![CDATA[");
          out.print(config);
          out.print("]]>");
          out.println(" </config>");
        }
        config = frame.getLayout();
        if(!CommonUtils.isBlank(config)) {
          out.println(" <layout>");
          out.print("<![CDATA[");
          out.print(config);
          out.print("]]>");
          out.println(" </layout>");
        }
        if(frame.getInstrument() != null) {
          out.println(frame.getInstrument().toXML());
        }
        out.println("</frame>");
      }
      out.println("</frames>");
    }

    out.println("</backup>");
    out.flush();
    done = true;
    } finally {
      out.close();
      // Because the writer is closed before the delete, the partial file can be removed on any
      // exception thrown after it was opened.
      if (!done) fileName.delete();
    }
  }
}
