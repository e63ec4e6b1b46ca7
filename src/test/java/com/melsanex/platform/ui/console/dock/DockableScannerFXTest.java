package com.melsanex.platform.ui.console.dock;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.bar.BaseBar;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.study.StudyFactory;
import app.ui.StudyEntry;

import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.common.Enums.PatternScore;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.ScanResult;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.ma.MovingAverageStudy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study scan loads each symbol's stored bars and keeps those whose close is above their SMA(10). */
class DockableScannerFXTest
{
  static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  static final long DAY = 86400000L;

  /** 80 daily bars ending ten days ago with the closes given (open = close, high/low one away). */
  private static MWInstrument stored(String symbol, float... closes) throws Exception
  {
    return stored(TestWorkspace.stock(symbol), false, closes);
  }

  /** As above, stored as regular-hours bars (rth) or all-hours bars, as an import stores them. */
  private static MWInstrument stored(MWInstrument in, boolean rth, float... closes) throws Exception
  {
    SortedSet<Bar> data = new TreeSet<>();
    long t0 = (System.currentTimeMillis() / DAY - 90) * DAY;
    for (int i = 0; i < closes.length; i++) data.add(new BaseBar(DAILY, t0 + i * DAY, closes[i] + 1, closes[i] - 1, closes[i], closes[i], 1000));
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, rth);
    c.execute();
    return in;
  }

  private static float[] closes(int n, float first, float step)
  {
    float[] c = new float[n];
    for (int i = 0; i < n; i++) c[i] = first + i * step;
    return c;
  }

  @Test
  @Timeout(60)
  void closeAboveSmaIsEvaluatedPerSymbol() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    MWInstrument up = stored("SCUP", closes(80, 100, 1));  // last close 179, SMA(10) 174.5
    MWInstrument down = stored("SCDN", closes(80, 179, -1)); // last close 100, SMA(10) 104.5
    float[] turn = closes(80, 100, 1);
    turn[79] = 150;                                          // 150 < SMA 171.6; a bar back 178 > 173.5
    MWInstrument back = stored("SCBK", turn);

    List<ScanResult> results = scan(closeAboveSma(), up, down, back);
    assertEquals(List.of("SCUP", "SCBK"), results.stream().map(r -> r.getAnalysis().getInstrument().getSymbol()).toList());
    assertEquals(PatternScore.EXCELLENT, results.get(0).getScore()); // on the last bar
    assertEquals(1, results.get(1).getBarIndex());                   // one bar back
    assertEquals(PatternScore.VERY_GOOD, results.get(1).getScore());
  }

  /**
   * A symbol imported twice, as regular-hours bars (rising: close above its SMA(10)) and as
   * all-hours bars (falling): the scan without "use extended data" reads the regular-hours bars
   * and finds it, with it the all-hours bars and does not.
   */
  @Test
  @Timeout(60)
  void useExtendedDataReadsTheAllHoursBarsAndWithoutItTheRegularHoursBars() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    MWInstrument mwi = new MWInstrument("SCRTH", InstrumentType.STOCK, null, Currency.get("USD"));
    mwi.setMinTick(0.01);
    mwi.setLocalDataOnly(true);
    mwi.setSupportsExtendedData(true);
    MWInstrument in = MWInstrument.create(mwi);
    stored(in, true, closes(80, 100, 1));
    stored(in, false, closes(80, 179, -1));

    ScanInfo scan = closeAboveSma();
    List<ScanResult> results = scan(scan, in);
    assertEquals(1, results.size());
    assertTrue(results.get(0).isRTH());
    assertTrue(results.get(0).getAnalysis().getSettings().isRth());
    scan.setExtendedData(true);
    assertEquals(List.of(), scan(scan, in));
  }

  /** Set when a scan changes the results table off the FX thread. */
  static volatile boolean offFx;

  /** The scan task's rows reach the table on the FX thread (off it the table showed no rows now and then). */
  @Test
  @Timeout(60)
  void theScanTaskAddsItsRowsOnTheFxThread() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    offFx = false;
    assertEquals(1, scan(closeAboveSma(), stored("SCFX", closes(80, 100, 1))).size());
    assertFalse(offFx);
  }

  /** A study scan of daily bars for the close above its SMA(10), on the last bar or one back. */
  private static ScanInfo closeAboveSma() throws Exception
  {
    Study sma = StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA"));
    StudyEntry entry = new StudyEntry(sma, StudyFactory.createStudyConfig(sma));
    entry.getSettings().getSettings().setInteger("period", 10);
    StudyCondition below = new StudyCondition(); // SMA below the close
    below.setStudy(entry);
    below.setVariable(new ValueDescriptor(MovingAverageStudy.Values.MA, "MA"));
    below.setOperator(Operator.LT);
    below.setRelativeComparison(true);
    below.setBarInput2(BarInput.CLOSE);
    ScanInfo scan = new ScanInfo("close above SMA");
    scan.setType(ScanType.STUDY);
    scan.setBarSizes(new ArrayList<>(List.of(DAILY)));
    scan.setStudies(new ArrayList<>(List.of(entry)));
    scan.setConditions(new ArrayList<>(List.of(below)));
    scan.setEvalMethod(EvalMethod.ALL);
    scan.setLookback(1);
    scan.setMinBars(20);
    return scan;
  }

  /** The results of a study scan of the instruments, run by the scanner's scan task. */
  private static List<ScanResult> scan(ScanInfo scan, MWInstrument... instruments) throws Exception
  {
    DockableScannerFX scanner = new DockableScannerFX();
    Field info = DockableScannerFX.class.getDeclaredField("scanInfo");
    info.setAccessible(true);
    info.set(scanner, scan);
    Method scanStudy = DockableScannerFX.class.getDeclaredMethod("scanStudy", MWInstrument.class, BarSize.class, int.class, int.class);
    scanStudy.setAccessible(true);
    Field table = DockableScannerFX.class.getDeclaredField("resultsTable");
    table.setAccessible(true);
    ObservableList<ScanResult> items = ((TableView<ScanResult>) table.get(scanner)).getItems();
    items.addListener((ListChangeListener<ScanResult>) _ -> offFx |= !Platform.isFxApplicationThread());
    for (MWInstrument in : instruments) scanStudy.invoke(scanner, in, DAILY, 1, instruments.length);

    CompletableFuture<List<ScanResult>> rows = new CompletableFuture<>();
    Platform.runLater(() -> rows.complete(new ArrayList<>(items)));
    return rows.get(30, TimeUnit.SECONDS);
  }
}
