package drawings;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.drawing2.FibBarDrawing;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.StyledShape;
import draw.label.AnchorPoint;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Fibonacci bars: a vertical line at the anchor bar and at the bars that lie a Fibonacci number of
 * bars to its right, each labelled with its number.
 */
public class FibBars extends DrawingComponent {
  private static final int[] NUMBERS = { 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610 };
  private AnchorPoint handle;
  private List<StyledShape> bars;

  public FibBars(DrawableArea area) {
    this(new FibBarDrawing(((Graph)area).toDataPointFromPoint(new Point(50, 100))), (Graph)area);
  }

  public FibBars(FibBarDrawing data, Graph graph) {
    super(data, graph);
    if (bars == null) bars = new ArrayList<>();
  }

  public final FibBarDrawing getFibData() { return (FibBarDrawing)drawing; }

  @Override
  public String getTypeName() { return Messages.getString("CMP_FIB_BAR"); }

  @Override
  protected final void setupDefaults() {
    handle = new AnchorPoint(11, this, getFibData().getPoint(Coordinate.LEFT), Handle.DEFAULT);
    ensureChildren();
    addChild(handle);
  }

  @Override
  public final synchronized void reset() {
    if (!graph.isReady()) return;
    handle.resetPosition();
    handle.setLocation(handle.getX(), getBottomY() / 2);
    afterChange();
    calculated = true;
  }

  /** Places a line on the anchor bar and one on each bar a Fibonacci number away, up to the right edge. */
  @Override
  protected final void afterChange() {
    if (graph == null || !graph.isReady() || handle == null) return;
    // bars is still unset while the superclass constructor lays the figure out the first time
    if (bars != null) for (StyledShape s : bars) s.dispose();
    bars = new ArrayList<>();
    double x0 = handle.getX();
    double barWidth = graph.mainPanel().getBarWidth();
    double bottom = getBottomY();
    addBar(x0, "0", bottom);
    for (int n : NUMBERS) {
      double x = x0 + n * barWidth;
      if (x > getRightX()) break;
      addBar(x, String.valueOf(n), bottom);
    }
  }

  private void addBar(double x, String text, double bottom) {
    Line2D line = HttpUtil.clipLine(x, bottom, x, 0, graph.getGraphBounds());
    if (line == null) return;
    TextBox label = new TextBox(text, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label);
    label.setPosition2(x - (label.getBounds().getWidth() / 2), 10);
    bars.add(new StyledShape(this, line, label, getFibData().getLineColor(), LineStyles.THIN_SOLID_LINE, -1, null));
  }

  @Override
  public final boolean contains5(double x, double y) {
    for (StyledShape s : bars) if (s.hitTest(x, y)) return true;
    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D g) {
    for (StyledShape s : bars) s.draw(g);
    super.doPaint(g);
  }
}
