/*
 * Overlay shown over the chart while data loads: a black backdrop at 25% opacity with a centered
 * indeterminate progress bar whose width goes through the view's scale.
 */
package app.chart;

import javafx.scene.control.ProgressBar;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

final class LoadingPane extends BorderPane {
  LoadingPane(CompositeGraphView view) {
    setBackground(new Background(new BackgroundFill(Color.rgb(0, 0, 0, 0.25), CornerRadii.EMPTY, null)));
    ProgressBar bar = new ProgressBar();
    bar.getStyleClass().add("loading-bar");
    bar.setPrefWidth(view.scale(150));
    bar.setProgress(-1);
    setCenter(bar);
  }
}
