package app.orders2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsSource;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import app.bar.Tick;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public 
final 
class TdaListener 
{
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    boolean stopRequested = false;
    boolean restartRequested = false;
    TdaService2 connection;
    HttpURLConnection httpConnection;
    int errorCount = 0;

    private Thread readerThread;
    private long lastStatusLogTime = 0;
    private List newsInstruments = Collections.synchronizedList(new ArrayList());
    private Map tickers = Collections.synchronizedMap(new HashMap());
    private List nyseBookInstruments = Collections.synchronizedList(new ArrayList());
    private List opraInstruments = Collections.synchronizedList(new ArrayList());
    private List nasdaqInstruments = Collections.synchronizedList(new ArrayList());
    
    private static Map equityTickTypes = new HashMap();
    private static Map optionTickTypes = new HashMap();

    private String depthLock;      
    String connLock = new String("CONN_SYNC:"+System.currentTimeMillis());
    
    static {
        equityTickTypes.put(1, TickType.BID_PRICE);
        equityTickTypes.put(4, TickType.BID_SIZE);
        equityTickTypes.put(6, TickType.BID_EXCHANGE);
        equityTickTypes.put(2, TickType.ASK_PRICE);
        equityTickTypes.put(5, TickType.ASK_SIZE);
        equityTickTypes.put(7, TickType.ASK_EXCHANGE);
        equityTickTypes.put(3, TickType.LAST_PRICE);
        equityTickTypes.put(9, TickType.LAST_SIZE);
        equityTickTypes.put(10, TickType.LAST_TIMESTAMP);
        equityTickTypes.put(8, TickType.VOLUME);
        equityTickTypes.put(13, TickType.LOW);
        equityTickTypes.put(12, TickType.HIGH);
        equityTickTypes.put(15, TickType.CLOSE);
        equityTickTypes.put(28, TickType.OPEN);
        equityTickTypes.put(18, TickType.SHORTABLE);
        equityTickTypes.put(30, TickType.HIGH_52_WEEK);
        equityTickTypes.put(31, TickType.LOW_52_WEEK);
        equityTickTypes.put(24, TickType.HISTORICAL_VOLATILITY);
        
        optionTickTypes.put(2, TickType.BID_PRICE);
        optionTickTypes.put(20, TickType.BID_SIZE);
        optionTickTypes.put(3, TickType.ASK_PRICE);
        optionTickTypes.put(21, TickType.ASK_SIZE);
        optionTickTypes.put(4, TickType.LAST_PRICE);
        optionTickTypes.put(22, TickType.LAST_SIZE);
        optionTickTypes.put(12, TickType.LAST_TIMESTAMP);
        optionTickTypes.put(8, TickType.VOLUME);
        optionTickTypes.put(6, TickType.LOW);
        optionTickTypes.put(5, TickType.HIGH);
        optionTickTypes.put(7, TickType.CLOSE);
        optionTickTypes.put(19, TickType.OPEN);
        optionTickTypes.put(9, TickType.OPEN_INTEREST);
        optionTickTypes.put(13, TickType.INTRINSIC_VALUE);
        optionTickTypes.put(29, TickType.TIME_VALUE);
        optionTickTypes.put(31, TickType.DAYS_TO_EXPIRE);
        optionTickTypes.put(10, TickType.IMPLIED_VOLATILITY);
        optionTickTypes.put(32, TickType.DELTA);
        optionTickTypes.put(33, TickType.GAMMA);
        optionTickTypes.put(34, TickType.THETA);
        optionTickTypes.put(35, TickType.VEGA);
        optionTickTypes.put(36, TickType.RHO);
    }
        
    public TdaListener(TdaService2 connection) {
        this.depthLock = new String("DEPTH_SYNC:"+System.currentTimeMillis());
        this.connection = connection;
        long time = System.currentTimeMillis();
    }

    final void addNewsInstrument(MWInstrument instrument) {
        if(instrument.isOption()) return;
        synchronized(newsInstruments) {
            if(newsInstruments.contains(instrument)) return;
            newsInstruments.add(instrument);
        }
    }

    final void removeNewsInstrument(MWInstrument instrument) {
        synchronized(newsInstruments) {
            if(!newsInstruments.contains(instrument)) return;
            newsInstruments.remove(instrument);
        }
    }

    final void addTicker(Ticker ticker) {
        if(ticker==null) return;
        final String symbol = TdaService2.toTdaSymbol(ticker.getRealTimeSymbol());
        synchronized(tickers) {
            if(tickers.containsKey(symbol)) return;
            tickers.put(symbol, ticker);
            tickers.put(ticker.getRealTimeSymbol(), ticker);
        }
    }

    final void removeTicker(Ticker ticker) {
        if(ticker==null) return;
        final String symbol = TdaService2.toTdaSymbol(ticker.getRealTimeSymbol());
        synchronized(tickers) {
            if(!tickers.containsKey(symbol)) return;
            tickers.remove(symbol);
            tickers.remove(ticker.getRealTimeSymbol());
        }
    }

    final void addDepthInstrument(MWInstrument instrument) {
        synchronized(depthLock) {
            if(nyseBookInstruments.contains(instrument) ||
               opraInstruments.contains(instrument) ||
               nasdaqInstruments.contains(instrument)) return;
            final String exchangeSymbol = instrument.getExchangeSymbol(connection.getType());
            if(instrument.getType()==InstrumentType.OPTION) opraInstruments.add(instrument);
            else if(exchangeSymbol.equals("NYSE") || exchangeSymbol.equals("AMEX")) nyseBookInstruments.add(instrument);
            else if(exchangeSymbol.equals("NASDAQ")) nasdaqInstruments.add(instrument);
            else CommonUtils.logger.info("requestDepthData() Unsupported Exchange: "+exchangeSymbol);
        }
    }

    final void removeDepthInstrument(MWInstrument instrument) {
        synchronized(depthLock) {
            if(!nyseBookInstruments.contains(instrument) &&
               !nasdaqInstruments.contains(instrument) &&
               !opraInstruments.contains(instrument)) return;
            nyseBookInstruments.remove(instrument);
            nasdaqInstruments.remove(instrument);
            opraInstruments.remove(instrument);
        }
    }
    
    public final void start() {
        stop(); // stop first if already started
        if(hasSubscriptions() && connection.isConnected())  {
            readerThread = new Thread(new RunnableTask(this));
            readerThread.start();
        }
    }

    public final void requestRestart() {
        restartRequested = true;
        if(readerThread==null) start();
    }

    public final void stop() {
        stopRequested = true;
        if(httpConnection!=null) {
            httpConnection.disconnect();
        }
    }

    // Reader loop: keeps the streaming connection open until stopped or disconnected
    final void startReader() {
        if(!connection.isConnected()) return;
        stopRequested = true;
        synchronized(connLock) {
            stopRequested = false;
            try {
                while(connection.isConnected() && !stopRequested) {
                    try {
                        InputStream input = null;
                        long delay = 5000;
                        for(int i = 0; i<5 && (input = openSubscriptionStream())==null; i++) {
                            CommonUtils.logger.warning("TDAListener::startReader() input is null, trying again...");
                            Thread.sleep(delay);
                            delay += 1000;
                        }
                        if(input==null) {
                            CommonUtils.logger.warning("TDAListener::startReader() input is null quitting...");
                            break;
                        }
                        if(stopRequested) break;
                        final DataInputStream streamIn = new DataInputStream(input);
                        restartRequested = false;
                        int count = 0;
                        while(true) {
                            byte bFlag = streamIn.readByte();
                            if(!stopRequested && !restartRequested) {
                                if(++count>50) errorCount = 0;
                                switch(bFlag) {
                                case 'H': {
                                    byte next = streamIn.readByte();
                                    if(!stopRequested && !restartRequested && next=='T') streamIn.readLong();
                                    break;
                                }
                                case 'N': {
                                    final String snapshotID = readFixedString(streamIn, streamIn.readUnsignedShort());
                                    if(!stopRequested && !restartRequested) {
                                        if(snapshotID.equals("100")) readServerResponse2(streamIn);
                                        else if(snapshotID.equals("28")) readHistoricalNews2(streamIn);
                                        else { // skip over message
                                            CommonUtils.logger.warning("TDAListener() Unhandled SnapshotID: "+snapshotID);
                                            final int len = streamIn.readInt();
                                            skipMessage(streamIn, len);
                                            readTerminator(streamIn);
                                        }
                                    }
                                    break;
                                }
                                case 'S': {
                                    streamIn.readUnsignedShort();
                                    if(!stopRequested && !restartRequested) {
                                        final short service = streamIn.readShort();
                                        if(service==1) readQuote2(streamIn);
                                        else if(service==18) readOptionQuote2(streamIn);
                                        else if(service==81 || service==84) readNyseBook(streamIn);
                                        else if(service==87) readNasdaqBook(streamIn);
                                        else if(service==90) readAcctActivity2(streamIn);
                                        else if(service==27) readNewsStory(streamIn);
                                        else CommonUtils.logger.warning("TDAListener() Unhandled stream service: "+service);
                                    }
                                    break;
                                }
                                default:
                                    break;
                                }
                                System.currentTimeMillis();
                                if(!stopRequested && !restartRequested) continue;
                            }
                            if(restartRequested) {
                                try {
                                    streamIn.close();
                                } catch(Exception e) {
                                }
                            }
                            break;
                        }
                    } catch(Exception e) {
                        if(connection.isConnected() && !stopRequested && !connection.isDisconnectInProgress()) {
                            final String msg = e instanceof EOFException ? "End of Stream" : e.getMessage();
                            CommonUtils.logger.warning("TDAListener::startReader() "+msg);
                            connection.getStreamerInfo().enabled = true;
                            if(errorCount<30) errorCount++;
                            try {
                                CommonUtils.logger.warning("TDAListener() error count: "+errorCount+" sleeping "+(errorCount*5)+" seconds...");
                                Thread.sleep(errorCount*5000);
                            } catch(Exception e1) {
                            }
                        }
                    } finally {
                        if(httpConnection!=null) httpConnection.disconnect();
                    }
                    if(stopRequested || !connection.isConnected()) break;
                }
            } finally {
                connLock.notifyAll();
            }
        }
    }

