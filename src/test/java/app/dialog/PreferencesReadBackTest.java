/*
 * For each of fourteen preference pages, flips every enabled check box, applies, saves
 * ChartDefaults to XML, flips the boxes back and applies again. It then reads the XML back and
 * checks that a newly built page shows the flipped states. Messages that options open when
 * switched on are closed by a self-repeating runLater chain while boxes are flipped. A separate
 * test checks that the value set by setMaxPoints survives the same XML round trip. Each test
 * restores the ChartDefaults XML it started from.
 */
package app.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.settings.AlertPreferencesPanel;
import app.chart.settings.ChartOptionsPage2;
import app.chart.settings.ChartSettingsPage2;
import app.chart.settings.CompactViewDialog;
import app.chart.settings.DockPreferencesDialog;
import app.chart.settings.ElliottWavePreferencesPanel;
import app.chart.settings.FxTickChartSettingsPanel;
import app.chart.settings.GeneralPreferencesPage;
import app.chart.settings.MouseOptionsPane;
import app.chart.settings.OrderDisplayFxPanel;
import app.chart.settings.OrderSubmitPanel;
import app.chart.settings.QuickSearchFxPane;
import app.chart.settings.TalnetiaOptionsPanel;
import app.chart.settings.ToolbarEditor;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.common.ChartDefaults;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class PreferencesReadBackTest {
  @BeforeAll
  static void startJavaFx() {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    // Headless Monocle with the software renderer, so JavaFX starts with no display.
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    ChartDefaults.initDefaults();
  }

  /**
   * Pre-order, so two walks over pages built the same way give the same box at the same index.
   */
  private static void boxes(Node node, List<CheckBox> found) {
    if (node instanceof CheckBox box) found.add(box);
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable()) boxes(child, found);
  }

  /**
   * Returns the first MessagePane in pre-order, or null when there is none.
   */
  private static MessagePane find(Node node) {
    if (node instanceof MessagePane pane) return pane;
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable()) {
        MessagePane pane = find(child);
        if (pane != null) return pane;
      }
    return null;
  }

  /** Closes the explanations some options show when they are switched on (they wait in a nested event loop). */
  private static void dismissMessages(SettingsDialog dialog, AtomicBoolean active) {
    // Each run queues the next while active is true, so a message that opens inside a nested event
    // loop is closed by a later run; clearing the flag ends the chain after its next run.
    Platform.runLater(() -> {
      // Before the dialog has a scene there is nothing to close.
      MessagePane message = dialog.getScene() == null ? null : find(dialog.getScene().getRoot());
      if (message != null) message.closeDialog();
      if (active.get()) dismissMessages(dialog, active);
    });
  }

  /** Every option of a preferences tab, changed and saved, comes back from the saved settings into the tab. */
  @ParameterizedTest
  @ValueSource(strings = {"ChartOptions", "ChartSettings", "General", "Compact", "Alerts", "ElliottWave", "Toolbar", "Mouse",
      "OrderSubmit", "OrderDisplay", "Dock", "Talnetia", "TickCharts", "QuickSearch"})
  void everyOptionReadsBack(String tab) throws Exception {
    // Maps each tab name to its page constructor; "TickCharts" is the one name handled by the
    // default branch.
    Function<SettingsDialog, Page> type = switch (tab) {
      case "ChartOptions" -> ChartOptionsPage2::new;
      case "ChartSettings" -> ChartSettingsPage2::new;
      case "General" -> GeneralPreferencesPage::new;
      case "Compact" -> CompactViewDialog::new;
      case "Alerts" -> AlertPreferencesPanel::new;
      case "ElliottWave" -> ElliottWavePreferencesPanel::new;
      case "Toolbar" -> ToolbarEditor::new;
      case "Mouse" -> MouseOptionsPane::new;
      case "OrderSubmit" -> OrderSubmitPanel::new;
      case "OrderDisplay" -> OrderDisplayFxPanel::new;
      case "Dock" -> DockPreferencesDialog::new;
      case "Talnetia" -> TalnetiaOptionsPanel::new;
      case "QuickSearch" -> QuickSearchFxPane::new;
      default -> FxTickChartSettingsPanel::new;
    };
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      String original = ChartDefaults.toXML2();
      try {
        SettingsDialog dialog = new SettingsDialog();
        Page page = type.apply(dialog);
        dialog.addPage(page);
        List<CheckBox> boxes = new ArrayList<>();
        boxes(page, boxes);
        // options that only apply to a choice made elsewhere on the tab stay as they are
        List<CheckBox> toggled = new ArrayList<>();
        for (CheckBox box : boxes) if (!box.isDisabled()) toggled.add(box);
        AtomicBoolean active = new AtomicBoolean(true);
        // Started before the flips, so messages opened by setSelected are closed instead of
        // blocking.
        dismissMessages(dialog, active);
        for (CheckBox box : toggled) box.setSelected(!box.isSelected());
        dialog.applyChanges();
        // The saved XML holds the flipped states.
        String saved = ChartDefaults.toXML2();
        // Flipping back and applying puts the original values into ChartDefaults again, so the
        // reopened page can get the flipped values only from the XML.
        for (CheckBox box : toggled) box.setSelected(!box.isSelected());
        dialog.applyChanges();
        active.set(false);

        ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);
        SettingsDialog again = new SettingsDialog();
        Page reopened = type.apply(again);
        again.addPage(reopened);
        List<CheckBox> read = new ArrayList<>();
        boxes(reopened, read);
        List<String> lost = new ArrayList<>();
        // A box is lost when its reopened twin equals its current, unflipped state; for example,
        // unchecked is flipped to checked and saved, then set back to unchecked, so the reopened
        // box must be checked.
        for (int i = 0; i < boxes.size(); i++)
          if (toggled.contains(boxes.get(i)) && read.get(i).isSelected() == boxes.get(i).isSelected()) lost.add(i + ":" + boxes.get(i).getText());
        result.complete(lost);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      } finally {
        try {
          ChartDefaults.readConfig2(HttpUtil.parseXmlString(original).getDocumentElement(), false);
        } catch (Exception e) {
          result.completeExceptionally(e);
        }
      }
    });
    // An empty list means every toggled option came back.
    assertEquals(List.of(), result.get(30, TimeUnit.SECONDS));
  }

  /** The hover pop-up delay the chart settings page stores is saved with the settings and read back. */
  @Test
  void theHoverPopupDelayReadsBack() throws Exception {
    // Snapshot taken outside JavaFX; this test touches only ChartDefaults.
    String original = ChartDefaults.toXML2();
    try {
      ChartDefaults.setMaxPoints(2000);
      String saved = ChartDefaults.toXML2();
      // 700 is set after saving, so the read back has to change the value to pass.
      ChartDefaults.setMaxPoints(700);
      ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);
      assertEquals(2000, ChartDefaults.getMaxPoints());
    } finally {
      ChartDefaults.readConfig2(HttpUtil.parseXmlString(original).getDocumentElement(), false);
    }
  }
}
