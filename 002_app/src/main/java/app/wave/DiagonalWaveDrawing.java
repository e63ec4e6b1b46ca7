/*
 * Draws and checks a five-wave diagonal pattern on a chart, adding channel lines, price-ratio and
 * time-ratio overlays and the matching context-menu and properties entries. Validation adds wave-4
 * placement errors and links wave points 2 and 4 to nearby points of other figures. Removing a
 * point repositions the points after it at fixed proportions. The channel and ratio builders read
 * the wave fields filled in by BaseWave, so they do nothing useful until those points exist.
 */
package app.wave;

import actions.ActionGroup;
import app.action.ChartActions;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ValidationMessage;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Base class for Diagonal waves. Draws a channel through waves 1-3 and one through waves 2-4.
 */
public abstract class DiagonalWaveDrawing extends BaseWave
{
  public DiagonalWaveDrawing(ElliottWave study, Graph g)
  {
    super(study, g);
  }

  public DiagonalWaveDrawing(Graph g, Enums.Wave label, Point2D o, Point2D w1, Point2D w2, Point2D w3, Point2D w4, Point2D w5)
  {
    super(g, label, o, w1, w2, w3, w4, w5);
  }

  public DiagonalWaveDrawing(Graph g, Enums.Wave label, ChartPoint o, ChartPoint w1, ChartPoint w2, ChartPoint w3, ChartPoint w4, ChartPoint w5)
  {
    super(g, label, o, w1, w2, w3, w4, w5);
  }

  /**
   * Adds nothing without the Elliott Wave entitlement; otherwise the diagonal items come first and
   * the base class appends its own items last.
   */
  @Override
  public final void showFxPopup(ContextMenu menu, Point point)
  {
    if (!Entitlements.hasElliottWave()) return;
    // When addRatioMenu returns true the menu for this point is taken as built, so the wave and
    // analysis items are skipped.
    if (addRatioMenu(menu, point))
      return;

    buildContextMenu(menu, point);
    addDefaultItems(menu);
    
    Menu sub = addSubMenu(menu, "LBL_RATIO_ANALYSIS");
    addAction(sub, Action.RATIO_NONE);
    addAction(sub, Action.RATIO_2_VS_1);
    addAction(sub, Action.RATIO_3_VS_1);
    addAction(sub, Action.RATIO_3_VS_2);
    addAction(sub, Action.RATIO_4_VS_2);
    addAction(sub, Action.RATIO_4_VS_3);
    addAction(sub, Action.RATIO_5_VS_3);
    
    sub = addSubMenu(menu, "LBL_TIME_ANALYSIS");
    addAction(sub, Action.RATIO_NONE);
    addAction(sub, Action.TIME_TWO_VS_1);
    addAction(sub, Action.TIME_THREE_VS_1);
    addAction(sub, Action.TIME_FOUR_VS_2);
    addAction(sub, Action.TIME_FIVE_VS_3);

    super.showFxPopup(menu, point);
  }

  @Override
  protected final void beforeProperties()
  {
    super.beforeProperties();
    // Builds the same ratio and time submenus as the popup, as descriptor groups for the
    // properties view; each block scopes its own sub so the name can be reused.
    ActionGroup group = new ActionGroup("Diagonal");
    {
      ActionGroup sub = new ActionGroup(Messages.getString("LBL_RATIO_ANALYSIS"));
      group.addGroup(sub);
      sub.addDescriptor(ChartActions.RATIO_NONE);
      sub.addDescriptor(ChartActions.WAVE_RATIO_TWO_VS_1);
      sub.addDescriptor(ChartActions.WAVE_RATIO_THREE_VS_1);
      sub.addDescriptor(ChartActions.WAVE_RATIO_FOUR_VS_2);
      sub.addDescriptor(ChartActions.WAVE_RATIO_FOUR_VS_3);
      sub.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_3);
    }

    {
      ActionGroup sub = new ActionGroup(Messages.getString("LBL_TIME_ANALYSIS"));
      group.addGroup(sub);
      sub.addDescriptor(ChartActions.RATIO_NONE);
      sub.addDescriptor(ChartActions.TIME_RATIO_TWO_VS_1);
      sub.addDescriptor(ChartActions.TIME_RATIO_THREE_VS_1);
      sub.addDescriptor(ChartActions.TIME_RATIO_FOUR_VS_2);
      sub.addDescriptor(ChartActions.TIME_RATIO_FIVE_VS_3);
    }

