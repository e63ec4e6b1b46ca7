/*
 * Runs a one-shot server on loopback port 5020 that reads a single line and hangs up, then checks
 * that connect2 throws MWException when the connection closes before any reply.
 */
package app.socket;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.common.MWException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** The quote server's login on its port of this machine. */
class LoginConnectionTest
{
  @Test
  void serverClosingBeforeItsReplyFailsTheConnection() throws Exception
  {
    // The port must be free, or the constructor throws and the test fails.
    try (ServerSocket server = new ServerSocket(5020, 1, InetAddress.getLoopbackAddress()))
    {
      Thread quoteServer = new Thread(() -> {
        try (Socket s = server.accept())
        {
          new BufferedReader(new InputStreamReader(s.getInputStream())).readLine(); // the login request, then the server hangs up
        }
        catch (Exception e) { }
      });
      quoteServer.start();
      LoginConnection login = new LoginConnection(new BrokerConnection(), "trader", "secret", "127.0.0.1");
      assertThrows(MWException.class, login::connect2);
      // Bounded by 5 seconds; leaving the try block closes the server socket in any case.
      quoteServer.join(5000);
    }
  }
}
