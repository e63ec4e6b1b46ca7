/*
 * Each test writes a price GraphModel holding the given figures to XML, parses the text back with
 * readGraph and checks what survives. The figures are a two-point timeline, an instrument study
 * with no instrument, a guide label with XML special characters, a guide of line width zero, and a
 * hand-written alert element that lacks sound and email attributes.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.*;

import app.chart.ChartPoint;
import app.io.Figure2;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** Drawings saved in a graph's XML are read back from it. */
class DrawingSaveTest
{
  private static GraphModel saveAndRead(Figure2... figures) throws Exception
  {
    // The shared defaults are reset on every call, so each test writes and reads with the same
    // ChartDefaults state.
    ChartDefaults.initDefaults();
    GraphModel model = new GraphModel(Enums.Graph.PRICE);
    for (Figure2 f : figures) model.addFigure(f);
    StringWriter sw = new StringWriter();
    model.writeXml(new PrintWriter(sw, true), "");
    return GraphModel.readGraph(HttpUtil.parseXmlString(sw.toString()).getDocumentElement());
  }

  @Test
  void timelineDrawnWithTwoPointsIsSavedWithTheGraph() throws Exception
  {
    long t0 = 1700006400000L;
    // The second point lies five days after the first, at 86400000 ms per day.
    GraphModel back = saveAndRead(new TimelineDrawing(new ChartPoint(t0, 100), new ChartPoint(t0 + 86400000L * 5, 110)));
    assertEquals(1, back.getFigures().size());
  }

  @Test
  void instrumentStudyWithoutItsInstrumentIsSavedWithTheGraph() throws Exception
  {
    // A count of two shows that the study, which has no instrument, is written and read along with
    // the guide.
    assertEquals(2, saveAndRead(new InstrumentStudy(), new Guide("Stop", 95)).getFigures().size());
  }

  @Test
  void guideNameWithQuoteAndAmpersandIsReadBack() throws Exception
  {
    // The label holds a quote, an ampersand and angle brackets; it can only come back equal if it
    // is escaped on write and unescaped on read.
    GraphModel back = saveAndRead(new Guide("Stop \"A\" & <B>", 95));
    assertEquals("Stop \"A\" & <B>", ((Guide) back.getFigures().get(0)).getLabel());
  }

  @Test
  void olderAlertWithoutSoundOrEmailIsRead() throws Exception
  {
    ChartDefaults.initDefaults();
    // Only condition, trigger value, showAlert and name are given; reading must still build the
    // alert with a target value of 105.5.
    GraphModel back = GraphModel.readGraph(HttpUtil.parseXmlString("<graph type=\"price\" id=\"price\"><alert condition=\"CROSSES_ABOVE\""
        + " triggerValue=\"105.5\" showAlert=\"true\"><name>Above 105</name></alert></graph>").getDocumentElement());
    assertEquals(105.5, ((AlertSetting) back.getFigures().get(0)).getAlert().getTargetValue());
  }

  @Test
  void guideDrawnWithWidthZeroIsReadBackWithWidthZero() throws Exception
  {
    Guide guide = new Guide("Stop", 95);
    guide.setLineWidth(0);
    // Width zero must come back as zero and must not be replaced by another width on read.
    assertEquals(0f, ((Guide) saveAndRead(guide).getFigures().get(0)).getLineWidth());
  }
}
