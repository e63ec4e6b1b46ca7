/*
 * Models a triangle as an ordered list of swing points: an origin O, then A through E, and
 * optionally F through I. The constructors append the non-null points to the inherited entries
 * list and clear complete when a required point is null. buildComponents turns the points into six
 * chart points, projecting any missing B–E beyond the context's end time. reset searches for a
 * correction child wave inside each leg. isValid checks direction and retracement limits.
 * computeScore adds up rule and fib scores leg by leg and stops at the first missing point,
 * scoring that projected leg instead.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.RuleKey;

import java.util.ArrayList;
import java.util.List;

public final class TrianglePattern extends WavePattern {
    /**
     * Weight 4 under the 618 keys. These are applied to a leg divided by the leg two steps before
     * it: C/A uses A, D/B uses B, and E/C uses C.
     */
    private static ScoreRule equalsRatio618A = new ScoreRule(RuleType.EQUALS, 0.618d, 4d, RuleKey.WC_618_A);
    private static ScoreRule equalsRatio618B = new ScoreRule(RuleType.EQUALS, 0.618d, 4d, RuleKey.WD_618_B);
    private static ScoreRule equalsRatio618C = new ScoreRule(RuleType.EQUALS, 0.618d, 4d, RuleKey.WE_618_C);
    /**
     * Penalty rules applied to each leg divided by the leg just before it. A covers B/A, B covers
     * C/B, C covers D/C and D covers E/D.
     */
    private static ScoreRule lteRatio45A = new ScoreRule(RuleType.LTE, 0.45d, -1.5d, RuleKey.WB_LT_X_A);
    private static ScoreRule lteRatio45B = new ScoreRule(RuleType.LTE, 0.45d, -1.5d, RuleKey.WC_LT_X_B);
    private static ScoreRule lteRatio45C = new ScoreRule(RuleType.LTE, 0.45d, -1.5d, RuleKey.WD_LT_X_C);
    private static ScoreRule lteRatio45D = new ScoreRule(RuleType.LTE, 0.45d, -1.5d, RuleKey.WE_LT_X_D);
    /**
     * These reuse the keys of the 0.45 rules with a lower threshold and a heavier weight of -3.
     * Both sets are evaluated on the same ratio.
     */
    private static ScoreRule lteRatio35A = new ScoreRule(RuleType.LTE, 0.35d, -3d, RuleKey.WB_LT_X_A);
    private static ScoreRule lteRatio35B = new ScoreRule(RuleType.LTE, 0.35d, -3d, RuleKey.WC_LT_X_B);
    private static ScoreRule lteRatio35C = new ScoreRule(RuleType.LTE, 0.35d, -3d, RuleKey.WD_LT_X_C);
    private static ScoreRule lteRatio35D = new ScoreRule(RuleType.LTE, 0.35d, -3d, RuleKey.WE_LT_X_D);
    /**
     * Applied to the same two-back ratios as the 618 rules (C/A, D/B, E/C), with weight -2.
     */
    private static ScoreRule ltRatio40A = new ScoreRule(RuleType.LT, 0.4d, -2d, RuleKey.WC_LT_X_A);
    private static ScoreRule ltRatio40B = new ScoreRule(RuleType.LT, 0.4d, -2d, RuleKey.WD_LT_X_B);
    private static ScoreRule ltRatio40C = new ScoreRule(RuleType.LT, 0.4d, -2d, RuleKey.WE_LT_X_C);
    /**
     * Same type, threshold and key as the ltRatio40 rules but with weight -4. Both are evaluated
     * on each two-back ratio.
     */
    private static ScoreRule ltRatio40DeepA = new ScoreRule(RuleType.LT, 0.4d, -4d, RuleKey.WC_LT_X_A);
    private static ScoreRule ltRatio40DeepB = new ScoreRule(RuleType.LT, 0.4d, -4d, RuleKey.WD_LT_X_B);
    private static ScoreRule ltRatio40DeepC = new ScoreRule(RuleType.LT, 0.4d, -4d, RuleKey.WE_LT_X_C);
    /**
     * Built with the two-bound constructor (0.5 and 0.9, weight 2). Its positive weight is added
     * to maxScore each time it is evaluated.
     */
    private static ScoreRule ratio50A = new ScoreRule(0.5d, 0.9d, 2d, RuleKey.WB_GTE_50_A);
    private static ScoreRule ratio50B = new ScoreRule(0.5d, 0.9d, 2d, RuleKey.WC_GTE_50_B);
    private static ScoreRule ratio50C = new ScoreRule(0.5d, 0.9d, 2d, RuleKey.WD_GTE_50_C);
    private static ScoreRule ratio50D = new ScoreRule(0.5d, 0.9d, 2d, RuleKey.WE_GTE_50_D);
    /**
     * Applied to adjacent-leg ratios, both for actual legs and for the projected next leg, with
     * penalty -3.
     */
    private static ScoreRule gtRatio110A = new ScoreRule(RuleType.GT, 1.1d, -3d, RuleKey.WB_GT_X_A);
    private static ScoreRule gtRatio110B = new ScoreRule(RuleType.GT, 1.1d, -3d, RuleKey.WC_GT_X_B);
    private static ScoreRule gtRatio110C = new ScoreRule(RuleType.GT, 1.1d, -3d, RuleKey.WD_GT_X_C);
    private static ScoreRule gtRatio110D = new ScoreRule(RuleType.GT, 1.1d, -3d, RuleKey.WE_GT_X_D);

    /**
     * Second step of the same keys: threshold 1.5, weight -5.
     */
    private static ScoreRule gtRatio150A = new ScoreRule(RuleType.GT, 1.5d, -5d, RuleKey.WB_GT_X_A);
    private static ScoreRule gtRatio150B = new ScoreRule(RuleType.GT, 1.5d, -5d, RuleKey.WC_GT_X_B);
    private static ScoreRule gtRatio150C = new ScoreRule(RuleType.GT, 1.5d, -5d, RuleKey.WD_GT_X_C);
    private static ScoreRule gtRatio150D = new ScoreRule(RuleType.GT, 1.5d, -5d, RuleKey.WE_GT_X_D);

    /**
     * Third step of the same keys: threshold 2, weight -6.
     */
    private static ScoreRule gtRatio200A = new ScoreRule(RuleType.GT, 2d, -6d, RuleKey.WB_GT_X_A);
    private static ScoreRule gtRatio200B = new ScoreRule(RuleType.GT, 2d, -6d, RuleKey.WC_GT_X_B);
    private static ScoreRule gtRatio200C = new ScoreRule(RuleType.GT, 2d, -6d, RuleKey.WD_GT_X_C);
    private static ScoreRule gtRatio200D = new ScoreRule(RuleType.GT, 2d, -6d, RuleKey.WE_GT_X_D);

    /**
     * Used only when scoring a projected leg whose ratio exceeds 0.5. The four thresholds share
     * one key, with weights from -1 to -3.
     */
    private static ScoreRule retrace30C = new ScoreRule(RuleType.GTE, 0.3d, -1d, RuleKey.WC_RETRACE_X);
    private static ScoreRule retrace50C = new ScoreRule(RuleType.GTE, 0.5d, -2d, RuleKey.WC_RETRACE_X);
    private static ScoreRule retrace70C = new ScoreRule(RuleType.GTE, 0.7d, -2d, RuleKey.WC_RETRACE_X);
    private static ScoreRule retrace80C = new ScoreRule(RuleType.GTE, 0.8d, -3d, RuleKey.WC_RETRACE_X);

    /**
     * Same four steps for the projected D leg.
     */
    private static ScoreRule retrace30D = new ScoreRule(RuleType.GTE, 0.3d, -1d, RuleKey.WD_RETRACE_X);
    private static ScoreRule retrace50D = new ScoreRule(RuleType.GTE, 0.5d, -2d, RuleKey.WD_RETRACE_X);
    private static ScoreRule retrace70D = new ScoreRule(RuleType.GTE, 0.7d, -2d, RuleKey.WD_RETRACE_X);
    private static ScoreRule retrace80D = new ScoreRule(RuleType.GTE, 0.8d, -3d, RuleKey.WD_RETRACE_X);

    /**
     * Same four steps for the projected E leg.
     */
    private static ScoreRule retrace30E = new ScoreRule(RuleType.GTE, 0.3d, -1d, RuleKey.WE_RETRACE_X);
    private static ScoreRule retrace50E = new ScoreRule(RuleType.GTE, 0.5d, -2d, RuleKey.WE_RETRACE_X);
    private static ScoreRule retrace70E = new ScoreRule(RuleType.GTE, 0.7d, -2d, RuleKey.WE_RETRACE_X);
    private static ScoreRule retrace80E = new ScoreRule(RuleType.GTE, 0.8d, -3d, RuleKey.WE_RETRACE_X);

    /**
     * Does not have to be well formed
     */
    public TrianglePattern(final DataContext2 context, final SwingPoint2 o, final SwingPoint2 a, final SwingPoint2 b, final SwingPoint2 c, final SwingPoint2 d, final SwingPoint2 e) {
        // The accessors find each point only by its index in entries. A null ahead of a non-null
        // point therefore moves the later point into the earlier slot. For example, with B null, C
        // is returned by pointB().
        super(context, Wave.TRIANGLE);
        // complete is cleared only by a null O, A, B, C or D. Five points O–D are enough to count
        // as complete.
        complete = true; // Until proven otherwise
        if ((o != null))
            entries.add(o);
        else
            complete = false;
        if ((a != null))
            entries.add(a);
        else
            complete = false;
        if ((b != null))
            entries.add(b);
        else
            complete = false;
        if ((c != null))
            entries.add(c);
        else
            complete = false;
        if ((d != null))
            entries.add(d);
        else
            complete = false;
        // A null E neither adds an entry nor clears complete.
        if ((e != null))
            entries.add(e);
    }

    /**
     * Does not have to be well formed
     */
    public TrianglePattern(final DataContext2 context, final SwingPoint2 o, final SwingPoint2 a, final SwingPoint2 b, final SwingPoint2 c, final SwingPoint2 d, final SwingPoint2 e, final SwingPoint2 f, final SwingPoint2 g, final SwingPoint2 h, final SwingPoint2 i) {
        this(context, o, a, b, c, d, e);
        if ((f != null))
            entries.add(f);
        else
            complete = false;
        if ((g != null))
            entries.add(g);
        else
            complete = false;
        if ((h != null))
            entries.add(h);
        else
            complete = false;
        if ((i != null))
            entries.add(i);
        else
            complete = false;
    }

    /**
     * Always returns six points, in the order O, A, B, C, D, E. Each missing point is projected
     * from the leg before it, so later projections build on earlier ones. In an up context B
     * falls, C rises, D falls and E rises; a down context mirrors this.
     */
    @Override
    protected final List<WavePoint> buildComponents() {
        final List<WavePoint> components = new ArrayList<>();
        components.add(new WavePoint(WaveType.ORIGIN_M, getFirstEntry()));
        components.add(new WavePoint(WaveType.A, pointA()));
        final WavePoint origin = components.get(0);
        WavePoint a = components.get(1);
        // ai is the A leg length in price, used to size the B projection. al and ol hold the A and
        // O prices for the clamps below.
        final float ai = Math.abs(origin.getPrice() - a.getPrice());
        final float al = a.getPrice();
        final float ol = origin.getPrice();
        
        // When E exists, B, C and D exist too because entries fill in order. No projection is
        // needed in that case.
        if (pointE() != null) {
            components.add(new WavePoint(WaveType.B, pointB()));
            components.add(new WavePoint(WaveType.C, pointC()));
            components.add(new WavePoint(WaveType.D, pointD()));
            components.add(new WavePoint(WaveType.E, pointE()));
            return components;
        }

        // If there is a match for E, the projected points are pulled towards it
        final WavePoint matchE = findMatchingPoint();
        WavePoint e = null;
        if (matchE != null) {
            // Only the time and price of the match are kept, as a fresh E point. The B, C and D
            // times below are capped against its time.
            e = new WavePoint(WaveType.E, matchE.getTime(), matchE.getPrice());
        }

        if (pointB() != null)
            components.add(new WavePoint(WaveType.B, pointB()));
        else {
            float bl;
            // Up case, worked example: O=100, A=110 gives ai=10, so bl=110-6.18=103.82. If A's
            // lowAtLast is 103, bl lies above it and becomes 103-0.1*(110-103)=102.3.
            if (context.isUp()) {
                final float al90 = pointA().lowAtLast();
                bl = a.getPrice() - 0.618f * ai; // 0.618 retrace
                if (bl > al90) {
                    bl = al90 - 0.1f * (al - al90);
                }
                // B is never projected past the origin. In the example above it cannot drop below
                // 100.
                if (bl < ol) bl = ol;
            } else {
                final float al90 = pointA().highAtLast();
                bl = a.getPrice() + 0.618f * ai; // 0.618 retrace
                if (bl < al90) {
                    bl = al90 + 0.1f * (al90 - al);
                }
                if (bl > ol) bl = ol;
            }
            // Worked example: O at time 0 and A at time 1000 give bt=1618. If 1618 is not after
            // endTime, B is placed a quarter of the A leg's duration (250) past endTime instead.
            long bt = a.getTime() + (long) (0.618d * (a.getTime() - origin.getTime()));
            if(bt <= context.endTime())
                bt = context.endTime() + (long)( 0.25 * (a.getTime() - origin.getTime()));
            // B may sit at most a quarter of the way from A to the matched E. If A's quarter point
            // is not past endTime, the quarter is measured from endTime instead. This leaves room
            // for C and D, which are capped at one third and one half of the way to E.
            if(e != null) {
                long e1Time = a.getTime() + (e.getTime() - a.getTime()) / 4;
                if(e1Time <= context.endTime())
                    e1Time = context.endTime() + (e.getTime() - context.endTime()) / 4;
                if (bt > e1Time)
                    bt = e1Time;
            }
            components.add(new WavePoint(WaveType.B, bt, bl));
        }
        // From here b is index 2, whether it is the actual point or the projection. This keeps the
        // C projection working the same way in both cases.
        WavePoint b = components.get(2);
        float bl = b.getPrice();
        float bi = Math.abs(b.getPrice() - a.getPrice());
        // C
        if (pointC() != null)
            components.add(new WavePoint(WaveType.C, pointC()));
        else {
            float cl;
            if (context.isUp()) {
                // With an actual B, C must reach at least B's highAtLast value. With a projected
                // B, the floor is B's own price, which bl+0.618*bi never falls below.
                final float a31 = pointB() != null ? pointB().highAtLast() : bl;
                // Example continued: bl=103.82 and bi=6.18 give cl=103.82+3.82=107.64.
                cl = bl + (bi * 0.618f); // .618 extension
                if (cl < a31) {
                    cl = a31 + 0.1f * (a31 - bl);
                }
            } else {
                final float a31 = pointB() != null ? pointB().lowAtLast() : bl;
                cl = bl - (bi * 0.618f); // .618 extension
                if (cl > a31) {
                    cl = a31 - 0.1f * (bl - a31);
                }
            }
            // C's time uses 0.66 of the B leg's duration rather than the 0.618 used for B and D.
            long ct = b.getTime() + (long) (0.66d * (b.getTime() - a.getTime()));
            if(ct <= context.endTime())
                ct = context.endTime() + (long)( 0.25 * (b.getTime() - a.getTime()));
            // C is capped at one third of the way from B to E, measured from endTime if that point
            // is not already past it.
            if(e != null) {
                long e1Time = b.getTime() + (e.getTime() - b.getTime()) / 3;
                if(e1Time <= context.endTime())
                    e1Time = context.endTime() + (e.getTime() - context.endTime()) / 3;
                if (ct > e1Time)
                    ct = e1Time;
            }
            components.add(new WavePoint(WaveType.C, ct, cl));
        }

        WavePoint c = components.get(3);
        float cl = c.getPrice();
        // ci is the C leg length. It feeds the 0.618 retracement for D.
        float ci = Math.abs(cl - bl);
        // D
        if (pointD() != null)
            components.add(new WavePoint(WaveType.D, pointD()));
        else {
            float dl;
            if (context.isUp()) {
                // With an actual C, D must go at least as low as C's lowAtLast value (highAtLast
                // when down). Otherwise D is pushed 10% of the gap beyond it.
                final float a3a = pointC() != null ? pointC().lowAtLast() : cl;
                dl = cl - (ci * 0.618f); // .618 retrace
                if (dl > a3a) {
                    dl = a3a - 0.1f * (cl - a3a);
                }
            } else {
                final float a3a = pointC() != null ? pointC().highAtLast() : cl;
                dl = cl + (ci * 0.618f); // .618 retrace
                if (dl < a3a) {
                    dl = a3a + 0.1f * (a3a - cl);
                }
            }
            // Example: B at 1618 and C at 2686 give dt=2686+660=3346. Here 0.618*1068 is truncated
            // toward zero.
            long dt = c.getTime() + (long) (0.618d * (c.getTime() - b.getTime()));
            if(dt <= context.endTime())
                dt = context.endTime() + (long)( 0.25 * (c.getTime() - b.getTime()));
            // D is capped at half the way from C to E. Together with the B and C caps, the
            // projected points stay in time order before the matched E.
            if(e != null) {
                long e1Time = c.getTime() + (e.getTime() - c.getTime()) / 2;
                if(e1Time <= context.endTime())
                    e1Time = context.endTime() + (e.getTime() - context.endTime()) / 2;
                if (dt > e1Time)
                    dt = e1Time;
            }
            components.add(new WavePoint(WaveType.D, dt, dl));
        }

        // A matched E is used as is; the D-based E projection below is not computed.
        if (e != null) {
            components.add(e);
            return components;
        }

        WavePoint d = components.get(4);
        float dl = d.getPrice();
        float di = Math.abs(dl - cl);
        // E
        if (pointE() != null)
            components.add(new WavePoint(WaveType.E, pointE()));
        else {
            float el;
            if (context.isUp()) {
                // With an actual D, E must go beyond D's highAtLast value (lowAtLast when down).
                // It is pushed 10% of the gap past it if the 0.618 extension falls short.
                final float a4a = pointD() != null ? pointD().highAtLast() : dl;
                el = dl + (di * 0.618f); // .618 extension
                if (el < a4a) {
                    el = a4a + 0.1f * (a4a - dl);
                }
            } else {
                final float a4a = pointD() != null ? pointD().lowAtLast() : dl;
                el = dl - (di * 0.618f); // .618 extension
                if (el > a4a) {
                    el = a4a - 0.1f * (dl - a4a);
                }
            }
            // E's time is D plus 0.618 of the C-to-D duration. It is moved to a quarter of that
            // duration past endTime if it would not fall after endTime.
            long et = d.getTime() + (long) (0.618d * (d.getTime() - c.getTime()));
            if(et <= context.endTime())
                et = context.endTime() + (long)( 0.25 * (d.getTime() - c.getTime()));
            components.add(new WavePoint(WaveType.E, et, el));
        }

        return components;
    }

    /**
     * Each accessor returns the entry at a fixed index, or null when entries is too short. Callers
     * rely on points being appended in order with no gaps.
     */
    private SwingPoint2 pointA() {
        if (entries.size() >= 2)
            return (SwingPoint2) entries.get(1);
        return null;
    }

    private SwingPoint2 pointB() {
        if (entries.size() >= 3)
            return (SwingPoint2) entries.get(2);
        return null;
    }

    private SwingPoint2 pointC() {
        if (entries.size() >= 4)
            return (SwingPoint2) entries.get(3);
        return null;
    }

    private SwingPoint2 pointD() {
        if (entries.size() >= 5)
            return (SwingPoint2) entries.get(4);
        return null;
    }

    private SwingPoint2 pointE() {
        if (entries.size() >= 6)
            return (SwingPoint2) entries.get(5);
        return null;
    }

    /**
     * pointF through pointI are read only by reset; scoring, validation and drawing stop at E.
     */
    private SwingPoint2 pointF() {
        if (entries.size() >= 7)
            return (SwingPoint2) entries.get(6);
        return null;
    }

    private SwingPoint2 pointG() {
        if (entries.size() >= 8)
            return (SwingPoint2) entries.get(7);
        return null;
    }

    private SwingPoint2 pointH() {
        if (entries.size() >= 9)
            return (SwingPoint2) entries.get(8);
        return null;
    }

    private SwingPoint2 pointI() {
        if (entries.size() >= 10)
            return (SwingPoint2) entries.get(9);
        return null;
    }

    @Override 
    public final Wave[] getAllowedWaves(WaveType type) {
        switch(type) {
            default: return null;
            case A: return new Wave[]{Wave.CORRECTION};
            case B: return new Wave[]{Wave.CORRECTION};
            case C: return new Wave[]{Wave.CORRECTION};
            case D: return new Wave[]{Wave.CORRECTION};
            case E: return new Wave[]{Wave.CORRECTION};
            case F: return new Wave[]{Wave.CORRECTION};
            case G: return new Wave[]{Wave.CORRECTION};
            case H: return new Wave[]{Wave.CORRECTION};
            case I: return new Wave[]{Wave.CORRECTION};
        }
    }

    /**
     * Rebuilds children from scratch. Each leg between two known points gets a limited correction
     * search when its sub-context is longer than 5. At the first missing point, a best-wave search
     * runs from the last known point toward the next turn: against the trend for B, D and H, with
     * it for C, E, G and I. Returns false when no child was found by the time the chain ends.
     */
    @Override
    public final boolean reset() {
        children.clear();
        // A
        DataContext2 subContext = new DataContext2(context, getFirstEntry(), pointA());
        if (subContext.getLength() > 5) {
            final WavePattern waveA = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
            setChild(WaveType.A, waveA);
        }

        // B wave
        if (pointB() == null) {
            subContext = new DataContext2(context, pointA(), !context.isUp());
            final WavePattern waveB = WaveFinder.collectBestWave(subContext, this, WaveType.B, Wave.CORRECTION, false);
            setChild(WaveType.B, waveB);

            if (children.isEmpty()) return false;
        } else {
            // The else branches nest, so each later leg is looked at only when all earlier points
            // exist.
            subContext = new DataContext2(context, pointA(), pointB());
            if (subContext.getLength() > 5) {
                final WavePattern waveB = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                setChild(WaveType.B, waveB);
            }
            // C wave
            if (pointC() == null) {
                subContext = new DataContext2(context, pointB(), context.isUp());
                final WavePattern waveC = WaveFinder.collectBestWave(subContext, this, WaveType.C, Wave.CORRECTION, false);
                setChild(WaveType.C, waveC);
                if (children.isEmpty()) return false;
            } else {
                subContext = new DataContext2(context, pointB(), pointC());
                if (subContext.getLength() > 5) {
                    final WavePattern waveC = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                    setChild(WaveType.C, waveC);
                }
                // D wave
                if (pointD() == null) {
                    subContext = new DataContext2(context, pointC(), !context.isUp());
                    final WavePattern waveD = WaveFinder.collectBestWave(subContext, this, WaveType.D, Wave.CORRECTION, false);
                    setChild(WaveType.D, waveD);
                    if (children.isEmpty()) return false;
                } else {
                    subContext = new DataContext2(context, pointC(), pointD());
                    if (subContext.getLength() > 5) {
                        final WavePattern waveD = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                        setChild(WaveType.D, waveD);
                    }
                    // E wave
                    if (pointE() == null) {
                        subContext = new DataContext2(context, pointD(), context.isUp());
                        final WavePattern waveE = WaveFinder.collectBestWave(subContext, this, WaveType.E, Wave.CORRECTION, false);
                        setChild(WaveType.E, waveE);
                        if (children.isEmpty()) return false;
                    } else {
                        subContext = new DataContext2(context, pointD(), pointE());
                        if (subContext.getLength() > 5) {
                            final WavePattern waveE = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                            setChild(WaveType.E, waveE);
                        }
                        // F wave
                        if (pointF() == null) {
                            if (children.isEmpty()) return false;
                        } else {
                            subContext = new DataContext2(context, pointE(), pointF());
                            if (subContext.getLength() > 5) {
                                final WavePattern waveF = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                                setChild(WaveType.F, waveF);
                            }

                            // G wave
                            if (pointG() == null) {
                                subContext = new DataContext2(context, pointF(), context.isUp());
                                final WavePattern waveG = WaveFinder.collectBestWave(subContext, this, WaveType.G, Wave.CORRECTION, false);
                                setChild(WaveType.G, waveG);
                                if (children.isEmpty()) return false;
                            } else {
                                subContext = new DataContext2(context, pointF(), pointG());
                                if (subContext.getLength() > 5) {
                                    final WavePattern waveG = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                                    setChild(WaveType.G, waveG);
                                }
                                // H wave
                                if (pointH() == null) {
                                    subContext = new DataContext2(context, pointG(), !context.isUp());
                                    final WavePattern waveH = WaveFinder.collectBestWave(subContext, this, WaveType.H, Wave.CORRECTION, false);
                                    setChild(WaveType.H, waveH);
                                    if (children.isEmpty()) return false;
                                } else {
                                    subContext = new DataContext2(context, pointG(), pointH());
                                    if (subContext.getLength() > 5) {
                                        final WavePattern waveH = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                                        setChild(WaveType.H, waveH);
                                    }
                                    // I wave
                                    if (pointI() == null) {
                                        subContext = new DataContext2(context, pointH(), context.isUp());
                                        final WavePattern waveI = WaveFinder.collectBestWave(subContext, this, WaveType.I, Wave.CORRECTION, false);
                                        setChild(WaveType.I, waveI);
                                        if (children.isEmpty()) return false;
                                    } else {
                                        subContext = new DataContext2(context, pointH(), pointI());
                                        if (subContext.getLength() > 5) {
                                            final WavePattern waveI = WaveFinder.findWaveLimited(subContext, Wave.CORRECTION, false);
                                            setChild(WaveType.I, waveI);
                                        }

                                        // Reached with all ten points known. It still returns
                                        // false if every leg was too short for a search.
                                        if (children.isEmpty()) return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Paths through a missing point end here once at least one child was found.
        return true;
    }

    @Override
    public final boolean isValid() {
        if (pointB() == null || pointC() == null) return false;

        // cacheEnabled is cleared on every call that gets past the B and C check, whatever the
        // result.
        cacheEnabled = false;

        // Need A in the right direction
        float l0 = getFirstEntry().getLevel();
        float l1 = pointA().getLevel();
        final boolean correctDirection = context.isUp() ? l1 > l0 : l1 < l0;
        if (!correctDirection) return false;

        // The B point must retrace A
        l0 = pointA().getLevel();
        float l2 = pointB().getLevel();
        float l3 = Math.abs(l0 - getFirstEntry().getLevel());
        float l4 = Math.abs(l2 - l0);
        float ratio = l4 / l3;
        // Limits of 0.3 to 2.5 hold for the B, C and D legs. The E leg's upper limit is tighter,
        // at 2.
        if (ratio < 0.3d || ratio > 2.5d) return false;
        boolean validB = context.isUp() ? l2 < l0 : l2 > l0;
        if (!validB) return false;

        // The C point must retrace B
        l0 = pointB().getLevel();
        l2 = pointC().getLevel();
        l3 = Math.abs(l0 - pointA().getLevel());
        l4 = Math.abs(l2 - l0);
        ratio = l4 / l3;
        if (ratio < 0.3d || ratio > 2.5d) return false;
        validB = context.isUp() ? l2 > l0 : l2 < l0;
        if (!validB) return false;

        // The D point can be missing
        if (pointD() == null) {
            final float extreme = getValue(pointC(), false);
            final float retrace = Math.abs(extreme - pointC().getLevel());
            final float range = Math.abs(pointC().getLevel() - pointB().getLevel());
            final float ratioD = retrace / range;
            return ratioD < 2d;
        }

        // The D point must retrace C
        l0 = pointC().getLevel();
        l2 = pointD().getLevel();
        l3 = Math.abs(l0 - pointB().getLevel());
        l4 = Math.abs(l2 - l0);
        ratio = l4 / l3;
        if (ratio < 0.3d || ratio > 2.5d) return false;
        validB = context.isUp() ? l2 < l0 : l2 > l0;
        if (!validB) return false;

        // The E point can be missing
        if (pointE() == null) {
            final float extreme = getValue(pointD(), true);
            final float retrace = Math.abs(extreme - pointD().getLevel());
            final float range = Math.abs(pointD().getLevel() - pointC().getLevel());
            final float ratioE = retrace / range;
            return ratioE < 2d;
        }

        // The E point must retrace D
        l0 = pointD().getLevel();
        l2 = pointE().getLevel();
        l3 = Math.abs(l0 - pointC().getLevel());
        l4 = Math.abs(l2 - l0);
        ratio = l4 / l3;
        // An E leg outside 0.3 to 2 times the D leg fails before the direction test.
        if (ratio < 0.3d) return false;
        if (ratio > 2d) return false;
        // E must continue the C direction: above D in an up context, below it in a down one.
        validB = context.isUp() ? l2 > l0 : l2 < l0;

        return validB;
    }

    /**
     * An incomplete pattern needs at least 5 points from getPointCount() before the superclass
     * test applies.
     */
    @Override
    public final boolean isStrong() {
        if (!isComplete() && getPointCount() < 5) return false;
        return super.isStrong();
    }

    /**
     * Same point-count gate as isStrong, in front of the superclass's very-strong test.
     */
    @Override
    public final boolean isVeryStrong() {
        if (!isComplete() && getPointCount() < 5) return false;
        return super.isVeryStrong();
    }

    /**
     * Resets the score parts, then adds scores for A and each following actual leg. ratioScore
     * collects only each leg's ratio-rule sum (plus the contraction bonus at E). maxScore collects
     * the positive weights of the ratio50 and 618 rules. The method returns at the first missing
     * point after scoring the projected next leg. It depends on O and A existing.
     */
    @Override
    protected final double computeScore() {
        score2 = 0;
        overlapScore = 0;
        swingScore = 0;
        ratioScore = 0;
        maxScore = 0;
        double total = 0d;
        // l2 is the A leg length. Every A fib term below is divided by it.
        float l0 = getFirstEntry().getLevel();
        float l1 = pointA().getLevel();
        float l2 = Math.abs(l1 - l0);

        // Fibs
        if (context.isUp()) {
            total += fibScore("A", ((pointA().highOf(getFirstEntry()) - l0 - l2) / l2));
            total += fibScore("A", ((l1 - pointA().lowOf(getFirstEntry()) - l2) / l2));
        } else {
            total += fibScore("A", ((l0 - pointA().lowOf(getFirstEntry()) - l2) / l2));
            total += fibScore("A", ((pointA().highOf(getFirstEntry()) - l1 - l2) / l2));
        }

        // Departure from A
        total += addSwingScore(pointA(), 8d, "A");
        total += scoreWave(WaveType.A, 25, -0.5d, 1d, 0.5d, -0.5d);

        // With only O and A, the score is the A part plus the O-to-A gap score, and maxScore stays
        // 0.
        if (pointB() == null) {
            total += calcGapScore(getFirstEntry(), pointA());
            return total;
        }

        // B point
        l1 = pointA().getLevel();
        final float l3 = pointB().getLevel();
        l2 = Math.abs(l1 - l0);
        final float l4 = Math.abs(l3 - l1);
        // Example: an A leg of 10 and a B leg of 6 give ratio 0.6. This lies within ratio50A's 0.5
        // to 0.9 bounds and above both LTE thresholds.
        float ratio = l4 / l2;
        double waveB = lteRatio45A.evaluate(ratio, notes);
        waveB += lteRatio35A.evaluate(ratio, notes);
        waveB += ratio50A.evaluate(ratio, notes);
        // Adding the positive weight here makes score / maxScore in toString relative to the best
        // the ratio50 and 618 rules could give.
        maxScore += ratio50A.getPositiveWeight();
        waveB += gtRatio110A.evaluate(ratio, notes);
        waveB += gtRatio150A.evaluate(ratio, notes);
        waveB += gtRatio200A.evaluate(ratio, notes);

        // Fibs
        waveB += 0d;
        // ratioScore is updated before the fib, swing and child-wave terms are added to waveB, so
        // it holds only the rule sum.
        ratioScore += waveB;
        if (context.isUp()) {
            waveB += fibScore("B", ((pointB().highOf(pointA()) - l3 - l4) / l4));
            waveB += fibScore("B", ((l1 - pointB().lowOf(pointA()) - l4) / l4));
        } else {
            waveB += fibScore("B", ((pointB().highOf(pointA()) - l1 - l4) / l4));
            waveB += fibScore("B", ((l3 - pointB().lowOf(pointA()) - l4) / l4));
        }

        // Departure from B
        waveB += addSwingScore(pointB(), 8d, "B");
        waveB += scoreWave(WaveType.B, 25, -0.5d, 1d, 0.5d, -0.5d);
        total += waveB;

        // Projected C
        if (pointC() == null) {
            final SwingPoint2 h = pointB();
            final SwingPoint2 g = pointA();
            final float da = h.getLevel();
            final float ca = g.getLevel();
            // Note that eb here is a boolean (A above O), while the projected E block below uses
            // eb for a price.
            final float ce = getValue(h, true);
            final float cb = Math.abs(ca - da);
            final float daMax = Math.abs(ce - da);
            final boolean eb = ca - getFirstEntry().getLevel() > 0;
            ratio = daMax / cb;
            double nextWave = 0d;
            nextWave += gtRatio110B.evaluate(ratio, notes);
            nextWave += gtRatio150B.evaluate(ratio, notes);
            nextWave += gtRatio200B.evaluate(ratio, notes);

            // Fibs
            if (context.isUp()) {
                nextWave += fibScore("C", ((h.highAtLast() - da - daMax) / daMax));
                nextWave += fibScore("C", ((ce - h.lowAtLast() - daMax) / daMax));
            } else {
                nextWave += fibScore("C", ((da - h.lowAtLast() - daMax) / daMax));
                nextWave += fibScore("C", ((h.highAtLast() - ce - daMax) / daMax));
            }
            nextWave += calcGapScore(g, h);

            // retraceI divides the distance between context.lastLow() (lastHigh() when down) and
            // daMax by daMax. It is only scored once the move exceeds half the B leg.
            if (ratio > 0.5d) {
                final float retraceI = context.isUp() ? (Math.abs(context.lastLow() - daMax) / daMax) : (Math.abs(context.lastHigh() - daMax) / daMax);
                nextWave += retrace30C.evaluate(retraceI, notes);
                nextWave += retrace50C.evaluate(retraceI, notes);
                nextWave += retrace70C.evaluate(retraceI, notes);
                nextWave += retrace80C.evaluate(retraceI, notes);
            }
            // preferredHK lies 0.45 of the B leg beyond B, on the side A moved toward from O.
            // Example: B=104, cb=6 and A above O give 106.7.
            if (ratio >= 0.45d) {
                final float preferredHK = eb ? da + (cb * 0.45f) : da - (cb * 0.45f);
                nextWave += scoreRules("Wave C", true, preferredHK, getEntry(h, true), g, h);
            }

            // The projected-leg score is returned without going into ratioScore or maxScore.
            return total + nextWave;
        }

        // C point
        final SwingPoint2 iPoint = pointB();
        final SwingPoint2 iPoint2 = pointC();
        final float ia = iPoint2.getLevel();
        final float id = iPoint.getLevel();
        final float ii = Math.abs(ia - id);
        // Example: legs A=10, B=6 and C=5 give ratioCB=0.833 and ratioCA=0.5. So C is scored both
        // against B and against A two steps back.
        final float ratioCA = ii / l2;
        final float ratioCB = ii / l4;
        double waveC = lteRatio45B.evaluate(ratioCB, notes);
        waveC += lteRatio35B.evaluate(ratioCB, notes);
        waveC += gtRatio110B.evaluate(ratioCB, notes);
        waveC += gtRatio150B.evaluate(ratioCB, notes);
        waveC += gtRatio200B.evaluate(ratioCB, notes);
        // The 618 rule with weight 4 and both LT 0.4 rules (-2 and -4) read the same C/A ratio.
        waveC += equalsRatio618A.evaluate(ratioCA, notes);
        waveC += ltRatio40A.evaluate(ratioCA, notes);
        waveC += ltRatio40DeepA.evaluate(ratioCA, notes);
        maxScore += equalsRatio618A.getPositiveWeight();
        waveC += ratio50B.evaluate(ratioCB, notes);
        maxScore += ratio50B.getPositiveWeight();

        // Fibs
        waveC += 0d;
        ratioScore += waveC;
        if (context.isUp()) {
            waveC += fibScore("C", ((pointC().highOf(pointB()) - id - ii) / ii));
            waveC += fibScore("C", ((ia - pointC().lowOf(pointB()) - ii) / ii));
        } else {
            waveC += fibScore("C", ((id - pointC().lowOf(pointB()) - ii) / ii));
            waveC += fibScore("C", ((pointC().highOf(pointB()) - ia - ii) / ii));
        }

        // Departure from C
        waveC += addSwingScore(pointC(), 8d, "C");
        waveC += scoreWave(WaveType.C, 25, -0.5d, 1d, 0.5d, -0.5d);
        total += waveC;

        // Projected D
        if (pointD() == null) {
            final SwingPoint2 g = pointA();
            final SwingPoint2 h = pointB();
            final SwingPoint2 i = pointC();
            final boolean be = g.getLevel() - getFirstEntry().getLevel() > 0;
            final float da = i.getLevel();
            final float db = h.getLevel();
            // ca is a price from getValue, not a level of C. daMax is its distance from C.
            final float ca = getValue(i, false);
            final float cb = Math.abs(da - db);
            final float daMax = Math.abs(ca - da);
            ratio = daMax / cb;
            double nextWave = 0d;
            nextWave += gtRatio110C.evaluate(ratio, notes);
            nextWave += gtRatio150C.evaluate(ratio, notes);
            nextWave += gtRatio200C.evaluate(ratio, notes);

            // Fibs
            if (context.isUp()) {
                nextWave += fibScore("D", ((i.highAtLast() - ca - daMax) / daMax));
                nextWave += fibScore("D", ((da - i.lowAtLast() - daMax) / daMax));
            } else {
                nextWave += fibScore("D", ((i.highAtLast() - da - daMax) / daMax));
                nextWave += fibScore("D", ((ca - i.lowAtLast() - daMax) / daMax));
            }
            nextWave += calcGapScore(h, i);

            if (ratio > 0.5d) {
                final float retraceI = context.isUp() ? (Math.abs(context.lastHigh() - daMax) / daMax) : (Math.abs(context.lastLow() - daMax) / daMax);
                nextWave += retrace30D.evaluate(retraceI, notes);
                nextWave += retrace50D.evaluate(retraceI, notes);
                nextWave += retrace70D.evaluate(retraceI, notes);
                nextWave += retrace80D.evaluate(retraceI, notes);
            }
            if (ratio >= 0.45d) {
                // The 0.45 target is taken from C back toward B, opposite to the side A moved
                // toward.
                final float preferredHK = be ? da - (cb * 0.45f) : da + (cb * 0.45f);
                nextWave += scoreRules("Wave D", false, preferredHK, getEntry(i, false), g, h, i);
            }

            return total + nextWave;
        }

        // D point
        final SwingPoint2 jPoint = pointC();
        final SwingPoint2 jPoint2 = pointD();
        final float ja = jPoint2.getLevel();
        final float jd = jPoint.getLevel();
        final float jj = Math.abs(ja - jd);
        // ratioDB compares D with the B leg, and ratioDC compares it with the C leg, reusing jj
        // for both.
        final float ratioDB = jj / l4;
        final float ratioDC = jj / ii;
        double waveD = lteRatio45C.evaluate(ratioDC, notes);
        waveD += lteRatio35C.evaluate(ratioDC, notes);
        waveD += gtRatio110C.evaluate(ratioDC, notes);
        waveD += gtRatio150C.evaluate(ratioDC, notes);
        waveD += gtRatio200C.evaluate(ratioDC, notes);
        waveD += equalsRatio618B.evaluate(ratioDB, notes);
        waveD += ltRatio40B.evaluate(ratioDB, notes);
        waveD += ltRatio40DeepB.evaluate(ratioDB, notes);
        maxScore += equalsRatio618B.getPositiveWeight();
        waveD += ratio50C.evaluate(ratioDC, notes);
        maxScore += ratio50C.getPositiveWeight();

        // Fibs
        waveD += 0d;
        ratioScore += waveD;
        if (context.isUp()) {
            waveD += fibScore("D", ((pointD().highOf(pointC()) - ja - jj) / jj));
            waveD += fibScore("D", ((jd - pointD().lowOf(pointC()) - jj) / jj));
        } else {
            waveD += fibScore("D", ((pointD().highOf(pointC()) - jd - jj) / jj));
            waveD += fibScore("D", ((ja - pointD().lowOf(pointC()) - jj) / jj));
        }

        // Departure from D
        waveD += addSwingScore(pointD(), 8d, "D");
        waveD += scoreWave(WaveType.D, 25, -0.5d, 1d, 0.5d, -0.5d);
        total += waveD;

        // Projected E
        if (pointE() == null) {
            final SwingPoint2 g = pointA();
            final SwingPoint2 h = pointB();
            final SwingPoint2 i = pointC();
            final SwingPoint2 j = pointD();
            final boolean be = g.getLevel() - getFirstEntry().getLevel() > 0;
            final float ea = j.getLevel();
            final float eb = i.getLevel();
            final float ec = getValue(j, true);
            final float fb = Math.abs(ea - eb);
            final float fc = Math.abs(ec - ea);
            ratio = fc / fb;
            double nextWave = 0d;
            nextWave += gtRatio110D.evaluate(ratio, notes);
            nextWave += gtRatio150D.evaluate(ratio, notes);
            nextWave += gtRatio200D.evaluate(ratio, notes);

            // Fibs
            if (context.isUp()) {
                nextWave += fibScore("E", ((j.highAtLast() - ea - fc) / fc));
                nextWave += fibScore("E", ((ec - j.lowAtLast() - fc) / fc));
            } else {
                nextWave += fibScore("E", ((ea - j.lowAtLast() - fc) / fc));
                nextWave += fibScore("E", ((j.highAtLast() - ec - fc) / fc));
            }
            nextWave += calcGapScore(i, j);

            if (ratio > 0.5d) {
                final float retraceI = context.isUp() ? (Math.abs(context.lastLow() - fc) / fc) : (Math.abs(context.lastHigh() - fc) / fc);
                nextWave += retrace30E.evaluate(retraceI, notes);
                nextWave += retrace50E.evaluate(retraceI, notes);
                nextWave += retrace70E.evaluate(retraceI, notes);
                nextWave += retrace80E.evaluate(retraceI, notes);
            }
            if (ratio >= 0.45d) {
                final float preferredHK = be ? ea + (fb * 0.45f) : ea - (fb * 0.45f);
                nextWave += scoreRules("Wave E", true, preferredHK, getEntry(j, true), g, h, i, j);
            }

            // calcGapScore(pointC(), pointD()) is added here on top of the identical C-to-D gap
            // term already in nextWave.
            return total + nextWave + calcGapScore(pointC(), pointD());
        }

        // E point
        final SwingPoint2 point3 = pointD();
        final SwingPoint2 point4 = pointE();
        final float l4d = point3.getLevel();
        final float l4e = point4.getLevel();
        final float l45 = Math.abs(l4e - l4d);
        // ratioEC feeds the 618 and LT 0.4 rules keyed to C. ratioED feeds the LTE, GT and ratio50
        // rules keyed to D.
        final float ratioEC = l45 / ii;
        final float ratioED = l45 / jj;
        double waveE = lteRatio45D.evaluate(ratioED, notes);
        waveE += lteRatio35D.evaluate(ratioED, notes);
        waveE += gtRatio110D.evaluate(ratioED, notes);
        waveE += gtRatio150D.evaluate(ratioED, notes);
        waveE += gtRatio200D.evaluate(ratioED, notes);
        waveE += equalsRatio618C.evaluate(ratioEC, notes);
        waveE += ltRatio40C.evaluate(ratioEC, notes);
        waveE += ltRatio40DeepC.evaluate(ratioEC, notes);
        maxScore += equalsRatio618C.getPositiveWeight();
        waveE += ratio50D.evaluate(ratioED, notes);
        maxScore += ratio50D.getPositiveWeight();

        // Fibs
        waveE += 0d;
        ratioScore += waveE;
        if (context.isUp()) {
            waveE += fibScore("E", ((point4.highOf(point3) - l4d - l45) / l45));
            waveE += fibScore("E", ((l4e - point4.lowOf(point3) - l45) / l45));
        } else {
            waveE += fibScore("E", ((l4d - point4.lowOf(point3) - l45) / l45));
            waveE += fibScore("E", ((point4.highOf(point3) - l4e - l45) / l45));
        }
        // Example: ratioCB=0.8, ratioDC=0.8 and ratioED=0.7 earn +2. ratioDC=1.2 instead costs -2
        // and raises maxScore by 2. A ratio exactly at 1.1 meets neither branch. This adjustment
        // changes ratioScore only, not the returned total.
        if (ratioCB < 0.9d && (ratioDC > 1.1d || ratioED > 1.1d)) {
            ratioScore -= 2d;
            maxScore += 2d;
        } else if (ratioCB < 0.9d && ratioDC < 1.1d && ratioED < 1.1d) {
            ratioScore += 2d;
        }

        // Unlike the A–D legs, E gets no departure swing score.
        waveE += scoreWave(WaveType.E, 25, -0.5d, 1d, 0.5d, -0.5d);

        return total + waveE;
    }

    /**
     * Every fib term in computeScore goes through addOverlapScore with the same 0 and -30
     * arguments. Changing them here changes all legs at once.
     */
    private double fibScore(final String waveName, final double fibRatio) {
        return addOverlapScore(waveName, fibRatio, 0d, -30d);
    }

    /**
     * The normalized value divides score by maxScore, which stays 0 when computeScore returned
     * before scoring B.
     */
    @Override
    public final String toString() {
        return "Triangle O: " + getFirstEntry() + " A: " + pointA() + " B: " + pointB() + " C: " + pointC() + " D: " + pointD() + " E: " + pointE() + " score: " + CommonUtils.format(score, 3) + " normalized: " + CommonUtils.format(score / maxScore, 3) + " (" + waveType + ")";
    }

    @Override
    public final ChartDrawing getComponentFactory() {
        final List<WavePoint> components = getComponents();
        return new ElliottWave(Wave.TRIANGLE, components.get(0).toTimedPrice(), components.get(1).toTimedPrice(), components.get(2).toTimedPrice(), components.get(3).toTimedPrice(), components.get(4).toTimedPrice(), components.get(5).toTimedPrice());
    }
}
