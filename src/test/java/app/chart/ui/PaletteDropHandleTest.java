/*
 * Drags a note stencil from the palette onto a chart's price pane, then checks that the dropped
 * note answers hit tests just inside its left and right edges. A licence with the ultimate edition
 * and every module is made current before the stencil registry is set up, and it is set back to
 * null once the drag has run.
 */
package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.ChartPane;
import app.api.InteractiveItem;
import app.license.CurrentLicense;
import app.ui.OverlayStage;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PaletteDropHandleTest {

  @Test
  @Timeout(90)
  void aNoteDroppedFromThePaletteHasItsSideHandlesOnItsFrame() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("PDH", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    CurrentLicense licence = new CurrentLicense("TEST-PALE-TTED-ROPX-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    StencilRegistry.registerComponents();
    StencilRegistry.initStencils();
    boolean onFrame = fx(() -> {
      StencilPalette palette = new StencilPalette(new SimpleBooleanProperty(true));
      OverlayStage s = new OverlayStage(null, false, false);
      // Giving the window's scene a new root detaches the chart window from that scene, so it can
      // be placed in the overlay stage beside the palette; a JavaFX node can have only one parent.
      w.getScene().setRoot(new Group());
      s.getRootPane().getChildren().add(new HBox(palette, w));
      s.setSize(1300, 640);
      s.show();
      ChartPane pane = w.getGraph().getPriceGraph().getFxCanvas();
      StencilIcon icon = null;
      // Scans each titled pane's scroll content for the icon keyed "note". Each child is cast to
      // StencilIcon, so any other kind of node there would throw ClassCastException, and if no key
      // matches, icon stays null.
      for (TitledPane p : ((Accordion) palette.getCenter()).getPanes())
        for (Node n : ((Pane) ((ScrollPane) p.getContent()).getContent()).getChildren())
          if ("note".equals(((StencilIcon) n).componentData.getKey())) icon = (StencilIcon) n;
      DragHandler drag = new DragHandler(palette);
      for (EventType<MouseEvent> t : List.of(MouseEvent.DRAG_DETECTED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED)) {
        // The drag starts at the pane's local origin, moves to (400, 250) and is released there.
        // The local points are turned into screen coordinates because the events carry them only
        // as screen x and y.
        Point2D at = pane.localToScreen(t == MouseEvent.DRAG_DETECTED ? 0 : 400, 250);
        drag.handle(new MouseEvent(icon, icon, t, 0, 0, at.getX(), at.getY(), MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
      }
      // the note's side handles stand on the sides of its frame, where a press finds them
      InteractiveItem note = (InteractiveItem) w.getGraph().getPriceGraph().getBackFigures().get(0);
      java.awt.geom.Rectangle2D b = note.getBounds3();
      return note.getChildAt(new java.awt.geom.Point2D.Double(b.getX() + 4, b.getCenterY())) != null
          && note.getChildAt(new java.awt.geom.Point2D.Double(b.getMaxX() - 4, b.getCenterY())) != null;
    });
    // Cleared once the drag has run, so the licence made current above does not carry over into
    // later tests.
    CurrentLicense.setCurrent(null);
    assertTrue(onFrame);
  }
}
