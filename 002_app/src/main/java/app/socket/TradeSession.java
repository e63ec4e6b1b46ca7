package app.socket;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * FIX 4.2 order session with the trade server (the server and port of the service's connection
 * info). start opens the socket, logs on and starts reading; messages that arrive before activate
 * are held and then handed to the service in order, each as a map of tag to value.
 */
final class TradeSession implements Runnable {
  private static final char SOH = '\u0001';
  private BrokerConnection owner;
  private final String username, password;
  private Socket socket;
  private OutputStream out;
  private int seqNum = 1;
  private boolean active;
  private volatile boolean stopped;
  private final List held = new ArrayList();
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");

  TradeSession(BrokerConnection owner, String username, String password) {
    this.owner = owner;
    this.username = username;
    this.password = password;
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /** Connects and sends the logon; a refused or missing server fails with E_CONNECTION_FAILED. */
  final void start() throws MWException {
    String host = owner.getInfo().getServer();
    if (CommonUtils.isBlank(host)) throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "no trade server");
    try {
      socket = new Socket(host, owner.getInfo().getPort());
      out = socket.getOutputStream();
    } catch (IOException e) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
    Map logon = new LinkedHashMap();
    logon.put("35", "A");
    logon.put("98", "0");
    logon.put("108", "30");
    logon.put("553", username);
    logon.put("554", password);
    sendMessage(logon);
    Thread t = new Thread(this, "Trade session");
    t.setDaemon(true);
    t.start();
  }

  /** Hands the held messages to the service; later ones go straight through. */
  final void activate() {
    for (;;) {
      List list;
      synchronized (held) {
        if (held.isEmpty()) {
          active = true;
          return;
        }
        list = new ArrayList(held);
        held.clear();
      }
      for (Iterator it = list.iterator(); it.hasNext();) deliver((Map)it.next());
    }
  }

  /** Logs out and closes the socket. */
  final void stop() {
    if (stopped) return;
    stopped = true;
    if (out != null) {
      Map logout = new LinkedHashMap();
      logout.put("35", "5");
      sendMessage(logout);
    }
    try {
      if (socket != null) socket.close();
    } catch (IOException e) {
      // closing anyway
    }
  }

  final void release() {
    owner = null;
    held.clear();
  }

  /** Sends the body fields (35 first) with the session header and the checksum. */
  final synchronized void sendMessage(Map fields) {
    if (out == null) return;
    StringBuilder body = new StringBuilder();
    body.append("35=").append(fields.get("35")).append(SOH);
    body.append("34=").append(seqNum++).append(SOH);
    body.append("49=").append(username).append(SOH);
    body.append("52=").append(formatTime(System.currentTimeMillis())).append(SOH);
    for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry)it.next();
      if ("35".equals(e.getKey())) continue;
      body.append(e.getKey()).append('=').append(e.getValue()).append(SOH);
    }
    String msg = "8=FIX.4.2" + SOH + "9=" + body.length() + SOH + body;
    msg += "10=" + checksum(msg) + SOH;
    try {
      out.write(msg.getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
    } catch (IOException e) {
      CommonUtils.AppLogger.warning("TradeSession::sendMessage() " + e.getMessage());
    }
  }

  /** The FIX checksum: the byte sum modulo 256, as three digits. */
  static String checksum(String text) {
    int sum = 0;
    for (int i = 0; i < text.length(); i++) sum += text.charAt(i) & 0xff;
    return String.format("%03d", sum % 256);
  }

  /** A UTC FIX timestamp, yyyyMMdd-HH:mm:ss. */
  final String formatTime(long time) {
    synchronized (timeFormat) {
      return timeFormat.format(new Date(time));
    }
  }

  /** Epoch milliseconds of a UTC FIX timestamp (milliseconds optional); 0 when blank or malformed. */
  final long parseTime(String text) {
    if (CommonUtils.isBlank(text)) return 0;
    try {
      synchronized (timeFormat) {
        long time = timeFormat.parse(text.length() > 17 ? text.substring(0, 17) : text).getTime();
        return text.length() > 18 && text.charAt(17) == '.' ? time + Integer.parseInt(text.substring(18)) : time;
      }
    } catch (Exception e) {
      return 0;
    }
  }

  /** The fields as tag=value pairs joined by '|', for the log. */
  static String describe(Map fields) {
    StringBuilder sb = new StringBuilder();
    if (fields == null) return "";
    for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry)it.next();
      if (sb.length() > 0) sb.append('|');
      sb.append(e.getKey()).append('=').append(e.getValue());
    }
    return sb.toString();
  }

  /** Splits one message (without the SOH after the checksum) into its fields, in order. */
  static Map parse(String message) {
    Map fields = new LinkedHashMap();
    for (String field : CommonUtils.split(message, SOH)) {
      int eq = field.indexOf('=');
      if (eq > 0) fields.put(field.substring(0, eq), field.substring(eq + 1));
    }
    return fields;
  }

  @Override
  public final void run() {
    StringBuilder buf = new StringBuilder();
    try {
      InputStream in = socket.getInputStream();
      for (int c; (c = in.read()) >= 0;) {
        buf.append((char)c);
        // A message ends with the SOH after its checksum field.
        if (c != SOH) continue;
        int start = buf.lastIndexOf(SOH + "10=", buf.length() - 2);
        if (start < 0 || buf.lastIndexOf(String.valueOf(SOH), buf.length() - 2) != start) continue;
        Map fields = parse(buf.substring(0, buf.length() - 1));
        buf.setLength(0);
        onMessage(fields);
      }
    } catch (IOException e) {
      if (!stopped) CommonUtils.AppLogger.warning("TradeSession::run() " + e.getMessage());
    }
    BrokerConnection o = owner;
    if (!stopped && o != null && !o.isDisconnectInProgress()) o.notifyDisconnected("trade session closed");
  }

  private void onMessage(Map fields) {
    String type = (String)fields.get("35");
    if ("0".equals(type) || "A".equals(type)) return; // heartbeat, logon reply
    if ("1".equals(type)) { // test request
      Map hb = new LinkedHashMap();
      hb.put("35", "0");
      hb.put("112", fields.get("112"));
      sendMessage(hb);
      return;
    }
    synchronized (held) {
      if (!active) {
        held.add(fields);
        return;
      }
    }
    deliver(fields);
  }

  private void deliver(Map fields) {
    BrokerConnection o = owner;
    if (o != null) o.handleMessage(fields);
  }
}
