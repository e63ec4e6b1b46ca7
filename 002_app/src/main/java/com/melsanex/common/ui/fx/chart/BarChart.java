/*
 * Draws bars for numeric y values against a number, category or DateAxis x axis, with one BarNode
 * per data item. Adding a series or item creates or restyles its node through nodeFor and puts it
 * in the plot children. Removing one takes the node out again, fading it over 500 ms only when
 * animation is on. Each layout pass works out one shared bar width from the x axis, then sizes and
 * places every displayed bar between its y value and the y position of zero.
 */
package com.melsanex.common.ui.fx.chart;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.util.Duration;

/**
 * Plots a bar chart
 */
public final class BarChart extends XYChart<Object, Number> {

  /**
   * A positive value is used as the bar width as it is and skips the width computation in layout;
   * -1 means the width is computed.
   */
  private int cachedBarWidth = -1;
  /**
   * Its x position sets the bar width on number and date axes; null means 1 on a NumberAxis and
   * the default width on a DateAxis.
   */
  private Object referenceValue = null;

  /**
   * Turns off animation for the chart and both axes, so adds and removes apply at once; the fades
   * below run only if setAnimated(true) is called later.
   */
  private BarChart(Axis xAxis, Axis yAxis) {
    super(xAxis, yAxis);
    setAnimated(false); xAxis.setAnimated(false); yAxis.setAnimated(false);
  }

  public BarChart(Axis xAxis, Axis yAxis, ObservableList<Series<Object, Number>> data) {
    this(xAxis, yAxis);
    // Runs after animation is off, so the first series get their bars without fading in.
    setData(data);
  }

  @Override
  protected final void layoutPlotChildren() {
    if (getData() == null) return;
    
    Axis xAxis = getXAxis(); 
    Axis yAxis = getYAxis();
    
    // determine the single bar width
    double bw = cachedBarWidth;
    // The width in pixels is 90% of an x span, cut to an int, with 2 as the floor. Example: the 12
    // px default gives (int)10.8 = 10, and a 40 px category gap gives 36.
    if (bw <= 0 ) {
      bw = 12;  // default value
      if ( xAxis instanceof NumberAxis ) {
        NumberAxis xa = (NumberAxis) xAxis;
        // Takes the axis pixel position of the reference value, or of 1 when none is set.
        bw = xa.getDisplayPosition(referenceValue == null ? 1 : (Number) referenceValue);
      }
      else if (xAxis instanceof CategoryAxis) {
        CategoryAxis ca = (CategoryAxis)xAxis;
        // Measures the gap between the first two categories, so there must be at least two
        // categories.
        bw = ca.getDisplayPosition(ca.getCategories().get(1)) - ca.getDisplayPosition(ca.getCategories().get(0));
      }
      else if (xAxis instanceof DateAxis) {
        // Without a reference value the 12 px default is kept.
        if (referenceValue != null) {
          DateAxis xa = (DateAxis)xAxis;
          bw = xa.getDisplayWidth((Date) referenceValue);
        }
        
      }
      bw = (int)(bw * 0.9);
      // A 1 px span gives (int)0.9 = 0, which becomes 2 here.
      if (bw <= 0) {
        bw = 2; // handle situations where bars are too thin
      }
    }
    
    // update bars in existing series
    for (int seriesIndex=0; seriesIndex < getData().size(); seriesIndex++) {
      // Only displayed items are visited, and only nodes of type BarNode are sized; other nodes
      // are left as they are.
      Iterator<Data<Object, Number>> iter = getDisplayedDataIterator(getData().get(seriesIndex));
      while(iter.hasNext()) {
        Data<Object, Number> item = iter.next();
        Node node = item.getNode();
        if(node instanceof BarNode) {
          BarNode bar = (BarNode)node;
          // Passes the y pixels of the value and of zero so the bar spans between them; the layout
          // Y set below anchors the bar at its value end.
          bar.updateBar(yAxis.getDisplayPosition(item.getYValue()), yAxis.getDisplayPosition(0), bw);
          // The bar sits centered on this x, because BarNode shifts its region left by half the
          // width.
          bar.setLayoutX(xAxis.getDisplayPosition(getCurrentDisplayedXValue(item)));
          bar.setLayoutY(yAxis.getDisplayPosition(getCurrentDisplayedYValue(item)));
        }
      }
    }
  }

