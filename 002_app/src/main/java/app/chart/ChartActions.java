/*
 * Static actions for composite chart views: printing, PNG export, clearing stored market data,
 * importing analysis files, copying and pasting drawings through the shared Clipboard, selecting
 * items by type, spreading lines, and batched undoable edits. Edits open beginUpdate on each
 * affected figure model and close it with endUpdate in a finally block, so changes are applied as
 * one batch and repainted once. Each change is captured in a ChangeRecord made before the edit,
 * ended after it and passed to applyEdit. Slow work runs through Context.submitTask and returns to
 * the UI thread for tool refreshes. The instance side listens for item popups on one ChartPanel2
 * and feeds hover values to the cursor data window.
 */
package app.chart;

import app.analysis.ui.StudyDialogs;
import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.api.ItemPopupListener;
import app.api.PointItem;
import app.chart.ui.ChartWindow;
import app.command.CommandRegistry;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.figure.edit.Clipboard;
import app.io.FigureModel;
import app.layout.UiUtil;
import app.study.ChartComponentBase;
import app.study.PlotItem;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.ui.CursorDataWindow;
import flagM.ChangeRecord;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Window;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.filechooser.FileSystemView;

import lombok.SneakyThrows;

import org.w3c.dom.Element;

/**
 * Instances act as the item popup listener of a single ChartPanel2; all other actions are static
 * and take the view they work on.
 */
public class ChartActions implements ItemPopupListener {
   /**
    * Panel whose hover values, instrument, bar size and cache controller are read on each popup.
    */
   private ChartPanel2 owner;

   ChartActions(ChartPanel2 owner) {
      this.owner = owner;
   }

   /**
    * Despite the popup name, this only refreshes the cursor data readout, and only when the cursor
    * data window is open or the panel has a cache controller. The source is cast to Graph, so it
    * must be a Graph. The label is built as symbol(barSize) - context name, e.g. ES, 5 and Default
    * give "ES(5) - Default".
    */
   @Override
   public final void onItemPopup(DrawableArea source, ChartItem selectedItem, Point screenPoint) {
      if (CursorDataWindow.isOpen() || this.owner.cacheController != null) {
         Map values = this.owner.getHoverValues((Graph)source, screenPoint);
         String symbol = this.owner.getInstrument3().getSymbolDisplay();
         CursorDataWindow.updateData(symbol + "(" + this.owner.barSize + ") - " + this.owner.getAnalysisContext().getName(), values);
         // The cache controller gets the same value map as the data window.
         if (this.owner.cacheController != null) {
            this.owner.cacheController.setData(values);
         }
      }
   }

   /**
    * Selection popups are ignored.
    */
   @Override
   public final void onSelectionPopup(DrawableArea graph, Object item) {
   }

   /**
    * A null view does nothing.
    */
   public static void printChart(CompositeGraphView view) {
      if (view != null) {
         PrintRequestAttributeSet attributes;
         (attributes = new HashPrintRequestAttributeSet()).add(OrientationRequested.LANDSCAPE);
         attributes.add(PrintQuality.HIGH);
         // Units of 25400 are micrometres per inch, so this asks for a printable area starting 0.2
         // inch from the top-left corner and sized 8.1 by 10.6 inches.
         attributes.add(new MediaPrintableArea(0.2F, 0.2F, 8.1F, 10.6F, 25400));
         attributes.add(new JobName(view.getDisplayTitle(), Locale.ENGLISH));
         DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
         PrintService[] services;
         // With no print services installed the user gets a warning and no dialog opens.
         if ((services = PrintServiceLookup.lookupPrintServices(null, null)) != null && services.length != 0) {
            PrintService service = PrintServiceLookup.lookupDefaultPrintService();
            Window window = view.getScene().getWindow();
            // The dialog is placed 200 pixels up and left of the window centre and pulled back
            // inside the window when that falls outside it. For example, x 100 and width 300 give
            // 100 + 150 - 200 = 50, which is left of 100, so x becomes 110.
            double x = window.getX() + window.getWidth() / 2.0 - 200.0;
            double y = window.getY() + window.getHeight() / 2.0 - 200.0;
            if (x < window.getX()) {
               x = window.getX() + 10.0;
            }

            if (y < window.getY()) {
               y = window.getY() + 10.0;
            }

            // printDialog returns null when the user cancels, and then nothing is printed.
            service = ServiceUI.printDialog(null, (int)x, (int)y, services, service, null, attributes);
            if (service != null) {
               try {
                  // The printed page is a snapshot image of the view wrapped in ImagePrintable,
                  // not a live rendering.
                  BufferedImage image = view.createImage();
                  SimpleDoc doc = new SimpleDoc(new ImagePrintable(image), flavor, null);
                  service.createPrintJob().print(doc, attributes);
                  return;
               } catch (Exception e) {
                  // Any failure while imaging or printing is shown as a warning carrying the
                  // exception message.
                  view.getOverlayStage().showWarning("TITLE_PRINT_ERROR", e.getMessage());
               }
            }
         } else {
            view.getOverlayStage().showWarning("TITLE_NO_PRINT_SERVICES", "MSG_NO_PRINT_SERVICES");
         }

      }
   }

