package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.license.Crypto;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Enums.InstrumentType;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A price alert on its instrument's ticker triggers once the last price crosses its target. */
class AlertTest
{
  /** The ticker of a stock registered under the id. */
  private static Ticker ticker(String symbol, int id)
  {
    MWInstrument in = new MWInstrument(symbol, InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    in.setId(id);
    in.setMinTick(0.01);
    MWInstrument.register(new ArrayList<>(List.of(in)));
    return Ticker.getTicker(in);
  }

  /** A global alert on the ticker's last price at 101, with no window or sound, sending e-mail or not. */
  private static Alert alertAt101(Ticker t, AlertOperator condition, boolean sendEmail)
  {
    Alert alert = new Alert(true);
    alert.setInput("LAST_PRICE");
    alert.setCondition(condition);
    alert.setTargetValue(101);
    alert.setShowAlert(false);
    alert.setPlaySound(false);
    alert.setSendEmail(sendEmail);
    alert.setInstrument(t.getInstrument());
    return alert;
  }

  /** The e-mail page pointed at the local server, outgoing e-mail allowed or not, as EmailSettingsPanel.onDeactivate stores it. */
  private static void mailTo(java.net.ServerSocket server, boolean enabled) throws Exception
  {
    ChartDefaults.setEmailEnabled(enabled);
    ChartDefaults.setEmailHost("127.0.0.1");
    ChartDefaults.setSmtpPort(server.getLocalPort());
    ChartDefaults.setSmtpUsername("alerts.user");
    ChartDefaults.setSmtpPassword(Crypto.encrypt("s3cret"));
    ChartDefaults.setEmailFrom("alerts@example.com");
    ChartDefaults.setEmailTo("you@example.com");
  }

  @Test
  void alertAt101TriggersWhenThePriceCrossesIt() throws Exception
  {
    Ticker t = ticker("ALRT", 91101);
    Alert alert = alertAt101(t, AlertOperator.CROSSES_ABOVE, false);
    int history = AlertDirectory.getHistory().size();

    t.update(100.2f, 1, 1000L, 100.1f, 1, 100.3f, 1);
    t.update(100.8f, 1, 2000L, 100.7f, 1, 100.9f, 1);
    assertTrue(alert.isEnabled());
    t.update(101.3f, 1, 3000L, 101.2f, 1, 101.4f, 1); // crosses 101
    assertFalse(alert.isEnabled());                    // triggered once
    assertEquals(101.3, alert.getLastTriggeredValue(), 0.001);
    for (int i = 0; i < 3000 && AlertDirectory.getHistory().size() == history; i++) Thread.sleep(20);
    assertEquals(history + 1, AlertDirectory.getHistory().size());
  }

  @Test
  void crossesAlertWaitsForTheCrossingNotATouch() throws Exception
  {
    Ticker t = ticker("ALRX", 91102);
    Alert alert = alertAt101(t, AlertOperator.CROSSES, false);

    t.update(100.5f, 1, 1000L, 100.4f, 1, 100.6f, 1);
    t.update(101f, 1, 2000L, 100.9f, 1, 101.1f, 1);   // touches 101
    assertTrue(alert.isEnabled());
    t.update(101.3f, 1, 3000L, 101.2f, 1, 101.4f, 1); // crosses it
    assertFalse(alert.isEnabled());
  }

  @Test
  void aHistoryEntryReadBackAfterARestartKeepsItsBarSize()
  {
    BarSize daily = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
    AlertHistory h = new AlertHistory(null, true, false, "LAST_PRICE", "Crosses 101", daily, false, "", "101.30", 101.3, 3000L, 3000L, "", null);
    assertEquals(daily, new AlertHistory(1, h.toXML()).getBarSize()); // as LoadAlertHistoryCmd reads the stored CONFIG
  }

  /** An alert that fires with "send e-mail" logs in to the SMTP server with the password typed on the e-mail page, which keeps it encrypted. */
  @Test
  void aFiredAlertsMailLogsInWithThePasswordOfTheEmailPage() throws Exception
  {
    CompletableFuture<String> login = new CompletableFuture<>();
    try (ServerSocket server = new ServerSocket(0))
    {
      Thread.startVirtualThread(() -> { // answers the SMTP dialogue, records the AUTH PLAIN password
        try (Socket s = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true))
        {
          out.print("220 test\r\n"); out.flush();
          for (String line; (line = in.readLine()) != null; out.flush())
            if (line.startsWith("EHLO")) out.print("250-test\r\n250 AUTH PLAIN\r\n");
            else if (line.startsWith("AUTH PLAIN ")) { login.complete(new String(Base64.getDecoder().decode(line.substring(11))).split("\0")[2]); out.print("235 ok\r\n"); }
            else if (line.equals("DATA")) { out.print("354 go\r\n"); out.flush(); while (!".".equals(in.readLine())) { } out.print("250 ok\r\n"); }
            else if (line.equals("QUIT")) { out.print("221 bye\r\n"); break; }
            else out.print("250 ok\r\n");
        }
        catch (Exception e) { login.completeExceptionally(e); }
      });
      mailTo(server, true);
      ChartDefaults.setEmailProtocol(EmailProtocol.PLAIN);
      Ticker t = ticker("ALRM", 91103);
      Alert alert = alertAt101(t, AlertOperator.CROSSES_ABOVE, true);

      t.update(100.8f, 1, 1000L, 100.7f, 1, 100.9f, 1);
      t.update(101.3f, 1, 2000L, 101.2f, 1, 101.4f, 1); // crosses 101
      assertEquals("s3cret", login.get(20, TimeUnit.SECONDS));
    }
  }

  /** With "allow outgoing e-mail" unticked an alert that sends e-mail still fires, and nothing connects to the SMTP server. */
  @Test
  void aFiredAlertSendsNoMailWithOutgoingEmailOff() throws Exception
  {
    try (ServerSocket server = new ServerSocket(0))
    {
      mailTo(server, false);
      Ticker t = ticker("ALRN", 91104);
      Alert alert = alertAt101(t, AlertOperator.CROSSES_ABOVE, true);

      t.update(100.8f, 1, 1000L, 100.7f, 1, 100.9f, 1);
      t.update(101.3f, 1, 2000L, 101.2f, 1, 101.4f, 1); // crosses 101
      assertFalse(alert.isEnabled());
      server.setSoTimeout(3000);
      assertThrows(java.net.SocketTimeoutException.class, server::accept);
    }
  }
}
