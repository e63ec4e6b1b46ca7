package chart.tools;

public abstract class ChartMouseTool {
}
