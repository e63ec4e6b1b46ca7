/*
 * Prints the active chart of the owning analysis host. It builds a landscape print request with
 * fixed margins and uses the chart's window title as the job name. The user picks a printer in a
 * dialog placed over the application window, and the chart is sent to that service as a Printable
 * document. Print errors and the case of no installed printers are both reported in message
 * dialogs.
 */
package app.actions;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.KeyStroke;

public final class PrintChartAction extends ChartAction {
   public PrintChartAction(Object o) {
      super(o, ChartActions.PRINT);
      // Key code 80 is KeyEvent.VK_P, combined with the platform's menu shortcut modifier.
      this.addKeyStroke(KeyStroke.getKeyStroke(80, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
   }

   @Override
   public final void reset() {
      AnalysisHost view = (AnalysisHost)this.getOwner();
      ChartPanel2 graph = view.getActiveChart();
      PrintRequestAttributeSet prtReqAttrSet = new HashPrintRequestAttributeSet();
      prtReqAttrSet.add(OrientationRequested.LANDSCAPE);
      // Unit 25400 is MediaPrintableArea.INCH, so the area starts 0.2 inch in from the top-left
      // corner and spans 8.1 by 10.6 inches.
      prtReqAttrSet.add(new MediaPrintableArea(0.2F, 0.2F, 8.1F, 10.6F, 25400));
      prtReqAttrSet.add(new JobName(graph.getWindowTitle(), Locale.ENGLISH));
      DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
      // A null flavour and null attributes list every print service; an empty result takes the
      // no-printers branch.
      PrintService[] printService = PrintServiceLookup.lookupPrintServices(null, null);
      if (printService != null && printService.length != 0) {
         PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
         ChartWindow appWin = view.getAppWindow();
         Point location = appWin.getLocation();
         // Center the print dialog over the application window
         int x = location.x + appWin.getWidth() / 2 - 200;
         int y = location.y + appWin.getHeight() / 2 - 200;
         // The dialog's corner starts 200 pixels up and left of the window centre and is then
         // clamped inside the window. A window at (100, 50) sized 1000 by 800 gives (400, 250). A
         // window 300 wide gives x = 50, which is moved to 110.
         if (x < location.x) {
            x = location.x + 10;
         }

         if (y < location.y) {
            y = location.y + 10;
         }

         // A null result means the user cancelled, so nothing is printed; the attributes the
         // dialog edited are reused for the job.
         PrintService service = ServiceUI.printDialog(null, x, y, printService, defaultService, null, prtReqAttrSet);
         if (service != null) {
            try {
               // The chart panel itself is the document data, so it must be a Printable for this
               // flavour.
               SimpleDoc doc = new SimpleDoc(graph, docFlavor, null);
               DocPrintJob job = service.createPrintJob();
               job.print(doc, prtReqAttrSet);
            } catch (Exception e) {
               MOptionPane.showMessageDialog(this.getContainer(), e.getMessage(), Messages.getString("TITLE_PRINT_ERROR"), 0);
            }

         }
      } else {
         MOptionPane.showMessageDialog(this.getWindow2(), Messages.getString("MSG_NO_PRINT_SERVICES"), Messages.getString("TITLE_NO_PRINT_SERVICES"), 2);
      }
   }
}
