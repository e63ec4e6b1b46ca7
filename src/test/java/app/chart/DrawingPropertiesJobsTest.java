/*
 * Starts a headless JavaFX toolkit once with a full licence and registered stencils. Before each
 * test it builds, in memory, a view of 120 weekly bars that follow a sine wave. Test bodies run on
 * the FX thread through onFx. They place drawings, open their Properties dialog and find its
 * controls on a page by type and position, then press OK or Apply and check the drawing's
 * settings. Undo must then restore the earlier values, read back from the graph's model by the
 * drawing's id.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.api.InteractiveItem;
import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.settings2.ComponentPropertiesDialog;
import app.dialog.Page;
import app.drawing.RegressionDrawing;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartDrawing;
import app.license.CurrentLicense;
import app.ui.FXColorMenuButton;
import app.ui.FontChooserDialog2;
import app.ui.FontPickerBox;
import app.ui.LineWidthMenuButton;
import chart.tools.FxAnalysisDrawHandler;
import com.melsanex.common.ui.draw.component.ComponentRegistry;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The drawings' Properties dialog on a chart of 120 weekly bars: its Format tab formats the
 * commentary drawings the stencils make, undo takes it back, and the regression channel's General
 * tab applies its input, type and lines.
 */
class DrawingPropertiesJobsTest {
  /**
   * WEEK is one week in milliseconds, and T0 is the time of bar 0. Bar i lies at T0 + i * WEEK.
   */
  static final long WEEK = 7 * 86400000L, T0 = 1700006400000L;
  CompositeGraphView view;
  Graph g;

  @BeforeAll
  static void startJavaFx() {
    // Monocle headless with software rendering, so stages and dialogs work with no display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    System.setProperty("JAVAFX", "true");
    try {
      // Platform.startup throws IllegalStateException when the toolkit already runs in this JVM,
      // and that case is ignored so the setup runs again safely.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false); // the dialogs shown close
    // the licence an activation leaves: the drawings' general tabs are entitled
    CurrentLicense licence = new CurrentLicense("TEST-PROP-ERTY-DIAL-OGSX-TEST");
    licence.setEdition(Edition.ULTIMATE);
    for (Module m : Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    // Defaults and stencil components are set up once, before placed creates components by key.
    ChartDefaults.initDefaults();
    StencilRegistry.registerComponents();
  }

  @BeforeEach
  void chart() throws Exception {
    onFx(() -> {
      MWInstrument instr = new MWInstrument("PROPS", Enums.InstrumentType.STOCK, null, null);
      BarSize week = BarSize.getBarSize(7 * 1440);
      view = new CompositeGraphView(null, instr, week);
      view.resize(1200, 600);
      List<Bar> bars = new ArrayList<>();
      for (int i = 0; i < 120; i++) {
        // Mids swing between 104 and 156 over about 63 bars. Bar 0 has mid 130, so its first two
        // prices are 132 and 128 and its last two equal 130.
        double mid = 130 + 26 * Math.sin(i / 10.0);
        bars.add(new BaseBar(week, T0 + i * WEEK, (float) (mid + 2), (float) (mid - 2), (float) mid, (float) mid, 1000));
      }
      // Bars go straight into the view's data with no feed. The last index is 119 and the current
      // index is 0.
      view.data.bars = bars;
      view.data.setLastIndex(bars.size() - 1);
      view.data.setCurrentIndex(0);
      // An empty analysis document is loaded and set as the composite, so the drawings have a
      // model for undo and getFigure.
      AnalysisDocument doc = new AnalysisDocument(new Analysis("", instr));
      doc.load();
      view.setComposite(doc);
      view.setZoom(10);
      view.loadAllGraphs3();
      g = view.getPriceGraph();
      // Canvas and axis are sized to 1200x600 before recalculate, so toPixelX and toPixelY map
      // onto those bounds.
      g.getFxCanvas().resize(1200, 600);
      g.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
      g.recalculate();
    });
  }

  /**
   * Runs r on the FX thread and blocks for it. A failure inside, an assertion included, comes back
   * from get as an ExecutionException. A run longer than 30 s ends in a TimeoutException.
   */
  static void onFx(Runnable r) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { r.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
    });
    done.get(30, TimeUnit.SECONDS);
  }

  /** The drawing made as a stencil double-click makes it, in the middle of the chart. */
  InteractiveItem placed(String key) {
    // Creates the stencil's component by registry key and moves it to pixel 600,300, the middle of
    // the 1200x600 canvas, before it joins the graph.
    InteractiveItem item = ComponentRegistry.createComponent(key, g);
    item.moveTo2(600, 300);
    g.insertFigure(item);
    g.refreshFigure(item);
    g.addFigure(item, false);
    return item;
  }

