/*
 * Opens the console window with a stored 60-bar chart, installs it as the controller's active
 * chart, and then drives Edit menu actions, the drawing tool and the hand tool through synthetic
 * mouse events. Together these check undo, redo, select all, copy and paste of trend lines and
 * commentary figures, and of a study pane. Every chart access goes through fx so that it runs on
 * the FX thread. consoleChart must run first in each test, because it sets the controller, view
 * and g fields that all helpers read. Tests that add commentary figures install a fully entitled
 * licence and restore the earlier one in finally.
 */
package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.api.ChartPane;
import app.api.Handle;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.draw.BoxCallout;
import app.draw.Comment;
import app.draw.Note;
import app.drawing.TrendLine;
import app.drawing2.ChartDrawing;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;

import chart.tools.FxAnalysisDrawHandler;
import chart.tools.FxHandTool;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Edit menu actions (Undo, Redo, Select all, Copy, Paste) on the console's chart of 60 daily bars. */
class FigureUndoTest {
  /**
   * Milliseconds in a day; start divides by it to turn a point's time distance from the last bar
   * into whole days.
   */
  private static final long DAY = 86400000L;
  /**
   * consoleChart sets this and the next two fields; every helper reads them, so any helper called
   * earlier would find null.
   */
  private ActionController controller;
  private CompositeGraphView view;
  private Graph g;

  /** The console's chart of a stored stock, the active chart of the console's actions. */
  private void consoleChart(String symbol) throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored(symbol, 60, 100);
    ConsoleFrame frame = fx(() -> {
      // Every open window is hidden first. The copy keeps the iteration off the live window list,
      // which hiding can change.
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 60);
    view = ChartFixture.view(chart);
    g = fx(() -> {
      // The chart's own window is hidden, and the chart becomes the controller's workspace and
      // active chart, so actions found through the controller act on this view.
      chart.getScene().getWindow().hide();
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      return view.getPriceGraph();
    });
  }

  /**
   * Finds the action for a in the controller's action map and invokes it on the FX thread, as
   * choosing the menu item would.
   */
  private void menu(Enums.Action a) throws Exception { fx(() -> controller.getActionMap().find(a).invoke()); }

  /** The pixel of the i-th bar from the last and the price. */
  private Point2D at(int back, double price) {
    // back counts from the last bar, so back 0 is the last bar and back 10 is the eleventh from
    // the end. x comes from that bar's time and y from the price, both through the price graph g.
    List<app.bar.Bar> bars = view.getBars();
    return new Point2D.Double(g.toPixelX(bars.get(bars.size() - 1 - back).getTime()), g.toPixelY(price));
  }

