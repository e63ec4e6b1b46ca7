package chart.tools;

public class SnapPoint {
}