   /**
    * A null view does nothing.
    */
   public static void saveAsImage(CompositeGraphView view) {
      if (view != null) {
         String name = view.getComposite().getName();
         // Slashes are stripped from the composite name so they cannot act as path separators in
         // the file name.
         name = CommonUtils.replace(name, "/", "");
         SimpleDateFormat dateFormat;
         (dateFormat = (SimpleDateFormat)DateFormat.getDateInstance()).applyPattern("MMM-dd HHmm a");
         String fileName = name + " - " + dateFormat.format(Long.valueOf(System.currentTimeMillis())) + " (" + view.getBarSize() + ")";
         File directory;
         // The instrument's remembered directory is used first, then the user's home directory.
         if ((directory = ChartDefaults.getInstrumentScriptDir(view.getInstrument5())) == null) {
            directory = FileSystemView.getFileSystemView().getHomeDirectory();
         }

         FileChooser chooser;
         (chooser = new FileChooser()).setInitialDirectory(directory);
         chooser.setInitialFileName(fileName);
         chooser.setTitle(Messages.getString("TITLE_SAVE_AS_IMAGE"));
         chooser.getExtensionFilters().add(new ExtensionFilter(Messages.getString("MSG_PNG_FILES"), "*.png", "*.PNG"));
         File file;
         if ((file = chooser.showSaveDialog(UiUtil.getFocusedStage())) == null) {
            return;
         }

         // The extension check ignores case, so "chart.PNG" is kept and "chart" becomes
         // "chart.png".
         if (!file.getName().toUpperCase().endsWith(".PNG")) {
            file = new File(file.getPath() + ".png");
         }

         // An existing file is overwritten only after the user confirms.
         if (file.exists() && !view.getOverlayStage().confirm("TITLE_FILE_EXISTS", "MSG_FILE_EXISTS")) {
            return;
         }

         try {
            BufferedImage image;
            // A null image is logged and nothing is written.
            if ((image = view.createImage()) == null) {
               CommonUtils.logger.severe("SaveAsImageAction::execute() image buffer is null!");
               return;
            }

            ImageIO.write(image, "png", file);
            // The three remembered directories are updated only after a successful write.
            ChartDefaults.setDefaultScriptDirectory(file.getParentFile());
            ChartDefaults.setLastDirectory(file.getParentFile());
            ChartDefaults.setInstrumentScriptDir(view.getInstrument5(), file.getParentFile());
         } catch (IOException e) {
            e.printStackTrace();
            view.getOverlayStage().showWarning("TITLE_SAVE_AS_IMAGE", e.getMessage());
         }

      }
   }

