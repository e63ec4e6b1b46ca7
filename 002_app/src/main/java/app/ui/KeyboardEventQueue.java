/*
 * Replacement AWT event queue that inspects key events before normal dispatch and turns certain
 * key combinations into application actions: diagnostic dumps, garbage collection, chart template
 * shortcuts, graph axis commands, tool resets and synthetic mouse events for drawing surfaces.
 * Each key event passes an ordered chain of checks; many branches consume the event and return,
 * while unmatched events reach a key-stroke binding table and then standard dispatch. State kept
 * across calls is the set of modifier keys held over a DrawingPanel or BuySellBox, and the time of
 * the last template shortcut, which blocks keys for 500 ms. Non-key events go straight to the
 * superclass.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.ui.component.BuySellBox;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.actions.ApplyTemplateAction;
import app.api.DrawingPanel;
import app.api.InteractiveItem;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.layout.UiUtil;
import app.wave.ElliottWaveFigure;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.Graph;
import scheduler.TaskScheduler;
import task.TaskQueue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class KeyboardEventQueue extends EventQueue {
   /**
    * Key codes of Alt, Ctrl and Shift currently held while the pointer is over a DrawingPanel or
    * BuySellBox; used to build modifier masks for synthetic mouse events and to act on only the
    * first press of each key.
    */
   private Set pressedKeys = new HashSet();
   /**
    * Key-stroke-to-action table consulted after all built-in checks; the constructor registers
    * only Ctrl+Alt+D.
    */
   private InputMap keyBindings = new InputMap();

   public KeyboardEventQueue() {
      // Adding the two distinct mask bits equals OR-ing them; false makes the stroke match key
      // presses, not releases.
      KeyStroke toggleDebug = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK+InputEvent.ALT_MASK, false);
      keyBindings.put(toggleDebug, new DebugToggleAction(this));
   }

   /**
    * Time of the last applied template shortcut; it starts at zero, so the 500 ms guard cannot
    * trigger before the first one.
    */
   private long lastKeyTime = 0;

   @Override
   protected final void dispatchEvent(AWTEvent event) {
      if (event instanceof KeyEvent) {
         final KeyEvent ke = (KeyEvent)event;
         // A non-window source is mapped to its enclosing window, which the later branches test by
         // type.
         Component comp = (Component)ke.getSource();
         Window window;
         if (comp instanceof Window)
            window = (Window)comp;
         else
            window = SwingUtilities.getWindowAncestor(comp);

         // ignore anything within 500ms
         long ts = System.currentTimeMillis();
         // Any key event, releases included, within 500 ms of a template shortcut is consumed and
         // dropped; for example Alt+1 applied at t=1000 blocks every key until t=1500.
         if ((ts - lastKeyTime) < 500) {
            ke.consume();
            return;
         }

         // Ctrl or Meta plus Alt plus T on press writes a diagnostic dump; the event is not
         // consumed, so processing continues with the checks below.
         if ((ke.isControlDown() || ke.isMetaDown()) && ke.isAltDown() && ke.getKeyCode() == KeyEvent.VK_T && ke.getID() == KeyEvent.KEY_PRESSED) {
            final String tracePrefix = "AppTrace";
            File f = new File(ChartDefaults.getHomeDir(), tracePrefix + ".txt");
            int fIndex = 1;
            // Picks the first unused name: AppTrace.txt, then AppTrace(1).txt, AppTrace(2).txt and
            // so on.
            while (f.exists()) {
               f = new File(ChartDefaults.getHomeDir(), tracePrefix + "(" + fIndex++ + ").txt");
            }
            FileWriter out = null;
            try {
               CommonUtils.AppLogger.info("MWEventQueue::dumping stack trace to: " + f.getAbsolutePath());
               out = new FileWriter(f);
               RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
               List args = bean.getInputArguments();
               String argString = CommonUtils.joinArgs(args);
               // Environment details come first: VM arguments, startup directory, time with zone
               // ID, OS name, data model and version, each from a message template.
               out.write(Messages.getStringUS("LOG_VM_ARGS", argString) + "\r\n");
               File dir = new File(".");
               out.write(Messages.getStringUS("LOG_STARTUP_DIR", dir.getAbsolutePath()) + "\r\n");
               TimeZone tz = TimeZone.getDefault();
               out.write(Messages.getStringUS("LOG_SYSTEM_TIME", CommonUtils.formatTime(System.currentTimeMillis()) + " (" + ((tz == null) ? "" : tz.getID()) + ")") + "\r\n");
               out.write(Messages.getStringUS("LOG_OS_NAME", System.getProperty("os.name")) + "\r\n");
               out.write(Messages.getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")) + "\r\n");
               out.write(Messages.getStringUS("LOG_VERSION", Version.getVersion(), CommonUtils.getBuildInfo()) + "\r\n");
               out.write("\r\n");
               CommonUtils.dumpSystemState(out);

               out.write("\r\n");
               out.write("\r\n");
               // Three thread-pool sections follow in the same layout, for the global task queue,
               // the log writer's dispatcher and the bar data calendar, each with counts and then
               // a thread dump.
               out.write("Global Task Queue:\r\n");
               out.write("========================\r\n");
               out.write("Queue Size: " + Context.getTaskQueue().getPendingCount() + "\r\n");
               out.write("Running Tasks: " + Context.getTaskQueue().getBusyThreadCount() + "\r\n");
               out.write("Available Threads: " + Context.getTaskQueue().getAvailableThreadCount() + "\r\n");
               out.write("Pool Size: " + Context.getTaskQueue().getThreadCount() + "\r\n");
               out.write("\r\n");
               Context.getTaskQueue().dumpThreads(out);
               out.write("\r\n");

               out.write("\r\n");
               TaskQueue timer = Context.getLogWriter().getDispatcher();
               out.write("Global Timer:\r\n");
               out.write("========================\r\n");
               out.write("Queue Size: " + timer.getPendingCount() + "\r\n");
               out.write("Running Tasks: " + timer.getBusyThreadCount() + "\r\n");
               out.write("Available Threads: " + timer.getAvailableThreadCount() + "\r\n");
               out.write("Pool Size: " + timer.getThreadCount() + "\r\n");
               out.write("\r\n");
               timer.dumpThreads(out);
               out.write("\r\n");
               
               TaskQueue calendar = BarDataManager.getCalendar();
               out.write("Data Queue:\r\n");
               out.write("========================\r\n");
               out.write("Queue Size: " + calendar.getPendingCount() + "\r\n");
               out.write("Running Tasks: " + calendar.getBusyThreadCount() + "\r\n");
               out.write("Available Threads: " + calendar.getAvailableThreadCount() + "\r\n");
               out.write("Pool Size: " + calendar.getThreadCount() + "\r\n");
               out.write("\r\n");
               calendar.dumpThreads(out);
               out.write("\r\n");
               
               out.flush();
               out.close();
            }
            catch (Exception e) {
               e.printStackTrace();
            }
            finally {
               // Makes sure the writer is closed when writing fails part-way; errors here and
               // above are printed and not rethrown, so key handling goes on.
               if (out != null) {
                  try {
                     out.close();
                  }
                  catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         // Ctrl/Meta+Alt+Q on press only requests a collection; the event still continues through
         // the later checks.
         if ((ke.isControlDown() || ke.isMetaDown()) && ke.isAltDown() && ke.getKeyCode() == KeyEvent.VK_Q && ke.getID() == KeyEvent.KEY_PRESSED) {
            CommonUtils.AppLogger.info("Performing Garbage Collection");
            System.gc();
         }

         // Ctrl/Meta+S without Shift or Alt in a ChartWindow is retargeted to the main graph's
         // axis handler and consumed, on press and release alike since the event ID is not
         // checked; with no data source or chart panel it falls through.
         if ((ke.isControlDown() || ke.isMetaDown()) && !ke.isShiftDown() && !ke.isAltDown() && window instanceof ChartWindow && ke.getKeyCode() == KeyEvent.VK_S) {
            ChartWindow aw = (ChartWindow)window;
            AnalysisHost ds = aw.getDataSource();
            if (ds != null && ds.getChartPanel() != null) {
               Graph graph = ds.getChartPanel().getMainGraph();
               ke.setSource(graph);
               graph.axis().onKeyEvent(ke);
               ke.consume();
               return;
            }
         }

         // Alt plus a digit in a ChartWindow applies a saved chart template: digits 1 to 9 pick
         // templates 1 to 9 and 0 picks the tenth.
         if (ke.isAltDown() && !ke.isShiftDown() && !ke.isControlDown() && !ke.isMetaDown() &&
             window instanceof ChartWindow && UiUtil.isDigitKey(ke)) {
            ChartWindow aw = (ChartWindow)window;
            ChartPanel2 view = aw.getDataView();
            int digit = UiUtil.getDigitValue(ke);
            if (view != null && digit >= 0) {
               List<InteractiveItem> items = view.getAllItems();
               boolean hasEWSubscript = false;
               // For digits 2 to 5 the template shortcut is skipped when any Elliott wave figure
               // is on the chart, so the event goes on to later handling.
               if (!CommonUtils.isEmpty(items) && digit > 1 && digit <= 5) {
                  for (InteractiveItem item : items) {
                      if (item instanceof ElliottWaveFigure) {
                          hasEWSubscript = true;
                      }
                  }
               }
               List<ChartTemplate> templates = ChartTemplate.getAll();
               // With fewer templates than the digit asks for, for example Alt+7 with five
               // templates, nothing matches and the event falls through.
               if (!CommonUtils.isEmpty(templates) && !hasEWSubscript) {
                  for (int i = 0; i < templates.size(); i++) {
                     if ((digit == 0 && i == 9) || digit == (i+1)) {
                        ApplyTemplateAction act = new ApplyTemplateAction(view, templates.get(i), null);
                        // Only reset() is called on the new action; the event is then consumed and
                        // the timestamp starts the 500 ms suppression window.
                        act.reset();
                        ke.consume();
                        lastKeyTime = System.currentTimeMillis();
                        return;
                     }
                  }
               }
            }
         }

         // Ctrl/Meta+Shift+letter, or Ctrl/Meta+digit, in a console or chart frame goes to that
         // frame's main graph axis and is consumed. The Ctrl+W, space and page branches hang off
         // this if as else-ifs, so a key passing this test skips them even when no frame handles
         // it, e.g. Ctrl+Shift+W.
         if (((ke.isControlDown() || ke.isMetaDown()) && ke.isShiftDown() && UiUtil.isLetterKey(ke)) || ((ke.isControlDown() || ke.isMetaDown()) && UiUtil.isDigitKey(ke))) {
            if (window instanceof DockableConsoleFrame) {
               DockableConsoleFrame cf = (DockableConsoleFrame)window;
               AnalysisHost ds = cf.getDataSource();
               if (ds != null) {
                  Graph graph = ds.getChartPanel().getMainGraph();
                  ke.setSource(graph);
                  graph.axis().onKeyEvent(ke);
                  ke.consume();
                  return;
               }
            }
            else if (window instanceof ChartFrame) {
               ChartFrame frame = (ChartFrame)window;
               AnalysisHost ds = frame.getDataSource();
               if (ds != null) {
                  Graph graph = ds.getChartPanel().getMainGraph();
                  ke.setSource(graph);
                  graph.axis().onKeyEvent(ke);
                  ke.consume();
                  return;
               }
            }
         }

         // CTRL-W is passed on with the ChartWindow as its source
         else if ((ke.isControlDown() || ke.isMetaDown()) && ke.getKeyCode() == KeyEvent.VK_W && window instanceof ChartWindow) {
            // Ctrl/Meta+W is re-sourced to the ChartWindow and dispatched normally, bypassing the
            // binding table; both press and release qualify.
            ke.setSource((ChartWindow)window);
            super.dispatchEvent(ke);
            return;
         }

         // ChartWindow - spacebar resets the tool of the hosted charts to the default tool
         else if (ke.getID() == KeyEvent.KEY_RELEASED && ke.getKeyCode() == KeyEvent.VK_SPACE && window instanceof ChartWindow) {
            // On release of space, unless a text component has focus, every hosted chart gets the
            // default tool, then the window rebuilds and a hosting ChartFrame repaints its tool
            // strip. The event is not consumed and still reaches normal dispatch below.
            ChartWindow appWindow = (ChartWindow)window;
            Component comp2 = appWindow.getFocusOwner();
            if (!(comp2 instanceof JTextPane) && !(comp2 instanceof JTextComponent)) {
               AnalysisHost host = appWindow.getDataSource();
               if (host != null) {
                  for (AnalysisHost item : host.getHostedItems().getItems()) {
                     AnalysisHost chart = item;
                     chart.setTool(ChartDefaults.getDefaultTool());
                  }
                  appWindow.rebuild();
                  Container parent = host.getTopLevelAncestor();
                  if (parent instanceof ChartFrame) {
                     ChartFrame frame = (ChartFrame)parent;
                     frame.repaintToolsHider();
                  }
               }
            }
         }
         // ChartWindow - page up/down is handed to the ChartWindow and then passed on
         else if (ke.getID() == KeyEvent.KEY_RELEASED && (ke.getKeyCode() == KeyEvent.VK_PAGE_UP || ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN) && window instanceof ChartWindow) {
            ChartWindow appWindow = (ChartWindow)window;
            // The ChartWindow reacts first, then normal dispatch runs with the window as source.
            appWindow.onKeyEvent(ke);
            ke.setSource(appWindow);
            super.dispatchEvent(ke);
            return;
         }

         // Handle ALT, CTRL and SHIFT pressed on top of a DrawingPanel or BuySellBox
         if (CommonUtils.contains(ke.getKeyCode(), KeyEvent.VK_ALT, KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT)) {
            // Alt, Ctrl or Shift events with the pointer over a DrawingPanel or BuySellBox become
            // synthetic mouse events, so those components react to modifier changes without mouse
            // movement.
            final PointerInfo pi = MouseInfo.getPointerInfo();
            // Without pointer information the key event is logged and swallowed.
            if (pi == null || pi.getLocation() == null) {
               CommonUtils.AppLogger.severe("MWEventQueue::MousePointerInfo is null!");
               ke.consume();
               return;
            }

            final Point p = new Point(MouseInfo.getPointerInfo().getLocation());
            // Converts the screen position into window coordinates to find the deepest component
            // under the pointer.
            SwingUtilities.convertPointFromScreen(p, window);
            Component comp2 = SwingUtilities.getDeepestComponentAt(window, p.x, p.y);
            if (comp2 instanceof DrawingPanel || comp2 instanceof BuySellBox) {
               if (ke.getID() == KeyEvent.KEY_PRESSED) {
                  // Only the first press of each held key becomes a mouse event; auto-repeat
                  // presses fail this test and fall through to the bindings and normal dispatch.
                  if (!pressedKeys.contains(ke.getKeyCode())) {
                     ke.consume();
                     pressedKeys.add(ke.getKeyCode());
                     final Point pp = new Point(MouseInfo.getPointerInfo().getLocation());
                     SwingUtilities.convertPointFromScreen(pp, comp2);
                     // The mask is rebuilt from every key still held, so pressing Shift while Ctrl
                     // is down yields CTRL_DOWN_MASK | SHIFT_DOWN_MASK.
                     int mod = 0;
                     if (pressedKeys.contains(KeyEvent.VK_ALT))  mod = MouseEvent.ALT_DOWN_MASK;
                     if (pressedKeys.contains(KeyEvent.VK_CONTROL))  mod |= MouseEvent.CTRL_DOWN_MASK;
                     if (pressedKeys.contains(KeyEvent.VK_SHIFT))  mod |= MouseEvent.SHIFT_DOWN_MASK;
                     // Built with event ID 0, zero clicks and coordinates relative to the target
                     // component.
                     MouseEvent ev = new MouseEvent(comp2, 0, System.currentTimeMillis(), mod, pp.x, pp.y, 0, false);
                     if (comp2 instanceof BuySellBox)
                        ((BuySellBox)comp2).updateCursor(ev);
                     else if (comp2 instanceof DrawingPanel) ((DrawingPanel)comp2).getModel().dispatchMouseEvent(ev);
                     return;
                  }
               }
               else if (ke.getID() == KeyEvent.KEY_RELEASED) {
                  // The released key is removed first so the mask holds only keys still down, e.g.
                  // releasing Shift with Ctrl held leaves CTRL_DOWN_MASK.
                  pressedKeys.remove(ke.getKeyCode());
                  final Point pp = new Point(MouseInfo.getPointerInfo().getLocation());
                  SwingUtilities.convertPointFromScreen(pp, comp2);
                  ke.consume();
                  int mod = 0;
                  if (pressedKeys.contains(KeyEvent.VK_ALT))  mod = MouseEvent.ALT_DOWN_MASK;
                  if (pressedKeys.contains(KeyEvent.VK_CONTROL))  mod |= MouseEvent.CTRL_DOWN_MASK;
                  if (pressedKeys.contains(KeyEvent.VK_SHIFT))  mod |= MouseEvent.SHIFT_DOWN_MASK;
                  MouseEvent ev = new MouseEvent(comp2, 0, System.currentTimeMillis(), mod, pp.x, pp.y, 0, false);
                  if (comp2 instanceof BuySellBox) ((BuySellBox)comp2).updateCursor(ev);
                  else if (comp2 instanceof DrawingPanel) ((DrawingPanel)comp2).getModel().dispatchMouseEvent(ev);
                  return;
               }
            }
            else {
               // Away from those components a release still clears the key, so a key pressed over
               // a panel and released elsewhere does not stay recorded.
               if (ke.getID() == KeyEvent.KEY_RELEASED)
                  pressedKeys.remove(ke.getKeyCode());
               super.dispatchEvent(event);
               return;
            }
         }

         // Reached only by key events that no branch returned from; a bound action runs in place
         // of normal dispatch.
         KeyStroke k = KeyStroke.getKeyStrokeForEvent((KeyEvent)event);

         // get bound action
         Action act = (Action)keyBindings.get(k);

         // if action found, create ActionEvent and execute
         if (act != null) {
            // The ActionEvent carries the key's source, event ID and modifiers with an empty
            // command string.
            act.actionPerformed(new ActionEvent(event.getSource(), event.getID(), "", ((KeyEvent)event).getModifiers()));
            return;
         }
      }
      // Non-key events, and key events without a bound action, get standard dispatch.
      super.dispatchEvent(event);
   }
}
