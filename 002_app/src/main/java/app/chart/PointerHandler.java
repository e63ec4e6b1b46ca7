/*
 * Passes cursor data from the chart to the cursor data dialog and to the chart's own cursorData
 * panel. An item popup computes tooltip values for the graph under the point and sends them to
 * both. A selection popup elsewhere clears both.
 */
package app.chart;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.ItemPopupListener;
import app.layout.UiUtil;
import app.strategy.ui.CursorDataPanel2;
import app.ui.CursorDataDialog;

import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Item selection listener for chart data point popups.
 */
final class PointerHandler implements ItemPopupListener {
  private CompositeGraphView chart;

  PointerHandler(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void onSelectionPopup(DrawableArea dc, Object selection) {
    // Selections on the cursor data panel itself, or inside a CursorDataPanel2 skin, are ignored
    // so that clicking the panel does not clear it.
    if (selection == chart.cursorData || UiUtil.findAncestorOfSkin(selection, CursorDataPanel2.class) != null) return;
    CursorDataDialog.setCursorData("", new HashMap<>());
    if (chart.cursorData != null) {
      chart.cursorData.setData(new HashMap<String, Object>());
    }
  }

  @Override
  public final void onItemPopup(DrawableArea dc, ChartItem selection, Point p) {
    // Values are computed only when at least one receiver exists, and the DrawableArea is cast to
    // Graph.
    if (CursorDataDialog.getInstance() != null || chart.cursorData != null) {
      Graph gx = (Graph)dc;
      Map<String, Object> data = chart.getTooltipValues(gx, p);
      String title = chart.getInstrument().getSymbolDisplay() + "(" + chart.getBarSize() + ") - " + chart.getComposite().getLabelText();
      // The dialog shows text, so each value is passed as its string form, in the same order.
      CursorDataDialog.setCursorData(title, data.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue()), (a, b) -> a, LinkedHashMap::new)));
      if (chart.cursorData != null) {
        chart.cursorData.setData(data);
      }
    }
  }
}
