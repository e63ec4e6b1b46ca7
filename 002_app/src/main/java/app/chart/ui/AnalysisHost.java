package app.chart.ui;

public class AnalysisHost {
}
