/*
 * Builds two scan criteria panes on the FX thread, ticks their check boxes through private fields
 * read by reflection, and reports which spinners end up disabled through a CompletableFuture. The
 * first test uses ElliottScanCriteriaPaneFX with both use-all-data and decompose-all ticked. The
 * second uses TalnetiaCriteriaPanel with use-all-data only. Errors on the FX thread complete the
 * future exceptionally, so get rethrows them here.
 */
package com.melsanex.platform.ui.scanner;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.databean.ScanInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.Test;

class ElliottScanCriteriaPaneFXTest
{
  /**
   * Only fields declared on the runtime class are found; inherited ones throw
   * NoSuchFieldException.
   */
  private static Object field(Object owner, String name) throws Exception
  {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  /** Checking use-all-data opens min bars and closes max bars; checking decompose-all closes the levels. */
  @Test
  void checkBoxesSwitchTheSpinnersTheyRule() throws Exception
  {
    // The toolkit must be running before runLater can queue the work.
    TestWorkspace.startFx();
    CompletableFuture<List<Boolean>> disabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try
      {
        ElliottScanCriteriaPaneFX pane = new ElliottScanCriteriaPaneFX(null, new ScanInfo());
        ((CheckBox) field(pane, "useAllDataCheckBox")).setSelected(true);
        ((CheckBox) field(pane, "decomposeAllCheckBox")).setSelected(true);
        // The list order is min bars, max bars, decompose levels, the same order as the expected
        // list.
        disabled.complete(List.of(((Spinner) field(pane, "minBarsSpinner")).isDisabled(),
            ((Spinner) field(pane, "maxBarsSpinner")).isDisabled(), ((Spinner) field(pane, "decomposeLevelsSpinner")).isDisabled()));
      }
      catch (Throwable e)
      {
        disabled.completeExceptionally(e);
      }
    });
    // Min bars enabled, max bars and decompose levels disabled; get waits at most 30 seconds and
    // throws TimeoutException otherwise.
    assertEquals(List.of(false, true, true), disabled.get(30, TimeUnit.SECONDS));
  }

  /** The Talnetia criteria follow the same rule: checking use-all-data opens min bars and closes max bars. */
  @Test
  void talnetiaUseAllDataSwitchesTheSpinners() throws Exception
  {
    TestWorkspace.startFx();
    CompletableFuture<List<Boolean>> disabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try
      {
        TalnetiaCriteriaPanel pane = new TalnetiaCriteriaPanel(null, new ScanInfo());
        ((CheckBox) field(pane, "useAllDataCheck")).setSelected(true);
        // Min bars first, then max bars.
        disabled.complete(List.of(((Spinner) field(pane, "minBarsSpinner")).isDisabled(), ((Spinner) field(pane, "maxBarsSpinner")).isDisabled()));
      }
      catch (Throwable e)
      {
        disabled.completeExceptionally(e);
      }
    });
    assertEquals(List.of(false, true), disabled.get(30, TimeUnit.SECONDS));
  }
}