  private MouseEvent mouse(Point2D p) {
    ChartPane pane = g.getFxCanvas();
    // A single primary-button click on the price graph's canvas, with equal scene and screen
    // coordinates and the primary button flagged down. The same click-type event is also passed as
    // press, drag and release to the tools below.
    return new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, false, null);
  }

  /** A trend line drawn from (back1, p1) to (back2, p2) as the line tool draws it. */
  private TrendLine line(int back1, double p1, int back2, double p2) {
    // Two placeAt calls fix the start and end points. The new line is taken as the last back
    // figure, so this depends on the line being appended at the end.
    FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 0);
    tool.placeAt(g, at(back1, p1), mouse(at(back1, p1)));
    tool.placeAt(g, at(back2, p2), mouse(at(back2, p2)));
    return (TrendLine) g.getBackFigures().get(g.getBackFigures().size() - 1);
  }

  /** The line's first point as "days before the last bar@price". */
  private String start(TrendLine l) {
    List<app.bar.Bar> bars = view.getBars();
    app.chart.ChartPoint p = ((ChartDrawing) l.getStyle()).getPoints().get(0);
    // Example: a point 30 days before the last bar's time at price 100 gives "30@100"; the
    // rounding absorbs the loss from converting between pixels and prices.
    return Math.round((double) (bars.get(bars.size() - 1).getTime() - p.getTime(g)) / DAY) + "@" + Math.round(p.getPrice(g));
  }

  @Test
  @Timeout(120)
  void undoPutsAMovedLineBackAndRedoMovesItAgain() throws Exception {
    consoleChart("UNDOMOVE");
    // The line runs from 30 bars back at 100 to 10 bars back at 110, so its middle lies near 20
    // bars back at 105, where the drag starts.
    TrendLine l = fx(() -> line(30, 100, 10, 110));
    String drawn = fx(() -> start(l));
    // dragged by its middle, 5 bars to the right and 5 up, with the hand tool
    String moved = fx(() -> {
      FxHandTool hand = new FxHandTool(view);
      // From (20, 105) to (15, 110) moves the grab point five bars toward the last bar and 5 price
      // units up. The tool then sees press, drag start, drag and release, in that order.
      MouseEvent from = mouse(at(20, 105)), to = mouse(at(15, 110));
      hand.onPress(from);
      hand.onDragStart(from);
      hand.onDrag(to);
      hand.onRelease(to);
      return start(l);
    });
    // Guards against a drag that moved nothing, which would let the undo check pass without
    // testing anything.
    assertEquals(false, drawn.equals(moved), drawn);
    menu(Enums.Action.UNDO);
    assertEquals(drawn, fx(() -> start(l)));
    menu(Enums.Action.REDO);
    assertEquals(moved, fx(() -> start(l)));
  }

  @Test
  @Timeout(120)
  void selectAllThenCopyAndPasteAddsEachLineOnce() throws Exception {
    consoleChart("SELCOPY");
    // Two lines are drawn; the value fx returns is not used.
    fx(() -> { line(30, 100, 10, 110); return line(40, 95, 20, 105); });
    menu(Enums.Action.SELECT_ALL);
    assertEquals(2, fx(() -> g.getSelectedFigures().size()));
    menu(Enums.Action.COPY);
    menu(Enums.Action.PASTE);
    // Two originals plus one pasted copy of each; pasting any line twice would give more than
    // four.
    assertEquals(4, fx(() -> g.getModel().getFigures().size()));
  }

  @Test
  @Timeout(120)
  void copyAndPasteOfABoxCalloutAndACommentAddsCopiesOfTheirSize10PxAway() throws Exception {
    // the licence an activation leaves: commentary figures are copied only when entitled
    CurrentLicense was = entitle("TEST-CALL-OUTP-ASTE-COPY-TEST");
    try {
      consoleChart("CALLPASTE");
      List<Comment> drawn = fx(() -> {
        Comment callout = new BoxCallout(g), note = new Comment(g);
        callout.setLocation(new Point2D.Double(300, 200));
        note.setLocation(new Point2D.Double(300, 400));
        // Both figures go in through addFigure as back figures 0 and 1, so their pasted copies are
        // expected at indexes 2 and 3.
        for (Comment c : List.of(callout, note)) { c.setToolTip("Note1"); g.addFigure(c); }
        return List.of(callout, note);
      });
      menu(Enums.Action.SELECT_ALL);
      menu(Enums.Action.COPY);
      menu(Enums.Action.PASTE);
      assertEquals(4, fx(() -> g.getBackFigures().size()));
      for (int i = 0; i < 2; i++) {
        int copy = 2 + i;
        // copy is fixed before the lambda because the lambda can capture only an effectively final
        // variable, and i changes.
        Rectangle2D b = drawn.get(i).getBounds3(), c = fx(() -> g.getBackFigures().get(copy).getBounds3());
        // Each copy must sit 10 px right and 10 px down within 1 px, and keep its width and height
        // within 2 px.
        assertEquals(b.getX() + 10, c.getX(), 1);
        assertEquals(b.getY() + 10, c.getY(), 1);
        assertEquals(b.getWidth(), c.getWidth(), 2);
        assertEquals(b.getHeight(), c.getHeight(), 2);
      }
    } finally {
      CurrentLicense.setCurrent(was);
    }
  }

  /** Drags the figure's handle by (dx, dy) in ten moves with the hand tool, as a mouse does. */
  private void dragHandle(Handle h, double dx, double dy) {
    // Example with dx 30: the drags reach x+3, x+6 and so on up to x+30, and the release lands at
    // x+30.
    FxHandTool hand = new FxHandTool(view);
    double x = h.getX(), y = h.getY();
    hand.onPress(mouse(new Point2D.Double(x, y)));
    hand.onDragStart(mouse(new Point2D.Double(x, y)));
    for (int i = 1; i <= 10; i++) hand.onDrag(mouse(new Point2D.Double(x + dx * i / 10, y + dy * i / 10)));
    hand.onRelease(mouse(new Point2D.Double(x + dx, y + dy)));
  }

  /** The figure drawn last, as the chart holds it now (Undo and Redo rebuild it). */
  private Comment last() { return (Comment) g.getBackFigures().get(g.getBackFigures().size() - 1); }

  /** The text frame, the wrap width and the first handle (a callout's tip). */
  private String frame() {
    // Frames compare equal as strings only when the bounds to three decimals, the wrap width as
    // printed and the first handle's position all match.
    Rectangle2D b = last().getHandleBounds();
    Handle h = (Handle) last().getChildren3().get(0);
    return String.format("%.3f,%.3f %.3fx%.3f w%s %.3f,%.3f", b.getX(), b.getY(), b.getWidth(), b.getHeight(), last().getPointData().getWidth(), h.getX(), h.getY());
  }

  @Test
  @Timeout(120)
  void undoPutsABoxCalloutBackAsItWasBeforeItsTipOrSideWasDragged() throws Exception {
    CurrentLicense was = entitle("TEST-CALL-OUTD-RAGU-NDOT-EST1");
    try {
      consoleChart("CALLDRAG");
      fx(() -> {
        Comment callout = new BoxCallout(g);
        callout.setLocation(new Point2D.Double(300, 200));
        callout.setToolTip("Note one two three four");
        g.addFigure(callout);
        return null;
      });
      // the tip (child 0), then the right side of the text frame (an InsetAnchor)
      for (int child : new int[] {0, 2}) {
        // before is read anew each round, so the second drag starts from the state the first
        // round's redo left.
        String before = fx(this::frame);
        String after = fx(() -> {
          // Selecting the callout alone, as the lead figure, gives it the handles that the drag
          // presses on.
          g.selectFigures(List.of(last()), last());
          Handle h = (Handle) last().getChildren3().get(child);
          // The tip is dragged 30 px right and the side 30 px left, both 20 px up.
          dragHandle(h, child == 0 ? 30 : -30, -20);
          return frame();
        });
        menu(Enums.Action.UNDO);
        assertEquals(before, fx(this::frame));
        menu(Enums.Action.REDO);
        assertEquals(after, fx(this::frame));
        // Confirms that redo did not simply leave the pre-drag state, which would make the undo
        // check meaningless.
        assertEquals(false, before.equals(fx(this::frame)), before);
      }
    } finally {
      CurrentLicense.setCurrent(was);
    }
  }

  @Test
  @Timeout(120)
  void aNotesSideDraggedWrapsItsTextAtTheNewWidthAndItsFrameFollowsWithOneUndo() throws Exception {
    CurrentLicense was = entitle("TEST-NOTE-WRAP-DRAG-UNDO-TEST");
    try {
      consoleChart("NOTEWRAP");
      fx(() -> {
        Comment note = new Note(g);
        note.setLocation(new Point2D.Double(300, 200));
        note.setToolTip("MSG_SELECT_AND_TYPE");
        g.addFigure(note);
        return null;
      });
      String before = fx(this::frame);
      // the right side (a FrameAnchor), +26 px
      String after = fx(() -> {
        g.selectFigures(List.of(last()), last());
        // Child 2, the right side, is dragged 26 px right and 20 px up.
        dragHandle((Handle) last().getChildren3().get(2), 26, -20);
        return frame();
      });
      // the frame is as wide as the width its text is wrapped at
      for (String f : List.of(before, after)) assertEquals(f.split(" ")[1].split("x")[0], f.split(" w")[1].split(" ")[0] + ".000", f);
      assertEquals(false, before.equals(after), before);
      menu(Enums.Action.UNDO);
      assertEquals(before, fx(this::frame));
      menu(Enums.Action.REDO);
      assertEquals(after, fx(this::frame));
    } finally {
      CurrentLicense.setCurrent(was);
    }
  }

  @Test
  @Timeout(120)
  void aSelectedTextShowsTheSideHandlesItsSideDragsStartFrom() throws Exception {
    consoleChart("TEXTSIDE");
    int[] alpha = fx(() -> {
      Comment text = new Comment(g);
      text.setLocation(new Point2D.Double(300, 200));
      text.setToolTip("MSG_SELECT_AND_TYPE");
      g.addFigure(text);
      g.selectFigures(List.of(last()), last());
      // The image starts fully transparent, so a nonzero alpha at a handle's position shows that
      // the overlay painted something there.
      java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1000, 800, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      last().paintOverlay(img.createGraphics());
      // the pixels at the left and right side handles, where a press finds them (getChildAt)
      Handle left = (Handle) last().getChildren3().get(1), right = (Handle) last().getChildren3().get(2);
      // >>> 24 keeps the ARGB alpha byte; the handle coordinates are truncated to whole pixels.
      return new int[] {img.getRGB((int) left.getX(), (int) left.getY()) >>> 24, img.getRGB((int) right.getX(), (int) right.getY()) >>> 24};
    });
    assertEquals(false, alpha[0] == 0 || alpha[1] == 0, alpha[0] + "," + alpha[1]);
  }

  private long studyPanes() throws Exception {
    // Counts only the chart's graphs that are StudyGraph instances.
    return fx(() -> view.getGraphs().stream().filter(StudyGraph.class::isInstance).count());
  }

  @Test
  @Timeout(120)
  void undoAfterABarSizeChangeTakesTheStudyFromTheChartAndRedoBringsItBack() throws Exception {
    consoleChart("UNDOBAR");
    // Adding RSI opens a StudyDialog2; its OK is clicked so that the study pane gets created.
    fx(() -> { ChartActions.addStudy(controller, StudyFactory.getStudyInfo("com.melsanex", "RSI")); return null; });
    fx(() -> {
      for (Window w : List.copyOf(Window.getWindows())) if (w instanceof StudyDialog2 && w.isShowing()) ((StudyDialog2) w).clickOk();
      return null;
    });
    assertEquals(1, studyPanes());
    // The bar size becomes 7 × 1440 minutes. The single undo that follows is expected to leave no
    // study pane, and the redo to restore it.
    fx(() -> { controller.barSizeProperty().set(BarSize.getBarSize(7 * 1440)); return null; });
    menu(Enums.Action.UNDO);
    assertEquals(0, studyPanes());
    menu(Enums.Action.REDO);
    assertEquals(1, studyPanes());
    // the pane shown again draws the RSI
    assertEquals(false, fx(() -> view.getGraphs().get(1).getPlots().isEmpty()));
  }

  /** Puts in force the licence an activation leaves, with every module; answers the one before. */
  private static CurrentLicense entitle(String key) {
    // Builds the licence from key with the ULTIMATE edition and every module value, installs it,
    // and returns the licence that was current before.
    CurrentLicense was = CurrentLicense.current(), licence = new CurrentLicense(key);
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    return was;
  }
}
