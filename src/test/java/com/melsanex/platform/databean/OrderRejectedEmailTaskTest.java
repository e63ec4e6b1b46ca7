/*
 * Runs a minimal SMTP server on a free local port in a virtual thread and points the ChartDefaults
 * mail settings at it. It then executes the rejection mail task for a 100-share limit buy at 50.
 * The server accepts every command and hands the message's Subject header to a future, and the
 * test waits up to 20 seconds for it before checking the size and price at its end.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The e-mail sent when the broker rejects an order. */
class OrderRejectedEmailTaskTest
{
  /** A rejected buy of 100 at 50 (nothing filled) is mailed as "100@50.00", the size that was rejected. */
  @Test
  void theMailOfARejectedOrderGivesTheOrderSize() throws Exception
  {
    CompletableFuture<String> subject = new CompletableFuture<>();
    // Port 0 lets the system pick a free port, which is read back later through getLocalPort.
    try (ServerSocket server = new ServerSocket(0))
    {
      Thread.startVirtualThread(() -> { // answers the SMTP dialogue, records the Subject header
        try (Socket s = server.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true))
        {
          // The 220 greeting must come first, since an SMTP client waits for it before sending any
          // command.
          out.print("220 test\r\n"); out.flush();
          for (String line; (line = in.readLine()) != null; out.flush())
            if (line.equals("DATA")) {
              out.print("354 go\r\n"); out.flush();
              // Message lines are read up to the lone dot that ends the DATA section; substring(9)
              // drops the nine characters of "Subject: ".
              for (String d; !".".equals(d = in.readLine()); ) if (d.startsWith("Subject: ")) subject.complete(d.substring(9));
              out.print("250 ok\r\n");
            }
            else if (line.equals("QUIT")) { out.print("221 bye\r\n"); break; }
            else out.print("250 ok\r\n");
        }
        catch (Exception e) { subject.completeExceptionally(e); }
      });
      ChartDefaults.setEmailEnabled(true);
      ChartDefaults.setEmailHost("127.0.0.1");
      ChartDefaults.setSmtpPort(server.getLocalPort());
      ChartDefaults.setSmtpUsername("");
      ChartDefaults.setEmailProtocol(EmailProtocol.PLAIN);
      ChartDefaults.setEmailFrom("orders@example.com");
      ChartDefaults.setEmailTo("you@example.com");
      MWInstrument in = new MWInstrument("REJM", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
      in.setMinTick(0.01);
      MWOrder order = new MWOrder("none", in, OrderAction.BUY, OrderType.LMT);
      order.setQuantity(100);
      order.setLimitPrice(50f);

      new OrderRejectedEmailTask(order).execute();
      // Arguments run left to right, so the second get only runs after the first has returned and
      // cannot block; a timeout throws before it is reached.
      assertTrue(subject.get(20, TimeUnit.SECONDS).endsWith(" 100@50.00"), subject.get());
    }
  }
}
