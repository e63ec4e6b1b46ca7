/*
 * Runs LoginCallbackServer on its own thread, sends it an HTTP GET carrying code and state query
 * parameters over loopback, waits on the shared lock, and checks that the stored code stops before
 * the state parameter.
 */
package evvetia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LoginCallbackServerTest {

  @Test
  void theCodeEndsBeforeTheStateParameter() throws Exception {
    Object lock = new Object();
    LoginCallbackServer server = new LoginCallbackServer(lock, 0);
    Thread t = new Thread(server);
    // Any thread that synchronizes on lock blocks until wait below releases it.
    synchronized (lock) {
      t.start();
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 13693)) {
        OutputStream out = s.getOutputStream();
        out.write("GET /?code=abc&state=xy HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        // This read returns only once the server closes the connection.
        s.getInputStream().readAllBytes();
      }
      lock.wait(5000);
    }
    t.join(5000);
    server.close();
    assertEquals("abc", server.getCode());
  }
}
