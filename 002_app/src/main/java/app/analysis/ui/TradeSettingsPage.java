/*
 * Settings page of trade display checkboxes. initialize seeds each box from either the chart
 * window or the page's chart settings. onDeactivate writes each box back to the same object it was
 * read from, and applyChanges copies three of the boxes into ChartDefaults. The positions box is
 * added to the grid only when net orders are enabled for the chart's account, but it is always
 * created and written back.
 */
package app.analysis.ui;

import app.chart.ChartSettings;
import app.chart.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

public final class TradeSettingsPage extends ChartSettingsPage
{
  // Components

  private CheckBox showOrdersBox;
  private CheckBox showFilledOrdersBox;
  private CheckBox showTradesBox;
  private CheckBox showPositionsBox;
  private CheckBox showHoverInfoBox;
  private CheckBox showLabelsBox;
  private CheckBox showIndicatorsBox;
  private CheckBox showLinesBox;

  // Constructor

  public TradeSettingsPage(ChartSettingsDialog dialog)
  {
    super(dialog, "TAB_TRADE", "MSG_CHART_TRADE");
  }

  // Implementation methods

  @Override
  protected final void initialize()
  {
    // Work with the local settings object

    ChartSettings settings = getChart().getSettings();
    ChartWindow chart = getChart().getOwner();

    // Create the settings checkboxes

    showOrdersBox = createCheckBox("LBL_SHOW_ORDERS", 
        chart.isShowOrders());
    showFilledOrdersBox = createCheckBox("LBL_SHOW_FILLED_ORDERS", 
        settings.isShowAnalysisMarkers());
    showTradesBox = createCheckBox("LBL_SHOW_TRADES", 
        chart.isShowTrades());
    showPositionsBox = createCheckBox("LBL_SHOW_POSITIONS", 
        chart.isShowPositions());
    showHoverInfoBox = createCheckBox("LBL_SHOW_TH_HOVER_INFO", 
        settings.isShowTHHover());
    showLabelsBox = createCheckBox("LBL_SHOW_TH_LABELS", 
        settings.isShowTHLabels());
    showIndicatorsBox = createCheckBox("LBL_SHOW_TH_INDICATORS", 
        settings.isShowTHIndicators());
    showLinesBox = createCheckBox("LBL_SHOW_TH_LINES", 
        settings.isShowTHLines());

    // Insert the checkboxes into the grid

    setGridMargin(10, 0, 0, 30);

    // List order is the order the boxes are placed in the two-column grid. With positions hidden,
    // seven boxes are placed instead of eight, so every box after it moves up one slot.
    List<Node> nodes = new ArrayList<>();
    nodes.add(showOrdersBox);
    nodes.add(showFilledOrdersBox);
    nodes.add(showTradesBox);

    // If net orders are supported, show the positions checkbox also

    if (ServiceHome.isNetOrdersEnabled(chart.getAccount()))
      nodes.add(showPositionsBox);

    nodes.add(showHoverInfoBox);
    nodes.add(showLabelsBox);
    nodes.add(showIndicatorsBox);
    nodes.add(showLinesBox);
    addTwoColumns(nodes, 40);
  }

  @Override
  protected final void applyChanges() 
  {
    // Update the default trade settings

    ChartDefaults.setPnlVisible(showFilledOrdersBox.isSelected());
    ChartDefaults.setLegendVisible(showLabelsBox.isSelected());
    ChartDefaults.setOpenPnl(showHoverInfoBox.isSelected());
  }

  @Override
  protected final void onDeactivate()
  {
    // Work with the local settings object

    ChartSettings settings = getChart().getSettings();
    ChartWindow chart = getChart().getOwner();

    // Update all of the trade settings

    chart.setShowOrders(showOrdersBox.isSelected());
    settings.setShowAnalysisMarkers(Boolean.valueOf(showFilledOrdersBox.isSelected()));
    chart.setShowTrades(showTradesBox.isSelected());
    chart.setShowPositions(showPositionsBox.isSelected());
    settings.setShowTHHover(showHoverInfoBox.isSelected());
    settings.setShowTHLabelsFlag(showLabelsBox.isSelected());
    settings.setShowTHIndicatorsFlag(showIndicatorsBox.isSelected());
    settings.setShowTHLinesFlag(showLinesBox.isSelected());
    settings.setShowTHLinesFlag(settings.isShowTHLines());
  }
}
