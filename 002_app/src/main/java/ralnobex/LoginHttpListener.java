package ralnobex;

import com.melsanex.common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * One-shot HTTP listener on a free local port for the sign-in redirect. It takes the code parameter
 * of the first request and notifies the lock, which the connecting thread waits on.
 */
final class LoginHttpListener implements Runnable {
  private final Object lock;
  private final ServerSocket server;
  private volatile String sessionCode;

  LoginHttpListener(Object lock) throws IOException {
    this.lock = lock;
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
  }

  final int getLocalPort() {
    return server.getLocalPort();
  }

  final String getSessionCode() {
    return sessionCode;
  }

  @Override
  public final void run() {
    try (Socket s = server.accept()) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      // Request line: GET /?code=...&state=... HTTP/1.1
      String line = in.readLine();
      sessionCode = parseCode(line);
      OutputStream out = s.getOutputStream();
      String body = "<html><body>" + (sessionCode == null ? "Sign-in failed." : "Signed in. You may close this window.") + "</body></html>";
      out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
          .getBytes(StandardCharsets.UTF_8));
      out.flush();
    } catch (IOException e) {
      if (!server.isClosed()) CommonUtils.AppLogger.warning("LoginHttpListener::run() " + e.getMessage());
    } finally {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
  }

  /** The decoded code parameter of a request line, or null. */
  static String parseCode(String requestLine) {
    if (requestLine == null) return null;
    int q = requestLine.indexOf('?');
    if (q < 0) return null;
    int end = requestLine.indexOf(' ', q);
    for (String param : requestLine.substring(q + 1, end < 0 ? requestLine.length() : end).split("&")) {
      if (param.startsWith("code=")) return URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
    }
    return null;
  }

  final void stop() {
    try {
      server.close();
    } catch (IOException e) {
      // already closed
    }
  }
}
