/*
 * Logs in to a host over a line-based socket and then feeds incoming lines to a broker. connect2
 * hashes the password, opens the socket, sends the login request and judges the first reply, then
 * starts a KeepAliveTask; failures close the socket and become connection errors. Later lines are
 * split by parse into Messages, heartbeat replies are dropped, and the broker is also told to
 * resubscribe after a reconnect.
 */
package app.socket;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.SocketConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public final class LoginConnection extends SocketConnection
{
  private String userName;
  private String password;
  private String host;
  /**
   * The broker that receives quotes and reconnect calls; it is null after release.
   */
  private BrokerConnection listener;
  
  LoginConnection(BrokerConnection broker, String userName, String password, String host)
  {
    super(broker);
    owner = broker;
    listener = broker;
    this.userName = userName;
    this.password = password;
    this.host = host;
  }
  
  @Override
  public final synchronized void connect2()
    throws MWException
  {
    try
    {
      String hash;
      try
      {
        // Hashing comes before the socket opens, so a missing digest algorithm fails without any
        // network activity.
        hash = CommonUtils.digest(password);
      }
      catch (NoSuchAlgorithmException e)
      {
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
      }
      socket = new Socket(InetAddress.getByName(host), 5020);
      // Reads block at most 20 seconds, so a silent server makes readLine throw, and the
      // IOException handler below turns that into a connection failure.
      socket.setSoTimeout(20000);
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
      // login request: user name (100) and hashed password (133)
      send("L|100=" + userName + ";133=" + hash);
      String line;
      Message reply;
      // Only the first reply decides: a type other than D ends the loop as success, while D closes
      // the socket and fails with the text of field 103.
      for (;;)
      {
        line = reader.readLine();
        if (line == null) {
          throw new IOException("connection closed during login");
        }
        reply = parse(line);
        if (reply == null) {
          throw new IOException("invalid login reply");
        }
        if (!CommonUtils.isEqual(reply.type, "D")) {
          break;
        }
        closeSocket();
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, reply.get("103"));
      }
      // The first heartbeat is due 5 seconds after login, and the task then reschedules itself.
      Context.getLogWriter().scheduleAt(new KeepAliveTask(this), System.currentTimeMillis() + 5000L);
    }
    catch (IOException e)
    {
      if (socket != null) {
        closeSocket();
      }
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
  }
  
  /** Starts reading quote lines once the login is accepted. */
  final void finishLogin()
  {
    onConnected();
  }

  final void close()
  {
    shutdown();
  }

  /** Drops the reference to the service once the connection is closed. */
  final void release()
  {
    listener = null;
  }

  @Override
  protected final void onLine(String line)
  {
    // "9|" lines are heartbeat replies
    if (!line.startsWith("9|")) {
      // The parsed message goes to the broker's quote handler; it is null for a line with no type
      // before its first bar.
      listener.handleQuoteMessage(parse(line));
    }
  }
  
  @Override
  protected final void onReconnected()
  {
    listener.resubscribeLevel1();
  }
  
  private static Message parse(String line)
  {
    int i = line.indexOf('|');
    // A line with no bar, or with a bar at position 0, has no type and is rejected.
    if (i <= 0) {
      return null;
    }
    String type = line.substring(0, i);
    line = line.substring(i + 1);
    List parts = CommonUtils.split(line, ';');
    HashMap fields = new HashMap(10);
    // Parts without an equals sign are skipped and a repeated key keeps its last value; for
    // example X|a=1;b=;c gives type X with a=1 and b empty.
    for (String field : (List<String>)parts)
    {
      int j;
      if ((j = field.indexOf('=')) >= 0)
      {
        String key = field.substring(0, j);
        field = j == field.length() - 1 ? "" : field.substring(j + 1);
        fields.put(key, field);
      }
    }
    return new Message(type, fields);
  }
}
