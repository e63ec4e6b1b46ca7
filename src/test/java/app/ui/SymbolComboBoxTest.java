package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.instrument.TestWorkspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The chart tool bar's symbol box: it lists the quick-search symbols and a picked one becomes the chart's instrument. */
class SymbolComboBoxTest {
  @Test
  @Timeout(60)
  void theSymbolBoxListsTheQuickSearchSymbolsAndAPickedOneBecomesTheInstrument() throws Exception {
    ChartFixture.open();
    MWInstrument first = TestWorkspace.stock("SCBA"), second = TestWorkspace.stock("SCBB");
    boolean all = ChartDefaults.isTickerOnTop();
    List listed = ChartDefaults.getChartTemplates();
    try {
      SimpleObjectProperty<MWInstrument> chart = new SimpleObjectProperty<>(first);
      SymbolComboBox box = fx(() -> new SymbolComboBox(chart));
      // the quick search lists its own instruments, and the one shown
      ChartDefaults.setTickerOnTop(false);
      ChartDefaults.setChartTemplates(new ArrayList(List.of(second)));
      assertEquals(List.of("SCBB", "SCBA"), fx(() -> { box.loadItems(); return new ArrayList<>(box.getItems()); }));
      assertEquals("SCBA", fx(box::getValue));
      // set to all instruments, it lists every one
      ChartDefaults.setTickerOnTop(true);
      assertTrue(fx(() -> { box.loadItems(); return box.getItems().containsAll(List.of("SCBA", "SCBB")); }));
      // a picked symbol is the chart's instrument
      fx(() -> { box.getSelectionModel().select("SCBB"); return null; });
      assertSame(second, chart.get());
    } finally {
      ChartDefaults.setTickerOnTop(all);
      ChartDefaults.setChartTemplates(listed);
    }
  }
}