   /**
    * True when the com.melsanex VOLUME study is on the price graph, or when any graph's context
    * id equals its unique id. False for a null view or when the study is not registered.
    */
   public static boolean hasVolumeStudy(CompositeGraphView view) {
      if (view == null) {
         return false;
      } else {
         StudyInfo info;
         if ((info = StudyFactory.getStudyInfo("com.melsanex", "VOLUME")) == null) {
            return false;
         } else {
            String uniqueId = info.getUniqueID();
            List components;
            if (view.getPriceGraph() != null && !CommonUtils.isEmpty(components = view.getPriceGraph().getComponents())) {
               Iterator componentIterator = components.iterator();

               while(componentIterator.hasNext()) {
                  ChartComponentBase component;
                  if ((component = (ChartComponentBase)componentIterator.next()) instanceof StudyWrapper2) {
                     StudyWrapper2 study;
                     if ((study = (StudyWrapper2)component).getStudyInfo() == info) {
                        return true;
                     }
                  }
               }
            }

            // The do-while loop returns false as soon as the graph iterator runs out without a
            // match.
            Iterator graphIterator = view.getGraphs().iterator();

            Graph graph;
            do {
               if (!graphIterator.hasNext()) {
                  return false;
               }
            } while(!CommonUtils.isEqual((Object)(graph = (Graph)graphIterator.next()).getContext().getName(), (Object)uniqueId));

            return true;
         }
      }
   }

   /**
    * The view must be non-null: its instrument and overlay stage are read before anything else.
    */
   public static void clearData(CompositeGraphView view) {
      MWInstrument instrument = view.getInstrument5();
      if (view.getOverlayStage().confirm("TITLE_CLEAR_DATA", Messages.getString("MSG_CLEAR_DATA", instrument.getSymbol()))) {
         PriceGraph priceGraph = view.getPriceGraph();
         // Deletion and reload run on a background task after the user confirms.
         Context.submitTask(() -> {
            try {
               // The clearing flag stays set only while the delete command, the service cache
               // clear and the ticker history clear run; finally resets it even if one of them
               // throws.
               priceGraph.setClearing(true);
               CommonUtils.logger.info("ClearDataAction::execute() clearing local data for instrument: " + instrument.getSymbol());
               Command command = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
               command.put(ParamKeys.INSTRUMENT, instrument);
               command.execute();
               ServiceHome.clearCache(instrument);
               Ticker.getTicker(instrument).clearHistory();
            } finally {
               priceGraph.setClearing(false);
            }

            // All composite views of every chart window showing this instrument reload. If the
            // delete steps threw, the exception leaves the task after the finally block and this
            // reload never runs.
            Iterator windowIterator = ComponentFactory.getViewsForInstrument(instrument).iterator();

            while(windowIterator.hasNext()) {
               ChartWindow window;
               Iterator viewIterator = (window = (ChartWindow)windowIterator.next()).getCompositeViews().iterator();

               while(viewIterator.hasNext()) {
                  CompositeGraphView compositeView;
                  (compositeView = (CompositeGraphView)viewIterator.next()).reloadAll((LoadCallback)null);
               }
            }

         });
      }
   }