	public final void readStream(InputStream stream) throws MWException, IOException {
		final DataInputStream streamIn = new DataInputStream(stream);
		while(true) {
			byte bFlag;
			try {
				bFlag = streamIn.readByte();
			} catch (EOFException e) {
				break; // end of the stream
			}
			if (bFlag == -1) {
				break; // end of the stream
			}

			switch (bFlag) {
			case 'S':
				streamIn.readUnsignedShort();
				final short service = streamIn.readShort();
				if (service == 1)
					readQuote2(streamIn);
				else if (service == 81 || service == 84)
					readNyseBook(streamIn);
				else if (service == 87)
					readNasdaqBook(streamIn);
				else if (service == 18)
					readOptionQuote2(streamIn);
				else if (service == 90)
					readAcctActivity2(streamIn);
				else if (service == 27)
					readNewsStory(streamIn);
				else {
					CommonUtils.logger.warning("TDAListener() Unhandled stream service: " + service);
				}
				continue;

			case 'N':
				final String snapshotID = readFixedString(streamIn, streamIn.readUnsignedShort());
				if (snapshotID.equals("100")) {
					readServerResponse2(streamIn); // Server Response
				} else if (snapshotID.equals("28")) {
					readHistoricalNews2(streamIn);
				} else { // skip over message
					CommonUtils.logger.warning("TDAListener() Unhandled SnapshotID: " + snapshotID);
					final int len = streamIn.readInt();
					skipMessage(streamIn, len);
					readTerminator(streamIn);
				}
				continue;

			case 'H':
				// heartbeat
				if ((bFlag = streamIn.readByte()) == 'T') {
					final long time = streamIn.readLong(); // skip over heartbeat
				}
				continue;
			}
		}
    }

    private InputStream postRequest(String request) throws IOException {
        // Send the request to the data provider
        if(httpConnection!=null) {
            try {
                httpConnection.disconnect();
            } catch(Exception e1) { // the connection is gone so clean it up.
            }
        }
        CommonUtils.logger.info("POST: "+request);
        httpConnection = (HttpURLConnection) new URL("https://"+connection.getStreamerInfo().url).openConnection();
        httpConnection.setReadTimeout(120000);
        httpConnection.setRequestMethod("POST");
        httpConnection.setDoInput(true); 
        httpConnection.setDoOutput(true); 
        OutputStream outputStream = httpConnection.getOutputStream();
        byte[] outputBytes = HttpUtil.encode(request).getBytes();
        outputStream.write(outputBytes);
        outputStream.write('\n');
        outputStream.write('\n');
        outputStream.flush();
        return httpConnection.getInputStream();
    }

	final InputStream openSubscriptionStream() throws IOException {
		// Setup our connection and input streams
		final SessionInfo info = connection.getStreamerInfo();
		String request = info.toQueryString();

		if (info.enabled) {
			info.enabled = false;
			request += "|S=QUOTE&C=MONOPOLIZE";
		}
		if (!CommonUtils.isEmpty(info.status))
			request += "|S=ACCT_ACTIVITY&C=SUBS&P=" + info.status + "&T=0+1+2+3";

		final List stockTickers = new ArrayList();
		final List optionTickers = new ArrayList();
		synchronized (tickers) {
			for (final Iterator<Ticker> i = new ArrayList<Ticker>(tickers.values()).iterator(); i.hasNext();) {
				final Ticker ticker = i.next();
				if (ticker.getInstrument().isOption())
					optionTickers.add(ticker);
				else
					stockTickers.add(ticker);
			}
		}
		if (!CommonUtils.isEmpty((Collection) stockTickers)) {
			request += "|S=QUOTE&C=SUBS&P=";
			boolean firstDone = true;
			for (final Iterator i = stockTickers.iterator(); i.hasNext();) {
				if(firstDone) firstDone = false; else request+="+";
				request += TdaService2.toTdaSymbol(((Ticker) i.next()).getRealTimeSymbol());
			}
			request += "&T=0+1+2+3+4+5+6+7+8+9+10+12+13+15+16+24+28+30+31+39";
		}
		if (!CommonUtils.isEmpty((Collection) optionTickers)) {
			request += "|S=OPTION&C=SUBS&P=";
			boolean firstDone = true;
			for (final Iterator i = optionTickers.iterator(); i.hasNext();) {
				if(firstDone) firstDone = false; else request+="+";
				final Ticker ticker = (Ticker) i.next();
				request += ticker.getRealTimeSymbol();
			}
			request += "&T=0+1+2+3+4+5+6+7+8+9+10+13+17+19+20+21+22+24+25+26+29+31+32+33+34+35+36";
		}
		synchronized (depthLock) {
			if (!CommonUtils.isEmpty((Collection) nyseBookInstruments)) {
				request += "|S=NYSE_BOOK&C=SUBS&P=";
				boolean firstDone = true;
				for (final Iterator i = nyseBookInstruments.iterator(); i.hasNext();) {
					if(firstDone) firstDone = false; else request+="+";
					final MWInstrument instr = (MWInstrument) i.next();
					request += TdaService2.toTdaSymbol(instr.getRealTimeSymbol());
				}
				request += "&T=0+1+2";
			}
			if (!CommonUtils.isEmpty((Collection) opraInstruments)) {
				request += "|S=OPRA&C=SUBS&P=";
				boolean firstDone = true;
				for (final Iterator i = opraInstruments.iterator(); i.hasNext();) {
					if(firstDone) firstDone = false; else request+="+";
					final MWInstrument instr = (MWInstrument) i.next();
					request += instr.getRealTimeSymbol();
				}
				request += "&T=0+1+2";
			}
			if (!CommonUtils.isEmpty((Collection) nasdaqInstruments)) {
				request += "|S=TOTAL_VIEW&C=SUBS&P=";
				boolean firstDone = true;
				for (final Iterator i = nasdaqInstruments.iterator(); i.hasNext();) {
					if(firstDone) firstDone = false; else request+="+";
					final MWInstrument instr = (MWInstrument) i.next();
					request += TdaService2.toTdaSymbol(instr.getRealTimeSymbol()) + ">L2";
				}
				request += "&T=0+1+2+3";
			}
		}
		synchronized (newsInstruments) {
			if (!CommonUtils.isEmpty((Collection) newsInstruments) && ChartDefaults.isShowTickerNames()) {
				request += "|S=NEWS&C=SUBS&P=";
				boolean firstDone = true;
				for (final Iterator i = newsInstruments.iterator(); i.hasNext();) {
					if(firstDone) firstDone = false; else request+="+";
					final MWInstrument instr = (MWInstrument) i.next();
					request += TdaService2.toTdaSymbol(instr.getNewsSymbol());
				}
				request += "+*HOT*";
				request += "&T=0+1+2+3";
			}
		}
		return postRequest(request);
	}

