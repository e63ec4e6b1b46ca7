package app.chart;

public interface LoadCallback {
}
