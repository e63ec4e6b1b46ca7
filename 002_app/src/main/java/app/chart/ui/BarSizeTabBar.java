package app.chart.ui;

public class BarSizeTabBar {
}
