/*
 * Connects the platform to a forex broker's SOAP/XML web services: it logs in, learns the config,
 * trading and charting endpoints, loads account settings, instruments, accounts, orders, positions
 * and deals, fetches bar and tick history, and places, modifies and cancels orders. Each request
 * is built by filling $NAME$ placeholders in a SOAP template with CommonUtils.replace, posted
 * through postSoap or HttpUtil, and answered by reading named child elements of the reply. connect
 * must succeed first, because it fills token and the three endpoint lists that later requests
 * depend on. Each service keeps an active endpoint that is probed from its list with a short
 * timeout and then reused with a long one. Live quotes and the connected state come from the
 * RateFeedListener in rateStreamer, and loaded orders are tied together by the broker's shared
 * reference number, which reconcileOrders uses to rebuild parent links.
 */
package forex;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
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
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.common.HttpUtil;
import app.orders.OrderPresetManager;
import app.bar.BaseBar;
import app.bar.Bar;
import app.bar.Tick;
import lombok.SneakyThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ForexService extends AbstractService {
	/**
	 * SOAP 1.2 envelope start plus the Authenticator header that every template below begins with;
	 * each template appends one body element and ends with soapFooter, so header and footer must
	 * stay balanced when a template is added or edited.
	 */
	private static String soapHeader=
		"<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
		"<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"+
		"<soap12:Header>"+
		"<Authenticator xmlns=\"www.GainCapital.com.WebServices\">"+
		"<ApplicationName>MelsaNex</ApplicationName>"+
		"<IPAddress></IPAddress>"+
		"<MachineName></MachineName>"+
		"<Language>English</Language>"+
		"</Authenticator>"+
		"</soap12:Header>"+
		"<soap12:Body>"; 

	private static String soapFooter=
		"</soap12:Body>"+
		"</soap12:Envelope>";

	/**
	 * Chart request with token, product, interval and a start and end time; getHistoricalData
	 * sends these same fields as form parameters to the chart endpoint's /GetChartData path.
	 */
	private static String getChartTemplate=soapHeader+
		"<GetChartData xmlns=\"www.GainCapital.com.WebServices/\"><Token>$AUTH$</Token><Product>$SYMBOL$</Product><TimeInterval>$INTERVAL$</TimeInterval>"+
		"<startDateTime>$START$</startDateTime>"+
		"<endDateTime>$END$</endDateTime>"+
		"</GetChartData>"+
		soapFooter;

	/**
	 * Chart request that asks for a fixed number of bars through $BARS$ instead of a time range.
	 */
	private static String getChartsFixedBarsTemplate=soapHeader+
		"<GetChartsBlotterWithFixedBars xmlns=\"www.GainCapital.com.WebServices/\"><Token>$AUTH$</Token><Product>$SYMBOL$</Product><TimeInterval>$INTERVAL$</TimeInterval>"+
		"<Bars>$BARS$</Bars>"+
		"</GetChartsBlotterWithFixedBars>"+
		soapFooter;
	
	/**
	 * Two-leg OCO placement: the unnumbered fields carry the first order and the fields suffixed 1
	 * the second. Basis is T when the rate is a limit price and S when it is a stop price, as
	 * placeOCOOrders chooses.
	 */
	private static String placeOcoOrderTemplate=soapHeader+
		"<PlaceOCOOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Product>$SYMBOL$</Product><Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"</PlaceOCOOrder>"+
		soapFooter;

	/**
	 * Same legs as placeOcoOrderTemplate, but the group is addressed by $ORDER_ID$, filled from
	 * the order's customerRef, and no product is sent.
	 */
	private static String modifyOcoOrderTemplate=soapHeader+
		"<ModifyOCOOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><OrderReference>$ORDER_ID$</OrderReference>"+
		"<Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"</ModifyOCOOrder>"+
		soapFooter;

	/**
	 * If-then placement: the unnumbered fields are the entry order and the 1-suffixed fields the
	 * one attached stop or limit that placeOrder picks.
	 */
	private static String placeIfThenOrderTemplate=soapHeader+
		"<PlaceIfThenOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Product>$SYMBOL$</Product><Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"</PlaceIfThenOrder>"+
		soapFooter;

	/**
	 * Modify form of the if-then request, addressed by the shared reference in $ORDER_ID$ rather
	 * than by product.
	 */
	private static String modifyIfThenOrderTemplate=soapHeader+
		"<ModifyIfThenOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><OrderReference>$ORDER_ID$</OrderReference>"+
		"<Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"</ModifyIfThenOrder>"+
		soapFooter;
	
	/**
	 * Three-leg if-then-OCO placement: entry, then the stop in the 1-suffixed fields and the limit
	 * in the 2-suffixed fields, in the order placeOrder fills them.
	 */
	private static String placeIfThenOcoOrderTemplate=soapHeader+
		"<PlaceIfThenOCOOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Product>$SYMBOL$</Product><Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"<BuySell2>$ACTION2$</BuySell2><Amount2>$QTY2$</Amount2><Rate2>$PRICE2$</Rate2><Basis2>$BASIS2$</Basis2>"+
		"</PlaceIfThenOCOOrder>"+
		soapFooter;

	/**
	 * Modify form of the three-leg request; modifyOrder fills the legs in the same entry, stop,
	 * limit order as placement.
	 */
	private static String modifyIfThenOcoOrderTemplate=soapHeader+
		"<ModifyIfThenOCOOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><OrderReference>$ORDER_ID$</OrderReference>"+
		"<Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"<BuySell1>$ACTION1$</BuySell1><Amount1>$QTY1$</Amount1><Rate1>$PRICE1$</Rate1><Basis1>$BASIS1$</Basis1>"+
		"<BuySell2>$ACTION2$</BuySell2><Amount2>$QTY2$</Amount2><Rate2>$PRICE2$</Rate2><Basis2>$BASIS2$</Basis2>"+
		"</ModifyIfThenOCOOrder>"+
		soapFooter;

	/**
	 * Market deal at a stated rate, chosen by placeOrder only when the order's TIF is FOC.
	 */
	private static String dealRequestTemplate=soapHeader+
		"<DealRequest xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Product>$SYMBOL$</Product><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount><Rate>$PRICE$</Rate>"+
		"</DealRequest>"+
		soapFooter;
	
	/**
	 * Market deal without a rate. placeOrder still replaces $PRICE$, which does not occur here, so
	 * that step leaves the text unchanged.
	 */
	private static String dealRequestAtBestTemplate=soapHeader+
		"<DealRequestAtBest xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Product>$SYMBOL$</Product><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"</DealRequestAtBest>"+
		soapFooter;

	/**
	 * Single resting order; Basis T sends the rate as a limit, S as a stop.
	 */
	private static String placeSingleOrderTemplate=soapHeader+
		"<PlaceSingleOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Expiry>$EXPIRY$</Expiry>"+
		"<Product>$SYMBOL$</Product><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"</PlaceSingleOrder>"+
		soapFooter;

	/**
	 * Trailing stop request: it has TrailingPoints and no Basis field, so the TRAIL branch of
	 * placeOrder fills $POINTS$ and never touches $BASIS$.
	 */
	private static String placeTrailingStopTemplate=soapHeader+
		"<PlaceTrailingStopOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><Expiry>$EXPIRY$</Expiry>"+
		"<Product>$SYMBOL$</Product><BuySell>$ACTION$</BuySell><Amount>$QTY$</Amount>"+
		"<Rate>$PRICE$</Rate><TrailingPoints>$POINTS$</TrailingPoints>"+
		"</PlaceTrailingStopOrder>"+
		soapFooter;
	
	/**
	 * $ORDER_ID$ is filled with the order's customerRef, the ReferenceNumber that the placement
	 * methods and readOrder2 store there.
	 */
	private static String cancelOrderTemplate=soapHeader+
		"<CancelOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><OrderReferenceNumber>$ORDER_ID$</OrderReferenceNumber>"+
		"</CancelOrder>"+
		soapFooter;

	/**
	 * Modify of a lone order; the broker may answer with a new confirmation number, which
	 * modifyOrder then adopts as the order id.
	 */
	private static String modifySingleOrderTemplate=soapHeader+
		"<ModifySingleOrder xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token><OrderReference>$ORDER_ID$</OrderReference><Expiry>$EXPIRY$</Expiry><BuySell>$ACTION$</BuySell>"+
		"<Amount>$QTY$</Amount><Rate>$PRICE$</Rate><Basis>$BASIS$</Basis>"+
		"</ModifySingleOrder>"+
		soapFooter;
	
	/**
	 * Blotter requests carry only the token; their callers read the Output element of the reply
	 * and iterate its Order, Position or Deal children.
	 */
	private static String orderBlotterTemplate=soapHeader+
		"<GetOrderBlotter xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token></GetOrderBlotter>"+
		soapFooter;

	/**
	 * Position blotter request used by fetchPositions.
	 */
	private static String positionBlotterTemplate=soapHeader+
		"<GetPositionBlotter xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token></GetPositionBlotter>"+
		soapFooter;

	/**
	 * Login request; connect fills both fields with escapeXml-escaped credentials before posting.
	 */
	private static String authenticateTemplate=soapHeader+
		"<AuthenticateCredentials xmlns=\"www.GainCapital.com.WebServices\"><userID>$USERID$</userID><password>$PASSWORD$</password></AuthenticateCredentials>"+
		soapFooter;
	
	/**
	 * Deal blotter request read by loadTradeHistory.
	 */
	private static String dealBlotterTemplate=soapHeader+
		"<GetDealBlotter xmlns=\"www.GainCapital.com.WebServices\">"+
		"<Token>$AUTH$</Token></GetDealBlotter>"+
		soapFooter;
	
	/**
	 * USD until loadAccounts reads BasePair; only the first three characters are kept, so a pair
	 * such as EURUSD sets EUR.
	 */
	private String baseCurrency="USD";
	/**
	 * Streams live rates; its connection state is what isConnected reports, and subscribe adds and
	 * removes tickers on it.
	 */
	private RateFeedListener rateStreamer;
	
	/**
	 * Parses OrderDate in readOrder2 as US Eastern time, using month/day/year with a 12-hour clock
	 * and AM/PM marker.
	 */
	private SimpleDateFormat orderDateFormat;
	/**
	 * Parses DealDate in loadTradeHistory as Eastern time with millisecond precision.
	 */
	private SimpleDateFormat tradeDateFormat;
	/**
	 * Parses the server clock reply in connect as GMT, in the same month/day/year AM/PM layout as
	 * orderDateFormat.
	 */
	private SimpleDateFormat gmtDateFormat;
	/**
	 * Date-only Eastern formatter; getTickData refers to it as this.dateFormat because a local
	 * variable of the same name shadows it there, and getHistoricalData shadows it with its own
	 * GMT formatter.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Full Eastern timestamp used for EndDateTime in tick requests.
	 */
	private SimpleDateFormat dateTimeFormat;
	/**
	 * America/New_York follows daylight saving, which matches the -04:00 and -05:00 offsets
	 * getTickData strips from tick times, and it sets the day boundaries used when paging ticks.
	 */
	private TimeZone easternTimeZone;

	/**
	 * Re-entry guards: each load method returns at once while its flag is set and clears it in a
	 * finally block, so a failed load does not block the next call.
	 */
	private boolean positionsLoading=false;
	private boolean tradesLoading=false;
	private boolean accountsLoading=false;
	private boolean ordersLoading=false;

	public ForexService() {
		super(new ForexComService());
		new HashMap<>();
		new ArrayList<>();
		// Endpoint lists start empty and the active endpoints null, so requests made before
		// connect find no endpoint to try.
		configServices=new ArrayList<String>();
		activeConfigService=null;

		tradingServices=new ArrayList<String>();
		activeTradingService=null;

		chartServices=new ArrayList<String>();
		activeChartService=null;
		
		// Every formatter except the GMT one is pinned to Eastern time, so parsed broker times and
		// day boundaries do not depend on the host's zone.
		easternTimeZone=TimeZone.getTimeZone("America/New_York");
		dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setTimeZone(easternTimeZone);
		dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateTimeFormat.setTimeZone(easternTimeZone);
		gmtDateFormat=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		orderDateFormat=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		orderDateFormat.setTimeZone(easternTimeZone);
		tradeDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		tradeDateFormat.setTimeZone(easternTimeZone);
		rateStreamer=new RateFeedListener(this);
	}

	
	@SneakyThrows
	@Override
	public SortedSet getHistoricalData(MWInstrument instrument, int interval, long startTime, long endTime, boolean eth) {
		try {
			// Request times are formatted in GMT and the returned bar times are parsed with this
			// same formatter.
			SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			// For intraday intervals, below 1440 minutes (one day), the end is pushed one hour
			// (3,600,000 ms) later before both ends go through CommonUtils.normalizeTime; daily
			// requests are sent unchanged.
			if(interval<1440) {
				endTime=CommonUtils.normalizeTime(endTime+(60*60*1000));
				startTime=CommonUtils.normalizeTime(startTime);
			}
			// Intervals other than 1, 5, 30 and 120 fall back to DAILY, so 15 or 60 minutes
			// request daily bars while setLinearInterval below still records the interval that was
			// asked for.
			String interv="DAILY";
			switch(interval) {
				case 1: interv="ONE_MINUTE";break;
				case 5: interv="FIVE_MINUTE";break;
				case 30: interv="THIRTY_MINUTE";break;
				case 120: interv="TWO_HOUR";break;
			}
			SortedSet<Bar> set=new TreeSet<Bar>();
			for(int i=0;i<20;i++) {
				String url="/GetChartData";
				Map<String, String> params=new HashMap<String, String>();
				params.put("Token", token);
				params.put("Product", instrument.getHistoricalSymbol(getType()));
				params.put("TimeInterval", interv);
				params.put("startDateTime", dateFormat.format(startTime));
				params.put("endDateTime", dateFormat.format(endTime));
				
				String xml=null;
				// With no active endpoint, each chart URL is tried with a 10-second timeout and
				// the first that answers becomes active for later pages and calls, which then use
				// 60 seconds; if every one throws, xml stays null.
				if(activeChartService==null) {
					for(String service : chartServices) {
						try {
							CommonUtils.AppLogger.info("FOREXService::getHistoricalData() attempting to connect to chart service: "+service);
							xml=HttpUtil.postForm(service+url, null, params, 10000);
							activeChartService=service;
							break;
						} catch (MWException e) {
							e.printStackTrace();
						}
					}
				} else 
					xml=HttpUtil.postForm(activeChartService+url, null, params, 60000);
				
				// An empty reply ends paging only when startTime is more than a week (604,800,000
				// ms) back; a recent empty reply goes on to parsing.
				if(CommonUtils.isEmpty(xml) && startTime<getCurrentTime()-(7*24*60*60*1000)) {
					setTempUnavailable(instrument, interval, eth);
					break;
				}
				Document doc=HttpUtil.parseXmlString(xml);
				Element root=doc.getDocumentElement();
				// The reply must carry Success equal to true; otherwise the request range is
				// logged and the broker's ErrorNo and Message go into the exception, which the
				// outer catch rethrows after resetting the endpoint.
				String success=HttpUtil.getNodeValueByName("Success", root);
				if(!CommonUtils.isEqual(success, "true")){
					CommonUtils.AppLogger.severe("FOREXService::getHistoricalData() startDateTime: "+dateFormat.format(startTime)+" endDateTime: "+dateFormat.format(endTime));
					throw new MWException(ErrorCodes.E_FOREX_LOAD_DATA, HttpUtil.getNodeValueByName("ErrorNo", root), HttpUtil.getNodeValueByName("Message", root));
				}
				String data=HttpUtil.getNodeValueByName("Data", root);
				// Data holds records separated by '$', each with five backslash-separated fields
				// read as time, high, primary value, open and low, the order the setters below
				// use.
				List<String> lines=CommonUtils.split(data, '$');
				if(CommonUtils.isEmptyCollection(lines) && startTime<getCurrentTime()-(7*24*60*60*1000)) {
					setTempUnavailable(instrument, interval, eth);
					break;
				}
				for(String line : lines) {
					if(CommonUtils.isEmpty(line)) continue;
					List<String> parts=CommonUtils.split(line, '\\');
					// A record without exactly five fields is logged and skipped, and the rest of
					// the page is still read.
					if(parts.size()!=5) {
						CommonUtils.AppLogger.severe("FOREXService::getHistoricalData() invalid data point: "+line);
						continue;
					}

					long time=0;
					// An unparsable time is logged and leaves the bar at time 0 rather than
					// skipping it.
					try {
						Date d=dateFormat.parse(parts.get(0));
						time=d.getTime();
					} catch(Exception ex) {
						CommonUtils.AppLogger.severe("FOREXService::getHistoricalData() Invalid time: "+parts.get(0));
					}
					BaseBar bar=new BaseBar(time);
					bar.setLinearInterval(interval);
					// Thousands separators are stripped before parsing, so 1,234.5 parses as
					// 1234.5, and each price then goes through instrument.round.
					bar.setHigh(instrument.round(CommonUtils.parseFloat(CommonUtils.replace(parts.get(1), ",", ""))));
					bar.setLow(instrument.round(CommonUtils.parseFloat(CommonUtils.replace(parts.get(4), ",", ""))));
					bar.setOpen(instrument.round(CommonUtils.parseFloat(CommonUtils.replace(parts.get(3), ",", ""))));
					bar.setPrimaryValue(instrument.round(CommonUtils.parseFloat(CommonUtils.replace(parts.get(2), ",", ""))));
					// A bar rejected by acceptInstrument is dropped, and a bar that compares equal
					// to one already in the TreeSet is not added again.
					if(bar.acceptInstrument(instrument)) set.add(bar);
				}

				// The set's first bar is the earliest gathered so far; e.g. asking from 08:00 and
				// getting bars back to 09:00 makes the next request end at 09:00, while a bar at
				// 08:00 or earlier ends the loop.
				if(set.isEmpty()) break;
				Bar bar=set.first();
				if(bar.getTime()<=startTime) break;
				endTime=bar.getTime();
			}
			return set;
		} catch(MWException e) {
			activeChartService=null;
			e.printStackTrace();
			throw e;
		}
	}

	//Tick data only goes back 7 days
	@Override
	public SortedSet getTickData(MWInstrument instrument, long startTime, long endTime, boolean outsideHours) throws MWException {
		// Returns null when the rate stream is down, and also when endTime is more than
		// 604,800,000 ms (a week) back; both checks run before any request is made.
		if(!isConnected()) return null;
		
		if(endTime<getCurrentTime()-(7*24*60*60*1000)) return null;
		SortedSet<Tick> sortedSet=new TreeSet<Tick>();

		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		dateFormat.setTimeZone(easternTimeZone);
		long firstTime=endTime; // Save for later
		int tries=0;
		
		// Earliest time for which tick data is requested: start of today (eastern) - 7 days
		long t=CommonUtils.startOfDay(getCurrentTime(), easternTimeZone)-(7*24*60*60*1000);
		// The start is clamped to that floor, and an end before it yields an empty set rather than
		// the null returned above.
		if(startTime<t) startTime=t;
		if(endTime<t) return sortedSet;
		
		// Every tick built below shares the instrument's ticker.
		Ticker ticker=Ticker.getTicker(instrument);
		
		// Each request covers one Eastern day ending at endTime. The loop continues while days
		// remain above startTime or while nothing has been found yet, and gives up after five
		// requests, so a range longer than five days is cut short.
		while(endTime>startTime || sortedSet.size()==0) {
			if(++tries>5) break;
			
			StringBuilder sb=new StringBuilder();
			// Tick history comes from a fixed host chosen by isDemo, not from the endpoint lists
			// returned at login.
			sb.append(isDemo()?"http://api.efxnow.com/DEMOWebServices2.8/Service.asmx/":"https://api.efxnow.com/WebServices2.8/Service.asmx/");
			sb.append("GetHistoricRatesDataSet?Key=");
			sb.append(HttpUtil.urlEncode(token));
			sb.append("&Quote=");
			sb.append(HttpUtil.urlEncode(instrument.getHistoricalSymbol(getType())));
			sb.append("&StartDateTime=");
			// StartDateTime is the date-only form of endTime and EndDateTime the full timestamp,
			// so each request names endTime's Eastern day and then endTime itself.
			sb.append(HttpUtil.urlEncode(this.dateFormat.format(endTime)));
			sb.append("&EndDateTime=");
			sb.append(HttpUtil.urlEncode(dateTimeFormat.format(endTime)));
			
			String url=sb.toString();
			String xml=HttpUtil.getText(url, null, null, 60000);
			Document doc=HttpUtil.parseXmlString(xml);
			// Ticks are read from diffgr:diffgram, then NewDataSet, then each HistoricRates
			// element.
			Element elem=HttpUtil.findChildElement("diffgr:diffgram", doc);
			elem=HttpUtil.findChildElement("NewDataSet", elem);
			for(Element e: HttpUtil.findChildElements("HistoricRates", elem)) {
				String s=HttpUtil.getNodeValueByName("Time", e);
				
				long t2=0;
				try {
					int i=s.indexOf("-04:00"); // Daylight Savings
					if(i<0) i=s.indexOf("-05:00");
					// If neither offset is present, indexOf leaves -1 and substring throws, and
					// the catch turns that into a logged skip of this tick.
					s=s.substring(0, i);
					
					Date d=dateFormat.parse(s);
					t2=d.getTime();
				} catch(Exception ex) {
					CommonUtils.AppLogger.severe("getTickData() Invalid time: "+s+" orig: "+HttpUtil.getNodeValueByName("Time", e));
					continue;
				}
				
				// Drops ticks later than the current day's end or later than the original end kept
				// in firstTime.
				if(t2>endTime || t2>firstTime) continue;
				
				// The Offer field is read as the ask; both prices are rounded to the instrument
				// before the tick is built.
				float bid=instrument.round(HttpUtil.getFloatValue("Bid", e));
				float ask=instrument.round(HttpUtil.getFloatValue("Offer", e));
				
				Tick t1=new Tick(bid, 0, ask, 0, bid, 0, t2);
				t1.setTicker(ticker);
				sortedSet.add(t1);
			}

			// Step back to the previous day, skipping Saturdays
			endTime=CommonUtils.startOfDay(endTime, easternTimeZone)-(60*1000); // Subtract 1 minute so midnight will roll back to previous day
			// A roll that lands on Saturday skips one more day: e.g. Sunday 10:00 becomes Saturday
			// 23:59 and then Friday 23:59, while Monday 10:00 becomes Sunday 23:59, which is kept.
			int d=CommonUtils.dayOfWeek(endTime, easternTimeZone);
			if(d==Calendar.SATURDAY) {
				endTime-=(24*60*60*1000); // Move to previous day
			}
			// Stops once paging passes the one-week floor, even if more tries remain.
			if(endTime<t) break;
		}
		
		return sortedSet;
	}
	
	
	/**
	 * Forwards each added ticker to the rate stream and removes each dropped one; elements are
	 * cast to Ticker, so the lists must hold tickers.
	 */
	@Override
	protected void subscribe(List adds, List removes, List addTickers, List newSubscribers, List removeSubscribers, List remSubTickers) {
		for(Ticker t : (List<Ticker>)adds)
			rateStreamer.addTicker(t);
		for(Ticker t : (List<Ticker>)removes)
			rateStreamer.removeTicker(t);
	}
	
	@Override
	public boolean isConnected() {
		// The connected state is taken from the rate stream alone, not from the trading endpoints.
		return rateStreamer.isConnected();
	}

	/**
	 * Authenticates against the demo host, or the live host when server equals live ignoring case.
	 * With validate set it only checks the credentials, returning true or throwing with the
	 * message mapped from ErrorNo, and changes no state. Otherwise it stores the token, password
	 * and the three endpoint lists, sets the clock offset from the server time and reconnects the
	 * rate stream; a failed login clears token before throwing.
	 */
	@Override
	public boolean connect(String username, String password, String server, Object key, boolean validate) throws MWException {
		String baseUrl="https://demoweb.efxnow.com/";
		if(server.equalsIgnoreCase("live")) baseUrl="https://prodweb.efxnow.com/";
		// Username and password pass through escapeXml before going into the template, so a value
		// containing & or < stays well-formed XML.
		Element elem=HttpUtil.findChildElement("AuthenticationResult",
				postSoap(baseUrl+"GainCapitalWebServices/Authenticate/AuthenticationService.asmx",
						CommonUtils.replace(CommonUtils.replace(authenticateTemplate, "$USERID$", escapeXml(username)), "$PASSWORD$", escapeXml(password)), 
						60000));
		// The login reply uses lower-case success and token, while the trading replies read
		// elsewhere use Success.
		boolean s=CommonUtils.isEqual(HttpUtil.getNodeValueByName("success", elem), "true");
		
		String errorCode=HttpUtil.getNodeValueByName("ErrorNo", elem);
		if(validate) {
			if(s) return true;
			// errorMessages may have no entry for the code, in which case the exception's message
			// is null.
			throw new MWException(ErrorCodes.E_FOREX_CONNECT_FAILED, errorCode, (String)errorMessages.get(errorCode));
		}

		token=null;
		if(s) {
			token=HttpUtil.getNodeValueByName("token", elem);
			iPassword=password;
			// Each endpoint list is split on '$', e.g. a$b gives two URLs, tried in that order by
			// the probing loops.
			configServices=CommonUtils.split(HttpUtil.getNodeValueByName("configurationService", elem), '$');
			tradingServices=CommonUtils.split(HttpUtil.getNodeValueByName("tradingService", elem), '$');
			chartServices=CommonUtils.split(HttpUtil.getNodeValueByName("chartingService", elem), '$');
			// Get the time offset from the api server
			String url="http://api.efxnow.com/DEMOWebServices2.8/Service.asmx/GetTime";
			// A -1 timeout is passed to HttpUtil.getText; the clock is read from a fixed endpoint
			// whatever server was chosen, and a blank reply leaves the offset unchanged.
			String xml=HttpUtil.getText(url, null, null, -1);
			if(!CommonUtils.isEmpty(xml)) {
				Element root=HttpUtil.parseXmlString(xml).getDocumentElement();
				String data=root.getTextContent();
				try {					
					Date date=gmtDateFormat.parse(data);
					// The offset is server time minus local time, e.g. a server 2,000 ms ahead
					// gives +2000; a parse failure is printed and login still succeeds.
					setTimeOffset(date.getTime()-System.currentTimeMillis());
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// Runs last, once token and the endpoint lists are set.
			rateStreamer.reconnect();
			return true;
    	}
    	throw new MWException(ErrorCodes.E_FOREX_CONNECT_FAILED, errorCode, (String)errorMessages.get(errorCode));
	}

	// Escapes characters that are special in XML text
	private static String escapeXml(String value) {
		// Null passes through as null. Example: a<b&c becomes a&lt;b&amp;c.
		if(value==null) return null;
		StringBuilder sb=new StringBuilder(value.length());
		// Characters other than the five XML specials are copied unchanged, and the builder is
		// sized to the input length.
		for(int i=0;i<value.length();i++) {
			char c=value.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Posts a SOAP 1.2 message and returns the first element inside soap:Body, the operation's
	 * reply element; callers then look up its result child, and sendTradeRequest goes one level
	 * deeper itself.
	 */
	private static Element postSoap(String url, String message, int timeout) throws MWException {
		String s=HttpUtil.postText(url, null, message, "application/soap+xml; charset=utf-8", timeout);
		return HttpUtil.getFirstChildElement(HttpUtil.findChildElement("soap:Body", HttpUtil.parseXmlString(s).getDocumentElement()));
	}
	
	/**
	 * Runs two requests. The first, to the config endpoint, reads account trade settings: it sets
	 * baseCurrency and creates or updates one instrument and one order preset per product. The
	 * second, to the trading endpoint, reads the margin blotter and replaces the account list.
	 * Both pick their endpoint by probing with a 10-second timeout and then reuse it with 60
	 * seconds; a reply without Success true throws, and accountsLoading is cleared either way.
	 */
	@SneakyThrows
	@Override
	public void loadAccounts() {
		if(accountsLoading) return;

		try {
			accountsLoading=true;
			String xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
				"<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"+
				"<soap12:Header>"+
				"<Authenticator xmlns=\"www.GainCapital.com.WebServices\">"+
				"<ApplicationName>MelsaNex</ApplicationName>"+
				"<IPAddress></IPAddress>"+
				"<MachineName></MachineName>"+
				"<Language>English</Language>"+
				"</Authenticator>"+
				"</soap12:Header>"+
				"<soap12:Body>"+
				"<GetAccountTradeSettings xmlns=\"www.GainCapital.com.WebServices\"><Token>$AUTH$</Token></GetAccountTradeSettings>"+
				"</soap12:Body>"+
				"</soap12:Envelope>";


			// The token is inserted here without escaping; every later request does the same.
			xml=CommonUtils.replace(xml, "$AUTH$", token);
			Element elem=null;
			// The first config endpoint that answers without an exception becomes active; if all
			// fail, elem stays null.
			if(activeConfigService==null) {
				for(String service : configServices) {
					try {
						CommonUtils.AppLogger.info("FOREXService::loadAccounts() attempting to call config service: "+service);
						elem=postSoap(service, xml, 10000);
						activeConfigService=service;
						break;
					} catch (MWException e) {
						e.printStackTrace();
					}
				}
			} else 
				elem=postSoap(activeConfigService, xml, 60000);
			
			elem=HttpUtil.findChildElement("GetAccountTradeSettingsResult", elem);
			
			boolean s=CommonUtils.isEqual(HttpUtil.getNodeValueByName("Success", elem), "true");
			if(!s) throw new MWException(ErrorCodes.E_FOREX_LOAD_ACCT_INFO, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
			Element elem2=HttpUtil.findChildElement("AccountSettings", elem);
			if(elem2!=null) { 
				String s1=HttpUtil.getNodeValueByName("BasePair", elem2);
				if(!CommonUtils.isEmpty(s1)) {
					// Keeps the first three letters of BasePair as the account's base currency.
					baseCurrency=s1.substring(0, 3);
				}
			}
			elem=HttpUtil.findChildElement("ProductSettings", elem);
			List<Element> lst=HttpUtil.findChildElements("ProductSetting", elem);
			for(Element e : lst) {
				String symbol=HttpUtil.getNodeValueByName("Product", e);
				int orderSize=HttpUtil.getIntValue("OrderSize", e);
				int maxLots=HttpUtil.getIntValue("MaxOrderLots", e);
				int decimals=HttpUtil.getIntValue("DecimalPlaces", e);
				
				// Maps DecimalPlaces to the tick size, e.g. 4 gives 0.0001 and 2 gives 0.01;
				// values outside 1 to 8 keep the 0.1 default.
				double minTick=.1;
				switch(decimals) {
				case 1: minTick=.1; break;
				case 2: minTick=.01; break;
				case 3: minTick=.001; break;
				case 4: minTick=.0001; break;
				case 5: minTick=.00001; break;
				case 6: minTick=.000001; break;
				case 7: minTick=.0000001; break;
				case 8: minTick=.00000001; break;
				}
				InstrumentType type=InstrumentType.CASH;
				if(CommonUtils.isEqual(HttpUtil.getNodeValueByName("Type", e), "CFD")) type=InstrumentType.CFD;
				// An unknown product is created once from these settings, with the first three
				// letters of the symbol as underlying and currency, and is registered through
				// MWInstrument.create.
				MWInstrument instrument=MWInstrument.getStrict(symbol, getType());
				if(instrument==null) {
					String underlying=symbol.substring(0, 3);
					instrument=new MWInstrument(symbol, type, Exchange.get("GAIN"), Currency.get(underlying));
					instrument.setSource(getConnectionID());
					instrument.setUnderlying(underlying);
					instrument.setMinTick(minTick);
					instrument.setMaxLots(maxLots);
					String s1=HttpUtil.getNodeValueByName("Description", e);
					if(!CommonUtils.isEmpty(s1)) {
						instrument.setTitle(s1);
						instrument.setDescription(s1);
					}
					instrument=MWInstrument.create(instrument);
				}
				// Max lots are refreshed on every load; a changed tick size also sets the point
				// size to ten ticks, e.g. 0.00001 gives 0.0001, and stores the instrument.
				instrument.setMaxLots(maxLots);
				if(minTick!=instrument.getMinTick()) {
					instrument.setMinTick(minTick);
					instrument.setPointSize(minTick*10.0);
					MWInstrument.update(instrument);
				}
				
				// The preset lookup falls back from the instrument's own preset, to a generic one
				// for its type and this service that is cloned and bound to the instrument, and
				// finally to a new preset.
				OrderPreset preset=OrderPresetManager.getPreset(instrument);
				if(preset==null) {
					OrderPreset p=OrderPresetManager.getPreset(null, instrument.getType(), getType());
					if(p==null) {
						preset=new OrderPreset(instrument, instrument.getType());
						preset.setServiceType(getType());
					} else {
						preset=p.clone();
						preset.setInstrument(instrument);
					}
				}
				// OrderSize becomes the instrument's minimum step. A preset below it is raised to
				// that size and increment, registered and saved, while a preset already at or
				// above it is neither registered nor saved here.
				instrument.setMinStep(orderSize);
				if(preset.getQuantity()<orderSize) {
					preset.setQuantity(orderSize);
					preset.setQuantityInc(orderSize);
					OrderPresetManager.addPreset(preset);
					OrderPresetManager.savePreset(preset);
				}
			}
		
			// Margin blotter request, built inline with the token placed straight into the body.
			xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
				"<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"+
				"<soap12:Header>"+
				"<Authenticator xmlns=\"www.GainCapital.com.WebServices\">"+
				"<ApplicationName>MelsaNex</ApplicationName>"+
				"<IPAddress></IPAddress>"+
				"<MachineName></MachineName>"+
				"<Language>English</Language>"+
				"</Authenticator>"+
				"</soap12:Header>"+
				"<soap12:Body>"+
				"<GetMarginBlotter xmlns=\"www.GainCapital.com.WebServices\"><Token>"+token+"</Token></GetMarginBlotter>"+
				"</soap12:Body>"+
				"</soap12:Envelope>";
		
			elem=null;
			// Same probe-then-reuse choice as above, but for the trading endpoint that
			// sendTradeRequest also uses.
			if(activeTradingService==null) {
				for(String service : tradingServices) {
					try {
						CommonUtils.AppLogger.info("FOREXService::loadAccounts() attempting to connect to trade service: "+service);
						elem=postSoap(service, xml, 10000);
						activeTradingService=service;
						break;
					} catch (MWException e) {
						e.printStackTrace();
					}
				}
			} else 
				elem=postSoap(activeTradingService, xml, 60000);

			elem=HttpUtil.findChildElement("GetMarginBlotterResult", elem);
			s=HttpUtil.getBooleanValue("Success", elem);
			if(!s) throw new MWException(ErrorCodes.E_FOREX_LOAD_ACCT_INFO, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
			elem=HttpUtil.findChildElement("Output", elem);
			// Old accounts are cleared only after the margin request succeeds, so a failed request
			// keeps the previous list.
			clearAccounts();
			for(Element e : HttpUtil.findChildElements("Margin", elem)) {
				// One account per Margin element, each named and identified by the login username
				// and given the base currency read above.
				AccountStatus acct=new AccountStatus();
				acct.setAccountName(getInfo().getUsername());
				acct.setAccountID(getInfo().getUsername());
				acct.setBaseCurrency(baseCurrency);
				acct.setMarginBalance(HttpUtil.getDoubleValue("MarginBalance", e));
				acct.setUnrealizedPL(HttpUtil.getDoubleValue("UnrealizedProfit", e));
				acct.setRealizedPL(HttpUtil.getDoubleValue("RealizedProfit", e));
				acct.setPostedMargin(HttpUtil.getDoubleValue("PostedMargin", e));
				acct.setMaxDealSize(HttpUtil.getDoubleValue("MaxDealAvailable", e));
				acct.setOpenPosition(HttpUtil.getDoubleValue("OpenPosition", e));
				acct.setAvailablePosition(HttpUtil.getDoubleValue("AvailablePosition", e));
				addAccount(acct);
			}
			// Listeners are told once all accounts have been added.
			notifyAccountsLoaded();
		} finally {
			accountsLoading=false;
		}
	}

	@Override
	public void disconnect() {
    	// Errors from the stream shutdown are printed and ignored, so iConnected is still cleared
    	// afterwards.
    	try {
    		rateStreamer.disconnect();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	iConnected=false;
	}
	
	/**
	 * Tears down the stream and then notifies listeners; disconnect alone sends no notification.
	 */
	final void handleDisconnect() {
    	disconnect();
    	notifyDisconnected();
	}
	
	/**
	 * An empty list does nothing and a single order goes through placeOrder. Otherwise the first
	 * two orders are sent as one OCO pair, and any further entries are left untouched. On success
	 * each leg takes its broker confirmation number as its new order id and becomes SUBMITTED, and
	 * both store the reply's ReferenceNumber as customerRef and compositeId, which cancelOrder and
	 * modifyOrder later send.
	 */
	@Override
	public void placeOCOOrders(List orders) throws MWException {
		if(CommonUtils.isEmptyCollection(orders)) return;
		if(orders.size()==1) {
			placeOrder((MWOrder)orders.get(0));
			return;
		}
		String xml=placeOcoOrderTemplate;
		MWOrder order=(MWOrder)orders.get(0);
		MWInstrument instrument=order.getInstrument();
		xml=CommonUtils.replace(xml, "$AUTH$", token);
		xml=CommonUtils.replace(xml, "$SYMBOL$", instrument.getSymbol(getType()));
		// Expiry is GTC only when the adjusted TIF is GTC; every other TIF is sent as EOD.
		xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
		xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
		xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
		// A limit order sends its limit price with basis T; every other type sends its aux price
		// with basis S.
		if(order.getType()==OrderType.LMT) {
			xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS$", "T");
		} else {
			xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedAuxPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS$", "S");
		}

		// The symbol and expiry come from the first order only; the second leg supplies side,
		// amount, rate and basis.
		MWOrder order2=(MWOrder)orders.get(1);
		xml=CommonUtils.replace(xml, "$ACTION1$", (order2.getAction()==OrderAction.BUY?"B":"S"));
		xml=CommonUtils.replace(xml, "$QTY1$", order2.getAdjustedQuantity()+"");
		if(order2.getType()==OrderType.LMT) {
			xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedLimitPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS1$", "T");
		} else {
			xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedAuxPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS1$", "S");
		}

		Element elem=sendTradeRequest(xml);
		boolean success=HttpUtil.getBooleanValue("Success", elem);
		if(!success)
			throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));

		Element leg1=HttpUtil.findChildElement("OrderLeg1", elem);
		// ReferenceNumber is read from the reply itself, not from a leg, and is shared by both
		// legs.
		String ref=HttpUtil.getNodeValueByName("ReferenceNumber", elem);

		OrderDirectory.assignNewOrderId(order, HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
		order.setStatus(OrderStatus.SUBMITTED);
		order.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
		order.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg1));
		order.setCustomerRef(ref);
		order.setCompositeId(ref);
		order.commitChanges();

		Element leg2=HttpUtil.findChildElement("OrderLeg2", elem);
		OrderDirectory.assignNewOrderId(order2, HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
		order2.setStatus(OrderStatus.SUBMITTED);
		order2.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
		order2.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg2));
		order2.setCustomerRef(ref);
		order2.setCompositeId(ref);
		order2.commitChanges();
	}
	

	/**
	 * Chooses one of three requests: a market deal, a lone resting or trailing order, or an
	 * if-then order that carries the attached stop and/or limit. A market order with attachments
	 * is dealt first, and its attachments are then sent through placeOCOOrders as a separate pair.
	 */
	@SneakyThrows
	@Override
	public void placeOrder(MWOrder order) {
		MWOrder slOrder=order.getStopTrailOrder();
		MWOrder tpOrder=order.getLimitOrder();

		if(order.isMarket() || (slOrder==null && tpOrder==null)) {
			MWInstrument instrument=order.getInstrument();
			
			if(order.isMarket()) {
				// An FOC order deals at the stated rate; any other TIF deals at best, whose
				// template has no $PRICE$, so the price step below changes nothing.
				String xml=order.getTif()==TIF.FOC?ForexService.dealRequestTemplate:dealRequestAtBestTemplate;
				xml=CommonUtils.replace(xml, "$AUTH$", token);
				xml=CommonUtils.replace(xml, "$SYMBOL$", order.getInstrument().getSymbol(getType()));
				xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
				xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
				xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");

				Element elem=sendTradeRequest(xml);
				// This reply uses lower-case field names: success, bankConfirmation, rate and
				// dealId.
				boolean success=HttpUtil.getBooleanValue("success", elem);
				if(!success)
					throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));

				order.setConfirmationCode(CommonUtils.trim(HttpUtil.getNodeValueByName("bankConfirmation", elem)));
				order.setAvgFillPrice(HttpUtil.getFloatValue("rate", elem));
				// A successful deal counts as fully filled at the returned rate, and positions are
				// reloaded afterwards.
				order.setFilled(order.getAdjustedQuantity());
				order.setLastFillPrice(HttpUtil.getFloatValue("rate", elem));
				order.setDealReference(HttpUtil.getNodeValueByName("dealId", elem));
				order.commitChanges();
				OrderDirectory.orderFilled(order.getOrderId());
				loadPositionsLater();
				
				// With one attachment, placeOCOOrders hands it back to placeOrder as a lone order;
				// with two they go out as an OCO pair.
				if(slOrder==null && tpOrder==null) return;
				
				List<MWOrder> list=new ArrayList<MWOrder>();
				if(slOrder!=null) list.add(slOrder);
				if(tpOrder!=null) list.add(tpOrder);
				placeOCOOrders(list);
			} else {
				String xml=ForexService.placeSingleOrderTemplate;
				// TRAIL swaps in the trailing template, which takes TrailingPoints in place of
				// Basis.
				if(order.getType()==OrderType.TRAIL) xml=placeTrailingStopTemplate;
				xml=CommonUtils.replace(xml, "$AUTH$", token);
				xml=CommonUtils.replace(xml, "$SYMBOL$", order.getInstrument().getSymbol(getType()));
				xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
				xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
				xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");

				if(order.getType()==OrderType.LMT) {
					xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS$", "T");
				} else if(order.getType()==OrderType.STP) {
					xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedAuxPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS$", "S");
				} else if(order.getType()==OrderType.TRAIL) {
					xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedTriggerPrice())+"");
					double aux=order.getAdjustedAuxPrice();
					double pts=0.0;
					// The trail distance held in the aux price is converted to points, e.g. 0.0020
					// at a 0.0001 point size gives 20.0; when getTrailPoints is 0, 0.0 is sent.
					if(order.getTrailPoints()!=0) pts=aux/instrument.getPointSize();
					xml=CommonUtils.replace(xml, "$POINTS$", pts+"");
				} else throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, "0000", "Unsupported order type: "+order.getType());

				Element elem=sendTradeRequest(xml);
				boolean success=HttpUtil.getBooleanValue("Success", elem);
				if(!success)
					throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));

				Element leg1=HttpUtil.findChildElement("OrderLeg1", elem);
				String ref=HttpUtil.getNodeValueByName("ReferenceNumber", elem);

				// The confirmation number becomes the order's id, and the group reference is
				// stored as customerRef for later cancels and modifies.
				OrderDirectory.assignNewOrderId(order, HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
				order.setStatus(OrderStatus.SUBMITTED);
				order.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
				order.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg1));
				order.setCustomerRef(ref);
				order.setCompositeId(ref);
				order.commitChanges();
				// Unlike the OCO and if-then paths, this path also reports the order through
				// orderModified after committing.
				OrderDirectory.orderModified(order.getOrderId());
			}
		} else {
			// A trailing stop cannot be attached, and placing one throws before any request is
			// sent.
			if(slOrder!=null && slOrder.isTrail())
				throw new MWException(ErrorCodes.E_FOREX_PLACE_ATTACHED_TRAIL_ORDER);
			//place limit/stop order as primary order with stop and limit attached as OCO
			String xml=placeIfThenOrderTemplate;
			// With both attachments the three-leg if-then-OCO template is used; with one, the
			// two-leg if-then template.
			if(slOrder!=null && tpOrder!=null) xml=placeIfThenOcoOrderTemplate;
			MWInstrument instrument=order.getInstrument();
			xml=CommonUtils.replace(xml, "$AUTH$", token);
			xml=CommonUtils.replace(xml, "$SYMBOL$", instrument.getSymbol(getType()));
			xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
			xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
			xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
			if(order.getType()==OrderType.LMT) {
				xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS$", "T");
			} else {
				xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedAuxPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS$", "S");
			}

			// Leg 1 is the stop when there is one, else the limit; leg 2 is the limit, and it is
			// used only when both exist.
			MWOrder order2=(slOrder==null?tpOrder:slOrder);
			xml=CommonUtils.replace(xml, "$ACTION1$", (order2.getAction()==OrderAction.BUY?"B":"S"));
			xml=CommonUtils.replace(xml, "$QTY1$", order2.getAdjustedQuantity()+"");
			if(order2.getType()==OrderType.LMT) {
				xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedLimitPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS1$", "T");
			} else {
				xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedAuxPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS1$", "S");
			}

			MWOrder order3=(slOrder==null?null:tpOrder);
			if(order3!=null) {
				xml=CommonUtils.replace(xml, "$ACTION2$", (order3.getAction()==OrderAction.BUY?"B":"S"));
				xml=CommonUtils.replace(xml, "$QTY2$", order3.getAdjustedQuantity()+"");
				if(order3.getType()==OrderType.LMT) {
					xml=CommonUtils.replace(xml, "$PRICE2$", instrument.round(order3.getAdjustedLimitPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS2$", "T");
				} else {
					xml=CommonUtils.replace(xml, "$PRICE2$", instrument.round(order3.getAdjustedAuxPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS2$", "S");
				}
			}

			Element elem=sendTradeRequest(xml);
			boolean success=HttpUtil.getBooleanValue("Success", elem);
			if(!success)
				throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));

			// Reply legs match request legs in order: OrderLeg1 is the entry, OrderLeg2 the first
			// attachment and OrderLeg3 the second.
			Element leg1=HttpUtil.findChildElement("OrderLeg1", elem);
			String ref=HttpUtil.getNodeValueByName("ReferenceNumber", elem);

			OrderDirectory.assignNewOrderId(order, HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
			order.setStatus(OrderStatus.SUBMITTED);
			order.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
			order.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg1));
			order.setCustomerRef(ref);
			order.setCompositeId(ref);
			order.commitChanges();

			Element leg2=HttpUtil.findChildElement("OrderLeg2", elem);
			OrderDirectory.assignNewOrderId(order2, HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
			order2.setStatus(OrderStatus.SUBMITTED);
			order2.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
			order2.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg2));
			order2.setCustomerRef(ref);
			order2.setCompositeId(ref);
			order2.commitChanges();

			// The third leg is read only when a third order was sent, so a two-leg reply never
			// needs OrderLeg3.
			if(order3!=null) {
				Element leg3=HttpUtil.findChildElement("OrderLeg3", elem);
				OrderDirectory.assignNewOrderId(order3, HttpUtil.getNodeValueByName("ConfirmationNumber", leg3));
				order3.setStatus(OrderStatus.SUBMITTED);
				order3.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg3));
				order3.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg3));
				order3.setCustomerRef(ref);
				order3.setCompositeId(ref);
				order3.commitChanges();
			}
		}
	}

	@SneakyThrows
	@Override
	public void cancelOrder(MWOrder order) {
		// Cancels by the group reference held in customerRef; only a failed reply is acted on, and
		// the order's local state is not changed here.
		String xml=cancelOrderTemplate;
		xml=CommonUtils.replace(xml, "$AUTH$", token);
		xml=CommonUtils.replace(xml, "$ORDER_ID$", order.getCustomerRef());
		Element elem=sendTradeRequest(xml);
		boolean success=HttpUtil.getBooleanValue("Success", elem);
		if(!success)
			throw new MWException(ErrorCodes.E_FOREX_CANCEL_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
	}


	@SneakyThrows
	@Override
	public void modifyOrder(MWOrder order) {
		// A trailing order cannot be modified: its pending edits are discarded before the
		// exception, so the local order matches the server again.
		if(order.getType()==OrderType.TRAIL) {
			order.discardChanges();
			throw new MWException(ErrorCodes.E_FOREX_MODIFY_TRAIL_ORDER);
		}
		// Types other than limit and stop are logged and ignored without a request.
		if(!CommonUtils.isOneOf(order.getType(), OrderType.LMT, OrderType.STP)) {
			CommonUtils.AppLogger.warning("FOREXService::modifyOrder() cannot modify order of type: "+order.getType());
			return;
		}
		
		// A child order is replaced by its parent, so editing an attached stop or limit resends
		// the whole group.
		if(order.getParentOrder()!=null) order=order.getParentOrder();
		order.resolveClosingOrders();
		
		MWOrder slOrder=order.getStopTrailOrder();
		MWOrder tpOrder=order.getLimitOrder();
		if(slOrder==null && tpOrder==null) {
			// Orders sharing the OCA id are looked up and the order itself removed from the list;
			// exactly one partner left selects the OCO modify, anything else falls through to the
			// single-order modify.
			List<MWOrder> list=OrderDirectory.findByOCAId(order.getOCAId());
			if(list.contains(order)) list.remove(order);
			if(!CommonUtils.isEmptyCollection(list) && list.size()==1) {
				MWOrder order2=list.get(0);
				
				String xml=modifyOcoOrderTemplate;
				MWInstrument instrument=order.getInstrument();
				xml=CommonUtils.replace(xml, "$AUTH$", token);
				xml=CommonUtils.replace(xml, "$ORDER_ID$", order.getCustomerRef());
				xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
				xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
				xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
				if(order.getType()==OrderType.LMT) {
					xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS$", "T");
				} else {
					xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedAuxPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS$", "S");
				}

				xml=CommonUtils.replace(xml, "$ACTION1$", (order2.getAction()==OrderAction.BUY?"B":"S"));
				xml=CommonUtils.replace(xml, "$QTY1$", order2.getAdjustedQuantity()+"");
				if(order2.getType()==OrderType.LMT) {
					xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedLimitPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS1$", "T");
				} else {
					xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedAuxPrice())+"");
					xml=CommonUtils.replace(xml, "$BASIS1$", "S");
				}

				Element elem=sendTradeRequest(xml);
				boolean success=HttpUtil.getBooleanValue("Success", elem);
				if(!success)
					throw new MWException(ErrorCodes.E_FOREX_PLACE_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
				// Only pending edits are committed here; ids, status and references keep their
				// earlier values.
				order.commitChanges();
				order2.commitChanges();
				return;
			}
			
			// Single-order modify, used when the order has no attachments and no lone OCO partner.
			String xml=modifySingleOrderTemplate;
			xml=CommonUtils.replace(xml, "$AUTH$", token);
			xml=CommonUtils.replace(xml, "$ORDER_ID$", order.getCustomerRef());
			xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
			xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
			xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
			if(order.getType()==OrderType.LMT) {
				xml=CommonUtils.replace(xml, "$PRICE$", order.getInstrument().round(order.getAdjustedLimitPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS$", "T");
			} else if(order.getType()==OrderType.STP) {
				xml=CommonUtils.replace(xml, "$PRICE$", order.getInstrument().round(order.getAdjustedAuxPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS$", "S");
			}
			Element elem=sendTradeRequest(xml);
			boolean success=HttpUtil.getBooleanValue("Success", elem);
			if(!success)
				throw new MWException(ErrorCodes.E_FOREX_MODIFY_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
			
			Element elem2=HttpUtil.findChildElement("OrderLeg1", elem);
			String ref=HttpUtil.getNodeValueByName("ReferenceNumber", elem);
			
			String s=HttpUtil.getNodeValueByName("ConfirmationNumber", elem2);
			// The order id changes only when the returned confirmation number differs from the
			// current id.
			if(!CommonUtils.isEqual(s, order.getOrderId()))
				OrderDirectory.assignNewOrderId(order, s);
			order.setStatus(OrderStatus.SUBMITTED);
			order.setConfirmationCode(s);
			order.setCustomerRef(ref);
			order.setDealReference(HttpUtil.getNodeValueByName("DealReference", elem2));
			order.commitChanges();
			OrderDirectory.orderModified(order.getOrderId());
			return;
		}

		// Group modify, filled leg by leg in the same entry, stop, limit order as in placeOrder.
		String xml=modifyIfThenOrderTemplate;
		if(slOrder!=null && tpOrder!=null) xml=modifyIfThenOcoOrderTemplate;
		MWInstrument instrument=order.getInstrument();
		xml=CommonUtils.replace(xml, "$AUTH$", token);
		xml=CommonUtils.replace(xml, "$ORDER_ID$", order.getCustomerRef());
		xml=CommonUtils.replace(xml, "$EXPIRY$", order.getAdjustedTif()==TIF.GTC?"GTC":"EOD");
		xml=CommonUtils.replace(xml, "$ACTION$", (order.getAction()==OrderAction.BUY?"B":"S"));
		xml=CommonUtils.replace(xml, "$QTY$", Math.abs(order.getAdjustedQuantity())+"");
		if(order.getType()==OrderType.LMT) {
			xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedLimitPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS$", "T");
		} else {
			xml=CommonUtils.replace(xml, "$PRICE$", instrument.round(order.getAdjustedAuxPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS$", "S");
		}

		MWOrder order2=(slOrder==null?tpOrder:slOrder);
		xml=CommonUtils.replace(xml, "$ACTION1$", (order2.getAction()==OrderAction.BUY?"B":"S"));
		xml=CommonUtils.replace(xml, "$QTY1$", order2.getAdjustedQuantity()+"");
		if(order2.getType()==OrderType.LMT) {
			xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedLimitPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS1$", "T");
		} else {
			xml=CommonUtils.replace(xml, "$PRICE1$", instrument.round(order2.getAdjustedAuxPrice())+"");
			xml=CommonUtils.replace(xml, "$BASIS1$", "S");
		}

		MWOrder order3=(slOrder==null?null:tpOrder);
		if(order3!=null) {
			xml=CommonUtils.replace(xml, "$ACTION2$", (order3.getAction()==OrderAction.BUY?"B":"S"));
			xml=CommonUtils.replace(xml, "$QTY2$", order3.getAdjustedQuantity()+"");
			if(order3.getType()==OrderType.LMT) {
				xml=CommonUtils.replace(xml, "$PRICE2$", instrument.round(order3.getAdjustedLimitPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS2$", "T");
			} else {
				xml=CommonUtils.replace(xml, "$PRICE2$", instrument.round(order3.getAdjustedAuxPrice())+"");
				xml=CommonUtils.replace(xml, "$BASIS2$", "S");
			}
		}

		Element elem=sendTradeRequest(xml);
		boolean success=HttpUtil.getBooleanValue("Success", elem);
		if(!success)
			throw new MWException(ErrorCodes.E_FOREX_MODIFY_ORDER, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));

		Element leg1=HttpUtil.findChildElement("OrderLeg1", elem);
		String ref=HttpUtil.getNodeValueByName("ReferenceNumber", elem);

		// As with placement, every leg adopts its returned confirmation number as its id and the
		// shared reference as customerRef and compositeId.
		OrderDirectory.assignNewOrderId(order, HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
		order.setStatus(OrderStatus.SUBMITTED);
		order.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg1));
		order.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg1));
		order.setCustomerRef(ref);
		order.setCompositeId(ref);
		order.commitChanges();

		Element leg2=HttpUtil.findChildElement("OrderLeg2", elem);
		OrderDirectory.assignNewOrderId(order2, HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
		order2.setStatus(OrderStatus.SUBMITTED);
		order2.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg2));
		order2.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg2));
		order2.setCustomerRef(ref);
		order2.setCompositeId(ref);
		order2.commitChanges();

		if(order3!=null) {
			Element leg3=HttpUtil.findChildElement("OrderLeg3", elem);
			OrderDirectory.assignNewOrderId(order3, HttpUtil.getNodeValueByName("ConfirmationNumber", leg3));
			order3.setStatus(OrderStatus.SUBMITTED);
			order3.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", leg3));
			order3.setDealReference(HttpUtil.getNodeValueByName("DealReference", leg3));
			order3.setCustomerRef(ref);
			order3.setCompositeId(ref);
			order3.commitChanges();
		}
	}

	@SneakyThrows
	@Override
	public void loadOrders() {
		// Returns without a request when the stream is down or a load is already running.
		if(!isConnected()) return;
		if(ordersLoading) return;
		try {
			ordersLoading=true;
			// This service's orders are cleared before the blotter is read, so orders no longer on
			// the server are gone afterwards; each Order element is then read or merged by
			// readOrder2.
			OrderDirectory.clearOrders(this);
			String xml=orderBlotterTemplate;
			xml=CommonUtils.replace(xml, "$AUTH$", token);
			Element elem=sendTradeRequest(xml);
			boolean success=HttpUtil.getBooleanValue("Success", elem);
			if(!success)
				throw new MWException(ErrorCodes.E_FOREX_LOAD_ORDERS, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
			elem=HttpUtil.findChildElement("Output", elem);
			// A reply without Output returns after the clear and skips reconcileOrders.
			if(elem==null) return;
			for(Element e : HttpUtil.findChildElements("Order", elem)) {
				readOrder2(e);
			}
			reconcileOrders();
		} finally {
			ordersLoading=false;
		}
	}	

	/**
	 * Replaces the position list with one Position per product whose Contract amount is nonzero,
	 * priced at AverageRate with unrealized P&L computed on creation. Positions are cleared before
	 * the request, so a failed request leaves none, and products unknown to the instrument table
	 * are logged and skipped.
	 */
	@SneakyThrows
	private void fetchPositions() {
		if(!isConnected()) return;
		if(positionsLoading) return;
		try {
			positionsLoading=true;
			clearPositions();
			String xml=positionBlotterTemplate;
			xml=CommonUtils.replace(xml, "$AUTH$", token);
			Element elem=sendTradeRequest(xml);

			boolean success=HttpUtil.getBooleanValue("Success", elem);
			if(!success)
				throw new MWException(ErrorCodes.E_FOREX_LOAD_POSITIONS, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
			elem=HttpUtil.findChildElement("Output", elem);
			if(elem==null) return;

			for(Element e : HttpUtil.findChildElements("Position", elem)) {
				String symbol=HttpUtil.getNodeValueByName("Product", e);
				MWInstrument instrument=MWInstrument.get(symbol, getType());
				if(instrument==null) {
					CommonUtils.AppLogger.severe("loadPositions() Unknown Instrument: "+symbol);
					continue;
				}

				int qty=HttpUtil.getIntValue("Contract", e);
				float price=HttpUtil.getFloatValue("AverageRate", e);
				if(qty!=0) {
					Position pos=new Position(symbol, getInfo().getUsername(), "", Ticker.getTicker(instrument), true);
					pos.setAvgPrice(price);
					pos.setQuantity(qty);
					pos.updateUnrealizedPnL();
					PositionDirectory.created(pos);
				}
			}
		} finally {
			positionsLoading=false;
		}
	}

	/**
	 * Tries the active trading endpoint first with a 60-second timeout; any exception there clears
	 * it and falls through to probing each listed endpoint with a 10-second timeout, keeping the
	 * first that answers. Returns the first child of the operation reply, one level below what
	 * postSoap returns, which is where callers look for Success and Output.
	 */
	private Element sendTradeRequest(String xml) {
		Element resp=null;
		if(activeTradingService!=null) {
			try {
				return HttpUtil.getFirstChildElement(resp=postSoap(activeTradingService, xml, 60000));
			} catch (Exception e) {
				activeTradingService=null;
				e.printStackTrace();
			}
		}
		// Reached after a failure on the active endpoint or when none is active; if every endpoint
		// throws, resp stays null.
		for(String service : tradingServices) {
			try {
				resp=postSoap(service, xml, 10000);
				activeTradingService=service;
				break;
			} catch (MWException e) {
				e.printStackTrace();
			}
		}
		return HttpUtil.getFirstChildElement(resp);
	}
	
	/**
	 * Registers one TradeHistory per nonzero deal in the deal blotter, then refreshes positions
	 * through fetchPositions, which runs even when the reply has no Output. Side B is a buy and
	 * anything else a sell; a DealDate that fails to parse leaves the trade time at -1.
	 */
	@Override
	public void loadTradeHistory() throws MWException {
		if(!isConnected()) return;
		if(tradesLoading) return;
		try {
			tradesLoading=true;
			if(isConnected()) {
				String xml=ForexService.dealBlotterTemplate;
				xml=CommonUtils.replace(xml, "$AUTH$", token);
				Element elem=sendTradeRequest(xml);
		
				boolean success=HttpUtil.getBooleanValue("Success", elem);
				if(!success)
					throw new MWException(ErrorCodes.E_FOREX_LOAD_TRADES, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
				elem=HttpUtil.findChildElement("Output", elem);
				if(elem!=null) {
					for(Element e : HttpUtil.findChildElements("Deal", elem)) {
						String symbol=HttpUtil.getNodeValueByName("Product", e);
						MWInstrument instrument=MWInstrument.get(symbol, getType());
						
						if(instrument==null) {
							CommonUtils.AppLogger.severe("Unsupported Instrument: "+symbol);
							continue;
						}
						
						int qty=HttpUtil.getIntValue("Contract", e);
						if(qty==0) continue;
						
						String ref=CommonUtils.trim(HttpUtil.getNodeValueByName("DealReference", e));
						float price=HttpUtil.getFloatValue("Rate", e);
						String side=HttpUtil.getNodeValueByName("BuySell", e);
						OrderAction action=CommonUtils.isEqual(side, "B")?OrderAction.BUY:OrderAction.SELL;
						long time=-1;
						
						try {
							String s=HttpUtil.getNodeValueByName("DealDate", e);
							Date date=tradeDateFormat.parse(s);
							time=date.getTime();
						} catch(Exception ex) {
							CommonUtils.AppLogger.severe("readTrade() invalid trade date: "+HttpUtil.getNodeValueByName("DealDate", e));
						}
						// Both account fields of the trade get the login username, and the deal
						// reference becomes the trade's id.
						TradeHistory trade=new TradeHistory(ref, getInfo().getUsername(), getInfo().getUsername(), instrument, time, action, qty, price);
						trade.setServiceType(getType());
						trade.setConfirmNumber(HttpUtil.getNodeValueByName("ConfirmationNumber", e));
						TradeHistoryDirectory.register(trade);
					}
				}
			}
			fetchPositions();
		} finally {
			tradesLoading=false;
		}
	}	
	
	@Override
	public void loadPositions() {
		// Positions load through the same guarded routine that loadTradeHistory runs after reading
		// deals.
		fetchPositions();
	}

	/**
	 * Re-reads only the orders that carry one broker reference: unfilled local orders with that
	 * customerRef are removed, blotter entries whose ReferenceNumber matches are read back through
	 * readOrder2, and links are rebuilt. Returns null when disconnected or when the reply has no
	 * Output, and the list can hold null for an entry whose product is unknown.
	 */
	final List fetchOrdersByReference(String customerRef) throws MWException {
		if(!isConnected()) return null;
		String xml=orderBlotterTemplate;
		xml=CommonUtils.replace(xml, "$AUTH$", token);
		Element elem=sendTradeRequest(xml);
		boolean success=HttpUtil.getBooleanValue("Success", elem);
		if(!success)
			throw new MWException(ErrorCodes.E_FOREX_LOAD_ORDERS, HttpUtil.getNodeValueByName("ErrorNo", elem), HttpUtil.getNodeValueByName("Message", elem));
		elem=HttpUtil.findChildElement("Output", elem);
		if(elem==null)
			return null;
		
		List<MWOrder> openOrders=OrderDirectory.findByCustomerRef(customerRef);
		for(MWOrder order : openOrders) {
			// Filled orders with this reference are kept; only unfilled ones are dropped before
			// the reread.
			if(!order.isFilled()) OrderDirectory.removeOrder(order);
		}
		
		List orders=new ArrayList();
		for(Element e : HttpUtil.findChildElements("Order", elem)) {
			String ref=HttpUtil.getNodeValueByName("ReferenceNumber", e);
			if(CommonUtils.isEqual(ref, customerRef))
				orders.add(readOrder2(e));
		}
		reconcileOrders();
		return orders;
	}
		
	/**
	 * Turns one blotter Order element into an MWOrder, updating the directory's order with the
	 * same confirmation number or creating and registering a new one. It needs at least one loaded
	 * account, whose id becomes a new order's account, and the instrument's ticker, whose bid and
	 * ask set the distance of a trailing order. Returns null for an unknown product.
	 */
	private MWOrder readOrder2(Element e) {
		String symbol=HttpUtil.getNodeValueByName("Product", e);
		MWInstrument instrument=MWInstrument.get(symbol, getType());
		if(instrument==null) {
			CommonUtils.AppLogger.severe("readOrder() Unknown instrument: "+symbol);
			return null;
		}
		Ticker ticker=Ticker.getTicker(instrument);
		float bid=ticker.getBidPrice();
		float ask=ticker.getAskPrice();
		String conf=HttpUtil.getNodeValueByName("ConfirmationNumber", e);
		OrderAction action=CommonUtils.equalsIgnoreCase(HttpUtil.getNodeValueByName("BuySell", e), "B")?OrderAction.BUY:OrderAction.SELL;
		
		// Keeps the directory's last order id at or above every confirmation number seen, e.g.
		// 5120 raises a last id of 5000 to 5120.
		int id=CommonUtils.parseInt(conf);
		if(id>OrderDirectory.getLastOrderId()) OrderDirectory.setLastOrderId(id);
		
		boolean create=false;
		MWOrder order=OrderDirectory.findOrder(conf);
		// get(0) requires loadAccounts to have added an account first.
		String accountName=((Account)getAccounts().get(0)).getAccountID();
		if(order==null) {
			order = new MWOrder(accountName, conf, instrument, action, null, null);
			create=true;
		} else {
			order.setAction(action);
		}
		String s=HttpUtil.getNodeValueByName("Expiry", e);
		// Only an Expiry equal to GTC, ignoring case, gives GTC; EOD, blank or any other value
		// gives DAY.
		order.setTif(!CommonUtils.isEmpty(s) && !CommonUtils.equalsIgnoreCase(s, "EOD") && CommonUtils.equalsIgnoreCase(s, "GTC")?TIF.GTC:TIF.DAY);
		s=HttpUtil.getNodeValueByName("Basis", e);
		// Basis T maps to limit, S to stop, and blank or any other value to market; a stop with a
		// nonzero TrailingPoints value becomes a trailing order.
		OrderType type=!CommonUtils.isEmpty(s)?(CommonUtils.equalsIgnoreCase(s, "T")?OrderType.LMT:(CommonUtils.equalsIgnoreCase(s, "S")?OrderType.STP:OrderType.MKT)):OrderType.MKT;
		double points;
		if(type==OrderType.STP && (points=HttpUtil.getDoubleValue("TrailingPoints", e))!=0)
			type=OrderType.TRAIL;
		order.setType(type);
		// Quantity is stored unsigned; the side comes only from BuySell.
		int qty = Math.abs(HttpUtil.getIntValue("Contract", e));
		order.setQuantity(qty);
		float price = instrument.round(HttpUtil.getFloatValue("Rate", e));
		switch(order.getType()) {
		case LMT: order.setLimitPrice(price); break;
		case STP: order.setStopPrice(price); break;
		case TRAIL:
			// A bid above one tick means a live quote exists, so the trail distance is measured
			// from the market to the server's stop rate. For a sell, bid 1.3000 and rate 1.2980
			// give 0.0020; for a buy it is rate minus ask. Without a quote, TrailingPoints is
			// scaled by the point size, so 20 points at a 0.0001 point size give 0.0020.
			if(bid>instrument.getMinTick()) {
				float pts=instrument.round(price-ask);
				if(order.isSell()) pts=instrument.round(bid-price);
				order.setAuxPrice(pts);
			} else {
				order.setAuxPrice(HttpUtil.getFloatValue("TrailingPoints", e)*(float)instrument.getPointSize());
			}
			break;
		default: break;
		}
		// OrderDate is read as Eastern time; a bad value is logged and the order keeps whatever
		// date it had.
		s=HttpUtil.getNodeValueByName("OrderDate", e);
		try {
			Date d=orderDateFormat.parse(s);
			order.setOrderDate(new Date(d.getTime()));
		} catch(Exception ex) {
			CommonUtils.AppLogger.severe("getOpenOrders() Invalid time: "+s+" orig: "+HttpUtil.getNodeValueByName("OrderDate", e));
		}
		order.setConfirmationCode(HttpUtil.getNodeValueByName("ConfirmationNumber", e));
		order.setCustomerRef(HttpUtil.getNodeValueByName("ReferenceNumber", e));
		order.setCompositeId(HttpUtil.getNodeValueByName("ReferenceNumber", e));
		order.setDealReference(HttpUtil.getNodeValueByName("DealReference", e));
		s=HttpUtil.getNodeValueByName("Type", e);
		// OCO orders take the reference number as their OCA id, which is how modifyOrder finds the
		// partner leg.
		if(CommonUtils.isEqual(s, "OCO")) {
			order.setOCAId(order.getCustomerRef());
		}
		// Status O becomes SUBMITTED and a blank status PRE_SUBMITTED; any other code is only
		// stored, and the status keeps its previous value.
		s=HttpUtil.getNodeValueByName("Status", e);
		s=CommonUtils.trim(s);
		order.setStatusCode(s);
		if(CommonUtils.isEqual(s, "O")) order.setStatus(OrderStatus.SUBMITTED);
		else if(CommonUtils.isEmpty(s)) order.setStatus(OrderStatus.PRE_SUBMITTED);
		// Only orders built here are registered; an existing order was updated in place.
		if(create) OrderDirectory.createOrder(order);
		return order;
	}

	/**
	 * Runs after each blotter read and works only on this service's orders. The second pass
	 * fetches the list again and resolves children and closing orders for every order, picking up
	 * the parent ids set in the first pass.
	 */
	private void reconcileOrders() {
		List<MWOrder> orders=OrderDirectory.getAllOrders();
		// Link orders that have no status code and no parent to an order with the same customer reference
		for(MWOrder order : orders) {
			if(order.getServiceType()!=getType() || !CommonUtils.isEmpty(order.getStatusCode()) || !CommonUtils.isEmpty(order.getParentId())) continue;
			List<MWOrder> openOrders=OrderDirectory.findByCustomerRef(order.getCustomerRef());
			MWOrder parent=null;
			// When several orders share the reference, the last one in the list that is not
			// PRE_SUBMITTED becomes the parent; if all are PRE_SUBMITTED, no parent is set.
			for(MWOrder o : openOrders) {
				if(o.getStatus()!=OrderStatus.PRE_SUBMITTED) parent=o;
			}
			if(parent!=null) {
				order.setParentId(parent.getOrderId());
				// A linked order is marked as not being an entry order.
				order.setEntryOrder(false);
			}
		}
		
		orders=OrderDirectory.getAllOrders();
		for(MWOrder order : orders) {
			if(order.getServiceType()!=getType()) continue;
			OrderDirectory.resolveChildren(order);
			order.resolveClosingOrders();
		}
	}
	
	/**
	 * Any server name other than live, ignoring case, counts as demo; it chooses the host for tick
	 * history.
	 */
	final boolean isDemo() {
		if(!CommonUtils.equalsIgnoreCase(getInfo().getServer(), "live"))
			return true;
		return false;
	}
	
	/**
	 * Exposes the session token to package classes; it is null before a successful connect and
	 * after a failed one.
	 */
	final String getToken() {return token;}

	/**
	 * Endpoint lists come from the login reply. Each active field holds the endpoint last found to
	 * answer; null means the next request probes the list, and a failing chart or trading request
	 * sets it back to null.
	 */
	private List<String> configServices;
	private String activeConfigService;
	
	private List<String> tradingServices;
	private String activeTradingService;

	private List<String> chartServices;
	private String activeChartService;
	
	/**
	 * Session token from AuthenticationResult, inserted as $AUTH$ or Token in every request.
	 */
	private String token;
	
	/**
	 * Maps broker ErrorNo codes to text for the exceptions thrown by connect; the other methods
	 * pass the server's own Message instead.
	 */
	private static Map errorMessages;
	static {
		errorMessages=new HashMap();
		errorMessages.put("1001","Authentication Failed");
		errorMessages.put("2001","Invalid Product");
		errorMessages.put("2002","BuySell not B or S");
		errorMessages.put("2003","Rate must be numeric");
		errorMessages.put("2004","Rate out of range");
		errorMessages.put("2005","Amount must be numeric");
		errorMessages.put("2006","Amount must be greater than 0");
		errorMessages.put("2007","Basis not T or S");
		errorMessages.put("2008","Expiry not EOD or GTC");
		errorMessages.put("2009","Trailing points must be numeric");
		errorMessages.put("2010","Trailing Points must be greater than 0");
		errorMessages.put("2011","Trailing points value out of range");
		errorMessages.put("2012","Reference number must be numeric");
		errorMessages.put("2013","Reference number must be greater than 0");
		errorMessages.put("2014","Invalid reference number");
		errorMessages.put("2015","Amount must be divisible by Size");
		errorMessages.put("2016","Amount must be less than or equal to (Size * MaxLots)");
		errorMessages.put("2017","Amount must be greater than or equal to Size");
		errorMessages.put("2029","Cannot subscribe to following product(s)");
		errorMessages.put("3001","Associated position is 0");
		errorMessages.put("3002","New Order activity suspended");
		errorMessages.put("3003","Associated Position Order already exists");
		errorMessages.put("3004","Pair not found");
		errorMessages.put("3005","Order rate must be within $$ point");
		errorMessages.put("3006","Stop Loss Order rate must be > current offer rate");
		errorMessages.put("3007","Stop Loss Order rate must be < current bid rate");
		errorMessages.put("3008","Limit Order rate must be < current offer rate");
		errorMessages.put("3009","Limit Order rate must be > current bid rate");
		errorMessages.put("3010","Stop Loss Order rate must be > first leg order rate");
		errorMessages.put("3011","Stop Loss Order rate must be < first leg order rate");
		errorMessages.put("3012","Limit Order rate must be < first leg order rate");
		errorMessages.put("3013","Limit Order rate must be > first leg order rate");
		errorMessages.put("3014","Customer Locked Out");
		errorMessages.put("3015","Record not found");
		errorMessages.put("3016","Order cannot be cancelled as order rate is within CancelOrderPips points");
		errorMessages.put("3017","Order failed - unable to get confirmation number");
		errorMessages.put("3018","When modifying an Order, the Order Type cannot be modified");
		errorMessages.put("3019","When modifying an Order, the Pair cannot be modified");
		errorMessages.put("3020","Order Failed");
		errorMessages.put("3021","Order already dealt");
		errorMessages.put("3022","Order already expired");
		errorMessages.put("3023","Order Pending");
		errorMessages.put("3024","Order deal pending");
		errorMessages.put("3025","Order being processed");
		errorMessages.put("3026","Insufficient Margin");
		errorMessages.put("3027","Order Stopped - Insufficient Margin");
		errorMessages.put("3028","Order rate must be within 1000 points");
		errorMessages.put("3029","Stop Loss Order rate must be > current offer rate");
		errorMessages.put("3030","Stop Loss Order rate must be < current bid rate");
		errorMessages.put("3031","Limit Order rate must be <= current offer rate");
		errorMessages.put("3032","Limit Order rate must be >= current bid rate");
		errorMessages.put("3033","Limit Order rate must be < current offer rate");
		errorMessages.put("3034","Limit Order rate must be > current bid rate");
		errorMessages.put("3035","Invalid rate");
		errorMessages.put("3036","No rate entered No order submitted");
		errorMessages.put("3037","Invalid Order Type");
		errorMessages.put("3038","Order Failed : Customer Locked Out");
		errorMessages.put("3039","Order Failed : Associated Position Order Already exists");
		errorMessages.put("3040","Order Failed : Associated Position is 0");
		errorMessages.put("3041","New order activity suspended");
		errorMessages.put("3042","Connection to database failed");
		errorMessages.put("3050","Order Manager Hub Offline");
		errorMessages.put("4001","Request failed");
		errorMessages.put("5001","Invalid deal sequence");
		errorMessages.put("5002","Confirmation not received, please call customer support");
		errorMessages.put("5003","Unable to complete request, the trading system is down for maintenance");
		errorMessages.put("5004","Rates changed");
		errorMessages.put("5005","Insufficient Margin");
		errorMessages.put("5006","An error occurred processing your request, please check all positions and or contact the trading desk to confirm or deny the execution of this trade.");
		errorMessages.put("5007","Deal Execution failed");
		errorMessages.put("5008","Invalid Position for Point and Shoot");
		errorMessages.put("5009","Dealing temporarily suspended. No deals submitted");
		errorMessages.put("5010","Customer Locked Out - Check Position");
		errorMessages.put("5011","Rates Off-line");
		errorMessages.put("5012","Pair not dealable");
		errorMessages.put("5013","Trading Suspended");
		errorMessages.put("5014","Customer Locked out - Check Position");
		errorMessages.put("6001","Failed to get Config settings");
		errorMessages.put("9001","Empty User settings collection");
		errorMessages.put("9101","Empty Subscription Product Collection");
		errorMessages.put("9102","Subscription product collection count cannot exceed");
		errorMessages.put("9103","Subscription product collection count cannot be less than");
	}
}
