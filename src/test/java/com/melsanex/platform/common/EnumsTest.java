package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.*;
import org.junit.jupiter.api.Test;

class EnumsTest {

  /** Saved toolbars, analyses and watch lists store ids, tags and names that must read back. */
  @Test
  void storedNamesReadBack() {
    for (Action a : Action.values()) assertSame(a, Action.find(a.getId()));
    for (Tool t : Tool.values()) assertSame(t, Tool.find(t.getId()));
    assertNull(Action.find("NO_SUCH_ACTION"));
    assertNull(Tool.find(null));
    for (Coordinate c : Coordinate.values()) assertSame(c, Coordinate.resolveFromTag(c.tag));
    assertNull(Coordinate.resolveFromTag("nowhere"));
    assertSame(ServiceType.AMP_CQG, ServiceType.read(" amp_cqg "));
    assertThrows(IllegalArgumentException.class, () -> ServiceType.read("NO_SUCH_SERVICE"));
  }

  /** Without a licence only ungated actions and tools are allowed; ratio actions carry their ratio. */
  @Test
  void actionsFollowTheirFeatures() {
    assertTrue(Action.SAVE.isAllowed());
    assertFalse(Action.SHOW_OFA_TRADER.isAllowed());
    assertFalse(Tool.FIB_ARC_TOOL.isAllowed());
    assertSame(WaveRatio.TWO_VS_1, Action.RATIO_2_VS_1.getParam());
    assertSame(TimeRatio.C_VS_A_B, Action.TIME_C_VS_A_B.getParam());
    assertNull(Action.SHOW_OFA_TRADER.getParam());
  }

  @Test
  void barTypesMatchSdkPriceBarTypes() {
    for (com.melsanex.platform.sdk.common.Enums.PriceBarType p : com.melsanex.platform.sdk.common.Enums.PriceBarType.values())
      assertSame(p, BarType.convert(p).getPriceBarType());
  }

  /** WaveUtils shifts a figure to a degree by the offset between the two degrees. */
  @Test
  void waveDegreeStepsRoundTrip() {
    for (WaveDegree a : WaveDegree.values())
      for (WaveDegree b : WaveDegree.values()) {
        assertSame(a, b.getDegree(a.getOffset(b)));
        assertEquals(a.getOffset(b) > 0, a.isLower(b));
      }
    assertSame(WaveDegree.MINOR, WaveDegree.INTERMEDIATE.nextLowerDegree());
    assertNull(WaveDegree.PICO.nextLowerDegree());
    assertNull(WaveDegree.SUPER_MILLENNIUM.nextHigherDegree());
  }

  @Test
  void waveSeriesAndLabels() {
    assertSame(WaveType.ORIGIN_M, WaveType.ONE.getPrevType());
    assertNull(WaveType.FIVE.getNextType());
    assertSame(WaveType.X2, WaveType.Y.getNextType());
    assertNull(WaveType.ORIGIN_C.getPrevType());
    assertEquals("1", WaveType.ONE.getText(WaveDegree.PRIMARY));
    assertEquals("(4)", WaveType.FOUR.getText(WaveDegree.INTERMEDIATE));
    assertEquals("iii", WaveType.THREE.getText(WaveDegree.SUBMINUETTE));
    assertEquals("(b)", WaveType.B.getText(WaveDegree.SUPERCYCLE));
    assertEquals("X", WaveType.X2.getText(WaveDegree.MINOR));
    assertEquals("", WaveType.ORIGIN_X.getText(WaveDegree.MINOR));
  }

  /** Saved Elliott Wave ratio settings find their ratio by the point of the wave it measures. */
  @Test
  void waveRatiosMeasureTheirFirstWave() {
    assertSame(Coordinate.WAVE5, WaveRatio.FIVE_3_VS_1.coordinate);
    assertSame(Coordinate.WAVE2, WaveRatio.TWO_VS_1.coordinate);
    assertSame(Coordinate.WAVEX2, WaveRatio.X2_VS_W.coordinate);
    assertSame(Coordinate.WAVEC, WaveRatio.C_VS_A_FLAT.coordinate);
    assertNull(WaveRatio.NONE.coordinate);
  }
}
