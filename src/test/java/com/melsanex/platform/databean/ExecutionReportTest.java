/*
 * Tests ExecutionReport's XML reading and writing. Reports are parsed from literal XML with
 * readXML and written back with writeXML, and the re-parsed copy is compared. Every test first
 * registers its report's symbol on exchange NONE, because reading a report looks its instrument
 * up.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A saved report keeps its strategy parameters typed by tag, and writeXML/readXML give them back. */
class ExecutionReportTest
{
  private static ExecutionReport read(String xml) throws Exception
  {
    // The report starts empty with a null constructor argument, and readXML fills every field from
    // the root element.
    ExecutionReport r = new ExecutionReport(null);
    r.readXML(HttpUtil.parseXmlString(xml).getDocumentElement());
    return r;
  }

  @Test
  void parametersSurviveWriteAndRead() throws Exception
  {
    MWInstrument.register(new ArrayList<>(List.of(new MWInstrument("RPTX", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD")))));
    BarSize bs = BarSize.getBarSize(15);
    // Holds one parameter of each typed tag, an untyped tag, and escaped characters in both the
    // params attribute and a string value.
    String xml = "<report type=\"BACKTEST\" symbol=\"RPTX\" exchange=\"NONE\" start=\"1000\" end=\"2000\" acctValue=\"5000.0\""
        + " params=\"14,2.5 (Period,&lt;Factor&gt;)\"><parameters>"
        + "<double name=\"factor\" value=\"2.5\"/><float name=\"f\" value=\"0.25\"/><integer name=\"period\" value=\"14\"/>"
        + "<long name=\"l\" value=\"9000000000\"/><boolean name=\"b\" value=\"true\"/><input name=\"in\" value=\"HIGH\"/>"
        + "<method name=\"m\" value=\"EMA\"/><string name=\"s\" value=\"a&amp;&quot;b\"/>" + ComponentFactory.toXml("bs", bs)
        + "<unknown name=\"u\" value=\"1\"/></parameters><executions></executions></report>";
    ExecutionReport r = read(xml);
    var p = r.getParameterMap();
    // Each tag sets the Java type: double gives Double, float Float, integer Integer, long Long,
    // input and method give enum constants, and the bar size reads back as an equal BarSize.
    assertEquals(2.5, p.get("factor"));
    assertEquals(0.25f, p.get("f"));
    assertEquals(14, p.get("period"));
    assertEquals(9000000000L, p.get("l"));
    assertEquals(Boolean.TRUE, p.get("b"));
    assertEquals(BarInput.HIGH, p.get("in"));
    assertEquals(MAMethod.EMA, p.get("m"));
    assertEquals("a&\"b", p.get("s"));
    assertEquals(bs, p.get("bs"));
    // An unknown tag adds no parameter.
    assertFalse(p.containsKey("u"));
    // The params attribute is returned unescaped.
    assertEquals("14,2.5 (Period,<Factor>)", r.getParameters());
    assertEquals(1000, r.getStartTime());

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    r.writeXML(pw, "");
    pw.flush();
    ExecutionReport back = read(sw.toString());
    assertEquals(p, back.getParameterMap());
    assertEquals(r.getParameters(), back.getParameters());
    assertEquals(2000, back.getEndTime());
    // The instrument on the read-back copy is the same registered object, not a new one.
    assertSame(r.getInstrument(), back.getInstrument());
  }

  @Test
  void aReportWithAnAmpersandAndAFirstLossReadsBackWhole() throws Exception
  {
    MWInstrument.register(new ArrayList<>(List.of(new MWInstrument("RPTV", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD")))));
    // Two comma-separated execution lines whose first field holds an escaped ampersand; the exit
    // line carries a loss of 10.
    ExecutionReport r = read("<report type=\"BACKTEST\" symbol=\"RPTV\" exchange=\"NONE\" optStart=\"300\" optEnd=\"400\" acctValue=\"5000.0\" params=\"\"><executions>\n"
        + "A&amp;B,1,RPTV,NONE,,1000,BUY,1,100.0,100.0,ENTRY,0,0,0,1,1,100.0,100.0\n"
        + "A&amp;B,2,RPTV,NONE,,2000,SELL,1,90.0,100.0,EXIT,-10,0,0,0,2,100.0,90.0\n</executions></report>");
    // With an account value of 5000, the loss of 10 on the first exit counts as a drawdown of 10
    // from the starting value.
    assertEquals(10, r.getMaxDrawdown(), 1e-6); // the first loss is a drop from the account value

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    r.writeXML(pw, "");
    pw.flush();
    ExecutionReport back = read(sw.toString());
    assertEquals(2, back.getExecutionCount());
    assertEquals(300, back.getOptimizeStartTime());
    assertEquals(400, back.getOptimizeEndTime());
  }

  @Test
  void theIndentBeforeTheClosingExecutionsTagIsNoExecution() throws Exception
  {
    MWInstrument.register(new ArrayList<>(List.of(new MWInstrument("RPTW", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD")))));
    // Captures standard error so the test can show that parsing logs nothing.
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream was = System.err;
    System.setErr(new PrintStream(err));
    // The newline and space before the closing executions tag must not be read as an execution
    // line.
    try { assertEquals(0, read("<report type=\"BACKTEST\" symbol=\"RPTW\" exchange=\"NONE\" params=\"\"><executions>\n </executions></report>").getExecutionCount()); }
    finally { System.setErr(was); }
    assertEquals("", err.toString());
  }
}
