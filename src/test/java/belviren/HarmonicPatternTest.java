package belviren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/** detectPattern names the pattern from the leg ratios of five swing points X, A, B, C, D. */
class HarmonicPatternTest
{
  private static TalnetiaPattern detect(double... y)
  {
    Point2D[] p = new Point2D[5];
    for (int i = 0; i < 5; i++) p[i] = new Point2D.Double(i * 50, y[i]);
    return HarmonicPattern.detectPattern(p[0], p[1], p[2], p[3], p[4]);
  }

  @Test
  void templatePointsAreRecognisedAsTheirPattern()
  {
    // the X, A, B, C, D levels each pattern template of the chart starts from, bullish and inverted
    assertEquals(TalnetiaPattern.BAT, detect(100, 0, 38, 4, 88));
    assertEquals(TalnetiaPattern.BAT, detect(0, 100, 62, 96, 12));
    assertEquals(TalnetiaPattern.ALT_BAT, detect(100, 0, 38, 4, 113));
    assertEquals(TalnetiaPattern.ALT_BAT, detect(0, 100, 62, 96, -13));
    assertEquals(TalnetiaPattern.BUTTERFLY, detect(100, 0, 78, 12, 162));
    assertEquals(TalnetiaPattern.BUTTERFLY, detect(0, 100, 22, 88, -62));
    assertEquals(TalnetiaPattern.CRAB, detect(100, 0, 62, 12, 162));
    assertEquals(TalnetiaPattern.CRAB, detect(0, 100, 38, 88, -62));
    assertEquals(TalnetiaPattern.DEEP_CRAB, detect(100, 0, 89, 34, 162));
    assertEquals(TalnetiaPattern.DEEP_CRAB, detect(0, 100, 11, 66, -62));
    assertEquals(TalnetiaPattern.CYPHER, detect(100, 0, 38, -28, 72));
    assertEquals(TalnetiaPattern.SHARK, detect(100, 0, 38, -21, 110));
    assertEquals(TalnetiaPattern.TALNETIA, detect(0, 100, 38, 76, 21));
    // a mirror image has the same legs; a flat XA leg matches nothing specific
    assertEquals(TalnetiaPattern.CYPHER, detect(-100, 0, -38, 28, -72));
    assertEquals(TalnetiaPattern.TALNETIA, detect(50, 50, 60, 55, 70));
  }
}
