/*
 * Builds a price graph with three figures and selects the first two. It then applies an arrange
 * action to the graph and checks the resulting back-figure order, and that the context still holds
 * three figures. The helper and each test copy getBackFigures into an immutable list, so the
 * starting order is fixed before the action reorders the live list.
 */
package app.draw.arrange;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.api.AbstractFigure;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.io.Figure2;
import com.melsanex.platform.common.Enums;

import java.util.List;

import org.junit.jupiter.api.Test;

class DeselectAllTest {

  /** Three figures on a price graph, the first two selected. */
  private static Graph graph() {
    Graph g = new Graph(new GraphModel(Enums.Graph.PRICE));
    for (int i = 0; i < 3; i++)
      g.getContext().addFigure(new Figure2() {
        @Override
        public InteractiveItem createRenderer(DrawableArea area) { return new AbstractFigure(this, area) { protected void doPaint(java.awt.Graphics2D g) { } }; }
      });
    g.loadFromModel2();
    List<InteractiveItem> figs = List.copyOf(g.getBackFigures());
    g.selectFigure(figs.get(0), true);
    g.selectFigure(figs.get(1), true);
    return g;
  }

  @Test
  void selectedFiguresComeToTheFrontAndStayOnTheChart() {
    Graph g = graph();
    List<InteractiveItem> figs = List.copyOf(g.getBackFigures());
    new DeselectAll(g).applyToGroup(g);
    // The unselected third figure now comes first and the two selected ones follow it in their old
    // relative order, so they sit at the front end of the back-figure list.
    assertEquals(List.of(figs.get(2), figs.get(0), figs.get(1)), g.getBackFigures());
    assertEquals(3, g.getContext().getFigures().size());
  }

  /** Send to back (Ctrl+B), the same selection. */
  @Test
  void selectedFiguresGoToTheBackAndStayOnTheChart() {
    Graph g = graph();
    List<InteractiveItem> figs = List.copyOf(g.getBackFigures());
    // Bringing both selected figures to the front first gives the order 2, 0, 1 that the action
    // below must undo.
    g.bringToFront(figs.get(0));
    g.bringToFront(figs.get(1));
    new RemoveSelected(g).applyToGroup(g);
    // Back to the starting order 0, 1, 2: the two selected figures sit ahead of the unselected
    // third one.
    assertEquals(figs, g.getBackFigures());
    assertEquals(3, g.getContext().getFigures().size());
  }
}
