package app.alert2;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ui.ChartFixture;
import app.ui.ValidatedDialog;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.ui.component.MessagePane;

import java.lang.reflect.Field;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The alert dialog's OK, as the console's alerts panel opens the dialog for a new alert. */
class AlertDialogTest {
  /** With "allow outgoing e-mail" unticked, OK on an alert that sends e-mail shows the warning on the dialog, which closes once it is read. */
  @Test
  @Timeout(120)
  void okWithMailWhileOutgoingMailIsOffShowsTheWarningBeforeClosing() throws Exception {
    ChartFixture.open();
    ChartDefaults.setEmailEnabled(false);
    Alert alert = new Alert(true);
    alert.setInstrument(ChartFixture.stored("ALMAIL", 30, 100));
    alert.setSendEmail(true);
    AlertDialog d = fx(() -> { AlertDialog a = new AlertDialog(alert, true, true); a.show(); return a; });
    Platform.runLater(d::clickOk);
    for (int i = 0; i < 200 && fx(() -> d.isShowing() && !d.isPaneShowing()); i++) Thread.sleep(50);
    assertEquals(List.of(true, true), fx(() -> List.of(d.isShowing(), d.isPaneShowing())));
    // the warning's OK: the dialog goes on to close, the alert accepted
    fx(() -> { for (Node n : d.getScene().getRoot().lookupAll(".popup-pane")) ((MessagePane) n).closeDialog(); return null; });
    for (int i = 0; i < 200 && fx(d::isShowing); i++) Thread.sleep(50);
    assertEquals(List.of(false, false), fx(() -> List.of(d.isShowing(), d.isCancelled())));
  }

  /** Editing a stored alert without expiry: OK is off until a field changes, and changing only the label turns it on. */
  @Test
  @Timeout(120)
  void okOnAStoredAlertTurnsOnWhenOnlyTheLabelChanges() throws Exception {
    ChartFixture.open();
    Alert alert = new Alert(true);
    alert.setInstrument(ChartFixture.stored("ALLBL", 30, 100));
    alert.setInput(Enums.AlertInput.LAST_PRICE.name());
    AlertDialog d = fx(() -> { AlertDialog a = new AlertDialog(alert, false, true); a.show(); return a; });
    Button ok = (Button) field(d, ValidatedDialog.class, "okButton");
    assertTrue(fx(() -> { d.updateEnabledState(); return ok.isDisabled(); }));
    fx(() -> { ((TextField) field(d, AlertDialog.class, "labelField")).setText("renamed"); d.updateEnabledState(); return null; });
    assertFalse(fx(ok::isDisabled));
    fx(() -> { d.clickCancel(); return null; });
  }

  private static Object field(Object o, Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
