/*
 * Round-trips a price GraphModel holding a line drawing and a study through writeXml and
 * readGraph, then compares the bar-size fields on the copy. The line has an EQUALS visibility with
 * a renko bar size. The study has a GTE visibility with a daily bar size and two signal settings,
 * one with a bar size and one without, so both the present and the absent case are read back. The
 * written XML is passed as the message of the count assertion, so a failure shows what was saved.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.*;

import app.chart.ChartPoint;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** Bar sizes written on a figure's, a study's visibility and a signal's own element are read back from the graph's saved XML. */
class BarSizeReadBackTest
{
  @Test
  void visibilitiesAndSignalsComeBackWithTheirBarSizes() throws Exception
  {
    ChartDefaults.initDefaults();
    BarSize day = BarSize.getBarSize(1440), renko = BarSize.getBarSize(BarSizeType.RENKO, 5, 3);
    LineDrawing line = new LineDrawing(new ChartPoint(1700006400000L, 100), new ChartPoint(1700870400000L, 110), Enums.LineType.TREND);
    line.setVisibility(Enums.Visibility.EQUALS);
    line.setBarSize(renko);
    StudyModel study = new StudyModel();
    study.setNamespace("com.melsanex");
    study.setStudyId("RSI");
    study.setVisibility(Enums.Visibility.GTE);
    study.setVisibilityBarSize(day);
    SignalSettings none = new SignalSettings(), daily = new SignalSettings();
    none.setKey("k1");
    daily.setKey("k2");
    daily.setBarSize(day);
    study.setSignalSettings("k1", none);
    study.setSignalSettings("k2", daily);
    GraphModel model = new GraphModel(Enums.Graph.PRICE);
    model.addFigure(line);
    model.addFigure(study);
    StringWriter sw = new StringWriter();
    model.writeXml(new PrintWriter(sw, true), "");

    GraphModel read = GraphModel.readGraph(HttpUtil.parseXmlString(sw.toString()).getDocumentElement());
    // Figures come back in the order they were added, so index 0 is the line and index 1 is the
    // study.
    assertEquals(2, read.getFigures().size(), sw.toString());
    LineDrawing l = (LineDrawing) read.getFigures().get(0);
    assertEquals(Enums.Visibility.EQUALS, l.getVisibility());
    assertEquals(renko, l.getBarSize());
    StudyModel s = (StudyModel) read.getFigures().get(1);
    assertEquals(day, s.getVisibilityBarSize());
    // A signal saved without a bar size must read back as null and not as some default bar size.
    assertNull(s.getSignalSettings("k1").getBarSize());
    assertEquals(day, s.getSignalSettings("k2").getBarSize());
  }
}
