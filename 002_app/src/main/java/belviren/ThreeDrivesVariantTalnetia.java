/*
 * Three-drives drawing with other default placement. It passes THREE_DRIVES and seven points whose
 * second coordinates run 200, 100, 162, 62, 120, 20, 175 instead of the base's 0, 100, 38, 138,
 * 80, 180, 25.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

/**
 * Three Drives Variant Pattern.
 */
public class ThreeDrivesVariantTalnetia extends ThreeDrivesTalnetia {
  public ThreeDrivesVariantTalnetia(DrawableArea c) {
    super(new TalnetiaComponent(TalnetiaPattern.THREE_DRIVES, ((Graph)c).toPoint(0., 200), ((Graph)c).toPoint(50., 100), ((Graph)c).toPoint(100., 162.), ((Graph)c).toPoint(150., 62.),
        ((Graph)c).toPoint(200., 120.), ((Graph)c).toPoint(250., 20.), ((Graph)c).toPoint(320., 175.)), (Graph)c);
  }
}
