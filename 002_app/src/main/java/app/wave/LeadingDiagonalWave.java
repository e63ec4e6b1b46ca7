/*
 * Drawing for a leading diagonal wave. Every constructor tags its six points as LEADING_DIAGONAL
 * and hands them to the diagonal base class. Validation adds a check that wave 5 is not truncated.
 * getCounter turns the drawn points into a pattern over the chart's bars.
 */
package app.wave;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ValidationMessage;

import java.awt.geom.Point2D;

public class LeadingDiagonalWave extends DiagonalWaveDrawing {
    public LeadingDiagonalWave(ElliottWave def, Graph graph) {
        super(def, graph);
    }

    public LeadingDiagonalWave(DrawableArea graph) {
        super((Graph) graph, Enums.Wave.LEADING_DIAGONAL, new Point2D.Double(0, 140), new Point2D.Double(40, 50), new Point2D.Double(60, 107), new Point2D.Double(90, 25), new Point2D.Double(105, 75), new Point2D.Double(125, 0));
    }

    public LeadingDiagonalWave(Graph graph, Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4, Point2D pt5, Point2D pt6) {
        super(graph, Enums.Wave.LEADING_DIAGONAL, pt1, pt2, pt3, pt4, pt5, pt6);
    }

    public LeadingDiagonalWave(Graph graph, ChartPoint pt1, ChartPoint pt2, ChartPoint pt3, ChartPoint pt4, ChartPoint pt5, ChartPoint pt6) {
        super(graph, Enums.Wave.LEADING_DIAGONAL, pt1, pt2, pt3, pt4, pt5, pt6);
    }

    @Override
    protected final void validateWaveOrder() {
        super.validateWaveOrder();
        // The direction comes from the first leg's Y values. The error marks wave 5 ending on the
        // origin side of wave 3: for example origin 140 and wave 1 50 give up, and then wave 3 at
        // 25 with wave 5 at 30 is flagged.
        boolean up = origin.getPriceY() > wave1.getPriceY();
        if ((up && wave5.getPriceY() > wave3.getPriceY()) || (!up && wave5.getPriceY() < wave3.getPriceY()))
            wave5.addErrorText(ValidationMessage.E_LEADING_DIAG_TRUNC.formatMessage());
    }

    @Override
    public final WavePattern getCounter() {
        DataContext2 ctx;
        // If no pattern is found between the start and end waves, no counter can be built, so null
        // is returned.
        if ((ctx = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave())) == null)
            return null;

        ctx.setUp(isUpward());
        // The origin swing is taken at the context's start index with the direction opposite to
        // the wave; wave 5 below uses the wave's own direction.
        SwingPoint2 o = new SwingPoint2(ctx, ctx.getStartIndex(), !isUpward());
        o.countBars();
        SwingPoint2 w1 = ctx.findEntry(findWaveOfType(Enums.WaveType.ONE));
        SwingPoint2 w2 = ctx.findEntry(findWaveOfType(Enums.WaveType.TWO));
        SwingPoint2 w3 = ctx.findEntry(findWaveOfType(Enums.WaveType.THREE));
        SwingPoint2 w4 = ctx.findEntry(findWaveOfType(Enums.WaveType.FOUR));
        SwingPoint2 w5 = null;

        WavePoint ep = getEndWave();
        // Wave 5 is built only when the end point lies within the bars; otherwise it stays null
        // and the pattern is built without it.
        if (!ep.isAfterLastBar()) {
            w5 = new SwingPoint2(ctx, ctx.getEndIndex(), isUpward());
            w5.countBars();
        }
        app.elliott2.LeadingDiagonalWave lead = new app.elliott2.LeadingDiagonalWave(ctx, o, w1, w2, w3, w4, w5);
        WaveUtils.setWavePriceRange(lead, ctx, isUpward());
        return lead;
    }
}
