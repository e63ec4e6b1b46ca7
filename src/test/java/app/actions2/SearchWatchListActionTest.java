/*
 * Runs the watch list panel's search-and-add action on the JavaFX thread as the program would. It
 * polls for the search dialog the action opens, then plays the user's part by selecting one
 * instrument and hiding the dialog. Once the action has finished, it checks that the panel's
 * WatchList holds just that instrument.
 */
package app.actions2;

import static org.junit.jupiter.api.Assertions.*;

import app.google.service.SearchInstrumentsFxDialog;
import app.instrument.TestWorkspace;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The watch list panel's search-and-add action, run as the JavaFX program runs it. */
class SearchWatchListActionTest
{
  @Test
  void instrumentsPickedInTheSearchAreAddedToThePanelsList() throws Exception
  {
    TestWorkspace.startFx();
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    // The property is cleared in the finally block so that later tests in the same JVM do not run
    // with it set.
    System.setProperty("JAVAFX", "true");
    try
    {
      WatchList wl = new WatchList();
      wl.setType("W");
      wl.setName("SearchedFromPanel");
      // The list is registered in the directory before the panel and action are built around it.
      WatchListDirectory.register(wl);
      SearchWatchListAction action = new SearchWatchListAction(new WatchListTablePanel(null, wl));
      // the search dialog waits for the user, so the action is left running
      CompletableFuture<Void> ran = new CompletableFuture<>();
      // reset must run on the FX thread, and it only returns after the dialog is closed. The
      // future is therefore completed from inside the runnable, and any failure is carried over
      // instead of being lost on the FX thread.
      Platform.runLater(() -> { try { action.reset(); ran.complete(null); } catch (Throwable t) { ran.completeExceptionally(t); } });
      Window dialog = null;
      // Polls at most 200 times with 50 ms between checks, which is about 10 seconds. Each check
      // runs on the FX thread because the window list belongs to it.
      for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
        dialog = onFx(() -> Window.getWindows().stream().filter(w -> w instanceof SearchInstrumentsFxDialog).findFirst().orElse(null));
      assertNotNull(dialog);
      SearchInstrumentsFxDialog d = (SearchInstrumentsFxDialog) dialog;
      // Hiding the dialog ends the wait inside reset, which then adds whatever was selected.
      onFx(() -> { d.getSelectedInstruments().add(TestWorkspace.stock("SWLA")); d.hide(); return null; });
      // Blocks until reset has returned. If reset threw, the exception is rethrown here wrapped in
      // an ExecutionException.
      ran.get(60, TimeUnit.SECONDS);
      List<String> symbols = new ArrayList<>();
      for (Ticker t : wl.getTickers()) symbols.add(t.getInstrument().getSymbol());
      assertEquals(List.of("SWLA"), symbols);
    }
    finally
    {
      System.clearProperty("JAVAFX");
    }
  }

  /**
   * Runs job on the FX thread and waits up to 60 seconds for its result, passing any exception it
   * throws back to the caller. It must not be called from the FX thread itself, or the wait would
   * block the very thread that has to run the job.
   */
  private static <T> T onFx(Callable<T> job) throws Exception
  {
    CompletableFuture<T> result = new CompletableFuture<>();
    Platform.runLater(() -> { try { result.complete(job.call()); } catch (Throwable t) { result.completeExceptionally(t); } });
    return result.get(60, TimeUnit.SECONDS);
  }
}
