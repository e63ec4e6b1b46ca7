package app.chart;

public interface BarListener {
}
