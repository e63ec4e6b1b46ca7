/*
 * Base for line-oriented socket clients owned by a service. Subclasses supply connect2 and may
 * override the empty hooks. onConnected hands a ConnectionRetryTask to the context task queue.
 * readLoop passes non-blank lines to onLine until the stream ends or the disconnected or closing
 * flag is set. reconnect2 retries connect2 with growing delays, limited to six attempts per
 * five-minute window, and shutdown sets closing so reading, reconnecting and onConnected all stop.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public abstract class SocketConnection {
  protected SocketConnection(AbstractService owner) { this.owner = owner; }

  public abstract void connect2() throws MWException;

  protected void onReconnected() {
  }

  protected void onConnectionLost() {
  }

  protected void onClose() {
  }

  protected void onLine(String line) {
  }

  // Thread safe
  public final synchronized void send(String msg) {
    PrintWriter out = writer;
    // Messages sent while no writer is set are dropped silently.
    if (out == null) return;
    out.println(msg);
    out.flush();
  }

  public final void shutdown() {
    // closing is set before the socket closes, so readLoop and reconnect2 see it and stop.
    closing = true;
    closeSocket();
  }

  public final synchronized void closeSocket() {
    // Set even when there is no socket, so a running readLoop still stops.
    disconnected = true;
    if (socket == null) return;
    onClose();
    try {
      try {
        socket.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
    socket = null;
    reader = null;
    writer = null;
  }

  /**
   * The first read uses the reader field directly, so the reader must be set before this runs.
   */
  protected final void readLoop() throws IOException {
    String line = reader.readLine();
    while (line != null) {
      // The flags are checked before and after each onLine, so a handler that closes the
      // connection stops the loop without another read.
      if (disconnected || closing) break;
      if (CommonUtils.isBlank(line) == false) {
        onLine(line);
      }
      if (disconnected || closing) break;
      BufferedReader in = reader;
      if (in == null) break;
      line = in.readLine();
    }
  }

  // Thread safe
  protected final synchronized boolean reconnect2() {
    closeSocket();
    // The attempt count resets only once the last attempt is more than five minutes old.
    if (lastReconnectTime < System.currentTimeMillis() - 300000L) // 5 minute lockout time
      reconnectAttempts = 0;
    // A call made after six attempts in the window gives up at once; each call can itself add up
    // to six.
    if (reconnectAttempts >= 6) {
      CommonUtils.AppLogger.warning("SocketConnection::reconnect() max attempts reached in 5 min interval");
      return false;
    }
    for (int i = 1; i <= 6; i++) {
      if (closing) return false;
      try {
        // Delays grow from 2 to 12 seconds, about 42 seconds of sleep for a fully failed round,
        // all while holding the lock.
        Thread.sleep(i * 2000);
      } catch (InterruptedException exc) {
        // The interrupt flag is restored and reconnection is abandoned.
        Thread.currentThread().interrupt();
        return false;
      }
      if (closing) return false;
      reconnectAttempts++;
      lastReconnectTime = System.currentTimeMillis();
      try {
        CommonUtils.AppLogger.warning("SocketConnection::reconnect() attempting reconnect #" + i);
        connect2();
        // If shutdown arrives during connect2, the new socket is closed and reconnection reports
        // failure.
        if (closing) {
          closeSocket();
          return false;
        }
        onReconnected();
        disconnected = false; // the running read task resumes; onConnected would start another
        CommonUtils.AppLogger.warning("SocketConnection::reconnect() reconnected!");
        return true;
      } catch (Exception exc) {
      }
    }
    return false;
  }

  // Thread safe
  public final synchronized void onConnected() {
    // After shutdown no new read task is submitted.
    if (closing) return;
    disconnected = false;
    Context.getTaskQueue().submitTask(new ConnectionRetryTask(this));
  }

  public volatile boolean disconnected = false;
  protected volatile boolean closing = false;

  protected BufferedReader reader;
  protected PrintWriter writer;
  public Socket socket;
  protected AbstractService owner;

  private int reconnectAttempts = 0;
  private long lastReconnectTime = 0;
}
