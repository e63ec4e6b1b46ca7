/*
 * Writes a price GraphModel holding one impulse ElliottWave to XML, reads it back with readGraph
 * and checks the wave settings on the copy. The first test covers a THREE_VS_1 price-ratio setting
 * with its ratio set and two display flags. The second covers the second and fourth wave range
 * flags. Both tests build the same six-point wave at day offsets from one fixed start time.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.*;

import app.chart.ChartPoint;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** A wave's price ratios and the choices made on them are read back from the graph's saved XML. */
class WaveRatioReadBackTest
{
  @Test
  void priceRatioOfAnImpulseIsReadBackWithItsChoices() throws Exception
  {
    ChartDefaults.initDefaults();
    // day is the number of milliseconds in a day, used to space the wave's points.
    long day = 86400000L, t0 = 1700006400000L;
    // The six prices, 100, 140, 116, 200, 180 and 220, rise and fall in turn, at offsets of 9 to
    // 157 days.
    ElliottWave wave = new ElliottWave(Enums.Wave.IMPULSE, new ChartPoint(t0 + 9 * day, 100), new ChartPoint(t0 + 29 * day, 140),
        new ChartPoint(t0 + 41 * day, 116), new ChartPoint(t0 + 125 * day, 200), new ChartPoint(t0 + 137 * day, 180), new ChartPoint(t0 + 157 * day, 220));
    // getOrCreateWaveRatio gives a THREE_VS_1 setting that can be changed before the save.
    WaveRatioSetting set = wave.getOrCreateWaveRatio(Enums.WaveRatio.THREE_VS_1);
    // A TreeSet keeps the ratios sorted, and its equality compares contents, so the read-back
    // check does not depend on order.
    set.setRatioSet(new TreeSet<>(List.of(1.0, 1.382, 1.618, 2.0)));
    set.setShowRatioPrice(true);
    // One flag is set true and the other false, so each must come back from its own saved value.
    set.setShowLines(false);
    GraphModel model = new GraphModel(Enums.Graph.PRICE);
    model.addFigure(wave);
    StringWriter sw = new StringWriter();
    model.writeXml(new PrintWriter(sw, true), "");

    GraphModel read = GraphModel.readGraph(HttpUtil.parseXmlString(sw.toString()).getDocumentElement());
    WaveRatioSetting back = ((ElliottWave) read.getFigures().get(0)).getWaveRatio(Enums.WaveRatio.THREE_VS_1);
    // Null here means the ratio setting did not survive the round trip; the written XML is shown
    // as the message.
    assertNotNull(back, sw.toString());
    assertEquals(new TreeSet<>(List.of(1.0, 1.382, 1.618, 2.0)), back.getRatioSet());
    assertTrue(back.isShowRatioPrice());
    assertFalse(back.isShowLines());
  }

  @Test
  void secondAndFourthWaveRangesAreReadBack() throws Exception
  {
    ChartDefaults.initDefaults();
    long day = 86400000L, t0 = 1700006400000L;
    ElliottWave wave = new ElliottWave(Enums.Wave.IMPULSE, new ChartPoint(t0 + 9 * day, 100), new ChartPoint(t0 + 29 * day, 140),
        new ChartPoint(t0 + 41 * day, 116), new ChartPoint(t0 + 125 * day, 200), new ChartPoint(t0 + 137 * day, 180), new ChartPoint(t0 + 157 * day, 220));
    wave.setShow2ndWaveRange(true);
    wave.setShow4thWaveRange(true);
    GraphModel model = new GraphModel(Enums.Graph.PRICE);
    model.addFigure(wave);
    StringWriter sw = new StringWriter();
    model.writeXml(new PrintWriter(sw, true), "");

    ElliottWave back = (ElliottWave) GraphModel.readGraph(HttpUtil.parseXmlString(sw.toString()).getDocumentElement()).getFigures().get(0);
    // The XML is the message, so a lost flag shows what was written.
    assertTrue(back.isShow2ndWaveRange(), sw.toString());
    assertTrue(back.isShow4thWaveRange(), sw.toString());
  }
}
