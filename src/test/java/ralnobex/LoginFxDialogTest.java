/*
 * Fires the connect button of a JavaFX login dialog with browser login switched off, then waits
 * for a Swing LoginDialog window to show. The prompt is found by polling AWT's window list, and
 * the option is reset in a finally block.
 */
package ralnobex;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.instrument.TestWorkspace;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.Window;
import java.lang.reflect.Field;

import javafx.scene.control.Button;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LoginFxDialogTest {
  /** Connect with the browser login off asks for the authorization code in the login page dialog. */
  @Test
  void connectWithoutBrowserLoginAsksForTheAuthorizationCode() throws Exception {
    TestWorkspace.startFx();
    boolean browserLogin = ChartDefaults.isResizeHandles();
    ChartDefaults.setOauthBrowserLogin(false);
    try {
      RalnoBexService2 service = new RalnoBexService2();
      fx(() -> {
        LoginFxDialog dialog = new LoginFxDialog(null, service, new Object(), true);
        // connectButton is private, so it is reached by reflection, and renaming the field breaks
        // this test.
        Field connect = LoginFxDialog.class.getDeclaredField("connectButton");
        connect.setAccessible(true);
        ((Button) connect.get(dialog)).fire();
        return null;
      });
      LoginDialog asked = null;
      // The prompt may appear only after fire returns, so this polls 500 times at 20 ms, about 10
      // seconds, before giving up with asked still null.
      for (int i = 0; i < 500 && asked == null; i++) {
        Thread.sleep(20);
        for (Window w : Window.getWindows())
          if (w instanceof LoginDialog && w.isShowing()) asked = (LoginDialog) w;
      }
      assertNotNull(asked);
      // asked is reassigned in the loop, so an effectively final copy is needed for the lambda.
      LoginDialog prompt = asked;
      // The prompt is hidden on the Swing event thread so it does not stay open after the test.
      SwingUtilities.invokeAndWait(() -> prompt.setVisible(false));
    } finally {
      ChartDefaults.setOauthBrowserLogin(browserLogin);
    }
  }
}