  static <T> List<T> all(Page page, Class<T> type) {
    List<T> found = new ArrayList<>();
    // lookupAll("*") visits every node of the page, so get(0) is the first match in lookup order.
    for (Node n : page.lookupAll("*")) if (type.isInstance(n)) found.add(type.cast(n));
    return found;
  }

  @Test
  void theFormatTabColoursAndWidensEachCommentaryDrawingAndUndoTakesItBack() throws Exception {
    // Six stencils, each tested in its own FX run on a fresh placement.
    for (String key : List.of("ellipse", "comment", "note", "box_callout", "circle_marker", "curly_brace")) {
      onFx(() -> {
        InteractiveItem item = placed(key);
        ChartDrawing study = ((AbstractDrawComponent) item).getStudy();
        ComponentPropertiesDialog dialog = ((AbstractDrawComponent) item).createPropertiesPopup();
        Page format = dialog.findPage("TAB_FORMAT");
        format.activate();
        // a drawing with an outline shows its line's colour and width, a text its font's colour and size
        boolean line = !all(format, LineWidthMenuButton.class).isEmpty();
        // The old width or font size is kept, so it can be compared after undo.
        float width = line ? study.getLineWidth() : study.getFont().getSize();
        if (line) {
          all(format, FXColorMenuButton.class).get(0).setAwtColor(Color.RED);
          all(format, LineWidthMenuButton.class).get(0).setLineWidth(5);
        } else {
          FontPickerBox font = all(format, FontPickerBox.class).get(0);
          font.setColor(javafx.scene.paint.Color.RED);
          font.setFont(Font.font(font.getFont().getFamily(), 20));
        }
        dialog.clickOk();
        assertEquals(Color.RED, line ? study.getLineColor() : study.getTextColor(), key);
        assertEquals(line ? 5f : 20f, line ? study.getLineWidth() : study.getFont().getSize(), key);
        // After undo the drawing is read from the model by id, and its values must differ from red
        // and equal the old width or size.
        view.undo();
        ChartDrawing back = (ChartDrawing) g.getModel().getFigure(study.getId());
        assertNotEquals(Color.RED, line ? back.getLineColor() : back.getTextColor(), key);
        assertEquals(width, line ? back.getLineWidth() : back.getFont().getSize(), key);
      });
    }
  }

  @Test
  void theFormatTabSetsTheRangesLineAndFillAsTheyArePaintedAndUndoTakesThemBack() throws Exception {
    for (String key : List.of("gann_range", "gann_src_price_range")) {
      onFx(() -> {
        InteractiveItem item = placed(key);
        AbstractDrawComponent range = (AbstractDrawComponent) item;
        ChartDrawing study = range.getStudy();
        float width = study.getLineWidth();
        ComponentPropertiesDialog dialog = range.createPropertiesPopup();
        Page format = dialog.findPage("TAB_FORMAT");
        format.activate();
        // the line's colour and width, then the fill's colour
        all(format, FXColorMenuButton.class).get(0).setAwtColor(Color.RED);
        all(format, LineWidthMenuButton.class).get(0).setLineWidth(5);
        // The first colour button is the line colour and the second is the fill colour.
        all(format, FXColorMenuButton.class).get(1).setAwtColor(Color.BLUE);
        dialog.clickOk();
        // Line and fill colours are read from the component, the width from its study.
        assertEquals(Color.RED, range.getLineColor7(), key);
        assertEquals(5f, study.getLineWidth(), key);
        assertEquals(Color.BLUE, range.getFillColor2(), key);
        view.undo();
        ChartDrawing back = (ChartDrawing) g.getModel().getFigure(study.getId());
        assertNotEquals(Color.RED, back.getLineColor(), key);
        assertNotEquals(Color.BLUE, back.getFillColor(), key);
        assertEquals(width, back.getLineWidth(), key);
      });
    }
  }

  @Test
  void aColourChangeEnablesApplyWhichAppliesItWithTheDialogOpen() throws Exception {
    onFx(() -> {
      InteractiveItem item = placed("ellipse");
      ChartDrawing study = ((AbstractDrawComponent) item).getStudy();
      Color before = study.getLineColor();
      ComponentPropertiesDialog dialog = ((AbstractDrawComponent) item).createPropertiesPopup();
      dialog.show();
      dialog.selectPage("TAB_FORMAT");
      // Apply is found by its label from Messages, so the lookup follows the bundle's text.
      Button apply = (Button) dialog.getScene().getRoot().lookupAll(".button").stream()
          .filter(b -> Messages.getString("BTN_APPLY").equals(((Button) b).getText())).findFirst().get();
      // Apply is disabled until something changes, and disabled again after it applies.
      assertTrue(apply.isDisabled());
      all(dialog.findPage("TAB_FORMAT"), FXColorMenuButton.class).get(0).setAwtColor(Color.RED);
      assertFalse(apply.isDisabled());
      apply.fire();
      // Apply leaves the dialog showing.
      assertTrue(dialog.isShowing());
      assertEquals(Color.RED, study.getLineColor());
      assertTrue(apply.isDisabled());
      dialog.clickCancel();
      // Undo after Cancel must still take back the applied colour.
      view.undo();
      assertEquals(before, ((ChartDrawing) g.getModel().getFigure(study.getId())).getLineColor());
    });
  }