    private void readServerResponse2(DataInputStream streamIn) throws MWException, IOException {
        streamIn.readInt();
        streamIn.readShort();
        streamIn.readByte(); // skip over the user ID column and '|'
        final short sid = streamIn.readShort();
        streamIn.readByte(); // skip over the return code column and '|'
        final short returnCode = streamIn.readShort();
        streamIn.readByte(); // skip over the message column and '|'
        final String msg = readFixedString(streamIn, streamIn.readUnsignedShort());
        if(sid==27 && System.currentTimeMillis()-lastStatusLogTime>1000*60*5) {
            CommonUtils.logger.info("readServerResponse() SID: "+sid+" RC: "+returnCode+"("+getReturnCodeString(returnCode)+") "+msg);
            lastStatusLogTime = System.currentTimeMillis();
        }
        readTerminator(streamIn);
        
        if(returnCode==12) {  // another application is using this account so disconnect
            Console.getActiveChartDock().showMessage("Connection Error", "Another application is using this username and password. ");
            connection.disconnect();
            connection.notifyDisconnected();
        }
  	}
    
    private String getReturnCodeString(short rc) {
        switch(rc) {
        case 0: return "SUCCESS";
        case 1: return "SERVICE_DOWN";
        case 2: return "SERVICE_TIMEOUT";
        case 3: return "LOGIN_DENIED";
        case 4: return "AUTHORIZER_BUSY";
        case 5: return "AUTHORIZER_DOWN";
        case 6: return "USER_NOT_FOUND";
        case 7: return "ACCOUNT_ON_HOLD";
        case 8: return "ACCOUNT_FROZEN";
        case 9: return "UNKNOWN_FAILURE";
        case 10: return "FAILURE";
        case 11: return "SERVICE_NOT_AVAILABLE";
        case 12: return "CLOSE_APPLET";
        case 13: return "USER_STATUS";
        case 14: return "ACCOUNT_EMPTY";
        case 15: return "MONOPOLIZE_ACK";
        case 16: return "NOT_AUTHORIZED_FOR_SERVICE";
        case 17: return "NOT_AUTHORIZED_FOR_QUOTE";
        case 18: return "STREAMER_SERVER_ID";
        case 20: return "STREAM_CONNECTION_NOT_FOUND";
        case 21: return "BAD_COMMAND_FORMAT";
        case 22: return "FAILED_COMMAND_SUBS";
        case 23: return "FAILED_COMMAND_UNSUBS";
        case 24: return "FAILED_COMMAND_ADD";
        case 25: return "FAILED_COMMAND_VIEW";
        case 26: return "SUCCEEDED_COMMAND_SUBS";
        case 27: return "SUCCEEDED_COMMAND_UNSUBS";
        case 28: return "SUCCEEDED_COMMAND_ADD";
        case 29: return "SUCCEEDED_COMMAND_VIEW";
        default: return "UNKNOWN";
        }
    }
    
