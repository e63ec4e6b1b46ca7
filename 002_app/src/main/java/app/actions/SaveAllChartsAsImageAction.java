/*
 * Exports every chart in the application as a PNG into one chosen directory. reset asks for the
 * directory, starting from the stored export directory or the user's home. It then walks all
 * visible, displayable windows. Chart frames contribute their data source's charts, and docked
 * console frames contribute the charts of each docked host. Each chart goes through
 * saveChartImage, which builds a file name, skips existing files and reports write errors without
 * stopping the loop.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.ChartFrame;
import app.chart.ui.AnalysisHost;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public final class SaveAllChartsAsImageAction extends BaseAction {
   public SaveAllChartsAsImageAction(Object o) {
      super(o, ChartActions.SAVE_ALL_AS_IMAGE);
   }

   @Override
   public final void reset() {
      File dir;
      if ((dir = ChartDefaults.getExportDirectory()) == null) {
         dir = FileSystemView.getFileSystemView().getHomeDirectory();
      }

      JFileChooser chooser = ComponentFactory.createFileChooser(dir, this.getWindow2());
      chooser.setDialogTitle(Messages.getString("TITLE_SAVE_ALL_AS_IMAGE"));
      ComponentFactory.configureFileChooser(chooser);
      chooser.setSelectedFile(dir);
      if (chooser.showSaveDialog(this.getWindow2()) == 0) {
         File selectedFile;
         // The selected file is used as the target directory; a path that does not exist ends the
         // export with nothing saved and no message.
         if (!(selectedFile = chooser.getSelectedFile()).exists()) {
            return;
         }

         // Both stored directories are updated before any chart is written, so they change even if
         // every write later fails.
         ChartDefaults.setExportDirectory(selectedFile);
         ChartDefaults.setLastSaveDirectory(selectedFile);
         // Save every chart of every visible chart frame and console window
         Window[] windows = Window.getWindows();
         int count = windows.length;

         for(int index = 0; index < count; ++index) {
            Window w;
            // Hidden or disposed windows are skipped.
            if ((w = windows[index]).isVisible() && w.isDisplayable()) {
               Iterator i;
               List charts;
               if (w instanceof ChartFrame) {
                  ChartFrame frame;
                  if (!CommonUtils.isNullOrEmpty((charts = (frame = (ChartFrame)w).getDataSource().getCharts()))) {
                     i = charts.iterator();

                     while(i.hasNext()) {
                        ChartPanel2 panel = (ChartPanel2)i.next();
                        saveChartImage(panel, selectedFile);
                     }
                  }
               } else if (w instanceof DockableConsoleFrame) {
                  // Each docked component is cast to AnalysisHost without a check; charts is
                  // reused first for the docked list and then for each host's chart list.
                  i = (charts = ((DockableConsoleFrame)w).getDockedComponents()).iterator();

                  while(i.hasNext()) {
                     AnalysisHost view = (AnalysisHost)i.next();
                     AnalysisHost v;
                     if (!CommonUtils.isNullOrEmpty((charts = (v = view).getCharts()))) {
                        Iterator i2 = charts.iterator();

                        while(i2.hasNext()) {
                           ChartPanel2 panel = (ChartPanel2)i2.next();
                           saveChartImage(panel, selectedFile);
                        }
                     }
                  }
               }
            }
         }

      }
   }

   private static void saveChartImage(ChartPanel2 chart, File dir) {
      // Slashes are removed from the display name so it stays one path segment; for example,
      // EUR/USD becomes EURUSD.
      String name = chart.getAnalysisContext().getDisplayName();
      name = CommonUtils.replace(name, "/", "");
      SimpleDateFormat sdf;
      (sdf = (SimpleDateFormat)DateFormat.getDateInstance()).applyPattern("MMM-dd HHmm a");
      name = name + " - " + sdf.format(System.currentTimeMillis());
      // Names have minute resolution. Two charts with the same display name and bar size saved in
      // the same minute map to one file, and only the first is written.
      name = name + " (" + chart.getBarSize() + ")";
      File file;
      // Existing images are never overwritten
      if ((file = new File(dir, name + ".png")).exists()) {
         return;
      }

      try {
         BufferedImage image;
         // A null image is skipped without any message.
         if ((image = chart.toImage()) != null) {
            ImageIO.write(image, "png", file);
         }
      } catch (Exception e) {
         // A failure is printed and reported to the user, and the caller moves on to the next chart.
         e.printStackTrace();
         ComponentFactory.showError(file.getName() + ": " + e, "TITLE_SAVE_ALL_AS_IMAGE");
      }

   }
}
