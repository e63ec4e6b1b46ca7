package app.chart;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.io.FigureModel;

import flagM.ChangeRecord;

/** Runs changes to a drawing as one undoable edit of its graph's model. */
public final class UndoSupport {
  private UndoSupport() {}

  /** Runs change on item's settings; the state before and after becomes one undo step. */
  public static void runWithUndo(InteractiveItem item, Runnable change) {
    DrawableArea area = item.getParent();
    FigureModel m = area == null ? null : area.getModel();
    if (m == null || item.getStyle() == null) { change.run(); return; }
    m.beginUpdate();
    try {
      ChangeRecord rec = new ChangeRecord(item.getStyle(), m, false);
      change.run();
      rec.end();
      m.applyEdit(rec);
    }
    finally { m.endUpdate(); }
  }
}