    addPopupGroup(group);
  }


  /** Adds the diagonal checks for wave 4 on top of the base validation. */
  @Override
  protected void validateWaveOrder()
  {
    super.validateWaveOrder();

    // Prices are compared in the wave's direction: for an upward wave, wave 4 priced under wave 2
    // or above wave 1 is an error, and the tests flip for a downward one.
    boolean upward = isUpward();
    double w1Y = wave1.getPriceAtLocation();
    double w2Y = wave2.getPriceAtLocation();
    double w4Y = wave4.getPriceAtLocation();

    // Both checks are independent, so wave 4 can collect two error texts at once.
    if ((upward && w4Y < w2Y) || (!upward && w4Y > w2Y))
      wave4.addErrorText(ValidationMessage.E_DIAG_WAVE4_BELOW_WAVE2.formatMessage());
    if ((upward && w4Y > w1Y) || (!upward && w4Y < w1Y))
      wave4.addErrorText(ValidationMessage.E_DIAG_WAVE4_ABOVE_WAVE1.formatMessage());

    // Linking runs after the error checks and on every validation, replacing the siblings each
    // time.
    linkWaves(findLinkedWave(wave2), wave2);
    linkWaves(findLinkedWave(wave4), wave4);
  }


  @Override
  public final boolean isDrawingChannel()
  {
    return true;
  }


  /** Repositions the waves that follow the given one at typical diagonal proportions. */
  @Override
  protected final void onWaveRemoved(WavePoint removedWave)
  {
    // Assumes waves holds at least six points; get throws if it has fewer.
    WavePoint w1 = waves.get(0);
    WavePoint w2 = waves.get(1);
    WavePoint w3 = waves.get(2);
    WavePoint w4 = waves.get(3);
    WavePoint w5 = waves.get(4);
    WavePoint w6 = waves.get(5);
    
    double topLength = w2.getPrice() - w1.getPrice();
    
    // The cases fall through on purpose, so removing the point at index 2 repositions the points
    // at indices 2 to 5 in order. Index 0, index 1 or a point not in the list (indexOf gives -1)
    // moves nothing.
    switch(waves.indexOf(removedWave))
    {
      case 2:
        // Example: bars 100 and 120 with prices 50 and 60 give topLength 10, so the point goes to
        // bar 120 + (long)(0.5*20) = 130 at price 60 - 6.18 = 53.82.
        moveWave(w3, w2.getBarIndex() + (long)(0.5*(w2.getBarIndex()-w1.getBarIndex())), getGraph2().toCoordinate(w2.getPrice() - 0.618 * topLength));
      case 3:
        moveWave(w4, w3.getBarIndex() + (long)(0.66*(w2.getBarIndex()-w1.getBarIndex())), getGraph2().toCoordinate(w3.getPrice() + 0.85 * topLength));
      case 4:
        moveWave(w5, w4.getBarIndex() + (long)(0.5*(w4.getBarIndex()-w3.getBarIndex())), getGraph2().toCoordinate(w4.getPrice() - 0.618 * (w4.getPrice() - w3.getPrice())));
      case 5:
        moveWave(w6, w5.getBarIndex() + (long)(0.66*(w4.getBarIndex()-w3.getBarIndex())), getGraph2().toCoordinate(w5.getPrice() + 0.85 * (w4.getPrice() - w3.getPrice())));
    }
  }


  @Override
  protected final void buildChannel()
  {
    // Any missing point leaves channelLines unchanged.
    if (origin == null || wave1 == null || wave2 == null || wave3 == null || wave4 == null || wave5 == null) return;
    Point2D p1, p2, p3, p4; // start/end points of the channel lines
    double slope, intercept;
    Line2D line;

    // Channel through waves 1 and 3, extended to wave 5
    p1 = wave1.getLocation();
    p2 = wave3.getLocation();
    slope = HttpUtil.getSlope(p1, p2);
    intercept = p1.getY() - slope * p1.getX();
    // The intercept makes slope*x + intercept pass through p1, so p2 becomes the 1-3 line's value
    // at wave 5's x, stretching the line to wave 5.
    p2 = new Point2D.Double(wave5.getTimeX(), slope * wave5.getTimeX() + intercept);
    if ((line = createClippedLine(p1, p2)) != null)
      channelLines.add(line);

    // Channel through waves 2 and 4, extended to wave 5
    p3 = wave2.getLocation();
    p4 = wave4.getLocation();
    slope = HttpUtil.getSlope(p3, p4);
    intercept = p3.getY() - slope * p3.getX();
    p4 = new Point2D.Double(wave5.getTimeX(), slope * wave5.getTimeX() + intercept);

    // Median
    if (getStudy().getShowMidLine())
    {
      // The mid line joins the midpoint of the two start points to the midpoint of the two end
      // points; for example, start points (10,100) and (10,140) give (10,120).
      Point2D mc0 = new Point2D.Double((p1.getX() + p3.getX())/2.0, (p1.getY() + p3.getY())/2.0);
      Point2D mc1 = new Point2D.Double((p2.getX() + p4.getX())/2.0, (p2.getY() + p4.getY())/2.0);
      if ((line = createClippedLine(mc0, mc1)) != null)
        channelLines.add(line);
    }

    // Lines are added in the order 1-3 line, mid line, 2-4 line; createClippedLine returning null
    // drops just that line.
    if ((line = createClippedLine(p3, p4)) != null)
      channelLines.add(line);
  }


  /*********************************** Begin Ratio Functions/Code ************************************/

  @Override
  protected final void onStructureChanged()
  {
    // Ratio lines are rebuilt only while the graph is ready and the figure is not complete;
    // otherwise the existing lines stay.
    if (!graph.isReady()) return;
    if (isComplete()) return;

    // Clearing first keeps each rebuild from adding a second copy of a line.
    clearRatioLines();

    for (WaveRatioSetting settings : getData().getWaveRatios())
    {
      // A ratio that is hidden but pinned is still drawn.
      if (!settings.isVisible() && !settings.isPinned()) continue;
      RatioDrawing line = null;

      switch (settings.getRatio())
      {
        case TWO_VS_1:
          line = new RatioDrawing(settings, wave2, origin, wave1, new double[] { 0.618 });
          line.setTypicalRange(0.66, 0.81);
          break;
        case THREE_VS_1:
          line = new RatioDrawing(settings, wave3, origin, wave1, new double[] { 0.618, 0.786 });
          line.setTypicalRange(0.66, 0.81);
          break;
        case FOUR_VS_2:
          line = new RatioDrawing(settings, wave4, wave1, wave2, new double[] { 0.618, 1 });
          line.setTypicalRange(0.66, 0.81);
          break;
        case FOUR_VS_3:
          line = new RatioDrawing(settings, wave4, wave2, wave3, new double[] { 0.618 });
          line.setTypicalRange(0.66, 0.81);
          break;
        case FIVE_VS_3:
          // Only this ratio gets no typical range; the other four use 0.66 to 0.81.
          line = new RatioDrawing(settings, wave5, wave2, wave3, new double[] { 0.618, 0.382 });
          break;
      }

      if (line != null)
        addRatioLine(line);
    }

    for (TimeRatio settings : getData().getTimeRatios())
    {
      if (!settings.isVisible() && !settings.isPinned()) continue;

      RatioDrawing2 line = null;

      switch (settings.getTimeRatio())
      {
        case TWO_VS_1:
          // Each time ratio takes two point pairs and the levels 0.618 and 1; the two-vs-one case
          // passes wave1 twice, as the end of the first pair and the start of the second.
          line = new RatioDrawing2(settings, origin, wave1, wave1, wave2, new double[] { 0.618,  1  });
          break;
        case THREE_VS_1:
          line = new RatioDrawing2(settings, origin, wave1, wave2, wave3, new double[] { 0.618, 1 });
          break;
        case FOUR_VS_2:
          line = new RatioDrawing2(settings, wave1, wave2, wave3, wave4, new double[] { 0.618, 1 });
          break;
        case FIVE_VS_3:
          line = new RatioDrawing2(settings, wave2, wave3, wave4, wave5, new double[] { 0.618, 1  });
          break;
      }

      if (line != null)
        addRatioLine(line);
    }
  }


  /** The points of other figures that sit on the given wave point. */
  private java.util.List findLinkedWave(WavePoint wp)
  {
    // The true flag is passed through to WaveUtils unchanged.
    return WaveUtils.findWavePointsNear(getGraph2(), wp, true);
  }

  /** Makes the linked points the siblings of the wave point, so its labels stack with theirs. */
  private void linkWaves(java.util.List linked, WavePoint wp)
  {
    // Updating the data after setting the siblings lets the point pick up the new links.
    wp.setSiblings(linked);
    wp.updateData();
  }
}
