/*
 * JavaFX row of link buttons built once from a chart window: the current link, an unlink button,
 * then one button for every other link value. When a focused node exists inside the window, its
 * link replaces the window's own as the current one.
 */
package com.melsanex.platform.ui.component;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import app.chart.ui.ChartWindow;
import app.ui.ChartWindow2;
import com.melsanex.platform.common.Enums;

public final class ChartLinkButtonBar extends HBox
{
  public ChartLinkButtonBar(ChartWindow2 chartWindow)
  {
    this.chart = chartWindow;
    rebuildButtons();
  }

  /**
   * Does nothing without a chart. Unlike the Swing strip it walks every ChartLink value, so
   * LINK_ALL is not filtered out. setAll replaces any earlier children in one step.
   */
  private void rebuildButtons()
  {
    if(chart == null) return;

    Enums.ChartLink mainLink = chart.getChartLink();
    ChartWindow focusedNode = chart.findFocusedNode();
    if(focusedNode != null) mainLink = focusedNode.getChartLink();

    List<Button> buttons = new ArrayList<>();
    if(mainLink != null) {
      Button b = new Button();
      b.setFocusTraversable(false);
      b.setGraphic(mainLink.getIconFX());
      b.getStyleClass().add("link-button");
      buttons.add(b);
    }

    Button b = new Button();
    b.setFocusTraversable(false);
    b.setGraphic(Enums.Icon.UNLINK.get());
    b.getStyleClass().add("link-button");
    buttons.add(b);

    for(Enums.ChartLink link : Enums.ChartLink.values()) {
      if(link != mainLink) {
        b = new Button();
        b.setFocusTraversable(false);
        b.setGraphic(link.getIconFX());
        b.getStyleClass().add("link-button");
        buttons.add(b);
      }
    }

    getChildren().setAll(buttons);
  }

  // Internals
  private ChartWindow2 chart;

}
