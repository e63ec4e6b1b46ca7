/*
 * Builds a dock whose new pages are plain FX pages, adds a chart page titled Main and confirms the
 * page copy dialog for it. It then checks that the dock ends with the pages Main and Main2. All of
 * it runs in one FX job, whose result or failure goes to a future the test waits on for 30 s.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.ui.console.dock.FxPage;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class ConsolePageCopyDialogTest {
  /** Copying a page under a new name adds that page and keeps the copied one. */
  @Test
  void copyAddsAPageAndKeepsTheOriginal() throws Exception {
    TestWorkspace.startFx();
    CompletableFuture<List<String>> titles = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        DockHome2 dock = new DockHome2() {
          // The anonymous dock's newPage returns a plain FxPage.
          @Override public DockPage newPage() { return new FxPage(); }
        };
        FxPage page = new FxPage(PageType.CHART, "Main");
        dock.addPage(page);
        dock.setActivePage(page);
        new ConsolePageCopyDialog(null, dock, page).clickOk();
        titles.complete(dock.getPages().stream().map(DockPage::getTitle).toList());
      } catch (Throwable t) {
        titles.completeExceptionally(t);
      }
    });
    // OK is clicked without entering a name, so Main2 is the name the dialog supplies.
    assertEquals(List.of("Main", "Main2"), titles.get(30, TimeUnit.SECONDS));
  }
}
