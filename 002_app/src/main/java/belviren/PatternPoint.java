package belviren;

import app.api.Handle;
import app.api.TextBox;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.TalnetiaPoint;
import draw.label.AnchorPoint;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * One named point of a harmonic pattern: the handle that moves it and a label with its name and
 * the ratios measured at it. The label sits above a high point and below a low point.
 */
final class PatternPoint
{
  private final TalnetiaDrawer owner;
  private final TalnetiaPoint point;
  private final AnchorPoint coordinate;
  private final TextBox label;
  private final List<String> ratios = new ArrayList<>();

  PatternPoint(TalnetiaDrawer owner, TalnetiaPoint point)
  {
    this.owner = owner;
    this.point = point;
    coordinate = new AnchorPoint(11, owner, owner.getSettings().getPoint(Coordinate.valueOf(point.name())), Handle.DEFAULT);
    coordinate.setMovable(true);
    label = new TextBox(point.getText(), ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
  }

  /** Called for points that need no per-point work in a loop over all points. */
  static void doNothing() {}

  AnchorPoint getCoordinate() { return coordinate; }

  Point2D getPoint() { return new Point2D.Double(coordinate.getX(), coordinate.getY()); }

  double getStartX() { return coordinate.getX(); }

  double getStartY() { return coordinate.getY(); }

  long getTime() { return coordinate.getTime(owner.graph); }

  double getPrice() { return coordinate.getValue(owner.graph); }

  /** Moves the point to a bar index. */
  void setSize(int barIndex) { coordinate.setBarIndex(barIndex); }

  void setHighlighted(boolean b) { label.setBold(b); }

  void clearRatios() { ratios.clear(); resetLabel(); }

  /** Records the ratio of the move p1 to p2 that ends at this point. */
  void addRatio(String desc, AnchorPoint p1, AnchorPoint p2)
  {
    double move = p2.getValue(owner.graph) - p1.getValue(owner.graph);
    if (move == 0) return;
    ratios.add(format(Math.abs((getPrice() - p2.getValue(owner.graph)) / move)) + desc);
    resetLabel();
  }

  /** Records this point's move from p3 as a ratio of the move p1 to p2. */
  void addThreePointRatio(String desc, AnchorPoint p1, AnchorPoint p2, AnchorPoint p3)
  {
    double move = p2.getValue(owner.graph) - p1.getValue(owner.graph);
    if (move == 0) return;
    ratios.add(format(Math.abs((getPrice() - p3.getValue(owner.graph)) / move)) + desc);
    resetLabel();
  }

  private static String format(double d) { return String.valueOf(Math.round(d * 1000) / 1000.0); }

  /** Rebuilds the label text and places it at the point. */
  void resetLabel()
  {
    StringBuilder sb = new StringBuilder(point.getText());
    for (String r : ratios) sb.append(' ').append(r);
    label.setText(sb.toString());
    label.updateBounds();
    Rectangle2D b = label.getBounds();
    AnchorPoint prev = owner.previousPoint(this), next = owner.nextPoint(this);
    AnchorPoint other = prev != null ? prev : next;
    boolean high = other == null || coordinate.getY() <= other.getY();
    double y = high ? coordinate.getY() - b.getHeight() - 6 : coordinate.getY() + 6;
    label.setPosition2(coordinate.getX() - b.getWidth() / 2, y);
  }

  boolean contains(double x, double y) { return coordinate.contains5(x, y) || label.containsPoint(x, y); }

  void draw(Graphics2D g)
  {
    owner.applyTextColors(label);
    label.paint(g);
    coordinate.draw(g);
  }

  double getBoundsX() { return Math.min(coordinate.getX(), label.getBounds().getX()); }

  double getBoundsY() { return Math.min(coordinate.getY(), label.getBounds().getY()); }

  double getBoundsMaxX() { return Math.max(coordinate.getMaxX(), label.getBounds().getMaxX()); }

  double getBoundsMaxY() { return Math.max(coordinate.getMaxY(), label.getBounds().getMaxY()); }
}
