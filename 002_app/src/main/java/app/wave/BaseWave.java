package app.wave;

import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ElliottWave;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ValidationMessage;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * 波浪基础类(定义起点及五个波段点)
 */
public abstract class BaseWave extends ElliottWaveFigure {
    /**
     * Points in wave order. setupDefaults creates them, and they stay null when there is no
     * definition.
     */
    protected WavePoint origin, wave1, wave2, wave3, wave4, wave5;
    /** While the wave is placed click by click: how many of its points are fixed; the rest repeat the last. */
    protected int stage;

    public final void setStage(int stage) { this.stage = stage; }

    public BaseWave(ElliottWave def,Graph graph) {
        super(def, graph);
    }

    public BaseWave(Graph graph,Enums.Wave type,Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4, Point2D pt5,Point2D pt6) {
        // Screen points are converted to data points through the graph before the definition is
        // built.
        this(new ElliottWave(type,
                graph.toDataPointFromPoint(pt1),
                graph.toDataPointFromPoint(pt2),
                graph.toDataPointFromPoint(pt3),
                graph.toDataPointFromPoint(pt4),
                graph.toDataPointFromPoint(pt5),
                graph.toDataPointFromPoint(pt6)
                ),graph);
    }

    public BaseWave(Graph graph,Enums.Wave wave, ChartPoint pt1, ChartPoint pt2, ChartPoint pt3, ChartPoint pt4, ChartPoint pt5,ChartPoint pt6) {
        this(new ElliottWave(wave,pt1,pt2,pt3,pt4,pt5,pt6), graph);
    }

    @Override
    protected final void initialize2() {
    }

    @Override
    protected final void setupDefaults() {
        if (definition==null) return;

        origin = new WavePoint(this, Enums.WaveType.ORIGIN_M);
        wave1 = new WavePoint(this, Enums.WaveType.ONE);
        wave2 = new WavePoint(this, Enums.WaveType.TWO);
        wave3 = new WavePoint(this, Enums.WaveType.THREE);
        wave4 = new WavePoint(this, Enums.WaveType.FOUR);
        wave5 = new WavePoint(this, Enums.WaveType.FIVE);

        // The list order (origin, 1 to 5) follows wave order.
        waves = new ArrayList<>();
        waves.add(origin);
        waves.add(wave1);
        waves.add(wave2);
        waves.add(wave3);
        waves.add(wave4);
        waves.add(wave5);

        // Runs last, so the superclass sees the points and the filled list.
        super.setupDefaults();
    }

    /**
     * Check the basic rules for the 6 wave structure.
     */
    @Override
    protected void validateWaveOrder() {
        super.validateWaveOrder();
        Graph chart = this.graph;
        // Only the superclass checks run when there is no graph.
        if (chart == null) return;

        boolean isUp = isUpward();
        // The shortest-wave rule applies only when wave 5 is at or before the right edge.
        boolean is3CompleteVisible = wave5.getTimeX() <= chart.getRightEdge();
        double originPrice = origin.getPriceAtLocation();
        double wave1Price = wave1.getPriceAtLocation();
        double wave2Price = wave2.getPriceAtLocation();
        double wave3Price = wave3.getPriceAtLocation();
        double wave4Price = wave4.getPriceAtLocation();
        double wave5Price = wave5.getPriceAtLocation();
        double lenW1 = Math.abs(wave1Price - originPrice);
        double lenW2 = Math.abs(wave2Price - wave1Price);
        double lenW3 = Math.abs(wave3Price - wave2Price);
        double lenW5 = Math.abs(wave5Price - wave4Price);

        // Check that wave 2 does not go beyond origin
        if ((isUp && wave2Price < originPrice) || (!isUp && wave2Price > originPrice)) {
            // Wave 2 passing the origin by under 10% of wave 1 only warns. With lenW1 100, a lenW2
            // of 108 warns and 115 errors.
            if (lenW2 / lenW1 - 1 < 0.1)
                wave2.addWarningText(ValidationMessage.W_WAVE2_BEYOND_ORIGIN.formatMessage());
            else
                wave2.addErrorText(ValidationMessage.E_WAVE2_BEYOND_ORIGIN.formatMessage());
        }

        // Check that wave 3 is not shorter than wave 1
        if ((isUp && wave3Price < wave1Price) || (!isUp && wave3Price > wave1Price))
            wave3.addErrorText(ValidationMessage.E_WAVE3_SHORT_OF_WAVE1.formatMessage());

        // Check that wave 3 is not the shortest wave of (1, 3, 5)
        if (is3CompleteVisible && lenW3 < lenW1 && lenW3 < lenW5) {
            // With lenW1 50, lenW5 60 and lenW3 48, the offset is 50/48, about 1.04, so this
            // warns.
            double offset = Math.min(lenW1, lenW5) / lenW3;
            if (offset - 1 < 0.1) {
                wave3.addWarningText(ValidationMessage.E_WAVE3_SHORTEST_WAVE.formatMessage());
            } else {
                wave3.addErrorText(ValidationMessage.E_WAVE3_SHORTEST_WAVE.formatMessage());
            }
        }
        // Check if there is a figure associated with wave2, and if there is check that it is another corrective
        ElliottWaveFigure fig = findMatchingFigure(wave2);
        if (isPresent(fig)) {
            checkCorrective(fig, wave2);
            if (fig instanceof TriangleWave) {
                wave2.addWarningText(ValidationMessage.W_WAVE2_TRIANGLE.formatMessage());
            }
        }

        // Check if there is a figure associated with wave4, and if there is check that it is another corrective
        fig = findMatchingFigure(wave4);
        // Unlike wave 2, wave 4 goes to checkCorrective even when no figure matched.
        checkCorrective(fig, wave4);
    }

}