   /**
    * Files are picked starting in the remembered default directory, or the home directory when
    * none is set.
    */
   public static void importAnalyses() {
      File directory;
      if ((directory = ChartDefaults.getDefaultDirectory()) == null) {
         directory = FileSystemView.getFileSystemView().getHomeDirectory();
      }

      FileChooser chooser;
      (chooser = new FileChooser()).setInitialDirectory(directory);
      chooser.setTitle(Messages.getString("TITLE_IMPORT"));
      chooser.getExtensionFilters().add(new ExtensionFilter(Messages.getString("MSG_ANALYSIS_FILES"), "*.mwml", "*.MWML"));
      List files;
      // A cancelled dialog returns null or an empty list, and then nothing happens.
      if (!CommonUtils.isEmpty(files = chooser.showOpenMultipleDialog(UiUtil.getFocusedStage()))) {
         Iterator fileIterator = files.iterator();

         while(fileIterator.hasNext()) {
            try {
               File file;
               // Only files ending in .mwml in any case that exist are read; other picks are
               // skipped without a message.
               if ((file = (File)fileIterator.next()).getName().toUpperCase().endsWith(".MWML") && file.exists()) {
                  String data = CommonUtils.readFile(file);
                  Element element;
                  // The XML must contain an analysis/instrument element; otherwise an error dialog
                  // is shown and this file is skipped.
                  if ((element = HttpUtil.selectElement("//analysis/instrument", HttpUtil.parseXmlString(data).getDocumentElement())) == null) {
                     ComponentFactory.showError(UiUtil.getFocusedStage(), "TITLE_INVALID_ANALYSIS", "MSG_INVALID_ANALYSIS");
                  } else {
                     MWInstrument instrument = MWInstrument.read(element);
                     // The suffix is removed in lower case and then in upper case, so either
                     // spelling is stripped.
                     String baseName = CommonUtils.removeSuffix(file.getName(), ".mwml");
                     String name = CommonUtils.removeSuffix(baseName, ".MWML");
                     // For cash instruments whose name contains "A0-FX" after the first character,
                     // the name keeps only the text starting four characters into that marker.
                     if (instrument != null && instrument.isCash() && name.indexOf("A0-FX") > 0) {
                        name = name.substring(name.indexOf("A0-FX") + 4);
                     }

                     // When the name has a dash that is not among its last two characters, only
                     // the text after the first dash is kept, title-cased. For example, "AB-C" is
                     // kept whole because its dash sits at index 2, which is not below 4 - 2.
                     if (name.indexOf('-') >= 0 && name.indexOf('-') < name.length() - 2) {
                        name = CommonUtils.toTitleCase(name.substring(name.indexOf('-') + 1));
                     }

                     // The raw file contents become the analysis data, and the file's folder is
                     // remembered as the default, last and instrument directory before the study
                     // dialog opens.
                     Analysis analysis = new Analysis(name, instrument);
                     File parentDirectory = file.getParentFile();
                     analysis.setData(data);
                     ChartDefaults.setDefaultDirectory(parentDirectory);
                     ChartDefaults.setLastDirectory(parentDirectory);
                     if (instrument != null) {
                        ChartDefaults.setInstrumentDir(instrument, parentDirectory);
                     }

                     (new StudyDialogs(analysis)).show();
                  }
               }
            } catch (Exception e) {
               // A failure on one file is printed and the loop goes on to the next file.
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Any checked exception from clone is rethrown without being declared.
    */
   @SneakyThrows
   public static void copySelection(CompositeGraphView view) {
      if (view != null) {
         List items;
         if (!CommonUtils.isEmpty(items = view.getGraphComponents())) {
            ArrayList copies = new ArrayList();
            // The component list is fetched a second time for iteration; the first result only
            // gates on emptiness.
            Iterator iterator = view.getGraphComponents().iterator();

            while(iterator.hasNext()) {
               InteractiveItem item;
               // Only items currently in the moving state are cloned onto the clipboard.
               if ((item = (InteractiveItem)iterator.next()).isMoving()) {
                  copies.add((InteractiveItem)item.clone());
               }
            }

            // With no moving items the previous clipboard contents are kept.
            if (!CommonUtils.isEmpty((Collection)copies)) {
               Clipboard.setClipboard(copies);
            }

            // After copying, refreshStrategies deletes the selected items on a background task;
            // this runs even when nothing was copied.
            refreshStrategies(view);
         }
      }
   }

   /**
    * Same copying as copySelection, but the chart is left unchanged afterwards.
    */
   @SneakyThrows
   public static void copyItems(CompositeGraphView view) {
      if (view != null) {
         List items;
         if (!CommonUtils.isEmpty(items = view.getGraphComponents())) {
            ArrayList copies = new ArrayList();
            Iterator iterator = view.getGraphComponents().iterator();

            while(iterator.hasNext()) {
               InteractiveItem item;
               if ((item = (InteractiveItem)iterator.next()).isMoving()) {
                  copies.add((InteractiveItem)item.clone());
               }
            }

            if (!CommonUtils.isEmpty((Collection)copies)) {
               Clipboard.setClipboard(copies);
            }

         }
      }
   }

   /**
    * Nothing happens for a null view or an empty clipboard.
    */
   public static void pasteItems(CompositeGraphView view) {
      if (view != null) {
         if (!CommonUtils.isEmpty(Clipboard.getClipboard())) {
            List graphs = view.getGraphs();
            DrawableArea priceGraph = null;
            DrawableArea otherGraph = null;

            Iterator iterator;
            try {
               iterator = graphs.iterator();

               while(iterator.hasNext()) {
                  DrawableArea graph = (DrawableArea)iterator.next();
                  // Every graph's model enters update mode before any figure is added, and the
                  // finally block ends update mode and repaints each one.
                  graph.getModel().beginUpdate();
                  // If a view holds several graphs of a kind, the last price graph and the last
                  // other graph seen are kept as paste targets.
                  if (graph instanceof PriceGraph) {
                     priceGraph = (PriceGraph)graph;
                  } else {
                     otherGraph = (Graph)graph;
                  }
               }

               iterator = Clipboard.getClipboard().iterator();

               while(iterator.hasNext()) {
                  InteractiveItem item;
                  // Clipboard items that are currently selected are skipped.
                  if (!(item = (InteractiveItem)iterator.next()).isSelected()) {
                     try {
                        // The anchor is read once, and setOffset is then applied with it to the
                        // clipboard item before cloning and again to the clone.
                        Point2D anchor = item.getAnchor();
                        item.setOffset(anchor.getX() + 10.0, anchor.getY() + 10.0);
                        InteractiveItem copy = (InteractiveItem)item.clone();
                        DrawableArea target = copy.getParent();
                        // A copy whose parent is not in this view, for example one copied from
                        // another chart, is moved to this view's price graph when it came from a
                        // price graph and one exists here, and to the other graph in every other
                        // case.
                        if (!graphs.contains(target)) {
                           if (target instanceof PriceGraph && priceGraph != null) {
                              target = priceGraph;
                           } else {
                              target = otherGraph;
                           }

                           copy.setParent(target);
                        }

                        copy.setOffset(anchor.getX() + 10.0, anchor.getY() + 10.0);
                        // The target model assigns the copy's style an id before the figure is
                        // added.
                        target.getModel().assignId(copy.getStyle());
                        target.addFigure(copy);
                        if (target instanceof Graph) {
                           ((Graph)target).onFirstLoad();
                        }
                     } catch (Exception e) {
                        // A failure on one item is printed and the remaining clipboard items are
                        // still pasted.
                        e.printStackTrace();
                     }
                  }
               }
            } finally {
               iterator = graphs.iterator();

               while(iterator.hasNext()) {
                  DrawableArea graph;
                  (graph = (DrawableArea)iterator.next()).getModel().endUpdate();
                  graph.repaintAll();
               }

            }

         }
      }
   }

   /**
    * A null view does nothing.
    */
   public static void applyToType(CompositeGraphView view, Class clazz) {
      if (view != null) {
         Iterator graphIterator = view.getGraphs().iterator();

         while(graphIterator.hasNext()) {
            Graph graph = (Graph)graphIterator.next();
            List matches = new ArrayList();
            Iterator itemIterator = graph.bars().iterator();

            while(itemIterator.hasNext()) {
               InteractiveItem item;
               // In each graph, every item from bars() whose type matches clazz is collected.
               if (CommonUtils.isInstanceOf(item = (InteractiveItem)itemIterator.next(), clazz)) {
                  matches.add(item);
               }
            }

            if (!CommonUtils.isEmpty((Collection)matches)) {
               // The matches become the graph's selection with the first match as primary; graphs
               // without a match keep their current selection.
               graph.selectFigures(matches, (InteractiveItem)matches.get(0));
            }
         }

      }
   }

   /**
    * On a background task, collects the selected strategies and plot items, deletes the selected items, and sends
    * strategy notifications. It then deletes the plots' studies, re-lays out, and refreshes the
    * active tool on the UI thread.
    */
   public static void refreshStrategies(CompositeGraphView view) {
      // The work runs on a background task, so the caller returns before anything is deleted.
      Context.submitTask(() -> {
         ArrayList strategies = new ArrayList();
         ArrayList plots = new ArrayList();
         // The drawings and the plots' studies are deleted as one undo step, whichever graphs hold them.
         AnalysisDocument analysis = view.getComposite();
         analysis.beginUndoGroup();
         Iterator graphIterator = view.getGraphs().iterator();

         Graph graph;
         while(graphIterator.hasNext()) {
            if (!CommonUtils.isEmpty((graph = (Graph)graphIterator.next()).getSelectedItems())) {
               // Iterates a copy because the graph's selected items are deleted right after.
               Iterator itemIterator = (new ArrayList(graph.getSelectedItems())).iterator();

               while(itemIterator.hasNext()) {
                  InteractiveItem item;
                  if ((item = (InteractiveItem)itemIterator.next()) instanceof StudyWrapper && ((StudyWrapper)item).getStudyInfo().isStrategy()) {
                     strategies.add((StudyWrapper)item);
                  }

                  if (item instanceof PlotItem) {
                     PlotItem plot;
                     plots.add((plot = (PlotItem)item));
                     // A strategy study can be collected twice when both it and one of its plots
                     // are selected.
                     if (plot.getOwner().getStudyInfo().isStrategy()) {
                        strategies.add(plot.getOwner());
                     }
                  }
               }

               // Every selected item is deleted, not only strategies or plots; a plot is its study's and leaves with it (below).
               List items = new ArrayList(graph.getSelectedItems());
               items.removeAll(plots);
               if (!items.isEmpty()) graph.deleteFigures2(items);
            }
         }

         // notifyStrategyChanged takes no argument and is called once per collected entry,
         // duplicates included.
         for (Object strategy : strategies) {
            CompositeGraphView.notifyStrategyChanged();
         }

         if (!CommonUtils.isEmpty((Collection)plots)) {
            Iterator plotIterator = plots.iterator();

            while(plotIterator.hasNext()) {
               StudyWrapper study;
               // A plot's study is deleted from its own graph, as a delete there takes it: its panes and plots leave with it.
               if ((study = ((PlotItem)plotIterator.next()).getOwner()) != null && study.getGraph() != null && study.getGraph().getModel().containsFigure(study.getStyle())) {
                  // an active strategy is not deleted: removeGraphElement warns and keeps it
                  if (study.isStrategyActive()) com.melsanex.platform.common.ChartActions.removeGraphElement(study.getStudyGraph());
                  else study.getGraph().deleteFigures2(new ArrayList(List.of(study)));
               }
            }

            // Graphs are re-laid out and redrawn only when at least one plot's study was handled.
            view.layoutGraphs();
            view.redrawGraphs();
         }
         analysis.endUndoGroup();

         // The active tool is refreshed on the UI thread because this code is on a background
         // task.
         UiUtil.runOnUiThread(() -> {
            view.getActiveTool().refresh();
         });
      });
   }

   public static void spreadLines(Graph graph) {
      // A graph with no items is left unchanged.
      if (!CommonUtils.isEmpty(graph.getItems())) {
         FigureModel model = graph.getContext();

         try {
            // Update mode is ended in finally, so it is closed on the early returns below as well.
            model.beginUpdate();
            InteractiveItem primary;
            // Spreading needs a primary item that is a PointItem, because its slope is the
            // reference.
            if (!((primary = graph.getPrimaryItem()) instanceof PointItem)) {
               return;
            }

            PointItem reference = (PointItem)primary;
            double slope = HttpUtil.getSlope(reference.getStartPoint(), reference.getEndPoint());
            ArrayList lines = new ArrayList();
            Iterator iterator = graph.getItems().iterator();

            while(iterator.hasNext()) {
               InteractiveItem item;
               // Every PointItem is collected. Lines whose slope differs exactly from the
               // reference are rotated about their start point by the angle difference so they run
               // parallel to it. Each rotation is recorded as its own edit.
               if ((item = (InteractiveItem)iterator.next()) instanceof PointItem) {
                  PointItem line = (PointItem)item;
                  ChangeRecord record = new ChangeRecord(item.getStyle(), model);
                  lines.add(line);
                  if (line != reference && HttpUtil.getSlope(line.getStartPoint(), line.getEndPoint()) != slope) {
                     double angle = HttpUtil.getAngle(line.getStartPoint(), line.getEndPoint()) - HttpUtil.getAngle(reference.getStartPoint(), reference.getEndPoint());
                     line.setEndPoint(HttpUtil.rotatePoint(line.getEndPoint(), line.getStartPoint(), -angle));
                     record.end();
                     model.applyEdit(record);
                  }
               }
            }

            // With two or fewer lines only the outermost pair exists, so there is nothing to
            // space.
            if (lines.size() <= 2) {
               return;
            }

            // The outermost lines are the first and last in PointSlopeComparator order for the
            // reference slope, and those two are never moved.
            Collections.sort(lines, new PointSlopeComparator(slope));
            PointItem first = (PointItem)lines.get(0);
            PointItem last = (PointItem)lines.get(lines.size() - 1);
            // intercepts of the outermost lines; the inner lines are spaced evenly between them
            double firstIntercept = first.getStartPoint().getY() - HttpUtil.getSlope(first.getStartPoint(), first.getEndPoint()) * first.getStartPoint().getX();
            double lastIntercept = last.getStartPoint().getY() - HttpUtil.getSlope(last.getStartPoint(), last.getEndPoint()) * last.getStartPoint().getX();
            // For example, intercepts 10 and 40 with four lines give a step of 10, so the two
            // inner lines get intercepts 20 and 30.
            double step = (lastIntercept - firstIntercept) / (double)(lines.size() - 1);

            for(int index = 1; index < lines.size() - 1; ++index) {
               PointItem line = (PointItem)lines.get(index);
               ChangeRecord record = new ChangeRecord(line.getStyle(), model);
               double intercept = firstIntercept + step * (double)index;
               double lineSlope = HttpUtil.getSlope(line.getStartPoint(), line.getEndPoint());
               // Each inner line keeps its x coordinates and slope; both y values are recomputed
               // as slope times x plus the new intercept.
               line.setPoints(new Point2D.Double(line.getStartPoint().getX(), lineSlope * line.getStartPoint().getX() + intercept), new Point2D.Double(line.getEndPoint().getX(), lineSlope * line.getEndPoint().getX() + intercept));
               record.end();
               model.applyEdit(record);
            }
         } finally {
            model.endUpdate();
         }

      }
   }

   /**
    * Makes an arbitrary change undoable: the item's state is recorded before the runnable runs and
    * the finished record is applied to its parent's model. The item must have a parent.
    */
   public static void runWithUndo(InteractiveItem item, Runnable runnable) {
      FigureModel model = item.getParent().getModel();

      try {
         model.beginUpdate();
         ChangeRecord record = new ChangeRecord(item.getStyle(), model);
         // Selection is cleared before the change runs.
         item.clearSelection();
         runnable.run();
         // Draw components are reset after the change so they rebuild from the new state.
         if (item instanceof AbstractDrawComponent) {
            ((AbstractDrawComponent)item).reset();
         }

         item.invalidate();
         record.end();
         model.applyEdit(record);
      } finally {
         model.endUpdate();
      }

   }

   /**
    * Returns true as soon as any graph component reports isEditable, and false for a null view or
    * when none does.
    */
   public static boolean hasLockedItems(CompositeGraphView view) {
      if (view == null) {
         return false;
      } else {
         Iterator iterator = view.getGraphComponents().iterator();

         while(iterator.hasNext()) {
            InteractiveItem item;
            if ((item = (InteractiveItem)iterator.next()).isEditable()) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * A null or empty list does nothing.
    */
   public static void executeOnItems(List items, StudyAction action) {
      if (!CommonUtils.isEmpty(items)) {
         ArrayList parents = new ArrayList();
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            InteractiveItem item;
            // Each parent is collected once, so each model is entered and left exactly once even
            // when it holds several items.
            if (!parents.contains((item = (InteractiveItem)iterator.next()).getParent())) {
               parents.add(item.getParent());
            }
         }

         try {
            iterator = parents.iterator();

            while(iterator.hasNext()) {
               ((DrawableArea)iterator.next()).getModel().beginUpdate();
            }

            iterator = items.iterator();

            while(iterator.hasNext()) {
               InteractiveItem item;
               // Each item gets its own change record on its parent's model, taken before the
               // action runs.
               ChangeRecord record = new ChangeRecord((item = (InteractiveItem)iterator.next()).getStyle(), item.getParent().getModel());
               item.clearSelection();
               action.exec(item);
               item.invalidate();
               record.end();
               item.getParent().getModel().applyEdit(record);
            }
         } finally {
            // Update mode is closed and every parent is repainted even when an action throws.
            iterator = parents.iterator();

            while(iterator.hasNext()) {
               DrawableArea parent;
               (parent = (DrawableArea)iterator.next()).getModel().endUpdate();
               parent.repaintAll();
            }

         }

      }
   }
}
