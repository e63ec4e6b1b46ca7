package app.chart.ui;

final class AccountSummary {
}
