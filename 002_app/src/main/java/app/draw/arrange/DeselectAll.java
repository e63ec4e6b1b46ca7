package app.draw.arrange;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.awt.Toolkit;
import java.util.Iterator;
import java.util.SortedSet;

import javax.swing.KeyStroke;

public final class DeselectAll extends OrderedSelectionAction {

  public DeselectAll(Object owner) {
    super(owner, ChartActions.MOVE_FRONT);
    // The shortcut uses the platform's menu modifier, Ctrl or Command.
    addKeyStroke(KeyStroke.getKeyStroke(84,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    SortedSet sorted = sortedByZOrder((DrawableArea)graph);
    // The set is a separate TreeSet filled from the selection, so reordering the graph does not
    // change it mid-loop. Bringing forward runs from the lowest index up, so the selection keeps
    // its own order on top.
    for(Iterator iter = sorted.iterator(); iter.hasNext();) {
      InteractiveItem f = (InteractiveItem)iter.next();
      graph.bringToFront(f);
    }

    graph.repaint();
  }
}
