/*
 * Builds a spread custom instrument through the JavaFX wizard from two stocks, each stored with
 * one daily bar at the same time, then loads the spread's bars and checks the single bar that
 * results. stockWithBar stores each leg's data through an INSERT_MARKET_DATA command. field reads
 * the wizard's private controls by reflection so the test can fill them in. The wizard is built
 * and driven on the FX thread, and its result comes back through a CompletableFuture, so a failure
 * there is rethrown by get and not lost on that thread. The spread's bars load asynchronously and
 * are awaited with a latch.
 */
package com.melsanex.platform.ui.custom_instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.BarDataManager;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.ui.VeltaLiaBox;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class CustomInstrumentWizardFXTest {
  /**
   * Used both for the stored leg bars and for loading the spread, so the requested size matches
   * the stored data.
   */
  static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  static final long DAY = 86400000L;

  /**
   * The parameters come in open, high, low, close order, but BaseBar takes high, low, open, close
   * after the time, so the call reorders them; volume is fixed at 100.
   */
  static MWInstrument stockWithBar(String symbol, long time, float o, float h, float l, float c) {
    MWInstrument in = TestWorkspace.stock(symbol);
    TreeSet<Bar> data = new TreeSet<>();
    data.add(new BaseBar(DAILY, time, h, l, o, c, 100));
    Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
    cmd.set(ParamKeys.INSTRUMENT, in);
    cmd.set(ParamKeys.NEW_INSTRUMENT, true);
    cmd.set(ParamKeys.DATA_IMPORT, true);
    cmd.set(ParamKeys.DATA, data);
    cmd.set(ParamKeys.END, time);
    cmd.set(ParamKeys.RTH, false);
    cmd.execute();
    return in;
  }

  /**
   * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
   * throws NoSuchFieldException.
   */
  static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  void aSpreadMadeInTheWizardHasBarsWhoseHighAndLowAreTheHighestAndLowestOfTheirValues() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    // Integer division drops the part of the current day, so t is a whole-day boundary five days
    // back; for example 10.3 days since the epoch gives (10 - 5) * DAY = 5 days.
    long t = (System.currentTimeMillis() / DAY - 5) * DAY;
    MWInstrument leg1 = stockWithBar("LEG1", t, 10, 12, 9, 11);
    MWInstrument leg2 = stockWithBar("LEG2", t, 5, 8, 4, 6);

    // The wizard's pages are built in its constructor (the index page used to fail there).
    CompletableFuture<MWInstrument> made = new CompletableFuture<>();
    // JavaFX controls must be created and changed on the FX application thread, so the wizard is
    // built inside runLater.
    Platform.runLater(() -> {
      try {
        CustomInstrumentWizardFX wizard = new CustomInstrumentWizardFX(null);
        Object general = field(wizard, "generalPanel"), spread = field(wizard, "spreadPanel");
        ((TextField) field(general, "symbolField")).setText("SPRD");
        ((ComboBox) field(general, "typeCombo")).setValue(CustomInstrumentType.SPREAD);
        ((VeltaLiaBox) field(spread, "instrument1Selector")).setInstrument(leg1);
        ((VeltaLiaBox) field(spread, "instrument2Selector")).setInstrument(leg2);
        // The returned value is not checked; the instrument is read only after canFinish has run.
        wizard.canFinish();
        made.complete(wizard.getInstrument());
      } catch (Throwable e) {
        // Catching Throwable also covers assertion and reflection errors, which get on the test
        // thread then rethrows as an ExecutionException.
        made.completeExceptionally(e);
      }
    });
    MWInstrument spread = made.get(20, TimeUnit.SECONDS);
    // The dependency order must follow the selectors: leg1 from the first, leg2 from the second.
    assertEquals(List.of(leg1, leg2), spread.getDependencies().stream().map(d -> d.instr).toList());

    BarDataManager data = new BarDataManager(spread);
    data.setBarSize(DAILY);
    CountDownLatch done = new CountDownLatch(1);
    // The latch is released whatever ok holds, so a failed load shows up as the bar count check
    // failing.
    data.loadRecentBars(20, ok -> done.countDown());
    assertTrue(done.await(60, TimeUnit.SECONDS));
    assertEquals(1, data.getBarCount());
    // open 10-5, high 12-8, low 9-4, close 11-6
    Bar b = data.getBars().get(0);
    assertEquals(5f, b.getOpenPrice(null, null));
    assertEquals(5f, b.getClosePrice(null, null));
    // The four differences are 5, 4 (12 - 8), 5 (9 - 4) and 5, so the highest is 5 even though the
    // high difference alone is 4.
    assertEquals(5f, b.getHighPrice(null, null));
    // The lowest of those four differences is the high difference, 4.
    assertEquals(4f, b.getLowPrice(null, null));
  }
}
