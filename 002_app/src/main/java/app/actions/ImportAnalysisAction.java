/*
 * Lets the user pick one or more .mwml analysis files and opens an import dialog for each. Each
 * file is read as text, parsed as XML, and must contain an //analysis/instrument element. The
 * instrument read from that element and a name derived from the file name form a new Analysis that
 * carries the raw file text. Each file's folder becomes the default and last directory, and the
 * instrument's directory, before that file's dialog opens.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ImportAnalysisDialog;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ImportAnalysisAction extends ChartAction {

  public ImportAnalysisAction(Component c) {
    super(c, ChartActions.IMPORT_ANALYSIS);
  }

  @Override
  public final void reset() {
    JFrame frame = getFrame();
    File idir = ChartDefaults.getDefaultDirectory();
    if (idir == null) idir = FileSystemView.getFileSystemView().getHomeDirectory();
    JFileChooser fd = ComponentFactory.createFileChooser(idir, frame);
    fd.setMultiSelectionEnabled(true);
    FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(Messages.getString("MSG_ANALYSIS_FILES"), "mwml");
    fd.setDialogTitle(Messages.getString("TITLE_IMPORT"));
    fd.setAcceptAllFileFilterUsed(false);
    fd.setFileFilter(fileFilter);
    int rc = fd.showOpenDialog(frame);
    if (rc != JFileChooser.APPROVE_OPTION) return;
    File[] files = fd.getSelectedFiles();
    if (files == null) return;
    for (File file : files) {
      try {
        // Files with another extension, or files that no longer exist, are skipped without any
        // message.
        if (!file.getName().toUpperCase().endsWith(".MWML") || !file.exists()) continue;

        String data = CommonUtils.readFile(file);
        Document doc = HttpUtil.parseXmlString(data);
        Element instEle = HttpUtil.selectElement("//analysis/instrument", doc.getDocumentElement());
        // A file without the instrument element gets an error dialog, and the loop moves on to the
        // next file.
        if (instEle == null) {
          MOptionPane.showMessageDialog(getContainer(), Messages.getString("MSG_INVALID_ANALYSIS"), Messages.getString("TITLE_INVALID_ANALYSIS"), JOptionPane.ERROR_MESSAGE);
          continue;
        }

        MWInstrument inst = MWInstrument.read(instEle);

        String name = file.getName();
        name = CommonUtils.stripSuffix(name, ".mwml");
        name = CommonUtils.stripSuffix(name, ".MWML");
        // For a cash instrument, everything up to and including "A0-FX" is dropped when that
        // marker is not at the very start. For example, "xA0-FXabc" becomes "abc".
        if (inst != null && inst.isCash() && (name.indexOf("A0-FX") > 0))
          name = name.substring(name.indexOf("A0-FX") + 5);
        // Everything through the first dash is dropped only if at least two characters follow that
        // dash. "ABC - Trend" becomes " Trend" before sanitizing, while "ABC-x" keeps its whole
        // name.
        if (name.indexOf('-') >= 0 && name.indexOf('-') < name.length()-2) {
          name = name.substring(name.indexOf('-') + 1);
          name = CommonUtils.sanitizeName(name);
        }

        Analysis analysis = new Analysis(name, inst);
        idir = file.getParentFile();
        analysis.setData(data);
        // Directories are set again for every file, so when several files are chosen, the last one
        // processed decides them.
        ChartDefaults.setDefaultDirectory(idir);
        ChartDefaults.setLastDirectory(idir);
        if (inst != null)
          ChartDefaults.setInstrumentDir(inst, idir);

        ImportAnalysisDialog dialog = new ImportAnalysisDialog((ChartWindow)getFrame(), analysis);
        dialog.setVisible(true);
      }
      catch (Exception e) {
        // A failure on one file is only printed, and the remaining files are still processed.
        e.printStackTrace();
      }
    }
  }
}
