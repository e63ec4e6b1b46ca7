/*
 * Drives settings pages of SettingsDialog on a headless JavaFX platform and checks that what they
 * write into ChartDefaults survives being saved to XML and read back. The font test enlarges every
 * picker on two font pages by 4 points, saves, resets, reloads the XML and compares sizes in a
 * newly built dialog. The e-mail test fills server, user and recipient, captures what
 * ChartDefaults reports and reloads those values the same way. The last test fires Send test at a
 * closed port and checks which thread turns the button back on. UI work runs in Platform.runLater,
 * with results sent back through a CompletableFuture. The first two tests restore the
 * ChartDefaults XML they started from.
 */
package app.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.settings.ChartFontsPage;
import app.chart.settings.EmailSettingsPanel;
import app.chart.settings.FontsOptionPage;
import app.ui.FontPickerBox;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.text.Font;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fonts and e-mail settings set in Preferences are what the program reads, saves and reads back. */
class PreferencesFontsEmailTest {
  @BeforeAll
  static void startJavaFx() {
    // Monocle in headless mode with the software renderer lets JavaFX start with no display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      // startup throws IllegalStateException when JavaFX is already running in this JVM, for
      // example after another test class started it; that case is ignored.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // Keeps JavaFX running when a test's last window closes, so later tests can still use it.
    Platform.setImplicitExit(false);
    // Loads the defaults before any page reads ChartDefaults.
    ChartDefaults.initDefaults();
  }

  /**
   * A pre-order walk: a node is added before its children, so results follow scene-graph order,
   * which the index-based lookups below rely on.
   */
  private static <T> List<T> findAll(Node node, Class<T> type, List<T> found) {
    if (type.isInstance(node)) found.add(type.cast(node));
    if (node instanceof Parent parent) for (Node child : parent.getChildrenUnmodifiable()) findAll(child, type, found);
    return found;
  }

  private static List<FontPickerBox> pickers(SettingsDialog dialog) {
    dialog.addPage(new FontsOptionPage(dialog));
    dialog.addPage(new ChartFontsPage(dialog));
    // a page is built when its tab is first selected
    for (var tab : dialog.tabPane.getTabs()) dialog.tabPane.getSelectionModel().select(tab);
    List<FontPickerBox> found = new ArrayList<>();
    // The pages are walked in the order they were added, so the general font page's pickers come
    // before the chart font page's.
    for (Page page : dialog.pages) findAll(page, FontPickerBox.class, found);
    return found;
  }

  /** Every font of the general and chart font pages, changed and OK'd, is saved and shown again after a restart. */
  @Test
  void everyFontOfThePagesIsSavedAndReadBack() throws Exception {
    CompletableFuture<List<String>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      // Snapshot of all settings, read back in the finally block whatever the outcome.
      String original = ChartDefaults.toXML2();
      try {
        SettingsDialog dialog = new SettingsDialog();
        List<FontPickerBox> fonts = pickers(dialog);
        List<Font> before = new ArrayList<>(), changed = new ArrayList<>();
        for (FontPickerBox box : fonts) {
          before.add(box.getFont());
          // Same family, 4 points larger, so each changed font differs from its original only in
          // size, the one property compared later.
          changed.add(Font.font(box.getFont().getFamily(), box.getFont().getSize() + 4));
          box.setFont(changed.getLast());
        }
        // OK copies the pickers into ChartDefaults; the XML taken next is the saved state.
        dialog.applyChanges();
        String saved = ChartDefaults.toXML2();
        // back to the defaults, as at a new start, then the saved preferences are read
        for (int i = 0; i < fonts.size(); i++) fonts.get(i).setFont(before.get(i));
        dialog.applyChanges();
        ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);

        // A new dialog builds new pickers from the reloaded ChartDefaults; index i names the same
        // font in both lists because both come from the same pages in the same order.
        List<FontPickerBox> read = pickers(new SettingsDialog());
        List<String> lost = new ArrayList<>();
        // The two pages together are expected to hold 28 font pickers.
        assertEquals(28, read.size());
        for (int i = 0; i < fonts.size(); i++)
          if (read.get(i).getFont().getSize() != changed.get(i).getSize()) lost.add(i + ":" + read.get(i).getFont().getSize());
        // Resets the fonts through the dialog before the finally block reads the original XML
        // back.
        for (int i = 0; i < fonts.size(); i++) fonts.get(i).setFont(before.get(i));
        dialog.applyChanges();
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
    // An empty list means every font came back; the wait is bounded at 30 seconds.
    assertEquals(List.of(), result.get(30, TimeUnit.SECONDS));
  }

