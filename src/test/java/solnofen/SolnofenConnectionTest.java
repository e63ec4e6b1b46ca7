/*
 * Fills in a headless JavaFX connection pane for Solnofen in Demo mode and applies it to a
 * ServiceInfo. It then connects a SolnofenService2 with that info and checks that the service
 * opened a socket to a local server. System properties point the demo address at that server and
 * the enabler address at a closed port.
 */
package solnofen;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.Test;

import workspace.ServiceConnectionPane;

/** A single Solnofen connection set up in the workspace dialog's pane connects as it was set up. */
class SolnofenConnectionTest
{
  /**
   * Cells are the grid's children in order, and a row's control is the node right after its label,
   * hence i + 1 < size.
   */
  private static Node row(ServiceConnectionPane pane, String text)
  {
    List<Node> cells = ((GridPane)pane.getChildren().get(0)).getChildren();
    for (int i = 0; i + 1 < cells.size(); i++)
      if (cells.get(i) instanceof Label l && text.equals(l.getText())) return cells.get(i + 1);
    return null;
  }

  @Test
  void theDemoConnectionLogsInToTheDemoServer() throws Exception
  {
    // Monocle Headless with software rendering lets JavaFX run without a display; the properties
    // must be set before startup.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    // startup throws IllegalStateException when another test in the same JVM already started
    // JavaFX.
    try { Platform.startup(() -> { }); } catch (IllegalStateException alreadyStarted) { }
    InetAddress local = InetAddress.getLoopbackAddress();
    // Port 0 takes a free port on the loopback address.
    try (ServerSocket demo = new ServerSocket(0, 5, local))
    {
      int refused;
      // The socket is opened only to obtain a port and closed at once, so nothing listens on
      // refused.
      try (ServerSocket closed = new ServerSocket(0, 1, local)) { refused = closed.getLocalPort(); }
      // the demo server answers; no live server is set, and the account enabling is refused
      System.setProperty("solnofen.game", local.getHostAddress() + ":" + demo.getLocalPort());
      // Any trade address left by another test is cleared.
      System.clearProperty("solnofen.trade");
      System.setProperty("solnofen.enabler.demo", "http://" + local.getHostAddress() + ":" + refused);

      ServiceConnectionPane pane = new ServiceConnectionPane(List.of(ServiceType.SOLNOFEN));
      ((ComboBox)row(pane, "LBL_SERVICE")).setValue(ServiceType.SOLNOFEN);
      ((TextField)row(pane, BrokerServiceProfile.getUsernameLabel())).setText("fxuser");
      ComboBox mode = (ComboBox)row(pane, BrokerServiceProfile.getConnectionLabel());
      // orElseThrow fails the test if the mode list has no item named Demo.
      mode.setValue(mode.getItems().stream().filter(o -> "Demo".equals(((NameValue)o).getName())).findFirst().orElseThrow());
      ServiceInfo info = new ServiceInfo();
      pane.applyTo(info);

      SolnofenService2 service = new SolnofenService2();
      // Username and server come from the info the pane built, so a wrong mapping shows up here.
      assertTrue(service.connect(info.getPrimaryInfo().getUsername(), null, info.getPrimaryInfo().getServer(), null, true));
      // accept takes the connection the service opened to the demo server.
      try (Socket s = demo.accept()) { assertTrue(s.isConnected()); }
    }
  }
}
