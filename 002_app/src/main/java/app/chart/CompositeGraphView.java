package app.chart;

import javafx.scene.layout.BorderPane;

/** The JavaFX chart view: the graphs of one analysis stacked over a time axis. */
public class CompositeGraphView extends BorderPane {
}