  @Override
  protected final void dataItemRemoved(final Data<Object, Number> item, final Series<Object, Number> series) {
    final Node bar = item.getNode();
    // The node leaves the plot children only when the fade ends, so it stays in place while its
    // opacity drops.
    if(shouldAnimate()) {
      FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
      ft.setToValue(0.0);
      ft.setOnFinished((ActionEvent actionEvent) -> { getPlotChildren().remove(bar); });
      ft.play();
    } 
    else {
      getPlotChildren().remove(bar);
    }
  }

  @Override
  protected final void dataItemAdded(Series<Object, Number> series, int itemIndex, Data<Object, Number> item) {
    // Style classes come from the series position in getData and the item index given by the
    // chart.
    final Node bar = nodeFor(getData().indexOf(series), item, itemIndex);
    if(shouldAnimate()) {
      // Starts fully transparent and fades to full opacity over 500 ms.
      bar.setOpacity(0.0);
      getPlotChildren().add(bar);
      FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
      ft.setToValue(1.0);
      ft.play();
    } 
    else {
      getPlotChildren().add(bar);
    }
  }

  @Override 
  protected final void seriesRemoved(final Series<Object, Number> series) {
    // remove all symbol nodes
    for (Data<Object, Number> d : series.getData()) {
      final Node bar = d.getNode();
      // Each node fades and is removed on its own, as in dataItemRemoved.
      if (shouldAnimate()) {
        FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
        ft.setToValue(0.0);
        ft.setOnFinished((ActionEvent actionEvent) -> { getPlotChildren().remove(bar); });
        ft.play();
      }
      else getPlotChildren().remove(bar);                
    }
  }

  @Override
  protected final void seriesAdded(Series<Object, Number> series, int seriesIndex) {
    // add all symbol nodes to plot
    for (int j=0; j<series.getData().size(); j++) {
      Data<Object, Number> item = series.getData().get(j);
      // Works like dataItemAdded, with j as the item index for the data style class.
      Node bar = nodeFor(seriesIndex, item, j);
      if (shouldAnimate()) {
        bar.setOpacity(0);
        getPlotChildren().add(bar);
        FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
        ft.setToValue(1);
        ft.play();
      }
      else getPlotChildren().add(bar);                
    }
  }

  @Override
  protected final void dataItemChanged(Data<Object, Number> item) { }

  /**
   * Reuses an existing BarNode by resetting its style classes; otherwise it makes a new one and
   * stores it on the item, replacing any other kind of node. Example: series 1, item 3 gives the
   * classes series1 and data3.
   */
  private static Node nodeFor(int seriesIndex, Data<Object, Number> item, int itemIndex) {
    Node node = item.getNode();
    // check if symbol has already been created
    if (node instanceof BarNode) ((BarNode) node).setStyles("series"+seriesIndex, "data"+itemIndex);
    else {
      node = new BarNode("series"+seriesIndex, "data"+itemIndex);
      item.setNode( node );
    }
    return node;
  }

  @Override
  protected final void updateAxisRange() {
    Axis xa = getXAxis();
    Axis ya = getYAxis();
    List<Object> xData = null;
    List<Number> yData = null;
    // A list is built only for an axis that auto-ranges, so an axis with a fixed range keeps its
    // bounds.
    if (xa.isAutoRanging()) xData = new ArrayList<>();
    if (ya.isAutoRanging()) yData = new ArrayList<>();
    // When neither axis auto-ranges, nothing is collected and no range is touched.
    if (xData != null || yData != null) {
      // Collects every value of every series, not only the displayed ones.
      for (Series<Object, Number> series : getData()) {
        for (Data<Object,Number> d : series.getData()) {
          if (xData != null) xData.add(d.getXValue());
          if (yData != null) yData.add(d.getYValue());
        }
      }
      // Each auto-ranging axis recomputes its range from the full list of values.
      if (xData != null) xa.invalidateRange(xData);
      if (yData != null) ya.invalidateRange(yData);
    }
  }

  /**
   * The type must suit the x axis: a Number for NumberAxis and a Date for DateAxis,
   * otherwise the cast fails during layout.
   */
  public final void setReferenceValue(Object value) {
    this.referenceValue = value;
  }

}
