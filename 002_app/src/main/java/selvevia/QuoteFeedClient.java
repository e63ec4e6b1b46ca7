package selvevia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickData;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import json.JsonObject;

/**
 * WebSocket client for the quote stream. Each text frame is decoded here and handed to the owning
 * QMService, which holds the connection state, the tickers and the lock that waiters block on.
 */
final class QuoteFeedClient extends WebSocketClient {
  private QMService handler;

  QuoteFeedClient(QMService handler, URI uri, Map headers) {
      super(uri, new org.java_websocket.drafts.Draft_6455(), headers, 0);
      this.handler = handler;
  }

  @Override
  public final void onOpen(ServerHandshake serverhandshake) {}

  @Override
  public final void onMessage(ByteBuffer bytebuffer) {}

  @Override
  public final void onError(Exception exception) {
      // A disconnect is reported only while the service counts as connected and is neither
      // disconnecting nor reconnecting, so a failure during teardown or a reconnect is not
      // reported twice.
      System.err.println((new StringBuilder()).append("onError() ").append(exception).toString());
      if (!handler.isDisconnectInProgress() && handler.isConnected() && !(handler).reconnectInProgress)
          handler.notifyDisconnected();
      // Wakes any thread waiting on syncLock for a status reply, so it stops waiting once the
      // socket has failed.
      synchronized (this.handler.syncLock) {
          this.handler.syncLock.notifyAll();
      }
  }

  @Override
  public final void onClose(int i, String s, boolean flag) {
      System.err.println((new StringBuilder()).append("onClose() ").append(i).append(",").append(s).append(",").append(flag).toString());
  }

