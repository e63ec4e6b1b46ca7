/*
 * Checks that after a failed test e-mail, the send test button is turned back on from the Swing
 * event thread. It takes a free local port and closes it again, so nothing listens there, then
 * fills the e-mail page with that port and runs SendTestListener. A listener on the button's
 * "enabled" property records whether it first sees true on the event dispatch thread. The test
 * thread meanwhile keeps closing error dialogs until that is recorded.
 */
package app.chart.settings;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Dialog;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The send test button of the Swing e-mail preferences page. */
class SendTestTaskTest {
  @Test
  @Timeout(60)
  void aFailedSendTurnsTheButtonBackOnFromTheEventThread() throws Exception {
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    // no toolbar has been customised
    ChartDefaults.setWaveList(new ArrayList());
    ChartDefaults.setPointList(new ArrayList());
    ChartDefaults.setOverlayStudies(new ArrayList());
    ChartDefaults.setOscillatorStudies(new ArrayList());
    ChartDefaults.setDrawingTools(new ArrayList());
    ChartDefaults.setPanelStudies(new ArrayList());
    ChartDefaults.setEventStudies(new ArrayList());
    ChartDefaults.setScaleStudies(new ArrayList());
    ChartDefaults.setSignalStudies(new ArrayList());
    int port;
    // Port 0 lets the system pick a free port, and try-with-resources closes the socket at once,
    // so a connection to it has no listener.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    CompletableFuture<Boolean> onEventThread = new CompletableFuture<>();
    PreferencesDialog[] d = new PreferencesDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      d[0] = new PreferencesDialog(null);
      EmailPanel page = new EmailPanel(d[0]);
      page.smtpServerField.setText("127.0.0.1");
      page.smtpPortField.setText(String.valueOf(port));
      page.fromField.setText("me@example.com");
      page.toField.setText("you@example.com");
      page.sendTestButton.addPropertyChangeListener("enabled", e -> {
        // complete keeps only the first value, so later enable events cannot overwrite the result.
        if (Boolean.TRUE.equals(e.getNewValue())) onEventThread.complete(SwingUtilities.isEventDispatchThread());
      });
      // the user presses send test; nothing listens on the port
      new SendTestListener(page).actionPerformed(null);
    });
    try {
      // the error message is closed as the user would close it
      while (!onEventThread.isDone()) {
        closeMessages(d[0]);
        Thread.sleep(100);
      }
      assertTrue(onEventThread.get(), "button turned back on from the event thread");
    } finally {
      closeMessages(d[0]);
      SwingUtilities.invokeLater(d[0]::dispose);
    }
  }

  /**
   * Disposes every showing dialog except keep, with the window list read and changed on the event
   * thread through invokeLater.
   */
  private static void closeMessages(PreferencesDialog keep) {
    SwingUtilities.invokeLater(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w != keep && w.isShowing()) w.dispose();
    });
  }
}
