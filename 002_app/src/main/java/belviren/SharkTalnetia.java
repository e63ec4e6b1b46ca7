/*
 * Shark pattern drawing: its constructor casts the area to Graph and seeds a SHARK component with
 * five default points for HarmonicPattern.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

/**
 * Shark Pattern.
 */
public class SharkTalnetia extends HarmonicPattern {
  public SharkTalnetia(DrawableArea c) {
    super(new TalnetiaComponent(TalnetiaPattern.SHARK, ((Graph)c).toPoint(0., 0.), ((Graph)c).toPoint(50., 100), ((Graph)c).toPoint(100., 62.), ((Graph)c).toPoint(150., 121.), ((Graph)c).toPoint(200., -10.)), (Graph)c);
  }
}
