/*
 * Builds a CYPHER component from five fixed toPoint pairs: (0,0), (50,100), (100,62), (150,128)
 * and (200,28). The area must be a Graph, or the cast throws.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bearish cypher. */
public class CypherPattern2 extends HarmonicPattern {
    public CypherPattern2(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.CYPHER, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 62.0), ((Graph)area).toPoint(150.0, 128.0), ((Graph)area).toPoint(200.0, 28.0)), (Graph)area);
    }
}
