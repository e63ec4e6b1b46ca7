package app.chart.ui;

final class OrderActionDoneListener {
}
