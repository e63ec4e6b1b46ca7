/*
 * Writes one analysis's data to a .mwml file. It uses the analysis given at construction, or else
 * the host's current analysis, and finds the chart with that analysis's name. If the chart has
 * definitions, it offers to attach data first. It then asks for a target file in a save dialog
 * seeded from the instrument's directory. After a successful write, the file's folder is stored as
 * the last, default and instrument directory.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public final class ExportAnalysisAction extends ChartAction {

  /**
   * Null when built with the one-argument constructor; reset then falls back to the host's current
   * analysis.
   */
  private Analysis analysis;

  public ExportAnalysisAction(Object owner) {
    super(owner, ChartActions.EXPORT_ANALYSIS);
  }

  public ExportAnalysisAction(Object owner, Analysis analysis) {
    super(owner, ChartActions.EXPORT_ANALYSIS);
    this.analysis = analysis;
  }

  @Override
  public final void reset() {
    // The local copy keeps the fallback below from overwriting the field, so each run picks up the
    // host's analysis as it is at that time.
    Analysis analysis = this.analysis;
    AnalysisHost host = getChartPanel();

    if (analysis == null)
      analysis = host.getCurrentAnalysis();
    ChartPanel2 panel = host.findChart(analysis.getName());
    // If no chart carries this analysis name, nothing is exported and no dialog appears.
    if (panel == null) return;

    if (panel.hasDefinitions()) {
      String msg = Messages.getString("MSG_NEW_ANALYSIS_SAVE_SRC", analysis.getName());
      String title = Messages.getString("TITLE_UNSAVED_CHANGES", panel.getWindowTitle());
      int option = MOptionPane.showDialog(host, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      // Answering No only skips attachData; the export still continues.
      if (option == JOptionPane.YES_OPTION) {
        panel.attachData();
      }
    }

    File idir = ChartDefaults.getInstrumentDir(host.getInstrument());
    // Falls back to the user's home directory when no directory is stored for the instrument.
    if (idir == null)
      idir = FileSystemView.getFileSystemView().getHomeDirectory();
    String name = ComponentFactory.getInstrumentFileName(panel.getInstrument3());
    // Suggested name example: instrument file name ABC and analysis Trend give "ABC - Trend.mwml".
    name = name + " - " + analysis.getName() + ".mwml";

    File initialFile = new File(idir, name);

    JFileChooser fd = ComponentFactory.createFileChooser(idir, SwingUtilities.getWindowAncestor(host));
    FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(Messages.getString("MSG_ANALYSIS_FILES"), "mwml");
    fd.setDialogTitle(Messages.getString("TITLE_EXPORT"));
    fd.setAcceptAllFileFilterUsed(false);
    fd.setFileFilter(fileFilter);
    fd.setSelectedFile(initialFile);
    int rc = fd.showSaveDialog(host.getParent());
    if (rc != JFileChooser.APPROVE_OPTION) return;
    File f = fd.getSelectedFile();
    // The extension check ignores case, so "a.MWML" is kept as is while "a.txt" becomes
    // "a.txt.mwml".
    if (!f.getName().toUpperCase().endsWith(".MWML"))
      f = new File(f.getPath() + ".mwml");

    if (f.exists()) {
      String msg = Messages.getString("MSG_FILE_EXISTS");
      String title = Messages.getString("TITLE_FILE_EXISTS");
      int option = MOptionPane.showDialog(host.getParent(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      // Only an explicit Yes overwrites an existing file; any other answer ends the export.
      if (option != JOptionPane.YES_OPTION) return;
    }

    try {
      FileWriter fw = new FileWriter(f);
      try {
        fw.write(analysis.getData());
        fw.flush();
      } finally {
        fw.close();
      }

      // Directories are recorded only after the write succeeds. An IOException skips them and is
      // only printed.
      idir = f.getParentFile();
      ChartDefaults.setLastDirectory(idir);
      ChartDefaults.setDefaultDirectory(idir);
      ChartDefaults.setInstrumentDir(host.getInstrument(), idir);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

}
