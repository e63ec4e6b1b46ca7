package app.chart.ui;

public class ChartFrame {
}
