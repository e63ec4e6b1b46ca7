/*
 * Receives a text quote stream over a WebSocket and turns each message into updates on the owning
 * QMService handler. Each text frame is split into a fixed-width header, which holds a sequence
 * number, and a JSON body. The body's "@T" field selects one of four actions: a clock-offset
 * update, a status reply, a bid/ask quote or a trade. Quotes and trades reach the handler as
 * TickData through postQuote. Sequences that are multiples of the handler's pollInterval are
 * acknowledged on the handler's streamClient. Errors and status replies wake threads waiting on
 * handler.syncLock.
 */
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

final class QuoteFeedClient extends WebSocketClient {
  private QMService handler;

  QuoteFeedClient(QMService handler, URI uri, Map headers) {
      // Connects with the RFC 6455 draft, sends the caller's headers on the handshake and uses a
      // connect timeout of 0.
      super(uri, new org.java_websocket.drafts.Draft_6455(), headers, 0);
      this.handler = handler;
  }

  @Override
  public final void onOpen(ServerHandshake handshake) {}

  /**
   * Binary frames are ignored; only text frames, handled by onMessage(String), carry data.
   */
  @Override
  public final void onMessage(ByteBuffer bytes) {}

  @Override
  public final void onError(Exception exception) {
      System.err.println((new StringBuilder()).append("onError() ").append(exception).toString());
      // The handler is told of the lost connection only when it is connected and neither a
      // deliberate disconnect nor a reconnect is under way.
      if (!handler.isDisconnectInProgress() && handler.isConnected() && !(handler).reconnectInProgress)
          handler.notifyDisconnected();
      // Notifies the same lock that a C5 status reply notifies, so a waiting thread is released
      // when the connection fails as well as when it succeeds.
      synchronized (this.handler.syncLock) {
          this.handler.syncLock.notifyAll();
      }
  }

  @Override
  public final void onClose(int code, String reason, boolean remote) {
      // Only logs the close code, the reason and whether the remote side closed.
      System.err.println((new StringBuilder()).append("onClose() ").append(code).append(",").append(reason).append(",").append(remote).toString());
  }

