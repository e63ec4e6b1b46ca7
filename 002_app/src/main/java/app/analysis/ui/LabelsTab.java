package app.analysis.ui;

import app.chart.ChartSettings;
import app.drawing2.ChartLabel;
import com.melsanex.platform.common.ChartDefaults;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.GridPane;

/**
 * Labels tab of the chart settings dialog: one row per chart label the instrument supports, in two
 * columns, first half on the left. Rows edit copies of the labels; their order can be changed,
 * and leaving the page stores the copies in that order.
 */
public final class LabelsTab extends ChartSettingsPage {
  private List<ChartLabel> labels = new ArrayList<>();
  private List<ItemRow> rows = new ArrayList<>();
  private GridPane labelGrid;

  public LabelsTab(ChartSettingsDialog dialog) {
    super(dialog, "TAB_LABELS", "MSG_CHART_LABELS");
  }

  @Override
  protected final void initialize() {
    for (Object o : getChart().getSettings().getChartLabels()) {
      ChartLabel label = (ChartLabel)o;
      if (label.getType().isSupported(getChart().getInstrument5())) labels.add(label.getCopy());
    }
    labelGrid = createGridPane();
    addRow(labelGrid);
    populate();
  }

  /** Rebuilds the rows from the label list in its current order. */
  private void populate() {
    rows.clear();
    labelGrid.getChildren().clear();
    for (ChartLabel label : labels) rows.add(new ItemRow(this, label));
    int half = (rows.size() + 1) / 2;
    for (int i = 0; i < rows.size(); i++) {
      ChartLabel label = labels.get(i);
      int col = i < half ? 0 : 2;
      labelGrid.add(createLabel(label.getType().toString()), col, i % half);
      labelGrid.add(rows.get(i), col + 1, i % half);
    }
  }

  final void moveUp(ChartLabel label) {
    int index = labels.indexOf(label);
    if (index <= 0) return;
    labels.remove(index);
    labels.add(index - 1, label);
    populate();
  }

  final void moveDown(ChartLabel label) {
    int index = labels.indexOf(label);
    if (index < 0 || index >= labels.size() - 1) return;
    labels.remove(index);
    labels.add(index + 1, label);
    populate();
  }

  final boolean isFirst(ItemRow row) {
    return labels.indexOf(row.getItem()) == 0;
  }

  final boolean isLast(ItemRow row) {
    return labels.indexOf(row.getItem()) == labels.size() - 1;
  }

  /** Leaving the page gives the chart the edited labels in their new order, and the chart shows them. */
  @Override
  protected final void onDeactivate() {
    ChartSettings settings = getChart().getSettings();
    List<ChartLabel> all = new ArrayList<>(labels);
    for (Object o : settings.getChartLabels()) {
      ChartLabel label = (ChartLabel)o;
      if (!label.getType().isSupported(getChart().getInstrument5())) all.add(label);
    }
    settings.setChartLabels(all);
    getChart().getPriceGraph().refreshLabels();
  }

  /** Save defaults: the edited labels become the default chart labels. */
  @Override
  protected final void applyChanges() {
    if (isInitialized()) ChartDefaults.setUserStudyList(new ArrayList<>(labels));
  }
}