  /** Outgoing e-mail allowed on the e-mail page, with server, user name and recipient: the alerts' SMTP check passes, and both are saved and read back. */
  @Test
  void allowedEmailReachesTheAlertCheckAndIsReadBack() throws Exception {
    CompletableFuture<Object[]> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      String original = ChartDefaults.toXML2();
      try {
        SettingsDialog dialog = new SettingsDialog();
        EmailSettingsPanel page = new EmailSettingsPanel(dialog);
        dialog.addPage(page);
        // The first check box in scene order is taken as the allow box; text fields 0, 2 and 5 are
        // filled with server, user name and recipient, matching the host, user and recipient read
        // below.
        CheckBox allow = findAll(page, CheckBox.class, new ArrayList<>()).get(0);
        List<TextField> fields = findAll(page, TextField.class, new ArrayList<>());
        allow.setSelected(true);
        fields.get(0).setText("127.0.0.1");
        fields.get(2).setText("alerts.user");
        fields.get(5).setText("you@example.com");
        dialog.applyChanges();
        // what AlertDialog, SendTestActionListener and SignalAlertPane check, and what the sender uses
        boolean check = ChartDefaults.isReuseConnections();
        String sender = ChartDefaults.getEmailHost() + " " + ChartDefaults.getEmailUser() + " " + ChartDefaults.getEmailTo();
        String saved = ChartDefaults.toXML2();
        // Clearing the box and the three fields and applying means the reopened page can only get
        // the values back from the saved XML.
        allow.setSelected(false);
        for (int i : new int[] {0, 2, 5}) fields.get(i).setText("");
        dialog.applyChanges();
        ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);

        SettingsDialog again = new SettingsDialog();
        EmailSettingsPanel reopened = new EmailSettingsPanel(again);
        again.addPage(reopened);
        CheckBox allowRead = findAll(reopened, CheckBox.class, new ArrayList<>()).get(0);
        List<TextField> read = findAll(reopened, TextField.class, new ArrayList<>());
        // All four values are handed to the test thread, where the assertions run.
        result.complete(new Object[] {check, sender, allowRead.isSelected(), read.get(0).getText() + " " + read.get(2).getText() + " " + read.get(5).getText()});
        // Clears the reopened page as well, so the e-mail settings do not stay switched on.
        allowRead.setSelected(false);
        for (int i : new int[] {0, 2, 5}) read.get(i).setText("");
        again.applyChanges();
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
    Object[] r = result.get(30, TimeUnit.SECONDS);
    assertTrue((Boolean) r[0], "alert check");
    assertEquals("127.0.0.1 alerts.user you@example.com", r[1]);
    assertTrue((Boolean) r[2], "box after restart");
    assertEquals("127.0.0.1 alerts.user you@example.com", r[3]);
  }

  /** Send test on the e-mail page, to a server that is not there: once the send has failed, its button is turned back on from the UI thread. */
  @Test
  void sendTestTurnsItsButtonBackOnFromTheUiThread() throws Exception {
    int port;
    // Port 0 asks for any free port; the socket is closed at once, so nothing is left listening on
    // that port and the send is expected to fail.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    CompletableFuture<Boolean> onUiThread = new CompletableFuture<>();
    // A one-element array lets the lambda store the dialog so the test thread's finally block can
    // hide it.
    SettingsDialog[] shown = new SettingsDialog[1];
    Platform.runLater(() -> {
      try {
        SettingsDialog dialog = shown[0] = new SettingsDialog();
        EmailSettingsPanel page = new EmailSettingsPanel(dialog);
        dialog.addPage(page);
        dialog.show();
        findAll(page, CheckBox.class, new ArrayList<>()).get(0).setSelected(true);
        List<TextField> fields = findAll(page, TextField.class, new ArrayList<>());
        fields.get(0).setText("127.0.0.1");
        // Field 1 takes the port of the closed socket.
        fields.get(1).setText(String.valueOf(port));
        fields.get(5).setText("you@example.com");
        Button send = findAll(page, Button.class, new ArrayList<>()).stream().filter(b -> "BTN_SEND_TEST_EMAIL".equals(b.getText())).findFirst().orElseThrow();
        // Fires when the button's disabled state turns false and completes the future with whether
        // that change happened on the FX application thread.
        send.disableProperty().addListener((v, was, now) -> {
          if (!now) onUiThread.complete(Platform.isFxApplicationThread());
        });
        send.fire();
      } catch (Throwable e) {
        onUiThread.completeExceptionally(e);
      }
    });
    try {
      // False means the button was turned back on from another thread.
      assertTrue(onUiThread.get(30, TimeUnit.SECONDS), "button turned back on from the UI thread");
    } finally {
      // Hiding runs on the FX thread, and runs even if the check failed or timed out.
      Platform.runLater(() -> { if (shown[0] != null) shown[0].hide(); });
    }
  }
}
