package app.chart.ui;

public class TimeSpanButton {
}
