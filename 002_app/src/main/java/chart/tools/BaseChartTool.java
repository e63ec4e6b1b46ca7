package chart.tools;

public abstract class BaseChartTool {
}
