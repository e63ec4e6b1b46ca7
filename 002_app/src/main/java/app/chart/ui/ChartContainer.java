package app.chart.ui;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;

/** What hosts a chart's side panels: the switch that shows or closes them, and the instrument shown. */
public interface ChartContainer {
  BooleanProperty getCloseAction();

  ObservableValue instrumentProperty();
}
