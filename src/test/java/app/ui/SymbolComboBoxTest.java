package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.instrument.FxInstrumentDialog;
import app.instrument.TestWorkspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The symbol box: on the chart tool bar it lists the quick-search symbols and a picked one becomes the chart's instrument; in the New DOM dialog only a known symbol is taken, while a box that follows a context keeps it. */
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

  /** Types the text into the box and presses Enter, as in the New DOM dialog. */
  private static void enter(SymbolComboBox box, String text) throws Exception {
    fx(() -> {
      box.getEditor().setText(text);
      Event.fireEvent(box.getEditor(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
      return null;
    });
  }

  @Test
  @Timeout(60)
  void theNewDomDialogTakesOnlyAKnownSymbolAndAContextIsKeptOnASlip() throws Exception {
    ChartFixture.open();
    MWInstrument console = TestWorkspace.stock("SCBC"), known = TestWorkspace.stock("SCBD");
    FxInstrumentDialog dialog = fx(() -> { FxInstrumentDialog d = new FxInstrumentDialog(null, "TITLE_NEW_DOM_PANEL", "MSG_NEW_DOM_PANEL"); d.show(); return d; });
    Field f = FxInstrumentDialog.class.getDeclaredField("instrumentField");
    f.setAccessible(true);
    SymbolComboBox box = ((VeltaLiaBox) f.get(dialog)).getComboBox();
    Field ok = ValidatedDialog.class.getDeclaredField("okButton");
    ok.setAccessible(true);
    Button okButton = (Button) ok.get(dialog);
    // opened without an instrument, then on the console's
    assertTrue(fx(okButton::isDisabled));
    fx(() -> { dialog.setInstrument(console); return null; });
    assertFalse(fx(okButton::isDisabled));
    for (String slip : new String[] {"", "SCBX"}) {
      enter(box, slip);
      assertNull(fx(dialog::getInstrument));
      assertTrue(fx(okButton::isDisabled));
      assertEquals(slip, fx(box::getSymbolText));
    }
    enter(box, "SCBD");
    assertSame(known, fx(dialog::getInstrument));
    assertFalse(fx(okButton::isDisabled));
    assertFalse(fx(dialog::isCancelled));
    // a box that follows a context (the quick search, a DOM's box bound to the DOM) keeps it on a slip
    SimpleObjectProperty<MWInstrument> context = new SimpleObjectProperty<>(console), dom = new SimpleObjectProperty<>(console);
    SymbolComboBox search = fx(() -> new SymbolComboBox(context)), domBox = fx(SymbolComboBox::new);
    fx(() -> { domBox.instrumentProperty().bindBidirectional(dom); return null; });
    fx(() -> { search.setValue("SCBX"); domBox.setValue("SCBX"); return null; });
    assertSame(console, context.get());
    assertSame(console, dom.get());
  }
}
