package com.melsanex.common.ui.dock;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;
import app.license.CurrentLicense;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A page's split read from layout.xml at a start and written back at Exit, with no divider dragged. */
class DockPageDividersTest {
  private static final String STATION = "<station factory=\"stationFactory\"><tab factory=\"alertsPanelFactory\" selected=\"true\"><alertsPanel/></tab></station>";

  @Test
  @Timeout(60)
  void theDividerReadAtTheStartIsWrittenAtExitThoughTheWindowIsResized() throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-DOCK-DIVI-DERS-TEST-XXXX");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    ConsoleFrame frame = fx(ConsoleFrame::new);
    DockHome2 home = frame.getDockPane();
    double read = 0.52039;
    // as at a start: the layout is read, the stage sized, then shown (laid out first at the scene's preferred size)
    Stage stage = fx(() -> {
      home.readXML(HttpUtil.parseXmlString("<dock_home><page title=\"PAGE_HOME\" selected=\"true\"><split vertical=\"true\" dividers=\"" + read + "\">" + STATION + STATION + "</split></page></dock_home>").getDocumentElement(), true);
      Stage s = new Stage();
      s.setScene(new Scene(home));
      s.setWidth(1246);
      s.setHeight(690);
      s.show();
      return s;
    });
    Thread.sleep(500);
    assertEquals(read, dividers(home), 0.002); // a pixel of the 650 px split, which the split rounds to
    // the console made lower and high again
    fx(() -> { stage.setHeight(400); return null; });
    Thread.sleep(300);
    fx(() -> { stage.setHeight(690); return null; });
    Thread.sleep(300);
    assertEquals(read, dividers(home), 0.002); // a pixel of the 650 px split, which the split rounds to
  }

  @Test
  @Timeout(60)
  void aPageSavedWithAStationMaximizedKeepsItsOtherStation() throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-DOCK-DIVI-DERS-TEST-XXXX");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    DockHome2 home = fx(ConsoleFrame::new).getDockPane();
    fx(() -> {
      home.readXML(HttpUtil.parseXmlString("<dock_home><page title=\"PAGE_HOME\" selected=\"true\"><split vertical=\"true\" dividers=\"0.5\">" + STATION + STATION + "</split></page></dock_home>").getDocumentElement(), true);
      Stage s = new Stage();
      s.setScene(new Scene(home, 800, 600));
      s.show();
      return s;
    });
    String xml = fx(() -> {
      home.getActivePage().getStations().get(0).setMaximized(true);
      StringWriter out = new StringWriter();
      home.writeXML(new PrintWriter(out, true));
      return out.toString();
    });
    assertEquals(2, xml.split("<station ").length - 1, xml);
  }

  private static double dividers(DockHome2 home) throws Exception {
    return fx(() -> {
      StringWriter out = new StringWriter();
      home.writeXML(new PrintWriter(out, true));
      return Double.parseDouble(out.toString().replaceAll("(?s).*dividers=\"([^\"]*)\".*", "$1"));
    });
  }
}
