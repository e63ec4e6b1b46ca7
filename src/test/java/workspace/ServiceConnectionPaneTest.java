/*
 * Drives the JavaFX connection pane and dialogs headlessly. It checks which rows each service
 * shows, the ConnectionInfo built from the fields, and the XML round trip of a ServiceInfo. It
 * also checks that a pane built from stored info reads it back, that a dialog enables OK only once
 * a field differs from what was stored, and that the advanced dialog returns the connection it was
 * given. The dialog tests run on the FX thread and hand their results back through
 * CompletableFuture, so failures there reach the test thread.
 */
package workspace;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.ui.ValidatedDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Setting up a connection in the FX pane: the rows each service shows and the ServiceInfo it builds. */
class ServiceConnectionPaneTest
{
  /**
   * Monocle Headless with software rendering is set before startup; a start by an earlier test is
   * tolerated.
   */
  @BeforeAll
  static void startJavaFx()
  {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try { Platform.startup(() -> { }); } catch (IllegalStateException alreadyStarted) { }
  }

  /** The control in the row whose label reads text; null when the pane shows no such row. */
  private static Node row(ServiceConnectionPane pane, String text)
  {
    List<Node> cells = ((GridPane)pane.getChildren().get(0)).getChildren();
    // i + 1 < size keeps a label in the last cell from indexing past the end.
    for (int i = 0; i + 1 < cells.size(); i++)
      if (cells.get(i) instanceof Label l && text.equals(l.getText())) return cells.get(i + 1);
    return null;
  }

  /**
   * An item matches when it equals value or is a NameValue whose value equals it, so both plain
   * enums and labelled numbers can be picked; fail lists the items when none matches.
   */
  private static void pick(ComboBox combo, Object value)
  {
    for (Object o : combo.getItems())
      if (o.equals(value) || o instanceof NameValue nv && value.equals(nv.getValue())) { combo.setValue(o); return; }
    fail("no " + value + " in " + combo.getItems());
  }

  @Test
  void aConnectionKeepsOnlyTheChosenServicesFieldsAndReadsBackForEditing() throws Exception
  {
    // The pane is offered three services, and each pick swaps the rows it shows.
    ServiceConnectionPane pane = new ServiceConnectionPane(List.of(ServiceType.IB, ServiceType.BARCHART, ServiceType.CQG));
    ComboBox service = (ComboBox)row(pane, "LBL_SERVICE");
    pick(service, ServiceType.IB);
    ((TextField)row(pane, BrokerServiceProfile.getServerLabel())).setText("127.0.0.1");
    ((TextField)row(pane, BrokerServiceProfile.getPortLabel())).setText("7497");
    ((TextField)row(pane, BrokerServiceProfile.getClientIdLabel())).setText("5");
    // IB keeps an empty user name, parses the port and client id from text, and leaves the
    // connection type null.
    assertEquals(new ConnectionInfo(ServiceType.IB, "", "127.0.0.1", 7497, 5, null), pane.buildConnectionInfo());

    // BarChart: a user name and its connection type, nothing left over from IB.
    pick(service, ServiceType.BARCHART);
    // null from row means the port row is gone after the switch.
    assertNull(row(pane, BrokerServiceProfile.getPortLabel()));
    ((TextField)row(pane, BrokerServiceProfile.getUsernameLabel())).setText("trader");
    // The connection-type item with value 3 is picked; the boxed Integer 3 equals the NameValue's
    // value.
    pick((ComboBox)row(pane, BrokerServiceProfile.getConnectionHelp()), 3);
    assertTrue(pane.isValid());
    ServiceInfo info = new ServiceInfo();
    pane.applyTo(info);
    // Fields the service lacks default to an empty server and zero port and client id.
    assertEquals(new ConnectionInfo(ServiceType.BARCHART, "trader", "", 0, 0, 3), info.getPrimaryInfo());
    String xml = info.toXML();
    assertTrue(xml.contains("<service type=\"BARCHART\""), xml);
    // Port is written even when 0 and the server as an empty element, while clientId is left out.
    assertTrue(xml.contains("<port>0</port>") && !xml.contains("clientId") && xml.contains("<server></server>"), xml);
    assertTrue(xml.contains("<connectionType>3</connectionType>"), xml);
    ServiceInfo stored = new ServiceInfo();
    // read returns true on success, and equals proves the XML round trip lost nothing.
    assertTrue(stored.read(HttpUtil.parseXmlString(xml).getDocumentElement()));
    assertEquals(info, stored);

    // Edited again, the pane shows what was stored and builds the same connection.
    ServiceConnectionPane edit = new ServiceConnectionPane(info);
    assertEquals("trader", ((TextField)row(edit, BrokerServiceProfile.getUsernameLabel())).getText());
    assertEquals(info.getPrimaryInfo(), edit.buildConnectionInfo());
    // A login leaves no server in the info of a service without a server list.
    info.getPrimaryInfo().setServer(null);
    // A null server is built back as "", matching what a fresh BarChart connection produces.
    assertEquals("", new ServiceConnectionPane(info).buildConnectionInfo().getServer());

    // CQG takes its server from the mode list.
    pick(service, ServiceType.CQG);
    pick((ComboBox)row(pane, BrokerServiceProfile.getConnectionLabel()), "DEMO");
    // CQG's server is the chosen mode's value, not a typed field.
    assertEquals("DEMO", pane.buildConnectionInfo().getServer());
  }

