/*
 * Draws an icon from up to four SVG path strings, each filled with its own colour and stacked in
 * one pane of fixed size.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.CommonUtils;

import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.SVGPath;

public final class SvgIconPane extends StackPane {

   public SvgIconPane(String path1, String path2, String path3, String path4, Color color1, Color color2, Color color3, Color color4, int width, int height) {
      addPath(path1, color1, width, height);
      addPath(path2, color2, width, height);
      addPath(path3, color3, width, height);
      addPath(path4, color4, width, height);
      setFixedSize(width, height);
   }

   public final void setFixedSize(int width, int height) {
      setMinSize(width, height);
      setPrefSize(width, height);
      setMaxSize(width, height);
   }

   private void addPath(String path, Paint paint, int width, int height) {
      // Empty paths are skipped, so fewer than four layers are allowed.
      if (CommonUtils.isEmpty(path)) return;
      StringBuilder sb = new StringBuilder();
      // The extra moves to the origin and to (width, height) make each path's bounds span the full
      // width-by-height box, so all layers line up. The scale bindings then stretch that box to
      // the pane's current size.
      sb.append("M 0 0 z ").append(path).append(" M ").append(width).append(" ").append(height).append(" z");
      SVGPath svgPath = new SVGPath();
      svgPath.setContent(sb.toString());
      svgPath.setStrokeWidth(0);
      svgPath.setFill(paint);
      this.getChildren().add(svgPath);
      svgPath.scaleXProperty().bind(this.widthProperty().divide(width));
      svgPath.scaleYProperty().bind(this.heightProperty().divide(height));
   }
}
