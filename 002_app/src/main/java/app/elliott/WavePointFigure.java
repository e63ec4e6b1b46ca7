/*
 * Draws one wave label as a text figure at a single chart point. The constructor builds the text
 * and its style from the wave type and degree. layout places the text around the point according
 * to the figure's position. draw adapts the colors to the chart theme, then paints at the point's
 * graph location.
 */
package app.elliott;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.WaveDegreeInfo;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.draw.Text;

import app.study.DrawContextAdapter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class WavePointFigure extends SinglePointFigure {
  private WaveType waveType;
  private WaveDegree waveDegree;
  private Text label;
  private boolean dirty = false;

  public WavePointFigure(WaveType type, WaveDegree degree) {
    this.waveType = type;
    this.waveDegree = degree;

    // Font and color come from the per-degree style map; a degree with a non-null circle also gets
    // a bordered circular outline.
    WaveDegreeInfo style = ChartDefaults.getStyleMap().get(waveDegree);
    label = new Text(type.getText(waveDegree), style.getFont());
    label.setTextColor(style.getTextColor());
    label.setBorderColor(style.getTextColor());
    label.setBackground(null);
    
    if (degree.circle != null) {
      label.setShowBorder(true);
      label.setShowOutline(true);
      label.setOutline(TextOutline.CIRCLE);
    }
    label.layout(200);
    label.compact();
  }
  
  @Override
  public void draw(Graphics2D gc, DrawContext ctx) {
    DrawContextAdapter adap = (DrawContextAdapter)ctx;

    if (adap == null || adap.getChartView() == null) return;
    ChartTheme theme = adap.getChartView().getChartTheme();
    Color c = null;
    // A label with no text color of its own takes the theme's colors: white on black for dark
    // themes, black on white otherwise. A colored label is switched only when it is pure black on
    // a dark theme or pure white on a light one, so that it stays visible.
    if (theme != null && (c=label.getTextColor())==null) {
      label.setTextColor(theme.isDark() ? Color.white : Color.black);
      label.setBorderColor(theme.isDark() ? Color.white : Color.black);
      label.setBackground(theme.isDark() ? Color.black: Color.white);
    }
    else if (theme != null) {
      int dist = c.getRed()+c.getBlue()+c.getGreen();
      if (theme.isDark() && dist < 300) {
        if (c.getRed()==0 && c.getBlue()==0 && c.getGreen()==0) {
          label.setTextColor(Color.white);
          label.setBorderColor(Color.white);
          label.setBackground(Color.black);
        }
      }
      else if (!theme.isDark() && dist > 500) {
        if (c.getRed()==255 && c.getBlue()==255 && c.getGreen()==255) {
          label.setTextColor(Color.black);
          label.setBorderColor(Color.black);
          label.setBackground(Color.white);
        }
      }
    }

    double x=0, y=0;
    if (this.getGraphLocation() != null) {
      x = this.getGraphLocation().getX();
      y = this.getGraphLocation().getY();
    }
    // Draws relative to the point; the finally block undoes the translation so later drawing on
    // the shared Graphics2D is not shifted, even if label drawing throws.
    gc.translate(x, y);
    try {
      label.draw(gc);
    }
    finally {
      gc.translate(-x, -y);
    }
  }

  @Override
  public void layout(DrawContext ctx) {
    int x=0, y=0;
    int h = (int)label.getHeight();
    int w = (int)label.getWidth();
    // Offsets from the point by the label size: TOP raises it by its height, and LEFT and RIGHT
    // move it one width sideways. CENTER and any other position leave it at 0,0.
    switch(this.getPosition()) {
      case TOP:
        y = x - h;
        break;
      case LEFT: 
        x = y - w;
        break;
      case RIGHT: 
        x = y + w;
        break;
      case CENTER:
        break;
    }
    Rectangle2D bnds = label.getBounds();
    // Then centers the label horizontally on the point. A label 20 wide and 10 high ends at (-10,
    // -10) for TOP and at (10, 0) for RIGHT.
    label.setLocation(x-bnds.getWidth()/2.0, y);
    this.setBounds(label.getBounds());
  }

  @Override
  public String toString() {
    return "WavePoint: "+waveType+" degree: "+waveDegree+" ("+CommonUtils.formatTime(getTime())+","+getValue()+")";
  }
}
