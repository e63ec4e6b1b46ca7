/*
 * Draws the current chart template's name as a small label on the graph, using the tree font with
 * a 3-pixel margin on each side. reset sizes the bounds from the name's text width and the font
 * ascent, and doPaint fills those bounds with the theme's legend background when one is set before
 * drawing the name in the legend colour. When the template-title default hides the name, both
 * painting and hit testing are switched off. The label cannot be dragged or selected, and
 * deleteComponent removes the template from the graph's chart.
 */
package app.chart2;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.layout.UiUtil;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Displays the name of the current chart template.
 */
public final class TemplateLabel extends BaseDrawComponent {

  private Graph graph;
  private ChartTemplate template;

  public TemplateLabel(Graph pane, ChartTemplate template) {
    super(pane);
    this.graph = pane;
    this.template = template;
  }

  @Override
  public final boolean contains5(double x, double y) {
    // When the name is hidden the label reports no hit, so an invisible label cannot take clicks
    // meant for items under it.
    if (!ChartDefaults.getTemplateTitle().isShowName()) return false;
    return super.contains5(x, y);
  }

  public final void deleteComponent() {
    template.removeTemplate(graph.getChart());
  }

  @Override
  public final void reset() {
    Font font = ChartDefaults.getTreeFont();
    FontMetrics fm = UiUtil.getFontMetrics2(font);
    int len = fm.stringWidth(template.getName());
    int height = fm.getAscent();
    // Position is kept and only the size changes: width is the text width plus 6 and height is the
    // ascent plus 6; for example a name 60 px wide with ascent 12 gives a 66 by 18 label.
    setBounds(getBounds().getX(), getBounds().getY(), len + 6, height + 6);
  }

  /** The label is filled only when the theme gives the legend a background colour. */
  private boolean hasBackground() {
    return graph.getSettings().getChartTheme().GRAPH_LEGEND_BG != null;
  }

  /** The filled area: the label's bounds. */
  public final Rectangle2D getShape() { return getBounds(); }

  @Override
  protected final void doPaint(Graphics2D gc) {
    if (!ChartDefaults.getTemplateTitle().isShowName()) return;
    if (hasBackground()) {
      gc.setColor((graph.getSettings()).getChartTheme().GRAPH_LEGEND_BG);
      gc.fill(getShape());
    }
    // The 3-pixel inset on each axis is half of the 6 pixels added to each dimension in reset.
    double y = getBounds().getY() + 3;
    double x = getBounds().getX() + 3;
    gc.setFont(ChartDefaults.getTreeFont());
    FontMetrics fm = UiUtil.getFontMetrics2(ChartDefaults.getTreeFont());
    int my = fm.getAscent();
    gc.setColor((graph.getSettings()).getChartTheme().GRAPH_LEGEND);
    // The baseline sits one pixel above top inset plus ascent, so the glyphs fit inside the height
    // computed by reset.
    gc.drawString(template.getName(), (int)x, (int)y + my - 1);
  }

  public final boolean isDraggable() {
    return false;
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }

  public final ChartTemplate getTemplate() {
    return template;
  }

}
