/*
 * Declares a final WaveBase subtype whose wave kind is always the leading-diagonal value.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import com.melsanex.platform.common.Enums;

public final class LeadingDiagonalWave extends WaveBase {

    public LeadingDiagonalWave(DataContext2 ctx, SwingPoint2 p0, SwingPoint2 p1, SwingPoint2 p2,
                               SwingPoint2 p3, SwingPoint2 p4, SwingPoint2 p5) {
        // The wave kind is fixed here, so callers supply only the context and the six points, p0
        // through p5, in order.
        super(ctx, Enums.Wave.LEADING_DIAGONAL, p0, p1, p2, p3, p4, p5);
    }
}
