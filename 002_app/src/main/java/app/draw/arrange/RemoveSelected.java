package app.draw.arrange;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import javax.swing.KeyStroke;

public final class RemoveSelected extends OrderedSelectionAction {
  public RemoveSelected(Object owner) {
    super(owner, ChartActions.MOVE_BACK);
    // The shortcut uses the platform's menu modifier, Ctrl or Command.
    addKeyStroke(KeyStroke.getKeyStroke(66,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    SortedSet sorted = sortedByZOrder((DrawableArea)graph);
    // Copied into a list so it can be walked backwards by index. The list keeps its order while
    // the moves change the graph's indices.
    List list = new ArrayList();
    list.addAll(sorted);
    // walk from the topmost figure down
    for(int i = list.size() - 1; i >= 0; i--)
      graph.sendToBack((InteractiveItem)list.get(i));
    // Redraws once after all moves.
    graph.repaint();
  }
}
