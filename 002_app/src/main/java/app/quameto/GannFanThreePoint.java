/*
 * Three-point expansion with Gann ratios on, seeded at (0,200), (100,50) and (150,125) through the
 * graph's toPoint; the area passed in must be a Graph, since it is cast.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing2.Expansion;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

public class GannFanThreePoint extends ExpansionComponent {

    public GannFanThreePoint(DrawableArea area) {
        this(new Expansion(((Graph) area).toPoint(0, 200), ((Graph) area).toPoint(100, 50), ((Graph) area).toPoint(150, 125)), (Graph) area);
    }

    private GannFanThreePoint(Expansion model, Graph graph) {
        super(model, graph);
        getSettings().setGannRatio(true);
    }
}
