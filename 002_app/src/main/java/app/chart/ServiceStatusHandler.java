package app.chart;

final class ServiceStatusHandler {
}
