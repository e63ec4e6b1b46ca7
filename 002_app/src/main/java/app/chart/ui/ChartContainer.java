package app.chart.ui;

public interface ChartContainer {
}
