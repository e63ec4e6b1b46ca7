package app.drawing2;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.platform.ui.console.dock.ChartDockFactory;
import com.melsanex.platform.ui.console.dock.ChartDockItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** However a chart of an instrument's analysis is opened, it shows the one open document of that analysis. */
class OneDocumentPerAnalysisTest {
  @Test
  @Timeout(120)
  void aChartOpenedWithoutANameShowsTheDocumentTheRestoredLayoutOpened() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("ONEDOC", 30, 100);
    ConsoleFrame console = fx(ConsoleFrame::new);
    // the chart of the saved layout, as a start restores it
    org.w3c.dom.Element tab = HttpUtil.parseXml("<tab><chart symbol=\"ONEDOC\" exchange=\"" + in.getExchangeSymbol()
        + "\" analysis=\"Primary Analysis\"/></tab>").getDocumentElement();
    ChartWindow restored = fx(() -> ((ChartDockItem) new ChartDockFactory(console).readItem(tab, null)).getChart());
    // the chart the console opens for the stock without an analysis name (Load chart, ConsoleFrame.onInstrumentChanged; a new page's layout)
    ChartWindow typed = fx(() -> ComponentFactory.createInstrumentChart(console, in));
    assertSame(fx(() -> restored.getGraph().getComposite()), fx(() -> typed.getGraph().getComposite()), AnalysisRegistry.getKeys().toString());
  }
}
