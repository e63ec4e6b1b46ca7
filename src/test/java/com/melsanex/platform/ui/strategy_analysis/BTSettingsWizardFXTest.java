/*
 * Stores 80 daily bars of a sine-shaped close for one stock. On the FX thread it then builds
 * BTSettingsWizardFX with a moving-average strategy and that stock, shows it and calls canFinish.
 * canFinish is expected to return false while the wizard stays open over its progress. The
 * onHidden handler records how many back-test reports the analysis holds when the window closes,
 * and that count must be one with the wizard not cancelled. The JAVAFX system property is set for
 * the run and cleared in finally.
 */
package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.bar.BaseBar;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.study.StudyFactory;
import app.study.ThemeDefaults;
import app.ui.FxInstrumentPanel;

import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.ma.MovingAverageStrategy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/** Finishing the console's back-test wizard without any service: it stays over its progress and closes, accepted, once the reports are there. */
class BTSettingsWizardFXTest
{
  /**
   * Milliseconds in a day, 24 * 60 * 60 * 1000.
   */
  static final long DAY = 86400000L;

  @SuppressWarnings("unchecked")
  private static <T> T field(Class<?> type, Object owner, String name) throws Exception
  {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  @Test
  void finishRunsTheBackTestBeforeTheWizardCloses() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("BTWZ");
    BarSize daily = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
    SortedSet<Bar> data = new TreeSet<>();
    // A whole-day boundary 90 days back, so the bars at i = 0..79 end on day t0 + 79, eleven days
    // before today's boundary.
    long t0 = (System.currentTimeMillis() / DAY - 90) * DAY;
    for (int i = 0; i < 80; i++)
    {
      // One sine period spans 40 bars, and the value is rounded to cents: i = 0 gives 100.00, i =
      // 10 gives 110.00, i = 30 gives 90.00.
      float c = Math.round((100 + 10 * Math.sin(2 * Math.PI * i / 40)) * 100) / 100f;
      // High and low sit 0.5 either side of c, and open equals close.
      data.add(new BaseBar(daily, t0 + i * DAY, c + 0.5f, c - 0.5f, c, c, 1000));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    // END is the last bar's time, taken from the sorted set.
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();

    // the program runs its screens in JavaFX mode
    System.setProperty("JAVAFX", "true");
    CompletableFuture<Boolean> finished = new CompletableFuture<>();
    CompletableFuture<Integer> reportsAtClose = new CompletableFuture<>();
    // The test thread needs the wizard after the FX code has run, and a lambda can only hand it
    // back through an array element.
    BTSettingsWizardFX[] wizard = new BTSettingsWizardFX[1];
    Platform.runLater(() -> {
      try
      {
        BTSettingsWizardFX w = wizard[0] = new BTSettingsWizardFX();
        StrategyAnalysis sa = w.getStrategyAnalysis();
        Study strategy = new MovingAverageStrategy();
        strategy.initialize(new ThemeDefaults((ChartTheme) null, (BarTheme) null));
        sa.setModel(StudyFactory.createStudyConfig(strategy));
        sa.setStrategy(strategy);
        FxInstrumentPanel instruments = field(InstrumentsSettingsPanel.class,
            field(InstrumentsWizardStep.class, w.getPage(BTSettingsWizardFX.Panel.CHOOSE_INSTRUMENTS), "instrumentsPane"), "instrumentList");
        instruments.setItems(List.of(in));
        // The handler is set before show, so the close is not missed; the count is taken as the
        // window hides.
        w.setOnHidden(e -> reportsAtClose.complete(sa.getBackTestReports().size()));
        w.show();
        // The value is sent to the test thread and checked there, not on the FX thread.
        finished.complete(w.canFinish());
      }
      catch (Throwable e)
      {
        finished.completeExceptionally(e);
      }
    });
    try
    {
      assertFalse(finished.get(30, TimeUnit.SECONDS)); // stays open over the progress
      // Waits up to 60 seconds for the window to hide after the back test.
      assertEquals(1, reportsAtClose.get(60, TimeUnit.SECONDS));
      assertFalse(wizard[0].isCancelled());
    }
    finally
    {
      // Cleared so later tests do not run in JavaFX mode.
      System.clearProperty("JAVAFX");
    }
  }
}
