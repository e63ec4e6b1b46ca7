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
  private BrokerConnection listener;
  
  LoginConnection(BrokerConnection paramBrokerConnection, String paramString1, String paramString2, String paramString3)
  {
    super(paramBrokerConnection);
    owner = paramBrokerConnection;
    listener = paramBrokerConnection;
    userName = paramString1;
    password = paramString2;
    host = paramString3;
  }
  
  @Override
  public final synchronized void connect2()
    throws MWException
  {
    try
    {
      String str2;
      try
      {
        str2 = CommonUtils.digest(password);
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, localNoSuchAlgorithmException.getMessage());
      }
      socket = new Socket(InetAddress.getByName(host), 5020);
      socket.setSoTimeout(20000);
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
      // login request: user name (100) and hashed password (133)
      send("L|100=" + userName + ";133=" + str2);
      String str1;
      Message localMessage;
      for (;;)
      {
        str1 = reader.readLine();
        if (str1 == null) {
          throw new IOException("connection closed during login");
        }
        localMessage = parse(str1);
        if (localMessage == null) {
          throw new IOException("invalid login reply");
        }
        if (!CommonUtils.isEqual(localMessage.type, "D")) {
          break;
        }
        closeSocket();
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, localMessage.get("103"));
      }
      Context.getLogWriter().scheduleAt(new KeepAliveTask(this), System.currentTimeMillis() + 5000L);
    }
    catch (IOException localIOException)
    {
      if (socket != null) {
        closeSocket();
      }
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, localIOException.getMessage());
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
  protected final void onLine(String paramString)
  {
    // "9|" lines are heartbeat replies
    if (!paramString.startsWith("9|")) {
      listener.handleQuoteMessage(parse(paramString));
    }
  }
  
  @Override
  protected final void onReconnected()
  {
    listener.resubscribeLevel1();
  }
  
  private static Message parse(String paramString)
  {
    int i = paramString.indexOf('|');
    if (i <= 0) {
      return null;
    }
    String str1 = paramString.substring(0, i);
    paramString = paramString.substring(i + 1);
    List localList = CommonUtils.split(paramString, ';');
    HashMap localHashMap = new HashMap(10);
    for (String str2 : (List<String>)localList)
    {
      int j;
      if ((j = str2.indexOf('=')) >= 0)
      {
        String str3 = str2.substring(0, j);
        str2 = j == str2.length() - 1 ? "" : str2.substring(j + 1);
        localHashMap.put(str3, str2);
      }
    }
    return new Message(str1, localHashMap);
  }
}
