package app.chart;

import app.api.PointItem;
import app.io.FigureModel;

import flagM.ChangeRecord;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** Arranges the lines selected on a graph. */
public final class LineLayout {
  private LineLayout() {}

  /**
   * Spaces three or more selected lines evenly. Offsets are measured across the primary (else the
   * first) line; the two outermost lines stay and each line between is shifted across, keeping its
   * slope and length, so neighbouring lines are equally far apart. One undoable update.
   */
  public static void spreadLines(Graph g) {
    List<PointItem> lines = new ArrayList<>();
    for (Object o : g.getSelectedItems()) if (o instanceof PointItem && ((PointItem) o).isComplete()) lines.add((PointItem) o);
    if (lines.size() < 3) return;
    PointItem ref = g.getPrimarySelection() instanceof PointItem ? (PointItem) g.getPrimarySelection() : lines.get(0);
    Point2D a = ref.getStartPoint(), b = ref.getEndPoint();
    double dx = b.getX() - a.getX(), dy = b.getY() - a.getY(), len = Math.hypot(dx, dy);
    if (len == 0) return;
    // Unit normal of the reference line.
    double nx = -dy / len, ny = dx / len;
    lines.sort((p, q) -> Double.compare(offset(p, a, nx, ny), offset(q, a, nx, ny)));
    int n = lines.size();
    double first = offset(lines.get(0), a, nx, ny), step = (offset(lines.get(n - 1), a, nx, ny) - first) / (n - 1);
    FigureModel m = g.getContext();
    m.beginUpdate();
    try {
      for (int i = 1; i < n - 1; i++) {
        PointItem line = lines.get(i);
        double d = first + i * step - offset(line, a, nx, ny);
        if (d == 0) continue;
        ChangeRecord rec = new ChangeRecord(line.getStyle(), m);
        Point2D s = line.getStartPoint(), e = line.getEndPoint();
        line.setPoints(new Point2D.Double(s.getX() + d * nx, s.getY() + d * ny), new Point2D.Double(e.getX() + d * nx, e.getY() + d * ny));
        rec.end();
        m.applyEdit(rec);
      }
    }
    finally { m.endUpdate(); }
    g.repaint();
  }

  private static double offset(PointItem line, Point2D origin, double nx, double ny) {
    Point2D s = line.getStartPoint();
    return (s.getX() - origin.getX()) * nx + (s.getY() - origin.getY()) * ny;
  }
}