  @Override
  public final void onMessage(String message) {
    List parts;
    // A valid frame has exactly two '|'-separated parts. The second part is a fixed-width header
    // followed by a JSON object that starts at the first '{'.
    if(!CommonUtils.isEmpty(parts = CommonUtils.split(message, '|')) && parts.size() == 2) {
        try {
           String jsonString = (String)parts.get(1);
            int j = jsonString.indexOf('{');
            // Needs a '{' with at least one character after it. Otherwise the frame is logged and
            // dropped.
            if(j < 0 || j >= jsonString.length() - 1)
            {
                CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() unhandled message: ").append(message).toString());
                return;
            }
            String s2 = jsonString.substring(0, j);
            jsonString = jsonString.substring(j);
            // Characters 6 to 26 of the header hold the sequence number used for flow control. A
            // header shorter than 51 characters throws here and is caught below as a bad message.
            long l = CommonUtils.parseLong(s2.substring(6, 26));
            CommonUtils.parseLong(s2.substring(26, 46));
            CommonUtils.parseInt(s2.substring(46, 51));
            QMService handler = this.handler;
            try
            {
                JsonObject jsonobject = new JsonObject(jsonString);
                MWInstrument mwinstrument;
                String s4;
                int i1 = -1;
                // "@T" selects the message kind. Unknown kinds fall to the default case and are
                // ignored, but their sequence number still counts toward the acknowledgement
                // below.
                switch (s4 = jsonobject.getString("@T")) {
                case "C1":
                    i1 = 0;
                    break;
                case "C5":
                    i1 = 1;
                    break;
                case "D1":
                    i1 = 2;
                    break;
                case "D2":
                    i1 = 3;
                    break;
                case "D7":
                    i1 = 4;
                    break;
                default:
                    break;
                }
                switch (i1) {
                case 0:
                    // Stores server time minus local time. For example, a server stamp 1500 ms
                    // ahead of the local clock gives an offset of +1500.
                    handler.setTimeOffset(jsonobject.getLong("timestamp") - System.currentTimeMillis());
                    break;
                case 1:
                    handler.statusCode = jsonobject.getString("code");
                    handler.statusReason = jsonobject.getString("reason");
                    // The poll interval is taken only from a "200" status. The notifyAll below
                    // wakes the thread waiting for this reply.
                    if(CommonUtils.isEqual(handler.statusCode, "200"))
                        handler.pollInterval = jsonobject.getInt("flowControlCheckInterval");
                    synchronized(handler.syncLock)
                    {
                        handler.syncLock.notifyAll();
                    }
                    break;
                case 2:
                    Ticker ticker;
                    // Bid/ask quote. Prices are rounded to the instrument, and the trade price and
                    // size are left at zero.
                    TickData ibquote = new TickData(mwinstrument = (ticker = handler.getTicker(jsonobject.getString("symbol"))).getInstrument(), jsonobject.getLong("timestamp"), 0.0F, 0, mwinstrument.round((float)jsonobject.getDouble("bidPrice")), jsonobject.getInt("bidSize"), mwinstrument.round((float)jsonobject.getDouble("askPrice")), jsonobject.getInt("askSize"), false);
                    String s5 = jsonobject.getString("bidExcode");
                    String s6 = jsonobject.getString("askExcode");
                    handler.postQuote(ibquote);
                    break;
                case 3:
                    Ticker ticker1;
                    MWInstrument mwinstrument1;
                    float f = (mwinstrument1 = (ticker1 = handler.getTicker(jsonobject.getString("symbol"))).getInstrument()).round((float)jsonobject.getDouble("last"));
                    TickData ibquote1 = new TickData(mwinstrument1, jsonobject.getLong("timestamp"), f, jsonobject.getInt("lastTradeSize"), 0.0F, 0, 0.0F, 0, false);
                    // Each session field is set only when the payload has a non-null value for it,
                    // in the fields doConsumeQuote reads them from: the open in high, the high in
                    // low, the low in openPrice and the volume in lastTime.
                    if(!jsonobject.isNull("open"))
                        ibquote1.high = mwinstrument1.round((float)jsonobject.getDouble("open"));
                    if(!jsonobject.isNull("previousClose"))
                        ibquote1.closePrice = mwinstrument1.round((float)jsonobject.getDouble("previousClose"));
                    if(!jsonobject.isNull("high"))
                        ibquote1.low = mwinstrument1.round((float)jsonobject.getDouble("high"));
                    if(!jsonobject.isNull("low"))
                        ibquote1.openPrice = mwinstrument1.round((float)jsonobject.getDouble("low"));
                    // A missing accumulated volume counts as 0.
                    long l2 = jsonobject.isNull("accumulatedVolume") ? 0L : jsonobject.getLong("accumulatedVolume");
                    long l3 = handler.getPrevVolume(mwinstrument1, l2);
                    float f1 = handler.getPrevPrice(mwinstrument1, f);
                    ibquote1.lastTime = l2;
                    // Flags a trade only when a nonzero previous volume and price exist and either
                    // one changed. The delta is the rise in accumulated volume: 1500 followed by
                    // 1800 gives 300, and any drop is clamped to 0.
                    if(l3 != 0L && f1 != 0.0F && (l3 != l2 || f1 != f))
                    {
                        ibquote1.hasBidAsk = true;
                        int l4 = (int)(l2 - l3);
                        if(l4 < 0)
                            l4 = 0;
                        ibquote1.sizeFlag = l4;
                    }
                    handler.postQuote(ibquote1);
                    break;
                default:
                    break;
                }
                // Every pollInterval-th sequence number is acknowledged with a "C7" request
                // carrying that number. With an interval of 50, sequences 50, 100 and so on send
                // one. A failed send is only printed.
                if(l % (long)handler.pollInterval == 0L)
                {
                    try
                    {
                        jsonobject = new JsonObject();
                        jsonobject.put("@T", "C7");
                        s2 = "sequence";
                        jsonobject.put(s2, new Long(l));
                        String classpath = handler.wrapRequest(jsonobject.toString());
                        handler.streamClient.send(classpath);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    return;
                }
            }
            catch(Exception e)
            {
               // Only the JSON part is logged here. The outer handler logs the whole frame.
               CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() error processing payload: ").append(jsonString).toString());
               e.printStackTrace();
               return;
            }
            return;
        }
        catch(Exception e)
        {
           CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() bad message: ").append(message).toString());
            return;
        }
    }
    CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() unhandled message: ").append(message).toString());
  }
}