  @Test
  void editingAStoredConnectionOffersUpdateOnceAFieldDiffers() throws Exception
  {
    ServiceInfo stored = new ServiceInfo();
    stored.setName("Broker");
    stored.setPrimaryInfo(new ConnectionInfo(ServiceType.IB, "", "127.0.0.1", 7497, 5, null));
    CompletableFuture<List<Boolean>> disabled = new CompletableFuture<>();
    // Dialogs must be built on the FX thread; any Throwable is passed to the future so the test
    // fails instead of timing out.
    Platform.runLater(() -> {
      try {
        ConnectionDialog dialog = new ConnectionDialog(null, null, stored);
        // okButton is declared in ValidatedDialog, so getDeclaredField must be asked of that
        // class, not of ConnectionDialog.
        Field f = ValidatedDialog.class.getDeclaredField("okButton");
        f.setAccessible(true);
        Button ok = (Button)f.get(dialog);
        f = ConnectionDialog.class.getDeclaredField("infoPanel");
        f.setAccessible(true);
        TextField port = (TextField)row((ServiceConnectionPane)f.get(dialog), BrokerServiceProfile.getPortLabel());
        f = ConnectionDialog.class.getDeclaredField("nameField");
        f.setAccessible(true);
        TextField name = (TextField)f.get(dialog);
        // The OK state is updated explicitly before the first reading.
        dialog.updateOkState();
        // A mutable copy is needed, since List.of cannot take add.
        List<Boolean> states = new java.util.ArrayList<>(List.of(ok.isDisable()));
        port.setText("7498");
        states.add(ok.isDisable());
        port.setText("7497");
        states.add(ok.isDisable());
        name.setText("Broker 2");
        states.add(ok.isDisable());
        disabled.complete(states);
      } catch (Throwable t) { disabled.completeExceptionally(t); }
    });
    // Disabled while equal to the stored values, enabled by a port change, disabled again when
    // reverted, enabled by a new name.
    assertEquals(List.of(true, false, true, false), disabled.get(60, TimeUnit.SECONDS));
  }

  @Test
  void theAdvancedDialogShowsAndReturnsTheDataConnection() throws Exception
  {
    // BarChart with connection type 4 and no server, port or client id.
    ConnectionInfo realtime = new ConnectionInfo(ServiceType.BARCHART, "feed", "", 0, 0, 4);
    CompletableFuture<ConnectionInfo> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        AdvancedSettingsDialog2 dialog = new AdvancedSettingsDialog2();
        dialog.setConnection(realtime);
        // The connection is read back after switching to the realtime tab.
        dialog.selectRealtime();
        result.complete(dialog.getConnection());
      } catch (Throwable t) { result.completeExceptionally(t); }
    });
    assertEquals(realtime, result.get(60, TimeUnit.SECONDS));
  }
}
