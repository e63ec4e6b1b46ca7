package app.chart.ui;

public class ChartWindow {
}
