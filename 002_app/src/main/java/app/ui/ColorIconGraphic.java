/*
 * Scalable icon graphic built from the given shape paths at a fixed 70 by 14 base size; createIcon
 * draws it with the four colours, scaled for the display.
 */
package app.ui;

import com.melsanex.common.ui.util.ScalableGraphic;

import app.layout.UiUtil;

import javafx.scene.Node;
import javafx.scene.paint.Color;

final class ColorIconGraphic extends ScalableGraphic {
  ColorIconGraphic(String imagePath,String shape,String liteShape,String darkShape,int width,int height) {
    super(null,shape,liteShape,darkShape,70,14);
  }
  
  @Override public final Node createIcon(Color lineColor,Color contentColor,Color gripColor,Color fillColor) {
    return get(lineColor,contentColor,gripColor,fillColor,UiUtil.scale(70),UiUtil.scale(14));
  }
}
