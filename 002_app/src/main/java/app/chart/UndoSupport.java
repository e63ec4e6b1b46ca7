package app.chart;

public final class UndoSupport {
}
