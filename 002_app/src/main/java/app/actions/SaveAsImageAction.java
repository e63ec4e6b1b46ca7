/*
 * Saves the active chart as a PNG chosen through a save dialog. The default file name combines the
 * analysis display name, the current time and the bar size. The default directory is the one
 * stored for the host's instrument, falling back to the home directory. After a successful write,
 * the file's directory is stored as the default, last-save and per-instrument directory.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public final class SaveAsImageAction extends ChartAction {
   public SaveAsImageAction(Object o) {
      super(o, ChartActions.SAVE_AS_IMAGE);
   }

   @Override
   public final void reset() {
      AnalysisHost view = (AnalysisHost)this.getOwner();
      ChartPanel2 graph = this.getDataSource();
      if (graph != null) {
         String name = graph.getAnalysisContext().getDisplayName();
         // Slashes are stripped so the name stays one path segment; the result reads "<name> -
         // <time by pattern MMM-dd HHmm a> (<bar size>)".
         name = CommonUtils.replace(name, "/", "");
         SimpleDateFormat sdf;
         (sdf = (SimpleDateFormat)DateFormat.getDateInstance()).applyPattern("MMM-dd HHmm a");
         name = name + " - " + sdf.format(System.currentTimeMillis());
         name = name + " (" + graph.getBarSize() + ")";
         File dir;
         if ((dir = ChartDefaults.getInstrumentScriptDir(view.getInstrument())) == null) {
            dir = FileSystemView.getFileSystemView().getHomeDirectory();
         }

         File file = new File(dir, name + ".png");
         Window sourceWindow = SwingUtilities.getWindowAncestor(view);
         JFileChooser chooser = ComponentFactory.createFileChooser(dir, sourceWindow);
         FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_PNG_FILES"), "png");
         chooser.setDialogTitle(Messages.getString("TITLE_SAVE_AS_IMAGE"));
         // Only the PNG filter is offered.
         chooser.setAcceptAllFileFilterUsed(false);
         chooser.setFileFilter(filter);
         chooser.setSelectedFile(file);
         if (chooser.showSaveDialog(view.getParent()) == 0) {
            File inputFile;
            // The extension check ignores case: "chart" becomes "chart.png", while "chart.PNG" is
            // kept as typed.
            if (!(inputFile = chooser.getSelectedFile()).getName().toUpperCase().endsWith(".PNG")) {
               inputFile = new File(inputFile.getPath() + ".png");
            }

            // Overwriting needs confirmation; only a dialog result of 0 goes on to write, and
            // anything else returns without saving.
            if (inputFile.exists()) {
               int n = MOptionPane.showDialog(view.getParent(), Messages.getString("MSG_FILE_EXISTS"), Messages.getString("TITLE_FILE_EXISTS"), 0, 2);
               if (n != 0) {
                  return;
               }
            }

            try {
               BufferedImage image;
               if ((image = graph.toImage()) != null) {
                  ImageIO.write(image, "png", inputFile);
                  // Directories are stored only after ImageIO.write returns, so a failed or
                  // skipped write leaves them unchanged.
                  ChartDefaults.setDefaultScriptDirectory(inputFile.getParentFile());
                  ChartDefaults.setLastSaveDirectory(inputFile.getParentFile());
                  ChartDefaults.setInstrumentScriptDir(view.getInstrument(), inputFile.getParentFile());
               } else {
                  // A null image is only logged; the user gets no message.
                  CommonUtils.AppLogger.severe("SaveAsImageAction::execute() image buffer is null!");
               }
            } catch (Exception e) {
               // Write failures are printed and reported to the user.
               e.printStackTrace();
               ComponentFactory.showError(view.getParent(), e.toString(), "TITLE_SAVE_AS_IMAGE");
            }

         }
      }
   }
}
