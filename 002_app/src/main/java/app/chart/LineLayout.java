package app.chart;

public final class LineLayout {
}
