package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.ChartPane;
import app.license.CurrentLicense;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.OverlayStage;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.databean.MWInstrument;

import chart.tools.FxAnalysisDrawHandler;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The console's actions act on its active chart window, and a chart shows the instrument it is given. */
class ChartWindowTest {
  @Test
  @Timeout(90)
  void theControllersActionsFollowTheActiveChartWindow() throws Exception {
    ChartFixture.open();
    MWInstrument first = ChartFixture.stored("CWA", 40, 100), second = ChartFixture.stored("CWB", 40, 200);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, first, 40);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });

    // a window action reads the window's property by name
    Toggle orders = fx(() -> (Toggle) c.getActionMap().find(Enums.Action.SHOW_ORDERS).buildMenuItem());
    assertTrue(fx(orders::isSelected));
    fx(() -> { orders.setSelected(false); return null; });
    assertFalse(w.isShowOrders());

    // the bar type button, made once the window is active, sets the window's bar type
    javafx.scene.control.MenuButton types = fx(() -> (javafx.scene.control.MenuButton) c.getActionMap().find(Enums.Action.TB_CHOOSE_BAR_TYPE).buildNode(null));
    fx(() -> { types.getItems().stream().filter(i -> Enums.BarType.LINE.getLabel().equals(i.getText())).findFirst().get().fire(); return null; });
    assertEquals(Enums.BarType.LINE, fx(() -> w.getGraph().getSettings().getBarType()));

    // the tool picked is the active chart's mouse tool
    c.setSelectedTool(Enums.Tool.LINE_TOOL);
    assertTrue(fx(() -> w.getGraph().getActiveTool()) instanceof FxAnalysisDrawHandler);

    // without a licence that offers links a chart is not linked
    fx(() -> c.getActionMap().find(Enums.Action.LINK_RED).invoke());
    assertNull(w.getChartLink());

    // a new instrument: the chart shows the analysis of the same name of that instrument
    String name = fx(() -> w.getGraph().getCompositeName());
    fx(() -> { w.setInstrument(second, true); return null; });
    assertSame(second, fx(() -> w.getGraph().getInstrument()));
    assertEquals(name, fx(() -> w.getGraph().getCompositeName()));
    assertEquals(1, fx(() -> w.getCompositeViews().size()));
  }

  /**
   * A stock imported as regular-hours bars (about 100) and as all-hours bars (about 200): a new
   * chart shows the regular-hours bars (the chart options show no extended data), with Show
   * extended data the all-hours bars, its settings then taking all hours, and without extended data
   * in the chart settings' Bar tab the regular-hours bars again.
   */
  @Test
  @Timeout(90)
  void theChartShowsTheBarsItsExtendedDataSettingChooses() throws Exception {
    ChartFixture.open();
    MWInstrument mwi = new MWInstrument("CWX", Enums.InstrumentType.STOCK, null, com.melsanex.platform.databean.Currency.get("USD"));
    mwi.setMinTick(0.01);
    mwi.setLocalDataOnly(true);
    mwi.setSupportsExtendedData(true);
    MWInstrument in = ChartFixture.stored(ChartFixture.stored(MWInstrument.create(mwi), true, 40, 100), false, 40, 200);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 40);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });
    app.chart.CompositeGraphView v = ChartFixture.view(w);
    assertEquals(ChartFixture.close(39, 100), lastClose(v), 0.01);

    Toggle extended = fx(() -> (Toggle) c.getActionMap().find(Enums.Action.SHOW_EXTENDED_DATA).buildMenuItem());
    assertFalse(fx(extended::isSelected));
    fx(() -> { extended.setSelected(true); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (lastClose(v) < 150 && System.currentTimeMillis() < until) Thread.sleep(50);
    assertEquals(ChartFixture.close(39, 200), lastClose(v), 0.01);
    assertFalse(fx(() -> v.getSettings().isRth()));
    assertFalse(fx(v::isRth));

    // the chart settings' Bar tab without extended data: the regular-hours bars again
    fx(() -> {
      app.analysis.ui.ChartSettingsDialog d = new app.analysis.ui.ChartSettingsDialog(v);
      d.selectPage("TAB_BAR");
      d.show();
      java.lang.reflect.Field pages = app.dialog.SettingsDialog.class.getDeclaredField("pages"), check = app.analysis.ui.BarSettingsPanel.class.getDeclaredField("extendedDataCheck"),
          apply = app.dialog.SettingsDialog.class.getDeclaredField("applyButton");
      pages.setAccessible(true); check.setAccessible(true); apply.setAccessible(true);
      Object bar = ((java.util.List) pages.get(d)).stream().filter(p -> p instanceof app.analysis.ui.BarSettingsPanel).findFirst().get();
      ((javafx.scene.control.CheckBox) check.get(bar)).setSelected(false);
      ((javafx.scene.control.Button) apply.get(d)).fire();
      return null;
    });
    until = System.currentTimeMillis() + 60000;
    while ((lastClose(v) > 150 || lastClose(v) == 0) && System.currentTimeMillis() < until) Thread.sleep(50);
    assertEquals(ChartFixture.close(39, 100), lastClose(v), 0.01);
    assertTrue(fx(() -> v.getSettings().isRth()));
    assertFalse(fx(extended::isSelected));
  }

  /** The tool bar's bar size box, its list opened and closed again, still shows the chart's size, and the chart keeps it. */
  @Test
  @Timeout(90)
  void theBarSizeBoxKeepsTheChartsSizeWhenItsListOpens() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("CWZ", 40, 100), 40);
    javafx.scene.control.ComboBox box = fx(() -> {
      c.workspaceProperty().set(w);
      c.activeChartProperty().set(w.getGraph());
      javafx.scene.control.ComboBox b = (javafx.scene.control.ComboBox) c.getActionMap().find(Enums.Action.CHANGE_INTERVAL).buildNode(null);
      w.setTop(b);
      for (int i = 0; i < 3; i++) { b.show(); b.hide(); }
      return b;
    });
    assertEquals(ChartFixture.DAILY, fx(box::getValue));
    assertEquals(ChartFixture.DAILY, fx(() -> w.getGraph().getProperty("barSize").getValue()));
  }

  /** With a second window of the analysis at 15 Min (saved so), a new analysis made in a 1 Day window opens there at 1 Day. */
  @Test
  @Timeout(90)
  void aNewAnalysisOpensAtItsWindowsBarSize() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWN", 40, 100);
    ChartWindow day = ChartFixture.chart(null, in, 40);
    fx(() -> {
      app.chart.CompositeGraphView other = new ChartWindow(null).openAnalysis(in, null);
      other.applyBarSize(com.melsanex.platform.sdk.common.BarSize.getBarSize(com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR, 15));
      other.getComposite().saveSubChart(other);
      new app.analysis.ui.NewAnalysisDialog2(day).clickOk();
      return null;
    });
    assertEquals("Alternate 1", fx(() -> day.getGraph().getCompositeName()));
    assertEquals(ChartFixture.DAILY, fx(() -> day.getGraph().getBarSize()));
  }

  /** A line drawn and not saved is in the analysis once its view is attached, as a new analysis based on it or an export takes it. */
  @Test
  @Timeout(90)
  void anAttachedViewPutsItsUnsavedLineInItsAnalysis() throws Exception {
    ChartFixture.open();
    app.chart.CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("CWU", 40, 100), 40));
    app.drawing2.AnalysisDocument copy = fx(() -> {
      com.melsanex.platform.common.ChartDefaults.initDefaults();
      v.getPriceGraph().addFigure(new app.drawing.TrendLine(v.getPriceGraph()));
      v.attach();
      app.drawing2.AnalysisDocument d = new app.drawing2.AnalysisDocument(v.getComposite().getAnalysis());
      d.load();
      return d;
    });
    assertEquals(1, fx(() -> copy.getPriceGraph().getFigures().size()));
  }

  private static float lastClose(app.chart.CompositeGraphView v) throws Exception {
    return fx(() -> v.getBars().isEmpty() ? 0 : v.getBars().get(v.getBars().size() - 1).getClosePrice(null, null));
  }

  /** A range dragged from the palette onto a chart is shown where it is let go, as the chart paints it afresh, in the shown analysis tab. */
  @Test
  @Timeout(90)
  void aRangeDroppedFromThePaletteIsShownWhereItIsLetGo() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CWP", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    // a second analysis tab, not selected, lies under the shown one
    fx(() -> { w.openAnalysis(in, "Alternate 1"); w.selectGraph(w.getView("Primary Analysis")); return null; });
    CurrentLicense licence = new CurrentLicense("TEST-PALE-TTED-ROPX-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    StencilRegistry.registerComponents();
    StencilRegistry.initStencils();
    boolean same = fx(() -> {
      StencilPalette palette = new StencilPalette(new SimpleBooleanProperty(true));
      OverlayStage s = new OverlayStage(null, false, false);
      w.getScene().setRoot(new Group());
      s.getRootPane().getChildren().add(new HBox(palette, w));
      s.setSize(1300, 640);
      s.show();
      StencilIcon icon = null;
      for (TitledPane p : ((Accordion) palette.getCenter()).getPanes())
        for (Node n : ((Pane) ((ScrollPane) p.getContent()).getContent()).getChildren())
          if ("gann_range".equals(((StencilIcon) n).componentData.getKey())) icon = (StencilIcon) n;
      ChartPane pane = w.getGraph().getPriceGraph().getFxCanvas();
      DragHandler drag = new DragHandler(palette);
      for (EventType<MouseEvent> t : List.of(MouseEvent.DRAG_DETECTED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED)) {
        Point2D at = pane.localToScreen(t == MouseEvent.DRAG_DETECTED ? 0 : 400, 250);
        drag.handle(new MouseEvent(icon, icon, t, 0, 0, at.getX(), at.getY(), MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
      }
      Image shown = pane.snapshot(null, null);
      w.getGraph().getPriceGraph().repaint();
      Image fresh = pane.snapshot(null, null);
      for (int x = 0; x < shown.getWidth(); x++) for (int y = 0; y < shown.getHeight(); y++)
        if (shown.getPixelReader().getArgb(x, y) != fresh.getPixelReader().getArgb(x, y)) return false;
      return !w.getGraph().getPriceGraph().getBackFigures().isEmpty();
    });
    CurrentLicense.setCurrent(null);
    assertTrue(same);
  }

  @Test
  @Timeout(90)
  void theChartSavedAsAnImageShowsItsBars() throws Exception {
    ChartFixture.open();
    ChartWindow w = ChartFixture.chart(null, ChartFixture.stored("CWI", 40, 100), 40);
    app.chart.CompositeGraphView v = ChartFixture.view(w);
    // the picture the save as image action writes shows the bars: the 40 bars fill the plot's left part
    java.awt.image.BufferedImage image = fx(v::createImage);
    int background = fx(() -> v.getSettings().getChartTheme().BACKGROUND.getRGB()) & 0xffffff, drawn = 0;
    for (int x = 0; x < 200; x++) for (int y = 40; y < 400; y++) if ((image.getRGB(x, y) & 0xffffff) != background) drawn++;
    assertTrue(drawn > 500, drawn + " pixels");
    assertTrue(javax.imageio.ImageIO.write(image, "png", java.io.OutputStream.nullOutputStream()));
  }

  @Test
  @Timeout(90)
  void theChartSettingsDialogAppliesTheBarTypeChosen() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("CWS", 40, 100), 40);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });
    app.chart.CompositeGraphView v = ChartFixture.view(w);
    fx(() -> {
      app.analysis.ui.ChartSettingsDialog d = new app.analysis.ui.ChartSettingsDialog(v);
      d.selectPage("TAB_BAR");
      d.show();
      java.lang.reflect.Field pages = app.dialog.SettingsDialog.class.getDeclaredField("pages"), selector = app.analysis.ui.BarSettingsPanel.class.getDeclaredField("barTypeSelector"),
          apply = app.dialog.SettingsDialog.class.getDeclaredField("applyButton");
      pages.setAccessible(true); selector.setAccessible(true); apply.setAccessible(true);
      Object bar = ((java.util.List) pages.get(d)).stream().filter(p -> p instanceof app.analysis.ui.BarSettingsPanel).findFirst().get();
      javafx.scene.control.MenuButton types = (javafx.scene.control.MenuButton) selector.get(bar);
      types.getItems().stream().filter(i -> Enums.BarType.LINE.getLabel().equals(i.getText())).findFirst().get().fire();
      ((javafx.scene.control.Button) apply.get(d)).fire();
      return null;
    });
    assertEquals(Enums.BarType.LINE, fx(() -> v.getSettings().getBarType()));
  }

  /** A new instrument replaces only the selected tab's view: the window's other tab stays open. */
  @Test
  @Timeout(90)
  void aNewInstrumentKeepsTheWindowsOtherTabs() throws Exception {
    ChartFixture.open();
    MWInstrument first = ChartFixture.stored("CWK", 40, 100), second = ChartFixture.stored("CWL", 40, 200);
    ChartWindow w = ChartFixture.chart(null, first, 40);
    app.chart.CompositeGraphView primary = ChartFixture.view(w);
    fx(() -> {
      com.melsanex.platform.databean.AnalysisDirectory.write(new com.melsanex.platform.databean.Analysis("Second", first), true);
      w.openAnalysis(first, "Second");
      w.selectGraph(primary);
      w.setInstrument(second, true);
      return null;
    });
    assertEquals(2, fx(() -> w.getCompositeViews().size()));
    assertSame(first, fx(() -> w.getView("Second").getInstrument()));
    assertSame(second, fx(() -> w.getGraph().getInstrument()));
  }
}