  @Override
  public final void onMessage(String message) {
    List parts;
    // A message must split into exactly two '|'-separated parts; any other shape falls through to
    // the unhandled warning at the end.
    if(!CommonUtils.isEmpty(parts = CommonUtils.split(message, '|')) && parts.size() == 2) {
        try {
           String jsonString = (String)parts.get(1);
            int j = jsonString.indexOf('{');
            // Rejects a body with no '{' or with '{' as its last character. For example, "ab{"
            // gives j = 2 = length - 1 and is rejected.
            if(j < 0 || j >= jsonString.length() - 1)
            {
                CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() unhandled message: ").append(message).toString());
                return;
            }
            String header = jsonString.substring(0, j);
            jsonString = jsonString.substring(j);
            // The header is fixed-width, with the sequence in characters 6 to 25. A header shorter
            // than 51 characters makes substring throw, and the outer catch logs the message as
            // bad.
            long seq = CommonUtils.parseLong(header.substring(6, 26));
            CommonUtils.parseLong(header.substring(26, 46));
            CommonUtils.parseInt(header.substring(46, 51));
            QMService handler = this.handler;
            try
            {
                JsonObject jsonObject = new JsonObject(jsonString);
                MWInstrument instrument;
                String type;
                int typeIndex = -1;
                // An unknown "@T" leaves typeIndex at -1. The second switch then skips the
                // message, but it still goes through the acknowledgement check.
                switch (type = jsonObject.getString("@T")) {
                case "C1":
                    typeIndex = 0;
                    break;
                case "C5":
                    typeIndex = 1;
                    break;
                case "D1":
                    typeIndex = 2;
                    break;
                case "D2":
                    typeIndex = 3;
                    break;
                case "D7":
                    typeIndex = 4;
                    break;
                default:
                    break;
                }
                switch (typeIndex) {
                case 0:
                    // Stores server time minus local time. A server clock 250 ms ahead gives an
                    // offset of +250.
                    handler.setTimeOffset(jsonObject.getLong("timestamp") - System.currentTimeMillis());
                    break;
                case 1:
                    handler.statusCode = jsonObject.getString("code");
                    handler.statusReason = jsonObject.getString("reason");
                    // pollInterval is replaced only on a "200" status; any other code keeps the
                    // previous interval.
                    if(CommonUtils.isEqual(handler.statusCode, "200"))
                        handler.pollInterval = jsonObject.getInt("flowControlCheckInterval");
                    // Wakes the waiting threads only after statusCode and statusReason have been
                    // set.
                    synchronized(handler.syncLock)
                    {
                        handler.syncLock.notifyAll();
                    }
                    break;
                case 2:
                    Ticker ticker;
                    // The quote carries the bid and ask prices, rounded by the instrument, with
                    // their sizes. The price and size slots, which the trade case fills with the
                    // last price and size, are left at zero.
                    TickData quote = new TickData(instrument = (ticker = handler.getTicker(jsonObject.getString("symbol"))).getInstrument(), jsonObject.getLong("timestamp"), 0.0F, 0, instrument.round((float)jsonObject.getDouble("bidPrice")), jsonObject.getInt("bidSize"), instrument.round((float)jsonObject.getDouble("askPrice")), jsonObject.getInt("askSize"), false);
                    String bidExchange = jsonObject.getString("bidExcode");
                    String askExchange = jsonObject.getString("askExcode");
                    handler.postQuote(quote);
                    break;
                case 3:
                    Ticker tradeTicker;
                    MWInstrument tradeInstrument;
                    float lastPrice = (tradeInstrument = (tradeTicker = handler.getTicker(jsonObject.getString("symbol"))).getInstrument()).round((float)jsonObject.getDouble("last"));
                    TickData trade = new TickData(tradeInstrument, jsonObject.getLong("timestamp"), lastPrice, jsonObject.getInt("lastTradeSize"), 0.0F, 0, 0.0F, 0, false);
                    // Each session field is set only when the payload has a non-null value for it,
                    // in the fields doConsumeQuote reads them from: the open in high, the high in
                    // low, the low in openPrice and the volume in lastTime.
                    if(!jsonObject.isNull("open"))
                        trade.high = tradeInstrument.round((float)jsonObject.getDouble("open"));
                    if(!jsonObject.isNull("previousClose"))
                        trade.closePrice = tradeInstrument.round((float)jsonObject.getDouble("previousClose"));
                    if(!jsonObject.isNull("high"))
                        trade.low = tradeInstrument.round((float)jsonObject.getDouble("high"));
                    if(!jsonObject.isNull("low"))
                        trade.openPrice = tradeInstrument.round((float)jsonObject.getDouble("low"));
                    // A null accumulatedVolume counts as 0.
                    long volume = jsonObject.isNull("accumulatedVolume") ? 0L : jsonObject.getLong("accumulatedVolume");
                    long prevVolume = handler.getPrevVolume(tradeInstrument, volume);
                    float prevPrice = handler.getPrevPrice(tradeInstrument, lastPrice);
                    trade.lastTime = volume;
                    // A size is derived only when both previous values are non-zero and the volume
                    // or the price has changed. sizeFlag is then the volume added since the
                    // previous value, floored at 0. For example, a previous 1000 and a current
                    // 1250 give 250, while a drop to 900 gives 0.
                    if(prevVolume != 0L && prevPrice != 0.0F && (prevVolume != volume || prevPrice != lastPrice))
                    {
                        trade.hasBidAsk = true;
                        int delta = (int)(volume - prevVolume);
                        if(delta < 0)
                            delta = 0;
                        trade.sizeFlag = delta;
                    }
                    handler.postQuote(trade);
                    break;
                default:
                    break;
                }
                // Sends a C7 request carrying the sequence for each multiple of pollInterval. With
                // an interval of 100, sequences 100 and 200 are sent and 150 is not. A
                // pollInterval of 0 makes the modulo throw ArithmeticException, which the catch
                // below logs as a payload error.
                if(seq % (long)handler.pollInterval == 0L)
                {
                    try
                    {
                        jsonObject = new JsonObject();
                        jsonObject.put("@T", "C7");
                        jsonObject.put("sequence", new Long(seq));
                        String request = handler.wrapRequest(jsonObject.toString());
                        handler.streamClient.send(request);
                    }
                    catch(Exception exception)
                    {
                        // A failed send is printed and dropped; the message itself has already
                        // been handled.
                        exception.printStackTrace();
                    }
                    return;
                }
            }
            catch(Exception e)
            {
               // Any exception while parsing the JSON or acting on it is logged with the body
               // text, and the message is dropped.
               CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() error processing payload: ").append(jsonString).toString());
               e.printStackTrace();
               return;
            }
            return;
        }
        catch(Exception e)
        {
           // Reached for failures before the JSON is parsed, such as a header too short for its
           // fixed-width fields.
           CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() bad message: ").append(message).toString());
            return;
        }
    }
    CommonUtils.logger.warning((new StringBuilder()).append("QMService::onMessage() unhandled message: ").append(message).toString());
  }
}
