/*
 * Tests chart templates through a ChartFixture chart and the workspace database. One test takes a
 * template from one chart's study, writes it, reloads the registry and applies it to a second
 * chart. Another exports a template file and reads it back. A third checks the study ids in the
 * default template files, then applies one to a chart and counts the plots in each study pane.
 * Chart work runs inside fx(), which returns the lambda's result to the test thread.
 */
package com.melsanex.platform.databean;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.drawing2.StudyModel;
import app.study.StudyFactory;
import app.study.StudyWrapper;

import com.melsanex.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Chart templates: saved from one chart into the workspace, applied to another; the default template files. */
class ChartTemplateTest {
  @Test
  @Timeout(90)
  void aTemplateSavedOnOneChartBringsItsStudyToAnother() throws Exception {
    ChartFixture.open();
    // Two charts of different stored instruments, so the template is not tied to the chart that
    // made it.
    CompositeGraphView a = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TPLA", 60, 100), 60));
    CompositeGraphView b = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TPLB", 60, 120), 60));
    fx(() -> {
      // an SMA(10) on A's price graph, as the study dialog puts it there
      StudyModel sma = StudyFactory.createStudyConfig(StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA")));
      sma.getSettings().setInteger("period", 10);
      a.getPriceGraph().getContext().addFigure(sma);
      return null;
    });
    ChartTemplate saved = new ChartTemplate("Ten day average");
    saved.setData(fx(a::getTemplateXml));
    saved.write();
    // Reloading the registry makes find() return an object read from storage, which assertNotSame
    // confirms.
    ChartTemplate.load(); // the registry read back from the workspace database
    ChartTemplate read = ChartTemplate.find("Ten day average");
    assertNotSame(saved, read);

    List plots = fx(() -> { read.applyTemplate(b, false); return b.getPriceGraph().getPlots(); });
    // Only the SMA should be added to B's price graph.
    assertEquals(1, plots.size());
    StudyModel applied = ((StudyWrapper) plots.get(0)).getStudyModel();
    assertEquals("SMA", applied.getStudyId());
    assertEquals(10, applied.getSettings().getInteger("period"));
    // The applied study keeps a reference to the template instance it came from.
    assertSame(read, applied.getChartTemplate());
  }

  @Test
  void anExportedTemplateReadsBackWithItsStudies(@TempDir File dir) throws Exception {
    ChartTemplate t = new ChartTemplate("Oscillators");
    t.setTemporary(true);
    // The path is relative to the working directory, so the test reads the template files from the
    // project folder.
    t.setData(CommonUtils.readText(new File("templates/tsu/tpl4.xml")));
    File f = new File(dir, "oscillators.xml");
    ChartTemplate.export(t, f);
    ChartTemplate back = ChartTemplate.readTemplate(f);
    assertEquals(t.getData(), back.getData());
    assertTrue(back.hasStudy("com.melsanex", "RSI"));
  }

  @Test
  @Timeout(90)
  void theDefaultTemplatesHoldTheirStudiesAndAStudyPaneGetsItsStudyOnce() throws Exception {
    // Row i lists the study ids expected in tpl(i+1).xml, and the empty first row checks none.
    String[][] studies = { {}, { "EMA", "SMA" }, { "SMA" }, { "RSI", "MACD" }, { "BOLLINGER_BANDS" }, { "PSAR", "ADX" } };
    ChartTemplate oscillators = null;
    for (int i = 0; i < studies.length; i++) {
      // the files the defaults of the TSU extensions read from the install folder
      ChartTemplate t = new ChartTemplate("tpl" + (i + 1));
      t.setTemporary(true);
      t.setData(CommonUtils.readText(new File("templates/tsu/tpl" + (i + 1) + ".xml")));
      for (String id : studies[i]) assertTrue(t.hasStudy("com.melsanex", id), t.getName() + " " + id);
      // Index 3 is tpl4, the RSI and MACD template.
      if (i == 3) oscillators = t;
    }
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TPLC", 60, 100), 60));
    ChartTemplate t = oscillators;
    List<String> panes = fx(() -> {
      t.applyTemplate(v, false);
      List<String> l = new ArrayList<>();
      for (Graph g : v.getGraphs())
        if (g instanceof StudyGraph) l.add(((StudyWrapper) ((StudyGraph) g).getStudy()).getStudyModel().getStudyId() + " " + g.getPlots().size());
      return l;
    });
    // Each study gets its own pane, and each pane holds exactly one plot.
    assertEquals(List.of("RSI 1", "MACD 1"), panes);
  }
}