  @Test
  void theRegressionChannelsGeneralTabAppliesItsInputTypeAndLines() throws Exception {
    onFx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 2);
      for (int bar : new int[] {20, 50}) {
        // Two clicks at bars 20 and 50, both at price 130, fix the channel's two ends.
        Point2D p = new Point2D.Double(g.toPixelX(T0 + bar * WEEK), g.toPixelY(130));
        tool.placeAt(g, p, new MouseEvent(g.getFxCanvas(), g.getFxCanvas(), MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(),
            p.getX(), p.getY(), MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
      }
      // The channel is the only drawing on the graph, so it is the first back figure.
      RegressionDrawing channel = (RegressionDrawing) g.getBackFigures().get(0);
      app.drawing2.RegressionDrawing settings = (app.drawing2.RegressionDrawing) channel.getStudy();
      BarInput input = settings.getBarInput();
      // the type and lines changed, the input left as the dialog shows it
      ComponentPropertiesDialog dialog = channel.createPropertiesPopup();
      Page general = dialog.findPage("TAB_GENERAL");
      general.activate();
      // On the General page, combo 0 is the type, combo 1 the input and combo 2 the lines. Item 1
      // of the lines list gives 4 lines.
      all(general, ComboBox.class).get(0).setValue(Enums.RegressionType.CHANNEL);
      ComboBox lines = all(general, ComboBox.class).get(2);
      lines.setValue(lines.getItems().get(1));
      dialog.clickOk();
      assertEquals(Enums.RegressionType.CHANNEL, settings.getRegressionType());
      assertEquals(4, settings.getLines());
      // The input must stay as it was while the other fields change.
      assertEquals(input, settings.getBarInput());
      // then the input
      dialog = channel.createPropertiesPopup();
      general = dialog.findPage("TAB_GENERAL");
      general.activate();
      all(general, ComboBox.class).get(1).setValue(BarInput.HIGH);
      dialog.clickOk();
      assertEquals(BarInput.HIGH, settings.getBarInput());
    });
  }

  @Test
  void theHorizontalLinesGeneralTabMovesTheLineToTheValueTyped() throws Exception {
    onFx(() -> {
      app.drawing.TrendLine line = (app.drawing.TrendLine) placed("horizontal_line");
      ComponentPropertiesDialog dialog = line.createPropertiesPopup();
      Page general = dialog.findPage("TAB_GENERAL");
      general.activate();
      // A value typed in the first spinner must move both handles to 142.5.
      all(general, Spinner.class).get(0).getValueFactory().setValue(142.5);
      dialog.clickOk();
      assertEquals(142.5, line.getStartHandle().getPrice(g), 1e-6);
      assertEquals(142.5, line.getEndHandle().getPrice(g), 1e-6);
    });
  }

  @Test
  void theCalloutsFontChooserKeepsTheFamilyWhenTheSizeChanges() throws Exception {
    // One-element arrays carry values between FX runs and the test thread.
    FontPickerBox[] box = new FontPickerBox[1];
    onFx(() -> {
      InteractiveItem item = ComponentRegistry.createComponent("box_callout", g);
      item.moveTo2(600, 300);
      g.insertFigure(item);
      g.addFigure(item, false);
      Page format = ((AbstractDrawComponent) item).createPropertiesPopup().findPage("TAB_FORMAT");
      format.activate();
      box[0] = all(format, FontPickerBox.class).get(0);
    });
    Font before = box[0].getFont();
    // the picker's pencil opens the chooser and waits for it
    Platform.runLater(() -> box[0].getChildren().stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst().get().fire());
    FontChooserDialog2[] chooser = new FontChooserDialog2[1];
    // Looks for the chooser every 50 ms, up to 1200 times, which is about 60 s.
    for (int i = 0; i < 1200 && chooser[0] == null; i++) {
      Thread.sleep(50);
      onFx(() -> Window.getWindows().stream().filter(FontChooserDialog2.class::isInstance).findFirst().ifPresent(w -> chooser[0] = (FontChooserDialog2) w));
    }
    onFx(() -> {
      ((Spinner) chooser[0].getScene().getRoot().lookup(".spinner")).getValueFactory().setValue(20.0);
      chooser[0].clickOk();
    });
    // An empty run flushes the FX events queued so far, so the picker's font is updated before it
    // is read.
    onFx(() -> { });
    assertEquals(20, box[0].getFont().getSize());
    // The family must survive the size change.
    assertEquals(before.getFamily(), box[0].getFont().getFamily());
  }
}
