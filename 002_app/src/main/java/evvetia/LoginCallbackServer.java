/*
 * Waits on a background thread for one HTTP request from the browser's OAuth redirect, takes the
 * code parameter from the request line, answers with a fixed success page and closes. Callers run
 * it, wait on the shared lock object and then read getCode(); close() aborts a pending accept.
 */
package evvetia;

import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A simple server which listens for the Evvetia login response callback
 */
public final class LoginCallbackServer implements Runnable
{
  public LoginCallbackServer(Object lock2, int port) throws IOException
  {
    // Bound to the loopback address only, so only local connections reach it; the port argument is
    // not used.
    serverSocket = new ServerSocket(13693, 50, InetAddress.getLoopbackAddress()); // Fixed callback port
    lock = lock2;
  }

  public final String getCode()
  {
    return code;
  }

  public final void close()
  {
    // Set before closing so the accept failure this causes in run is treated as expected and not
    // printed.
    closed = true;
    try
    {
      serverSocket.close();
    }
    catch (IOException e)
    {
    }
  }

  @Override
  public final void run()
  {
    try
    {
      try (Socket connectionSocket = serverSocket.accept())
      {
      PrintWriter outToClient = new PrintWriter(connectionSocket.getOutputStream(), true);
      BufferedReader inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));

      // Parse out the code param and return a response
      code = null;
      String line;
      while ((line = inFromClient.readLine()) != null)
      {
        if (line.startsWith("GET"))
        {
          // Look for the code in the request line
          int codePos = line.indexOf("code=");
          if (codePos >= 0)
          {
            codePos += "code=".length();
            int endPos = line.indexOf('&', codePos);
            // For "GET /cb?code=abc&state=x HTTP/1.1" the code is "abc"; without a following '&'
            // it ends at " HTTP/".
            code = line.substring(codePos, (endPos >= 0) ? endPos : line.indexOf(" HTTP/"));
          }
        }

        // A blank line ends the request headers; stopping there avoids blocking on a read the
        // client will not send.
        if (line.trim().equals("") || line.startsWith("Connection"))
          break;
      }

      // Return the response html
      outToClient.print("HTTP/1.0 200 OK\r\n");
      outToClient.print("Content-type: text/html\r\n");
      outToClient.print("\r\n");
      outToClient.println(Messages.getString("MSG_EVVETIA_LOGIN_SUCCESS"));
      outToClient.flush();

      connectionSocket.close();
      serverSocket.close();
      }
    }
    catch (Exception e)
    {
      // An exception after close() comes from aborting accept, so only unexpected failures are
      // printed.
      if (!closed)
        e.printStackTrace();
    }
    finally
    {
      if (!closed)
      {
        // Ensure the server socket is closed
        try
        {
          serverSocket.close();
        }
        catch (Exception e)
        {
          // Ignore
        }
      }

      // Runs on every outcome so a thread waiting on the lock is always woken, whether or not a
      // code was parsed.
      synchronized (lock)
      {
        lock.notifyAll();
      }
    }
  }

  private boolean closed = false;
  private Object lock;
  private String code;
  private ServerSocket serverSocket;
}