    private void readAcctActivity2(DataInputStream streamIn) throws MWException, IOException {
        // Column 0 - the subscription key, which is ignored
        byte bFlag = streamIn.readByte();
        if(bFlag!=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 0 (Subscription Key)", "column "+bFlag);
        readFixedString(streamIn, streamIn.readUnsignedShort());
        
        // Column 1 - read the account number
        byte column1 = streamIn.readByte();
        String acctID = readFixedString(streamIn, streamIn.readShort());
        // Column 2 - message type
        byte column2 = streamIn.readByte();
        String msg = readFixedString(streamIn, streamIn.readUnsignedShort());
        // Column 3 - the response XML
        byte column3 = streamIn.readByte();
        String xml = readFixedString(streamIn, streamIn.readUnsignedShort());
        
        CommonUtils.logger.info("readAcctActivity() message: "+msg+" acctID: "+acctID+" xml: "+xml);
        
        if(column1!=1)
        	CommonUtils.logger.warning("TDAListener::readAcctActivity() column 1 (Account #) != 1 "+column1+" "+msg+" "+xml);
        if(column2!=2)
        	CommonUtils.logger.warning("TDAListener::readAcctActivity() message type != 2 "+column2+" "+msg+" "+xml);
        if(column3!=3)
        	CommonUtils.logger.warning("TDAListener::readAcctActivity() message data != 3 "+column3+" "+msg+" "+xml);
        try { 
            readTerminator(streamIn); 
        } catch(Exception e) { 
        	CommonUtils.logger.severe("TDAListener::readAcctActivity() unable to read terminator, skipping ahead to the end!");
        	skipToTerminator(streamIn); 
            return; 
        }

        if(CommonUtils.isEmpty(xml)) return;
        
        Element root = HttpUtil.parseXmlString(xml).getDocumentElement();
        if(msg.equals("OrderCancelReplaceRequest")) {
            MWOrder order;
            String id = HttpUtil.selectString("//OriginalOrderId", root);
            if((order = OrderDirectory.findOrder(id))!=null) {
                String newID = HttpUtil.selectString("//Order/OrderKey", root);
                if(!CommonUtils.isEmpty(newID)) OrderDirectory.assignNewOrderId(order, newID);
                else CommonUtils.logger.info("TDAListener::readAccountActivity() new ID is empty: "+newID);
            } 
            else { // order not found, create it
                CommonUtils.logger.warning("readAcctActivity() OrderCancelReplaceRequest-> order not found: "+id);
                try { order = createOrder2(root, acctID); } catch(Exception e) { e.printStackTrace(); }
            }
            connection.pendingOrders.remove(id);
            if(order!=null) notifyOrderUpdated(order);
            return;
        }
        if(msg.equals("UROUT")) {
            for(Iterator n = HttpUtil.selectElements("//Order", root).iterator(); n.hasNext(); ) {
                Element orderElement = (Element) n.next();
                String uri = HttpUtil.selectString("OrderKey", orderElement);
                
                MWOrder order = OrderDirectory.findOrder(uri);
                if(order==null) {
                    CommonUtils.logger.warning("readAcctActivity() UROUT-> order not found: "+uri);
                    continue;
                }
                OrderDirectory.cancelOrder(uri);
                this.connection.pendingOrders.remove(uri);
                notifyOrderUpdated(order);
            }
            return;
        }
        if(msg.equals("ManualExecution") || msg.equals("BrokenTrade")) {
            connection.loadPositionsLater(); // positions changed on us so update
            return;
        }
        if(msg.equals("OrderActivation")) {
            CommonUtils.logger.warning("TODO: Stop Order Activated");
        }
        if(msg.equals("TooLateToCancel")) {
            for(Iterator n = HttpUtil.selectElements("//Order", root).iterator(); n.hasNext(); ) {
                Element orderElement = (Element) n.next();
                String uri = HttpUtil.selectString("OrderKey", orderElement);
                MWOrder order = OrderDirectory.findOrder(uri);
                if(order==null) continue;
                OrderDirectory.cancelOrder(uri);
                this.connection.pendingOrders.remove(uri);
                this.connection.orderErrors.put(uri, new MWException(ErrorCodes.E_TDA_TOO_LATE_TO_CANCEL, uri));
                notifyOrderUpdated(order);
            }
            return;
        }
        if(msg.equals("OrderEntryRequest")) {
            MWOrder order;
            String id = HttpUtil.selectString("//Order/OrderKey", root);

            if((order = OrderDirectory.findOrder(id))!=null) { // order already exists, no problem
                return;
            }
            try { order = createOrder2(root, acctID); } catch(Exception e) { e.printStackTrace(); }
            return;
        }
        if(msg.equals("OrderFill")) {
            MWOrder order;
            String id = HttpUtil.selectString("//Order/OrderKey", root);
            if((order = OrderDirectory.findOrder(id))==null) {
                CommonUtils.logger.warning("readAcctActivity() OrderFill-> order not found: "+id);
                return;
            }
                    
            Float price = HttpUtil.selectFloat("//ExecutionPrice", root);
            if(price!=null) {
                order.setAvgFillPrice(price);
                order.setLastFillPrice(price);
            }
            Double qty = HttpUtil.selectDouble("//OriginalQuantity", root);
            if(qty!=null) order.setFilled(CommonUtils.intValue(qty));
            order.setRemaining(0);
            order.setCompletionCode(HttpUtil.selectString("//OrderCompletionCode", root));
            OrderDirectory.orderFilled(id);
            notifyOrderUpdated(order);
            connection.loadPositionsLater(); // update positions
        }
        else if(msg.equals("OrderPartialFill")) {
            Double remaining = HttpUtil.selectDouble("//RemainingQuantity", root);
            Double original = HttpUtil.selectDouble("//OriginalQuantity", root);
            MWOrder order;
            String id = HttpUtil.selectString("//Order/OrderKey", root);
            if((order = OrderDirectory.findOrder(id))==null) {
                CommonUtils.logger.warning("readAcctActivity() OrderPartialFill-> Order not found: "+id);
                return;
            }
            order.setFilled(CommonUtils.intValue(original)-CommonUtils.intValue(remaining));
            order.setRemaining(CommonUtils.intValue(remaining));
            Float price = HttpUtil.selectFloat("//ExecutionPrice", root);
            if(price!=null) {
                order.setAvgFillPrice(price);
                order.setLastFillPrice(price);
            }
            order.setStatus(OrderStatus.PARTIALLY_FILLED);
            OrderDirectory.orderModified(id);
            notifyOrderUpdated(order);
            connection.loadPositionsLater(); // positions changed on us so update
        }
        else if(msg.equals("OrderRejection")) {
            MWOrder order;
            String id = HttpUtil.selectString("//Order/OrderKey", root);
            if((order = OrderDirectory.findOrder(id))==null) {
                CommonUtils.logger.warning("readAcctActivity() OrderRejection->order not found: "+id);
                return;
            }
            order.setRejectCode(CommonUtils.toInt(HttpUtil.selectString("//RejectCode", root)));
            order.setRejectReason(HttpUtil.selectString("//RejectReason", root));
            order.setReportedBy(HttpUtil.selectString("//ReportedBy", root));

            OrderDirectory.orderRejected(id);
            notifyOrderUpdated(order);
        }
        else if(msg.equals("OrderCancelRequest")) {
            MWOrder order;
            // get the order ID out of the response and remove from pending orders
            String uri = HttpUtil.selectString("//Order/OrderKey", root);
            if((order = OrderDirectory.findOrder(uri))==null && (order = OrderDirectory.findOrder(uri = HttpUtil.selectString("//OriginalOrderId", root)))==null) {
                CommonUtils.logger.warning("readAcctActivity() OrderCancelRequest->order not found: "+uri);
                return;
            }
            connection.pendingOrders.remove(uri);
            OrderDirectory.cancelOrder(uri);
            notifyOrderUpdated(order);
        }
    }

    private MWOrder createOrder2(Element root, String acctID) {
        final Element orderElement = HttpUtil.findChildElement("Order", root);
        final Element securityElement = HttpUtil.findChildElement("Security", orderElement);
        final String uri = HttpUtil.getNodeValueOrAttribute("OrderKey", orderElement);

        String symbol = HttpUtil.getNodeValueByName("Symbol", securityElement);
        MWInstrument instr = MWInstrument.get(symbol);
        if(instr==null) {   // no instrument found, so create one
            String type = HttpUtil.getNodeValueByName("SecurityType", securityElement);
            InstrumentType instrumentType = InstrumentType.STOCK;
            OptionType optionType = null;
            if(type.indexOf("Stock")>=0) instrumentType = InstrumentType.STOCK;
            else if(type.indexOf("Call Option")>=0) { instrumentType = InstrumentType.OPTION; optionType = OptionType.CALL; }
            else if(type.indexOf("Put Option")>=0) { instrumentType = InstrumentType.OPTION; optionType = OptionType.PUT; }
            else if(type.equals("Mutual Fund")) instrumentType = InstrumentType.MUTUAL_FUND;
            else CommonUtils.logger.warning("createTDAOrder2() Unknown Instrument Type: "+type);
            MWInstrument instrument = new MWInstrument(symbol, instrumentType, null, Currency.get("USD"));
            instrument.setSource(connection.getConnectionID());
            instrument.setMinTick(0.01);
            if(instrumentType==InstrumentType.OPTION) {
                instrument.setOptionType(optionType);
                instrument.setExchange(Exchange.get("OPRA"));
            }
            instr = MWInstrument.create(instrument);
        }

        final OrderType orderType;
        final String orderTypeStr = HttpUtil.getNodeValueByName("OrderType", orderElement);
        if(orderTypeStr.equals("Market")) orderType = OrderType.MKT;
        else if(orderTypeStr.equals("Limit")) orderType = OrderType.LMT;
        else if(orderTypeStr.equals("Stop")) orderType = OrderType.STP;
        else if(orderTypeStr.equals("Stop Limit")) orderType = OrderType.STPLMT;
        else if(orderTypeStr.equals("Trailing Stop")) orderType = OrderType.TRAIL;
        else if(orderTypeStr.equals("On Close")) orderType = OrderType.MKTCLS;
        else if(orderTypeStr.equals("D")) orderType = OrderType.DEBIT;
        else if(orderTypeStr.equals("C")) orderType = OrderType.CREDIT;
        else if(orderTypeStr.equals("Excercised")) orderType = OrderType.EXERCISE_OPTION;
        else { 
            CommonUtils.logger.warning("createTDAOrder2() Unknown Order Type: "+orderTypeStr);
            return null; 
        }

        // Determine the key for the account this got submitted against
        if(CommonUtils.isEmpty(acctID) || this.connection.getAccount(acctID)==null) {
            CommonUtils.logger.warning("TDAListener::createOrder() invalid acctId <"+acctID+"> using the first account.");
            if(!CommonUtils.isEmpty((Collection)connection.getAccounts())) {
                acctID = ((Account) this.connection.getAccounts().get(0)).getAccountID();
            }
        }

        boolean isNew = false;
        MWOrder order = OrderDirectory.findOrder(uri);
        if(order==null) {   // new order so create
            final OrderAction action;
            final String originString = HttpUtil.getNodeValueByName("OrderInstructions", orderElement);
            if(originString.equals("Buy")) action = OrderAction.BUY;
            else if(originString.equals("Sell")) action = OrderAction.SELL;
            else if(originString.startsWith("Short")) action = OrderAction.SHORT;
            else if(originString.equals("Buy To Cover")) action = OrderAction.BUY_TO_COVER;
            else if(originString.equals("Exchange")) action = OrderAction.EXCHANGE;
            else if(originString.equals("Exercise")) action = OrderAction.EXERCISE_OPTION;
            else {
                action = OrderAction.BUY;
                CommonUtils.logger.warning("createTDAOrder2() Unknown order action: "+originString);
            }

            order = new MWOrder(acctID, uri, instr,	action, orderType, OrderStatus.SUBMITTED);
            isNew = true;
        }

        final String tif_value = HttpUtil.getNodeValueByName("OrderDuration", orderElement);
        if(tif_value.equals("Day")) order.setTif(TIF.DAY);
        else if(tif_value.equals("Good Till Cancel")) order.setTif(TIF.GTC);
        else if(tif_value.equals("Good Till Date")) order.setTif(TIF.GTD);
        else if(tif_value.equals("Next End Of Month")) order.setTif(TIF.GTD);
        else if(tif_value.equals("End Of Month")) order.setTif(TIF.GTD);
        else if(tif_value.equals("End Of Week")) order.setTif(TIF.GTD);
        else if(tif_value.equals("Good Till Night")) order.setTif(TIF.XPM);
        else { 
            order.setTif(TIF.GTD); 
            CommonUtils.logger.warning("createTDAOrder2() Unknown Order TIF: "+tif_value); 
        }
        order.setOutsideRTH(false);
        final String marketCode = HttpUtil.getNodeValueByName("MarketCode", orderElement);
        if(marketCode.equals("Extended") || marketCode.equals("Seamless")) order.setOutsideRTH(true);
        if(CommonUtils.areEqual(tif_value, "Day") && marketCode.equals("PreSession")) order.setTif(TIF.XAM);
        if(CommonUtils.areEqual(tif_value, "Good Till Cancel") && marketCode.equals("Extended")) order.setTif(TIF.XPM);
        String gtd = HttpUtil.getNodeValueByName("GoodTilDate", orderElement);
        if(!CommonUtils.isEmpty(gtd)) {
            try { order.setGTD(CommonUtils.parseDate(gtd, "yyyy-MM-dd")); }
            catch(ParseException e) { CommonUtils.logger.warning("createTDAOrder2() Unable to parse GoodTilDate: "+gtd); 
                e.printStackTrace();
            }
        }

        final Element pricingElement = HttpUtil.findChildElement("OrderPricing", orderElement);
        final Float limit = HttpUtil.getFloatValue("Limit", pricingElement);
        Float amount = HttpUtil.getFloatValue("Amount", pricingElement);
        final Float stop = HttpUtil.getFloatValue("Stop", pricingElement);
        switch(order.getType()) {
            case LMT:
                order.setLimitPrice(limit);
                break;
            case STP:
                order.setAuxPrice(stop);
                break;
            case STPLMT:
                order.setAuxPrice(stop);
                order.setLimitPrice(limit);
                break;
            case TRAIL:
                if(amount==0) {  // no trail amount given, derive it from the stop and the last price
                    float lastPrice = order.getTicker().getLastPrice();
                    if(lastPrice!=0) amount = Math.abs(stop-lastPrice);
                }
                order.setAuxPrice(amount);
                break;
            default:
                break;
        }

        float quantity = HttpUtil.getFloatValue("OriginalQuantity", orderElement);
        if(quantity!=0) order.setQuantity((int)quantity);
        order.discardChanges();
        if(isNew) OrderDirectory.createOrder(order);
        else OrderDirectory.notifyModified(order);
        return order;
    }    

    private static void skipMessage(DataInputStream streamIn, int len) throws MWException, IOException {
        if(len<0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "message length", Integer.valueOf(len));
        final byte[] chunk = new byte[Math.min(len, 8192)];
        int remaining = len;
        while(remaining>0) {
            final int n = streamIn.read(chunk, 0, Math.min(remaining, chunk.length));
            if(n<0) throw new EOFException();
            remaining -= n;
        }
    }

    private static boolean skipToTerminator(DataInputStream streamIn) throws IOException {
        for(int c = 0; c<100000; c++) {
            if(streamIn.readByte()==-1 && streamIn.readByte()=='\n') return true;
        }
        return false;
    }

    private void readNewsStory(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte(); // skip over the name column and '|'
        if(bFlag!=0) {
            CommonUtils.logger.warning("Error reading news story.  Looking ahead to find terminator");
            if(skipToTerminator(streamIn)) return;
            CommonUtils.logger.warning("Error reading news story.  unable to find terminator");
            return;
        }
        
        final String rawSymbol = readFixedString(streamIn, streamIn.readUnsignedShort());
        final String symbol = CommonUtils.normalizeSymbol(rawSymbol);
        MWInstrument instrument = null;
        if(!CommonUtils.isOneOf(symbol, new String[] { "*HOT*", "*ALL*" })) {
            instrument = MWInstrument.get(TdaService2.fromTdaSymbol(symbol), connection.getType());
        }

        bFlag = streamIn.readByte(); // skip over the news flag 
        if(bFlag!=1) {
            CommonUtils.logger.warning("Error reading news story.  Looking ahead to find terminator symbol: "+symbol);
            if(skipToTerminator(streamIn)) return;
            CommonUtils.logger.warning("Error reading news story.  unable to find terminator: "+symbol);
            return;
        }
        long currentTime = CommonUtils.parseLong(readFixedString(streamIn, streamIn.readUnsignedShort()));
        while(true) {
            bFlag = streamIn.readByte(); // read the header
            if(bFlag==-1) {
                streamIn.readByte(); // rest of the terminator
                return;
            }
            if(bFlag!=2) {
                CommonUtils.logger.warning("Error reading news story.  Looking ahead to find terminator symbol: "+symbol);
                if(skipToTerminator(streamIn)) return;
                CommonUtils.logger.warning("Error reading news story.  unable to find terminator: "+symbol);
                return;
            }
            final int hdrLength = streamIn.readUnsignedShort();
            byte[] hdr = new byte[hdrLength];
            streamIn.read(hdr);
            try {
                hdr = CommonUtils.decode(hdr);
                ByteArrayInputStream bais = new ByteArrayInputStream(hdr);
                readField(bais, 2);              // unused field
                final String sourceID = readField(bais, 2);
                final String headline = decodeValue(readField(bais, 2));
                final String newsBody = HttpUtil.urlDecode(readField(bais, 2));
                final String newsID = readField(bais, 2);
                readField(bais, 2);              // ignored, the time field is used instead
                final String categories = CommonUtils.replace(readField(bais, 2), "\u0003", "|");
                if(CommonUtils.isEmpty(headline) && CommonUtils.isEmpty(newsBody)) continue;
                String id = instrument==null ? "" : symbol;
                if(!CommonUtils.isEmpty(categories)) id+="|"+categories;
                NewsDirectory.register(id, newsID, headline, currentTime, NewsSource.get(sourceID), newsBody, categories, connection.getType());
            } catch(Exception e) {
                e.printStackTrace();
                CommonUtils.logger.warning("Error reading streaming news for: "+symbol+" cancelling news history for this session");
                removeNewsInstrument(instrument);
            }
        }
    }

    private void readHistoricalNews2(DataInputStream streamIn) throws MWException, IOException {  // snapshot ID 28
        int bufferSize = streamIn.readInt();   // read attachment length
        for (int c = 0;c<20;c++) {
            if(bufferSize<0 || bufferSize>100000) {
                throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "payload length", Integer.valueOf(bufferSize));
            }

            byte[] payload = new byte[bufferSize];
            int n = streamIn.read(payload);
            if(n!=bufferSize) CommonUtils.logger.warning("readHistoricalNews() payload and size not equal!  payload: "+bufferSize+" size: "+n);
            readNewsPayload2(payload);
            
            byte c1 = streamIn.readByte();
            byte c2 = streamIn.readByte();
            if(c1==-1 && c2=='\n') break;     // all done with attached snapshot response
            if(c1==(byte)'N') {               // another snapshot record
                CommonUtils.logger.fine("readHistoricalNews() another snapshot record");
                CommonUtils.logger.fine("readHistoricalNews() SID: "+readFixedString(streamIn, streamIn.readUnsignedShort()));
                bufferSize = streamIn.readInt();
                continue;
            }   
            short msgLength = (short) ((c1<<8)+c2);
            CommonUtils.logger.fine("readHistoricalNews() SID LENGTH: "+msgLength);
            if(msgLength==2) {
                String sid = readFixedString(streamIn, msgLength);
                CommonUtils.logger.fine("readHistoricalNews() SID: "+sid);
                bufferSize = streamIn.readInt();
                continue;
            }
            
            // else the bytes are the next payload length
            byte c3 = streamIn.readByte();
            byte c4 = streamIn.readByte();
            bufferSize = ((c1<<24)+(c2<<16)+(c3<<8)+c4);
            CommonUtils.logger.fine("readHistoricalNews() Next Payload Length: "+bufferSize);                    
            if(bufferSize<0 || bufferSize>100000) {
                throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "-1 (Terminator) c1: "+c1+" c2: "+c2+" c3: "+c3+" c4: "+c4);
            }         
        }
    }

    private void readNewsPayload2(byte[] payload) throws MWException, IOException {
        DataInputStream streamIn = new DataInputStream(new ByteArrayInputStream(payload));
        final short sid = streamIn.readShort();
        if(sid!=28) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "SID(28)", Short.toString(sid));
        final String rawSymbol = readFixedString(streamIn, streamIn.readUnsignedShort());
        final String symbol = CommonUtils.normalizeSymbol(rawSymbol);
        MWInstrument instrument = MWInstrument.get(TdaService2.fromTdaSymbol(symbol), connection.getType());
        if(instrument==null) CommonUtils.logger.warning("readNewsPayload() News instrument not found for symbol: "+symbol);
        
        final short msgType = streamIn.readShort();
        if(msgType==1) return;
        if(msgType==-2) return;
        if(msgType!=0) {
            CommonUtils.logger.warning("readNewsPayload() unhandled msgType: "+msgType);           
            return;
        }
        
        byte[] hdr = new byte[streamIn.readUnsignedShort()];
        streamIn.read(hdr);
        hdr = CommonUtils.decode(hdr);
        ByteArrayInputStream bais = new ByteArrayInputStream(hdr);
        do {
            final String id = readField(bais, 2);
            final String headline = decodeValue(readField(bais, 2));
            final long time = CommonUtils.parseLong(readField(bais, 2));
            final String sourceID = readField(bais, 2);
            final String newsBody = HttpUtil.urlDecode(readField(bais, 1));
            NewsDirectory.register(instrument==null ? "" : symbol, id, headline, time, NewsSource.get(sourceID), newsBody, "", connection.getType());
        } while(bais.available()>0);
    }

    private static String decodeValue(String st) {
        try { return CommonUtils.unescape(HttpUtil.urlDecode(st), "=");
        } catch(Exception e) { return st; }
    }

    private String readField(InputStream bais, int stopChar) throws IOException {
        buffer.reset();
        int c = bais.read();
        while(c!=stopChar && c!=-1) {
            buffer.write((byte)c);
            c = bais.read();
        }
        return buffer.toString();
    }

    final void readNyseBook(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte(); // skip over the name column and '|' 
        if(bFlag!=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 0 (SYMBOL)", "column "+bFlag);
        final String symbol = CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort()));        // read the symbol
        MWInstrument instr = MWInstrument.get(TdaService2.fromTdaSymbol(symbol), connection.getType());

        double tickSize = 0.01;
        if(instr!=null) tickSize = instr.getMinTick();

        // Column 1
       	final int column1 = streamIn.readByte();
        if(column1!=1) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 1 (TIME)", "column "+column1);
       	final int column1_time = streamIn.readInt();

        // Column 2
       	final int column2 = streamIn.readByte();
        if(column2!=2) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 2 (DATA)", "column "+column2);
        final int column2Length = streamIn.readUnsignedShort();
        if(column2Length>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "NYSE book", column2Length+"(>15000)");

        byte[] dataBuffer = new byte[column2Length];
        streamIn.read(dataBuffer);

        readTerminator(streamIn);

        dataBuffer = CommonUtils.decode(dataBuffer);
        
        MarketDepth2 depth = connection.getDepthBook(instr);
        if(depth==null && instr!=null) {
            depth = new MarketDepth2(instr);
            connection.putDepthBook(instr, depth);
        }
        // seed the depth book with the bid/ask from the ticker
        if(depth!=null && instr!=null) {
            Ticker ticker = Ticker.getTicker(instr);
            if(ticker!=null) {
                if(instr.isValueValid(ticker.getBidPrice()) && instr.isValueValid(ticker.getAskPrice()))
                    depth.refreshFromTicker(ticker.getAskPrice(), ticker.getBidPrice());
            }
        }
        
        boolean errorReadingBook = false;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataBuffer));       
            final int askCount = readIntField(dis);
            readIntField(dis);
            float prevAskPrice = 0;
            // size is accumulated until the price changes
            int sizeTotal = 0;
    
            if(askCount>0 && depth!=null) depth.clearAsks();

            for (int i = 0; i<askCount; i++) {
                readString(dis); // skip a string field
                final float askPrice = (float) CommonUtils.roundToTick(readDoubleField(dis), tickSize);
                sizeTotal += readIntField(dis);
                if(askPrice!=prevAskPrice) {
                    if(depth!=null) depth.addAsk(new DepthRow(i, askPrice, sizeTotal, false));
                    sizeTotal = 0;
                    prevAskPrice = askPrice;
                }
            }
            
            final int bidCount = readIntField(dis);
            readIntField(dis);
            float prevBidPrice = 0;
            
            if(bidCount>0 && depth!=null) depth.clearBids();
    
            for(int i = 0; i<bidCount; i++) {
                readString(dis); // skip a string field
                final float bidPrice = (float) CommonUtils.roundToTick(readDoubleField(dis), tickSize);
                sizeTotal += readIntField(dis);
                if(bidPrice!=prevBidPrice) {
                    if(depth!=null) depth.addBid(new DepthRow(i, bidPrice, sizeTotal, true));
                    sizeTotal = 0;
                    prevBidPrice = bidPrice;
                }
            }
        } catch(Exception e) {
            CommonUtils.logger.warning("readNYSEBook() Error Reading NYSE Book: "+CommonUtils.bytesToString(dataBuffer));
            errorReadingBook = true;
            e.printStackTrace();
        }
        if(errorReadingBook) return;
        this.connection.postBookUpdate(instr);
    }

    static void readTerminator(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte();
        if(bFlag!=-1) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "-1 (Terminator)", (char)bFlag+"("+bFlag+")");
        bFlag = streamIn.readByte();
        if(bFlag!='\n') throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "\\n (Terminator)", (char)bFlag+"("+bFlag+")");
    }

    final void readNasdaqBook(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte(); // skip over the name column and '|' 
        if(bFlag!=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 0", "column "+bFlag);
        
        String rawSymbol = readFixedString(streamIn, streamIn.readUnsignedShort());
        if(rawSymbol.indexOf('>')>=0) rawSymbol = rawSymbol.substring(0, rawSymbol.indexOf('>'));
        final String symbol = CommonUtils.normalizeSymbol(rawSymbol);
        MWInstrument instrument = MWInstrument.get(TdaService2.fromTdaSymbol(symbol), connection.getType());
        double tickSize = 0.01;
        if(instrument!=null) tickSize = instrument.getMinTick();
        
        boolean errorReadingBook = false;
        int column = streamIn.readByte();
        if(column==-1) { readLineEnd(streamIn); return; }
        
        byte[] bidData = null, askData = null;
        // Column 1 - timing of message 
        if(column==1) streamIn.readInt();
        // Column 2 - bid data
        else if(column==2) {
            final int length = streamIn.readUnsignedShort();
            if(length>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "bid book", length+"(>15000) symbol: "+symbol);
            bidData = new byte[length]; streamIn.read(bidData);
        }
        // Column 3 - ask data
        else if(column==3) {
            final int length = streamIn.readUnsignedShort();
            if(length>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "ask book", length+"(>15000) symbol: "+symbol);
            askData = new byte[length]; streamIn.read(askData);
        }
        // Column 4 - NOII message
        else if(column==4) {
            final int length = streamIn.readUnsignedShort();
            if(length>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "NOII data", length+"(>15000) symbol: "+symbol);
            streamIn.read(new byte[length]);
        }
        else {
            CommonUtils.logger.warning("Error reading NASDAQ book.  Looking ahead to find terminator: "+symbol);
            if(skipToTerminator(streamIn)) return;
            CommonUtils.logger.warning("Error reading NASDAQ book.  unable to find terminator");
            throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 2,3,4 (DATA)", 
                "column "+column+" next: "+streamIn.readByte()+" symbol: "+symbol);
        }
        
        boolean sawTerminator = false;
        column = streamIn.readByte();
        // Column 1 - timing of message 
        if(column==1) streamIn.readInt();
        // Column 2 - bid data
        else if(column==2) {
            final int len = streamIn.readUnsignedShort();
            if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "bid book", len+"(>15000) symbol: "+symbol);
            bidData = new byte[len]; streamIn.read(bidData);
        }
        // Column 3 - ask data
        else if(column==3) {
            final int len = streamIn.readUnsignedShort();
            if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "ask book", len+"(>15000) symbol: "+symbol);
            askData = new byte[len]; streamIn.read(askData);
        }
        // Column 4 - NOII message
        else if(column==4) {
            final int len = streamIn.readUnsignedShort();
            if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "NOII data", len+"(>15000) symbol: "+symbol);
            streamIn.read(new byte[len]);
        }
        else if(column==-1) { readLineEnd(streamIn); sawTerminator = true; }
        else {
            CommonUtils.logger.warning("Error reading NASDAQ book.  Looking ahead to find terminator: "+symbol);
            if(skipToTerminator(streamIn)) return;
            CommonUtils.logger.warning("Error reading NASDAQ book.  unable to find terminator");
            throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 2,3,4 (DATA)", 
                "column "+column+" next: "+streamIn.readByte()+" symbol: "+symbol);
        }

        if(!sawTerminator) {
            column = streamIn.readByte();
            // Column 1 - timing of message 
            if(column==1) streamIn.readInt();
            // Column 2 - bid data
            else if(column==2) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "bid book", len+"(>15000) symbol: "+symbol);
                bidData = new byte[len]; streamIn.read(bidData);
            }
            // Column 3 - ask data
            else if(column==3) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "ask book", len+"(>15000) symbol: "+symbol);
                askData = new byte[len]; streamIn.read(askData);
            }
            // Column 4 - NOII message
            else if(column==4) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "NOII data", len+"(>15000) symbol: "+symbol);
                streamIn.read(new byte[len]);
            }
            else if(column==-1) { readLineEnd(streamIn); sawTerminator = true; }
            else {
                CommonUtils.logger.warning("Error reading NOII book.  Looking ahead to find terminator: "+symbol);
                if(skipToTerminator(streamIn)) return;
                CommonUtils.logger.warning("Error reading NOII book.  unable to find terminator");
                throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 2,3,4 (DATA)", 
                    "column "+column+" next: "+streamIn.readByte()+" symbol: "+symbol);
            }
        }

        if(!sawTerminator) {
            column = streamIn.readByte();
            // Column 1 - timing of message 
            if(column==1) streamIn.readInt();
            // Column 2 - bid data
            else if(column==2) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "bid book", len+"(>15000) symbol: "+symbol);
                bidData = new byte[len]; streamIn.read(bidData);
            }
            // Column 3 - ask data
            else if(column==3) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "ask book", len+"(>15000) symbol: "+symbol);
                askData = new byte[len]; streamIn.read(askData);
            }
            // Column 4 - NOII message
            else if(column==4) {
                final int len = streamIn.readUnsignedShort();
                if(len>15000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "NOII data", len+"(>15000) symbol: "+symbol);
                streamIn.read(new byte[len]);
            }
            else if(column==-1) { readLineEnd(streamIn); sawTerminator = true; }
            else {
                CommonUtils.logger.warning("Error reading NOII book.  Looking ahead to find terminator: "+symbol);
                if(skipToTerminator(streamIn)) return;
                CommonUtils.logger.warning("Error reading NOII book.  unable to find terminator");
                throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 2,3,4 (DATA)", 
                    "column "+column+" next: "+streamIn.readByte()+" symbol: "+symbol);
            }
        }
        
        if(!sawTerminator) readTerminator(streamIn);

        if(instrument==null || (bidData==null && askData==null)) return;

        MarketDepth2 depth = connection.getDepthBook(instrument);
        if(depth==null) {
            depth = new MarketDepth2(instrument);
            connection.putDepthBook(instrument, depth);
        }
        Ticker ticker = Ticker.getTicker(instrument);
        if(ticker==null) return;
        if(instrument.isValueValid(ticker.getBidPrice()) && instrument.isValueValid(ticker.getAskPrice()))
            depth.refreshFromTicker(ticker.getAskPrice(), ticker.getBidPrice());

        
        if(bidData!=null) {
            depth.clearAsks();
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bidData));       
                readIntField(dis);
                final int askTotal = readIntField(dis);
                float prevAskPrice = 0;
                // size is accumulated until the price changes
                int askSize = 0;
                for (int i = 0; i<askTotal; i++) {
                    final float askPrice = (float) CommonUtils.roundToTick(readDoubleField(dis), tickSize);
                    askSize += readIntField(dis);
                    final int nParticipants = readIntField(dis);
                    for (int nn = 0; nn<nParticipants; nn++) {
                        readString(dis);
                        readIntField(dis);
                        readLongField(dis);
                    }
                    if(askPrice!=prevAskPrice) {
                        depth.addAsk(new DepthRow(i, askPrice, askSize, false));
                        askSize = 0;
                        prevAskPrice = askPrice;
                    }
                }
            } catch(Exception e) {
                CommonUtils.logger.warning("readNASDAQBook() Error Reading NASDAQ Book (bidData) "+CommonUtils.bytesToString(bidData));
                errorReadingBook = true;
                e.printStackTrace();
            }
        }

        if(askData!=null) {
            depth.clearBids();
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(askData));       
                readIntField(dis);
                final int bidTotal = readIntField(dis);
                float prevBidPrice = 0;
                // size is accumulated until the price changes
                int bidSize = 0;
                for (int i = 0; i<bidTotal; i++) {
                    final float bidPrice = (float) CommonUtils.roundToTick(readDoubleField(dis), tickSize);
                    bidSize += readIntField(dis);
                    final int nParticipants = readIntField(dis);
                    for (int nn = 0; nn<nParticipants; nn++) {
                        readString(dis);
                        readIntField(dis);
                        readLongField(dis);
                    }
                    if(bidPrice!=prevBidPrice) {
                        depth.addBid(new DepthRow(i, bidPrice, bidSize, true));
                        bidSize = 0;
                        prevBidPrice = bidPrice;
                    }
                }
            } catch(Exception e) {
                CommonUtils.logger.warning("readNASDAQBook() Error Reading NASDAQ Book (askData)"+CommonUtils.bytesToString(askData));
                errorReadingBook = true;
                e.printStackTrace();
            }
        }
        if(errorReadingBook) return;
        connection.postBookUpdate(instrument);
    }

	private static final int UNSIGNED_BYTE_STOP_CHAR = ';'; 
    private static void readLineEnd(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte();
        if(bFlag !='\n') throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "terminator", "byte "+bFlag+" next: "+streamIn.readByte());
    }  

    private Ticker getTicker(final String symbol) {
        Ticker ticker = null;
        synchronized(tickers) {
            ticker = (Ticker)tickers.get(symbol);
        }
        return ticker;
    }
    
    final void readQuote2(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte(); // skip over the name column and '|' 
        if(bFlag!=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 0 (SYMBOL)", "column "+bFlag);
        final String symbol = CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort()));
        final Ticker ticker = getTicker(symbol);        // read the symbol

        double tickSize = 0.01;
        if(ticker!=null) tickSize = ticker.getTickSize();
        
        float last =0;
        float bid = 0;
        float ask = 0;
        int askSize = 0;
        int bidSize = 0;

        long dayTotalVolume = ticker==null ? 0 : ticker.getDayVolume();
        float prevLastPrice = ticker==null ? 0 : ticker.getLastPrice();
        int tradeSize = 0;

        while(true) {
            byte column = streamIn.readByte();
            switch(column) {
            case 0:  // symbol
                updateEquityTick(ticker, column, CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort())));
                continue;
            case 1:  // bid price
            case 2:  // ask price
            case 3:  // last price
            case 12: // high
            case 13: // low
            case 15: // close price
            case 28: // open price
            case 29:
            case 30: // high 52 week
            case 31: // low 52 week
                final float price = (float) CommonUtils.roundToTick(streamIn.readFloat(), tickSize);
                updateEquityTick(ticker, column, Float.valueOf(price));
                if(column==3) last = price;
                else if(column==2) ask = price;
                else if(column==1) bid = price;
                continue;
            case 4:  // bid size
            case 5:  // ask size
            case 9:  // last size
            case 11:
            case 22:
            case 23:
            case 35:
            case 36:
            case 10: {  // time
				final int i = streamIn.readInt();
				updateEquityTick(ticker, column, Integer.valueOf(i));
                if(column==10) toTimestamp(i);
                else if(column==5) askSize = i;
                else if(column==4) bidSize = i;
                else if(column==9) {
                    if(tradeSize==0) tradeSize = i;
                }
                continue;
          	}
            case 6:  // bid exchange
            case 7:  // ask exchange
            case 14:
            case 26:
            	streamIn.readChar();
                continue;
            case 8: // day volume
                final long totalVolume = streamIn.readLong();
                updateEquityTick(ticker, column, Long.valueOf(totalVolume));
                // derive the last trade size from the change in day volume
                if(dayTotalVolume>0 && dayTotalVolume<totalVolume) tradeSize = (int) (totalVolume-dayTotalVolume);
                continue;
            case 16: // exchange code
                final char exch = streamIn.readChar();
                String exchString = "";
                if(exch==0) {
                    continue;
                }                
                if(exch=='q') exchString = "NASDAQ";
                else if(exch=='n') exchString = "NYSE";
                else if(exch=='m') exchString = "Mutual Fund";
                else if(exch=='a') exchString = "AMEX";
                else if(exch=='x') exchString = "Index";
                else if(exch=='9') exchString = "Pink Sheet";
                else if(exch=='u') exchString = "OTCBB";
                else if(exch=='p') exchString = "Pacific";
                else if(ticker!=null) CommonUtils.logger.warning("readQuote() Unknown Exchange: "+exch+" instrument: "+ticker);

                if(!CommonUtils.isEmpty(exchString) && ticker!=null) {
                    MWInstrument instr = ticker.getInstrument();
                    if(instr.getSourceType()==this.connection.getType() && !CommonUtils.isEqual(instr.getExchangeSymbol(), exchString)) {
                        instr.setExchange(Exchange.get(exchString));
                        MWInstrument.update(instr);
                    }
                }
                continue;
            case 17:
            case 18: // shortable
                boolean shortable = streamIn.readBoolean();
                updateEquityTick(ticker, column, Boolean.valueOf(shortable));
                continue;
            case 19:
            case 20:
            case 24: // historical volatility
            case 32:
            case 33:
            case 34:
            case 37:
            case 38:
            	final float f = streamIn.readFloat();
            	updateEquityTick(ticker, column, Float.valueOf(f));
            	continue;
            case 21: {
                final long l = streamIn.readLong();
                updateEquityTick(ticker, column, Long.valueOf(l));
                continue;
            }
            case 25: case 40: {
                final String st = readFixedString(streamIn, streamIn.readUnsignedShort());
                updateEquityTick(ticker, column, st);
                continue;
            }            
            case 27: {
				final int i = streamIn.readInt();
                updateEquityTick(ticker, column, Integer.valueOf(i));
                continue;
          	}
            case 39: { // exchange symbol
                final String exchangeSymbol = CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort()));
                if(!CommonUtils.isEmpty(exchangeSymbol) && ticker!=null) {
                    MWInstrument instr = ticker.getInstrument();
                    if(instr.getSourceType()==this.connection.getType() && !CommonUtils.isEqual((Object)instr.getExchangeSymbol(), (Object)exchangeSymbol)) {
                        instr.setExchange(Exchange.get(exchangeSymbol));
                        MWInstrument.update(instr);
                    }
                }
                continue;
          	}
            case -1:
                streamIn.readByte();   // read the LF character
                // record the final tick
                if(ticker==null) return;
                if(!ticker.getInstrument().isValueValid(last)) return;
                MWInstrument instrument = ticker.getInstrument();
                if(!instrument.isValueValid(last)) return;
                if(tradeSize>0 || last!=prevLastPrice)
                    ticker.recordTick(new Tick(last, tradeSize, ask, askSize, bid, bidSize, connection.getCurrentTime()));
                return;
            default: CommonUtils.logger.warning("readQuote() !!!!! unmapped column: "+column);
            }
        }
    }

    final void readOptionQuote2(DataInputStream streamIn) throws MWException, IOException {
        byte bFlag = streamIn.readByte(); // skip over the name column and '|' 
        if(bFlag!=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "column 0 (SYMBOL)", "column "+bFlag);
        final String symbol = CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort()));
        final Ticker ticker = getTicker(symbol);

        double tickSize = 0.01;
        if(ticker!=null) tickSize = ticker.getTickSize();
    	
	    float last = 0;
        float bid = 0;
        float ask = 0;
        int askSize = 0;
        int bidSize = 0;
	    int tradeSize = 0;

        long dayTotalVolume = ticker==null ? 0 : ticker.getDayVolume();

	    while(true) {
	        final byte column = streamIn.readByte();
	        switch(column) {
	        case 0:  // symbol
	        case 28:
	            updateOptionTick(ticker, column, CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort())));
	            continue;
	        case 1:  // description
	            final String desc = readFixedString(streamIn, streamIn.readUnsignedShort());

	            if(!CommonUtils.isEmpty(desc) && desc.startsWith("Symbol not")) {
	            }
	            continue;
	        case 2:  // bid price
	        case 3:  // ask price
	        case 4:  // last price
	        case 19: // open price
	        case 23:
	        case 5:  // high
	        case 6:  // low
	        case 7:  // close price
	        case 13: // intrinsic value
	        case 29: // time value
	            final float price = (float) CommonUtils.roundToTick(streamIn.readFloat(), tickSize);
	            if(column==4) last = price;
	            else if(column==3) ask = price;
	            else if(column==2) bid = price;
                updateOptionTick(ticker, column, Float.valueOf(price));
	            continue;
	        case 10: // implied volatility
	            final float vol = streamIn.readFloat();
                updateOptionTick(ticker, column, Float.valueOf(vol/100));
	            continue;
	        case 8:  // day volume
	            final long totalVolume = streamIn.readLong();
                updateOptionTick(ticker, column, Long.valueOf(totalVolume));
	            // derive the last trade size from the change in day volume
	            if(dayTotalVolume>0 && dayTotalVolume<totalVolume) tradeSize = (int) (totalVolume-dayTotalVolume);
	            continue;
	        case 9:  // open interest
	        case 11:
	        case 12:
	        case 14:
	        case 15:
	        case 16:
	        case 20:  // bid size
	        case 21:  // ask size
	        case 22:  // last size
	        case 27:
	        	final int p = streamIn.readInt();
                updateOptionTick(ticker, column, Integer.valueOf(p));
	            if(column==5) askSize = p;
	            else if(column==4) bidSize = p;
	            else if(column==9) {
                    if(tradeSize==0) tradeSize = p;
	            }
	            continue;
	        case 25:  {
	            streamIn.readChar();
                continue;
            }
	        case 17: {  // P/L divisor
                final float b = streamIn.readFloat();
                double r = CommonUtils.roundToTick(b, tickSize);
                if(ticker!=null && ticker.getPLDivisor()!=r) {
                    ticker.getInstrument().setPLDivisor(r);
                    MWInstrument.update(ticker.getInstrument());
                }
                continue;
            }
            case 31: { // days till expiration
                final int b = streamIn.readInt();
                if(ticker!=null && ticker.getExpiryDate()==null) {
                    ticker.getInstrument().setExpiryDate(new Date(CommonUtils.truncateToDay(connection.getCurrentTime())+b*CommonUtils.MILLIS_PER_DAY));
                    MWInstrument.update(ticker.getInstrument());
                } 
                updateOptionTick(ticker, column, Integer.valueOf(b));
                continue;
            }
            case 24: {  // option strike price
                final double r = CommonUtils.roundToTick(streamIn.readFloat(), tickSize);
                if(ticker!=null && (ticker.getStrikePrice()==null || ticker.getStrikePrice().doubleValue()!=r)) {
                    ticker.getInstrument().setStrikePrice(r);
                    MWInstrument.update(ticker.getInstrument());
                }
                continue;
            }
            case 26: { // underlying symbol
                final String sym = CommonUtils.normalizeSymbol(readFixedString(streamIn, streamIn.readUnsignedShort()));
                if(ticker!=null && (CommonUtils.isEmpty(ticker.getUnderlying()) || !ticker.getUnderlying().equals(sym))) {
                    ticker.getInstrument().setUnderlying(sym);
                    MWInstrument.update(ticker.getInstrument());
                }
                continue;
            }
            case 32: // delta
            case 33: // gamma
            case 34: // theta
            case 35: // vega
            case 36: // rho
                updateOptionTick(ticker, column, Float.valueOf(streamIn.readFloat()));
                continue;
            
	        case -1:
	            streamIn.readByte();   // read the LF character
	            // record the final tick
	            if(last>tickSize*10 && ticker!=null)
	                ticker.recordTick(new Tick(last, tradeSize, ask, askSize, bid, bidSize, connection.getCurrentTime()));
	            return;
	        default: CommonUtils.logger.warning("readOptionQuote() unmapped column: "+column);
	        }
	    }
    }

   	private void updateEquityTick(final Ticker ticker, final int code, final Object value) {
	    	if(ticker==null) return;
	   		final TickType type = (TickType)equityTickTypes.get(code);
	   		if(type == null) {
		   		CommonUtils.logger.warning("equityTick() Unhandled equity tick type: "+code+" value: "+value);
		   		return;			   			
	   		}
	   		updateTick(ticker, type, value);
   	}

  	private void updateOptionTick(final Ticker ticker, final int code, final Object value) {
    	if(ticker==null) return;
   		final TickType type = (TickType)optionTickTypes.get(code);
   		if(type == null) {
	   		CommonUtils.logger.warning("optionTick() Unhandled equity tick type: "+code+" value: "+value);
	   		return;			   			
   		}
   		updateTick(ticker, type, value);
   	}

   	private void updateTick(final Ticker ticker, final TickType type, Object value) {
	    	if(ticker==null) return;
   		if(type==TickType.LAST_TIMESTAMP) value = Long.valueOf(toTimestamp(((Integer)value).intValue()));
   		try {
	   		ticker.update(type, value);
	   	}
	   	catch(Exception ex) { ex.printStackTrace(); }
   	}
   	
	private static long toTimestamp(final int timeSeconds) {
			return CommonUtils.getStartOfDay()+timeSeconds*1000;
	}

	private static String readString(InputStream streamIn) throws MWException, IOException {
	    String str = "";
	    int c = streamIn.read();
	    int count = 0;
	    while(c !=UNSIGNED_BYTE_STOP_CHAR && c!=-1){
	    	if(c!=0) str+=(char) c;
	        c = streamIn.read();
	        if(++count>30000) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "string", "> 30000 characters");
	    }
	    return str;
	}

    private static String readDataField(InputStream streamIn, int stopTerminator) throws MWException, IOException {
        String str = "";
        int c = 0;
        c = streamIn.read();
        int count = 0;

        while(c !=UNSIGNED_BYTE_STOP_CHAR && c!=-1){
        	if(c!=0) str+=(char) c;
            c = streamIn.read();
            if(++count>=20) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, "data type", 20);
        }
        return str;
    }

    static final String readFixedString(InputStream streamIn, int length) throws MWException, IOException {
        if(length==0) return "";
        if(length>30000 || length<=0) throw new MWException(ErrorCodes.E_TDA_BAD_STREAM, " < 30000", Integer.valueOf(length));
        final byte[] buffer = new byte[length];
        streamIn.read(buffer);
        return new String(buffer);
    }

    private int readIntField(InputStream in) throws MWException, IOException {
        final String sn = readDataField(in, 20);
        final Integer i = Integer.valueOf(CommonUtils.parseInt(sn));
        return i.intValue();
    }

    private double readDoubleField(InputStream in) throws MWException, IOException {
        final String sn = readDataField(in, 20);
        final double fInt = CommonUtils.parseDouble(sn);
        return fInt;
    }

    private long readLongField(InputStream in) throws MWException, IOException {
        final String sn = readDataField(in, 20);
        return CommonUtils.parseLong(sn);
    }

    private boolean hasSubscriptions(){
        synchronized(tickers) {
            if(!CommonUtils.isEmpty(tickers)) return true;
        }
        synchronized(depthLock) {
            if(CommonUtils.isEmpty((Collection)nyseBookInstruments) &&
               CommonUtils.isEmpty((Collection)opraInstruments) &&
               CommonUtils.isEmpty((Collection)nasdaqInstruments)) return false;
        }
        return true;
    }
    
    private static void notifyOrderUpdated(MWOrder order) {
        if(order!=null) synchronized(order) { order.notifyAll(); }
    }
            
}
