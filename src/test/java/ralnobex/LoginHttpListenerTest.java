/*
 * Checks that the local HTTP listener for a login redirect answers 200 and keeps the URL-decoded
 * code parameter. It also checks that a redirect without a code leaves the code null.
 */
package ralnobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LoginHttpListenerTest {
  /** Sends one request line to a fresh listener and returns the code it took, after the lock woke. */
  private static String redirect(String requestLine) throws Exception {
    Object lock = new Object();
    LoginHttpListener listener = new LoginHttpListener(lock);
    Thread t = new Thread(listener);
    // Starting the thread while holding the lock means the listener's notify, which must take the
    // same lock, cannot come before wait releases it, so the wake-up is never lost.
    synchronized (lock) {
      t.start();
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
        OutputStream out = s.getOutputStream();
        // The blank line after the Host header ends the request headers.
        out.write((requestLine + "\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = s.getInputStream();
        // readAllBytes returns only once the listener closes the connection.
        String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("HTTP/1.1 200 OK", reply.substring(0, reply.indexOf('\r')));
      }
      // The 5 s limit keeps a listener that never notifies from hanging the test; the code is read
      // either way.
      lock.wait(5000);
    }
    t.join(5000);
    listener.stop();
    return listener.getSessionCode();
  }

  @Test
  void takesTheDecodedCodeOfTheRedirect() throws Exception {
    // %2B and %2F decode to + and /, and the parameter's position in the query does not matter.
    assertEquals("a+b/c", redirect("GET /?state=xy&code=a%2Bb%2Fc HTTP/1.1"));
    assertEquals("abc", redirect("GET /?code=abc&state=1 HTTP/1.1"));
    assertNull(redirect("GET /?error=access_denied HTTP/1.1"));
  }
}
