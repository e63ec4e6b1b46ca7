/*
 * Builds XML request messages from string templates, sends them to a remote trading server over
 * HTTP and waits for replies to orders. Each servlet request has its $NAME$ tokens replaced, is
 * deflated and Base64-encoded into the PDAS_HEADER_DEFLATE header of a form post to /pdas/servlet,
 * and in most paths the reply goes to FxcmPoller.processResponse2. connectToServer or login must
 * run first, because they fill the ServiceEndpoints name, code and endpoints that later requests
 * read. Order methods record each request id in the poller's pendingOrders and in the shared
 * syncObjects map, then block on a monitor for up to 30 seconds. History bar requests are queued
 * and posted in batches by the consumeDataRequests loop, which uses the session stored by
 * reconnect.
 */
package app.pridaria.protocol;

import app.instrument.TradeSessionChooser;
import app.layout.UiUtil;
import app.pridaria.FxcmAccount;
import app.pridaria.FxcmDataService;
import app.pridaria.SymbolSubscriptions;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All state is static and shared by every caller: the request counters, the syncObjects monitors,
 * the queued history requests, the session used by the batch sender and the timestamp format.
 */
public final class FxcmUtil {
	
	/**
	 * An empty prefix yields a fresh "NewSession-" id. Otherwise the prefix is joined to the next
	 * value of the shared nextSeq counter, so prefix "S1" with the counter at 42 gives "S1-42" and
	 * leaves the counter at 43.
	 */
	public static String nextRequestId(String prefix) {
		if (CommonUtils.isEmpty(prefix)) {
			// The id joins the clock in units of 10 seconds with two random numbers, so a clock of
			// 1234567890000 ms contributes 123456789. login and connectToServer build the same
			// expression inline.
			return "NewSession-" + (System.currentTimeMillis()/10000) + "-" + CommonUtils.randomInt(10000, 99999) + "-" + CommonUtils.randomInt(1000, 9999);
		}
		return prefix + "-" + nextSeq();
	}
	
	/**
	 * Has the same shape as nextRequestId, but a non-empty prefix is numbered from sessionSeq.
	 * That counter is separate from nextSeq, so session numbers and request numbers advance
	 * independently.
	 */
	public static String nextSessionId(String prefix) {
		if (CommonUtils.isEmpty(prefix)) {
			return "NewSession-" + (System.currentTimeMillis()/10000) + "-" + CommonUtils.randomInt(10000, 99999) + "-" + CommonUtils.randomInt(1000, 9999);
		}
		return prefix + "-" + sessionSeq++;
	}
	
	
	/**
	 * Hashes the string's bytes, in the platform default charset, with SHA-1 and writes the
	 * 20-byte digest as 40 lowercase hex characters, high nibble first. If the digest cannot be
	 * made it prints the stack trace and returns the input unchanged.
	 */
	private static String sha1Hex(String source)  {
		try{
			byte[] buf;
			MessageDigest digest=MessageDigest.getInstance("SHA-1");
			buf = digest.digest(source.getBytes());
			String data = "";
			for(int i=0; i<buf.length; i++) {
			    // Masking after the shift drops sign extension. Byte 0xA3 is -93; shifting right
			    // by 4 gives -6, and & 0xf turns that into 10, which toHexDigit writes as 'a'. The
			    // next line then writes 3.
			    data += toHexDigit((buf[i] >> 4) & 0xf);
			    data += toHexDigit(buf[i] & 0xf);
			}
			return data;
		}catch(Exception ex){
			ex.printStackTrace();
			return source;
		}
	}
	
	/**
	 * Values 0 to 9 become '0' to '9' by adding 0x30. Values 10 to 15 become 'a' to 'f' by
	 * subtracting 10 and adding 0x61, so 12 gives 'c'. sha1Hex's masks keep its inputs within 0 to
	 * 15.
	 */
	private static String toHexDigit(int i) {
		char[] buf = new char[1];
		if (i < 0xa) {
			buf[0] = (char)(i + 0x30);
		} else {
			buf[0] = (char)(i - 0xa + 0x61);
		}

		return new String(buf);
	}
	
	/**
	 * Asks the host directory for the available servers and turns each matching host element into
	 * an Endpoint. A non-empty type keeps only hosts whose type or name attribute equals it, and
	 * an empty type keeps all hosts. An empty reply throws E_FXCM_SERVICE_UNAVAILABLE. A reply
	 * with no host elements returns an empty list, which callers treat as no server.
	 */
	private static List fetchHosts(String address, String productName, String type, String loginName) throws MWException {
		List list = new ArrayList();
		// timeToken gives the ID parameter a value that changes on every call. The login name is
		// added only when one is supplied; reconnect passes null.
		String url = address + "/Hosts.jsp?ID=" + timeToken() + "&PN=" + productName + "&SN=FXTS2&MV=5";
		if (!CommonUtils.isEmpty(loginName)) {
			url += "&LN=" + loginName;
		}
		url += "&AT=PLAIN";
		String response = HttpUtil.get(url, null, null, -1);
		response = CommonUtils.normalize(response);
		if (CommonUtils.isEmpty(response)) {
			throw new MWException(ErrorCodes.E_FXCM_SERVICE_UNAVAILABLE);
		}
		Document doc = HttpUtil.parseXmlString(response);
		List hosts = HttpUtil.findChildElements("host", doc.getDocumentElement());
		if (CommonUtils.isEmpty(hosts)) {
			return list;
		}

		String hostUrl = "";
		for (Iterator it = hosts.iterator(); it.hasNext(); ) {
			Element host = (Element)it.next();
			if (!CommonUtils.isEmpty(type) && !CommonUtils.isSameValue(host.getAttribute("type"), type) && !CommonUtils.isSameValue(host.getAttribute("name"), type)) {
				continue;
			}
			String name = host.getAttribute("name");
			// Reset for each host, so a host without a urls element yields an empty address
			// instead of inheriting the previous host's URL.
			hostUrl = "";
			Element eUrls = HttpUtil.findChildElement("urls", host);
			// Secure defaults to true and changes only when a url element carries a non-empty
			// secure attribute. When there are several url elements, the last urlString and the
			// last non-empty secure value win.
			boolean secure = true;
			if (eUrls != null) {
				List eUrl = HttpUtil.findChildElements("url", eUrls);
				for (Iterator it2 = eUrl.iterator(); it2.hasNext(); ) {
					Element eu = (Element)it2.next();
					hostUrl = eu.getAttribute("urlString");
					String value = eu.getAttribute("secure");
					if (!CommonUtils.isEmpty(value)) {
						secure = CommonUtils.toBoolean(value);
					}
				}
			}
			hostUrl = hostUrl.substring(hostUrl.lastIndexOf('/') + 1);
			Endpoint e = new Endpoint(name, CommonUtils.replace(hostUrl, ":80", ""), secure, host.getAttribute("description"));
			list.add(e);
		}
		return list;
	}

	/**
	 * Drops the first five digits of the millisecond clock, so "1234567890123" becomes "67890123".
	 * This gives each URL a value that changes on every call.
	 */
	public static String timeToken() {
		String s = System.currentTimeMillis() + "";
		return s.substring(5);
	}
	
	/**
	 * Logs in against the session's current primary host, then sends a status request to its
	 * secondary host under the session name the login returned. Errors in the first reply map to
	 * E_FXCM_INCORRECT_LOGIN or E_FXCM_UNKNOWN_ERROR. In the second reply, text containing
	 * "ORA-20101" maps to E_FXCM_INVALID_USERNAME_PASSWORD. The second reply is checked for errors
	 * but is not passed to the poller.
	 */
	public static void login(FxcmDataService dataSrc, ServiceEndpoints session, String userName, String password) throws MWException {
		String newSessionId = "NewSession-" + (System.currentTimeMillis()/10000) + "-" + CommonUtils.randomInt(10000, 99999) + "-" + CommonUtils.randomInt(1000, 9999);
		// The request carries only the SHA-1 hex digest of the password.
		String passwordDigest = sha1Hex(password);
		String request = loginTemplate;
		request = CommonUtils.replace(request, "$NEW_SESSION$", newSessionId);
		request = CommonUtils.replace(request, "$USERNAME$", userName);
		request = CommonUtils.replace(request, "$PASSWORD_DIGEST$", passwordDigest);
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		request = CommonUtils.replace(request, "$REMOTE_ADDR$", remoteAddress());
		// The XML is not sent as a body. It is deflated, Base64-encoded and placed in the
		// PDAS_HEADER_DEFLATE header, and the form parameters are left null.
		byte deflated[] = CommonUtils.deflate(request.getBytes());
		deflated = Base64Encoder.encode(deflated);
		LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("User-Agent", "PDas");
		props.put("Host", session.getPrimaryPath());
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");
		
		// rnd=timeToken() makes each servlet URL differ from the one before.
		String url = session.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeToken();
		String response = HttpUtil.postForm(url, props, null, 40000);
		Document doc = HttpUtil.parseXmlString(response);
		// A reply counts as failed when any element in it has attribute n="9029" and non-empty
		// text. That text is upper-cased, so the marker checks below ignore case.
		Element error = HttpUtil.findElementByAttributeDeep("n", "9029", doc.getDocumentElement());
		String errorText;
		if (error != null && !CommonUtils.isEmpty(errorText = HttpUtil.getTextValue(error))) {
			if (CommonUtils.isEmpty(errorText)) {
				throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
			}
			
			errorText = errorText.toUpperCase();
			// Either marker is reported as E_FXCM_INCORRECT_LOGIN. Any other error text is logged
			// and carried in E_FXCM_UNKNOWN_ERROR.
			if (errorText.indexOf("ORA-20101") >= 0 || errorText.indexOf("INCORRECT USER NAME") >= 0) {
				throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
			}
			CommonUtils.log.warning(errorText);
			throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
		}
		// The n="927" element carries the session details. Its first character is dropped, the
		// rest is trimmed and split on ';', item 0 becomes the session name and item 2 the trader
		// code; "xS123;abc;77" gives name "S123" and code "77". The text must hold at least three
		// items, otherwise list.get(2) throws.
		Element elem = HttpUtil.findElementByAttributeDeep("n", "927", doc.getDocumentElement());
		if (elem != null) {
			String str = HttpUtil.getTextValue(elem);
			str = str.substring(1);
			str = str.trim();
			List list = CommonUtils.split(str, ';');
			session.setName((String)list.get(0));
			session.setCode((String)list.get(2));
		}
		
		
		// The login reply also goes to the poller, so whatever it carries is handled like any
		// streamed response. If the data service has no stream yet, the reply is not processed.
		if (!CommonUtils.isEmpty(response)) {
			FxcmPoller poller = dataSrc.getStream();
			if (poller != null) {
				poller.processResponse2(response);
			}
		}
		
		// send the session status request to the secondary server
		String reqId = session.getName() + "-" + nextSeq();
		// This id uses the session name just parsed, so this step must follow the 927 parse.
		// Without that element, the name is whatever the session held before.
		request = statusRequestTemplate;
		request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		request = CommonUtils.replace(request, "$REMOTE_ADDR$", remoteAddress());
		deflated = CommonUtils.deflate(request.getBytes());
		deflated = Base64Encoder.encode(deflated);
		
		props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("User-Agent", "PDas");
		// The Host header and the URL point at the secondary server, while $SERVER$ inside the
		// message still names the primary host.
		props.put("Host", session.getSecondaryPath());
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");
		
		response = HttpUtil.postForm(session.getSecondaryUrl() + "/pdas/servlet?rnd=" + timeToken(), props, null, 40000);
		doc = HttpUtil.parseXmlString(response);
		error = HttpUtil.findElementByAttributeDeep("n", "9029", doc.getDocumentElement());
		if (error != null && !CommonUtils.isEmpty(errorText = HttpUtil.getTextValue(error))) {
			if (!CommonUtils.isEmpty(errorText) && errorText.toUpperCase().indexOf("ORA-20101") >= 0) {
				throw new MWException(ErrorCodes.E_FXCM_INVALID_USERNAME_PASSWORD);
			}
			throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
		}
		return;
  }

	/**
	 * Discovers trading hosts for the user, lets the user pick one when there are several, logs in
	 * to it and records it as the session's primary endpoint. Unlike login, it sends no status
	 * request. Instead it reads the secondary host name from the reply, which reconnect uses
	 * later. Login errors are mapped exactly as in login.
	 */
	public static void connectToServer(FxcmDataService dataSrc, ServiceEndpoints session, String baseAddress, String productName, String userName, String password) throws MWException {
		List hosts = fetchHosts(baseAddress, productName, "trading", userName);
		if (CommonUtils.isEmpty(hosts)) {
			// An empty host list is reported as E_FXCM_UNAVAILABLE_SATURDAY on Saturday and
			// Sunday, and as an incorrect login on any other day.
			int day = CommonUtils.dayOfWeek(System.currentTimeMillis());
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				throw new MWException(ErrorCodes.E_FXCM_UNAVAILABLE_SATURDAY);
			}
			throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
		}
		
		Endpoint e = (Endpoint)hosts.get(0);
		if (hosts.size() > 1) {
			// With more than one host, a TradeSessionChooser is shown over the focused window and
			// read after setVisible returns. If nothing is selected, the code falls back to the
			// first host and logs a severe entry.
			TradeSessionChooser chooser = new TradeSessionChooser(UiUtil.getFocusedWindow(), hosts);
			chooser.setVisible(true);
			e = chooser.getSelectedSession();
			if (e == null) {
				CommonUtils.log.severe("no price server chosen!");
				e = (Endpoint)hosts.get(0);
			}
		}
		String newSessionId = "NewSession-" + (System.currentTimeMillis()/10000) + "-" + CommonUtils.randomInt(10000, 99999) + "-" + CommonUtils.randomInt(1000, 9999);
		String passwordDigest = sha1Hex(password);
		String request = loginTemplate;
		request = CommonUtils.replace(request, "$NEW_SESSION$", newSessionId);
		request = CommonUtils.replace(request, "$USERNAME$", userName);
		request = CommonUtils.replace(request, "$PASSWORD_DIGEST$", passwordDigest);
		request = CommonUtils.replace(request, "$SERVER$", e.host);
		request = CommonUtils.replace(request, "$REMOTE_ADDR$", remoteAddress());
		byte deflated[] = CommonUtils.deflate(request.getBytes());
		deflated = Base64Encoder.encode(deflated);
		LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("User-Agent", "PDas");
		props.put("Host", e.path);
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");
		String url = (e.secure ? "https://" : "http://") + e.path + "/pdas/servlet?rnd=" + timeToken();
		String response = HttpUtil.postForm(url, props, null, 40000);
		Document doc = HttpUtil.parseXmlString(response);
		Element error = HttpUtil.findElementByAttributeDeep("n", "9029", doc.getDocumentElement());
		String errorText;
		if (error != null && !CommonUtils.isEmpty(errorText = HttpUtil.getTextValue(error))) {
			if (CommonUtils.isEmpty(errorText)) {
				throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
			}
			errorText = errorText.toUpperCase();
			if (errorText.indexOf("ORA-20101") >= 0 || errorText.indexOf("INCORRECT USER NAME") >= 0) {
				throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
			}
			CommonUtils.log.warning(errorText);
			throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
		}
		Element elem = HttpUtil.findElementByAttributeDeep("n", "927", doc.getDocumentElement());
		if (elem != null) {
			String str = HttpUtil.getTextValue(elem);
			str = str.substring(1);
			str = str.trim();
			List list = CommonUtils.split(str, ';');
			session.setName((String)list.get(0));
			session.setCode((String)list.get(2));
		}

		// The endpoint is recorded only after the error checks pass, so a refused login leaves the
		// session's primary endpoint as it was.
		session.setPrimaryEndpoint(e);
		// The secondary host is the text between the first two ';' characters after the
		// EXT_PRICE_TERMINAL marker, so "EXT_PRICE_TERMINAL;Price7;…" gives "Price7". When the
		// marker is absent, the secondary host is left unchanged.
		int pos = response.indexOf("EXT_PRICE_TERMINAL");
		if (pos >= 0) {
			int start = response.indexOf(';', pos);
			int end = response.indexOf(';', start+1);
			String host = response.substring(start+1, end);
			session.setSecondaryHost(host);
		}
		if (!CommonUtils.isEmpty(response)) {
			FxcmPoller poller = dataSrc.getStream();
			if (poller != null) {
				poller.processResponse2(response);
			}
		}
	}
	
	/**
	 * Returns ";" + local host name + ";" + local address to fill the $REMOTE_ADDR$ token. If the
	 * local host cannot be resolved, it returns an empty string.
	 */
	private static String remoteAddress() {
		String remoteInfo = "";
		try {
			InetAddress n = InetAddress.getLocalHost();
			remoteInfo = ";" + n.getHostName() + ";" + n.getHostAddress();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return remoteInfo;
	}
	
	/**
	 * Finds an endpoint for the secondary host recorded by connectToServer. It first filters hosts
	 * by that name, and if none match it takes any host; if there is still none, it returns
	 * quietly and changes nothing. Otherwise it installs the first endpoint as secondary,
	 * publishes the session for the batch sender and sends the status request there again.
	 */
	public static void reconnect(ServiceEndpoints session, String baseAddress) throws MWException {
		// The secondary host name is passed both as product name and as type filter. The retry
		// below keeps it as product name but drops the filter.
		List list = fetchHosts(baseAddress, session.getSecondaryHost(), session.getSecondaryHost(), null);
		if (CommonUtils.isEmpty(list)) {
			list = fetchHosts(baseAddress, session.getSecondaryHost(), null, null);
			if (CommonUtils.isEmpty(list)) {
				return;
			}
		}
		Endpoint host = (Endpoint)list.get(0);
		session.setSecondaryEndpoint(host);
		// This is the only assignment to the private static session. consumeDataRequests therefore
		// sends nothing until a reconnect has found a host.
		FxcmUtil.session = session;
		
		String reqId = session.getName() + "-" + nextSeq();
		String request = statusRequestTemplate;
		request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		request = CommonUtils.replace(request, "$REMOTE_ADDR$", remoteAddress());
		byte[] deflated = CommonUtils.deflate(request.getBytes());
		deflated = Base64Encoder.encode(deflated);
		LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("User-Agent", "PDas");
		props.put("Host", session.getSecondaryPath());
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");
		String str = HttpUtil.postForm(session.getSecondaryUrl() + "/pdas/servlet?rnd=" + timeToken(), props, null, 40000);
		Document doc = HttpUtil.parseXmlString(str);
		Element error = HttpUtil.findElementByAttributeDeep("n", "9029", doc.getDocumentElement());
		String errorText;
		if (error != null && !CommonUtils.isEmpty(errorText = HttpUtil.getTextValue(error))) {
			// Here the "ORA-20101" marker maps to E_FXCM_INCORRECT_LOGIN and any other error text
			// to E_FXCM_UNKNOWN_ERROR. A clean reply is not passed to the poller.
			if (!CommonUtils.isEmpty(errorText) && errorText.toUpperCase().indexOf("ORA-20101") >= 0) {
				throw new MWException(ErrorCodes.E_FXCM_INCORRECT_LOGIN);
			}
			throw new MWException(ErrorCodes.E_FXCM_UNKNOWN_ERROR, errorText);
		}
	}
	
	/**
	 * Each of these one-line requests sends a fixed template through sendRequest2. That method
	 * fills the session, request ids, trader code, server, account and timestamp from the poller's
	 * session and posts immediately.
	 */
	public static void requestTradingStatus(FxcmPoller poller) {
		sendRequest2(tradingStatusTemplate, poller, false);
	}

	public static void requestAccountInfo(FxcmPoller poller) {
		sendRequest2(accountStatusTemplate, poller, false);
	}
	
	public static void sendPing(FxcmPoller poller) {
		sendRequest2(sessionCheckTemplate, poller, false);
	}
	
	public static void sendLogout(FxcmPoller poller) {
		sendRequest2(sessionLogoutTemplate, poller, false);
	}

	/** Logs out the given session, not the service's live one (a test connection's). */
	public static void sendLogout(FxcmPoller poller, ServiceEndpoints session) {
		// Passing the session explicitly makes $SESSION_ID$, the server name and the target URL
		// come from it. The account id is still looked up through the poller.
		sendRequest2(sessionLogoutTemplate, poller, session);
	}
	
	public static void sendBatchCancel(FxcmPoller poller) {
		sendRequest2(batchCancelTemplate, poller, false);
	}
	
	/**
	 * Maps the platform TIF to the code the templates expect. Null and any value not listed fall
	 * back to "GTC", and FOC is sent as "FOK".
	 */
	private static String tifCode(TIF tif) {
		if (tif == null) {
			return "GTC";
		}
		switch(tif) {
		case DAY:
			return "DAY";
		case GTC:
			return "GTC";
		case FOC:
			return "FOK";
		case IOC:
			return "IOC";
		case GTD:
			return "GTD";
		}
		return "GTC";
	}
	
	/**
	 * Makes two separate posts, orders first and positions second. Each reply is handed to the
	 * poller inside sendRequest2 before the next request is built.
	 */
	public static void requestOrdersAndPositions(FxcmPoller poller) {
		String request = orderListTemplate;
		sendRequest2(request, poller, false);
		
		request = positionListTemplate;
		sendRequest2(request, poller, false);
	}
	
	/**
	 * Sends new orders one at a time and updates existing ones, then links the whole list in a
	 * single batch. If no existing order has an OCA id, the batch is a contingency batch over
	 * every order. If one does, orders carrying that id are removed from the caller's list and the
	 * rest are batched under it. Either way, it waits on the last order unless a reply has already
	 * cleared one of the batch's request ids.
	 */
	public static void sendOrders(FxcmPoller poller, List orders) {
		String ocaType = "";
		// Only existing orders can set ocaType, because new orders skip to the next element. When
		// several carry an OCA id, the last one wins.
		for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			if (order.isNew()) {
				sendOrder(poller, order);
				continue;
			}
			if (!CommonUtils.isEmpty(order.getOCAId())) {
				ocaType = order.getOCAId();
			}
			updateOrder(poller, order);
		}
		ServiceEndpoints session = poller.getSession();
		String requestId = session.getName() + "-" + nextSeq();
		FxcmAccount account = poller.findAccount();
		// The batch uses the poller's default account unless the first order names one, in which
		// case that account is looked up in accountsById.
		if (!CommonUtils.isEmpty(((MWOrder)orders.get(0)).getAccountID())) {
			account = (FxcmAccount)poller.accountsById.get(((MWOrder)orders.get(0)).getAccountID());
		}
		if (CommonUtils.isEmpty(ocaType)) {
			String request = contingentBatchHeaderTemplate;
			request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
			List list = new ArrayList();
			for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
				MWOrder order = (MWOrder)iter.next();
				String reqId = session.getName() + "-" + nextSeq();
				list.add(reqId);
				String itemRequest = contingentItemTemplate;
				// Each item is appended and the replacements then run over the whole text. The
				// header and earlier items already have their $REQUEST_ID$, $ORDER_ID$ and $SEQ$
				// filled, so only the new item changes. $ACCOUNT_ID$, $SERVER$ and $SESSION_ID$
				// stay open until after the footer is added.
				request += itemRequest;
				poller.pendingOrders.put(reqId, order);
				request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
				request = CommonUtils.replace(request, "$ORDER_ID$", order.getOrderId());
				// An identity check against the list's last element gives that item $SEQ$ 2 and
				// every other item 1, so three orders are numbered 1, 1, 2.
				if (order == orders.get(orders.size()-1)) {
					request = CommonUtils.replace(request, "$SEQ$", "2");
				} else {
					request = CommonUtils.replace(request, "$SEQ$", "1");
				}
				// Three keys point at the same reqId string, which is the monitor a waiter blocks
				// on. A wait can therefore find it by request id, by order object or by order id.
				syncObjects.put(order, reqId);
				syncObjects.put(order.getOrderId(), reqId);
				syncObjects.put(reqId, reqId);
			}
			request += contingentBatchFooterTemplate;
			request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
			request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
			request = CommonUtils.replace(request, "$ACCOUNT_ID$", account.getAccountId());
			sendRequest2(request, poller, false);
			// If any request id has already left pendingOrders, a reply was handled during the
			// post and the method returns without waiting. Otherwise it waits on the last order;
			// with no request id given, the monitor is found through the order object or the order
			// id.
			for (Iterator e = list.iterator(); e.hasNext(); ) {
				String reqId = (String)e.next();
				if (!poller.pendingOrders.containsKey(reqId)) {
					return;
				}
			}
			waitForOrderResponse((MWOrder)orders.get(orders.size()-1), null);
			return;
		}

		String request = ocaBatchHeaderTemplate;
		request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
		List list = new ArrayList();
		// Iterating over a copy lets matching orders be removed from the caller's own list. With
		// OCA ids A, A, B and ocaType A, only the B order is batched.
		for (Iterator iterator = (new ArrayList(orders)).iterator(); iterator.hasNext();) {
			MWOrder order = (MWOrder) iterator.next();
			if (CommonUtils.isEqual(order.getOCAId(), ocaType)) {
				orders.remove(order);
			}
		}
		for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			String reqId = session.getName() + "-" + nextSeq();
			list.add(reqId);
			String itemRequest = ocaItemTemplate;
			request += itemRequest;
			poller.pendingOrders.put(reqId, order);
			request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
			request = CommonUtils.replace(request, "$ORDER_ID$", order.getOrderId());
			request = CommonUtils.replace(request, "$OCA_ID$", ocaType);
			request = CommonUtils.replace(request, "$SEQ$", "2");
			// Only the order id is registered here, and it maps to itself. The wait below, given
			// no request id, ends up using the order id string as its monitor.
			syncObjects.put(order.getOrderId(), order.getOrderId());
		}
		request += ocaBatchFooterTemplate;
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		request = CommonUtils.replace(request, "$ACCOUNT_ID$", account.getAccountId());
		sendRequest2(request, poller, false);
		for (Iterator e = list.iterator(); e.hasNext(); ) {
			String reqId = (String)e.next();
			if (!poller.pendingOrders.containsKey(reqId)) {
				return;
			}
		}
		waitForOrderResponse((MWOrder)orders.get(orders.size()-1), null);
		return;
	}
	
	/**
	 * CLOSE_SYMBOL orders go through the batch close path. For other orders, the main order is
	 * sent and waited on before any child. Attached stop and limit orders are sent separately only
	 * for non-market orders; market orders carry them inside the main request built by
	 * buildOrderMessage.
	 */
	public static void sendOrder(FxcmPoller poller, MWOrder order) {
		if (order.getType() == OrderType.CLOSE_SYMBOL) {
			List orders = new ArrayList();
			orders.add(order);
			sendCloseOrders(poller, orders);
			return;
		}
		String requestId = buildOrderMessage(poller, order);
		waitForRejectedOrder(poller, order, requestId);
		MWOrder stopOrder = order.getStopTrailOrder();
		String stopRequestId = null;
		if (stopOrder != null && !order.isMarket()) {
			stopRequestId = buildOrderMessage(poller, stopOrder);
		}
		MWOrder limitOrder = order.getLimitOrder();
		String limitRequestId = null;
		if (limitOrder != null && !order.isMarket()) {
			limitRequestId = buildOrderMessage(poller, limitOrder);
		}
		// waitForRejectedOrder returns at once when the child or its id is null, so children that
		// are absent or carried inside a market request add no wait.
		waitForRejectedOrder(poller, stopOrder, stopRequestId);
		waitForRejectedOrder(poller, limitOrder, limitRequestId);
	}
	
	/**
	 * A list made only of CLOSE_SYMBOL orders, including an empty list, goes to sendCloseOrders as
	 * one batch. Otherwise each order is sent as its own request and only the last one is waited
	 * on.
	 */
	public static void sendOrderGroup(FxcmPoller poller, List orders) {
		List idList = new ArrayList();
		boolean allCloses = true;
		for (Iterator e = orders.iterator(); e.hasNext(); ) {
			MWOrder order = (MWOrder)e.next();
			if (order.getType() != OrderType.CLOSE_SYMBOL) {
				allCloses = false;
			}
		}
		if (allCloses) {
			sendCloseOrders(poller, orders);
			return;
		}
		
		for (Iterator iter = orders.iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			idList.add(buildOrderMessage(poller, order));
		}
		if (CommonUtils.isEmpty(idList)) {
			return;
		}
		String requestId = (String)idList.get(idList.size()-1);
		waitForRejectedOrder(poller, (MWOrder)orders.get(orders.size()-1), requestId);
	}
	
	/**
	 * Builds and posts the request for one order and returns the id its reply is expected under.
	 * The template depends on the order. Market orders, net closes, orders against an existing
	 * trade on a non-netted account, and child orders on a netted account each have their own
	 * form; anything else uses newOrderTemplate. validateOrderPrice may throw
	 * E_FXCM_ORDER_TOO_CLOSE_TO_PRICE before anything is sent.
	 */
	private static String buildOrderMessage(FxcmPoller poller, MWOrder order) {
		validateOrderPrice(order);
		order.setRejectCode(null);
		order.setRejectReason(null);
		ServiceEndpoints session = poller.getSession();
		// Two ids are drawn every time. reqId fills $REQUEST_ID$, and reqId2 fills $REQUEST_ID2$,
		// the inner message of the net-close batch templates.
		String reqId = session.getName() + "-" + nextSeq();
		String reqId2 = session.getName() + "-" + nextSeq();
		String requestId = reqId;
 		FxcmAccount account = poller.findAccount();
		if (!CommonUtils.isEmpty(order.getAccountID())) {
			account = (FxcmAccount)poller.accountsById.get(order.getAccountID());
		}
		String symbol = order.getInstrument().getSymbol(ServiceType.FXCM);
		// The offer id is looked up by the instrument's ServiceType.FXCM symbol and, if that
		// fails, by the upper-cased symbol. A lower-case symbol can therefore still match an
		// upper-case key.
		String instrumentId = (String)poller.offerIdBySymbol.get(symbol);
		if (instrumentId == null) {
			instrumentId = (String)poller.offerIdBySymbol.get(symbol.toUpperCase()); 
		}
		String actionCode = order.getAction() == OrderAction.BUY ? "B" : "S";
		// The working value starts as the limit price, or as the aux price for stop and trailing
		// orders. In pip mode the same value is sent through $PIPS$, and the branches below set
		// its sign.
		float orderValue = order.getAdjustedLimitPrice();
		if (order.isStop() || order.isTrail()) {
			orderValue = order.getAdjustedAuxPrice();
		}
		boolean netted = order.getAccount().isNetOrders();
		// A primary host starting with "MT4" changes the 9028 field of the existing-trade
		// templates from 12 to 34.
		boolean mt4Server = poller.getSession().getPrimaryHost().startsWith("MT4");
    String request = newOrderTemplate;
    if (order.isMarket()) {
    	// market order
    	String openStage = "O";
    	if (!order.isEntryOrder() && !netted) {
    		openStage = "C";
    	}
    	request = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">$OPEN$</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";

    	// With a market range, the request carries the quoted rate, the rate id, the range times
    	// ten as rounded by roundValue (0.3 becomes about 3), and the GTC field set to IOC.
    	// Without a market range, the GTC field is plain GTC.
    	if (order.isUseMarketRange()) {
    		request += "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">AtMarket</f><f n=\"9018\">$MARKET_RANGE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">IOC</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\">$RATE_ID$</f></g>";
    	  	request = CommonUtils.replace(request, "$RATE_ID$", order.getRateId());
    		request = CommonUtils.replace(request, "$RATE$", order.getInstrument().formatValue(order.getRate()) + "");
    		request = CommonUtils.replace(request, "$MARKET_RANGE$", (CommonUtils.roundValue(order.getMarketRange()*10.0f) + "")); 
    	} else {
    		request += "<g><f n=\"9017\">GTC</f><f n=\"9018\">GTC</f></g>";
    	}
    	
  	  if(order.getLimitOrder() != null){
  		  	MWOrder limitOrder = order.getLimitOrder();
  		  	// A limit given in pips is sent as PRICE_OFFSET_PIPS_L with PEG_TYPEL 0, positive for
  		  	// a buy and negative for a sell, so 15 pips on a sell is sent as -15.0. Otherwise the
  		  	// limit's own price is sent as RateL.
  		  	if(limitOrder.isAdjustedUsePips()){
    				double pips = Math.abs(limitOrder.getAdjustedLimitPrice());
    			    if(order.isSell()){
    			    	pips = -pips;
    			    }
    			    request += "<g><f n=\"9017\">PRICE_OFFSET_PIPS_L</f><f n=\"9018\">" + CommonUtils.formatDouble(pips, 1) + "</f></g>"
    			    		+ "<g><f n=\"9017\">PEG_TYPEL</f><f n=\"9018\">0</f></g>";
    			}else{
    				request += "<g><f n=\"9017\">RateL</f><f n=\"9018\">" + order.getInstrument().formatValue(limitOrder.getLimitPrice()) + "</f></g>";    				
    			}
  		  	
  		  	// the attached limit is carried by this request
    			if(!netted) OrderDirectory.cancelOrder(order.getLimitOrder().getOrderId());
    	  }  
    	  if(order.getStopTrailOrder() != null){
    		  	MWOrder stopOrder = order.getStopTrailOrder();
    		  	// A stop given in pips is sent as PRICE_OFFSET_PIPS_S with PEG_TYPES 1, signed
    		  	// opposite to the limit: 20 pips is sent as -20.0 on a buy and 20.0 on a sell.
    		  	// Otherwise the adjusted aux price is sent as RateS.
    		  	if(stopOrder.isAdjustedUsePips()){
    				double pips = Math.abs(stopOrder.getAdjustedAuxPrice());
    			    if(order.isBuy()){
    			    	pips = -pips;
    			    }
    			    request += "<g><f n=\"9017\">PRICE_OFFSET_PIPS_S</f><f n=\"9018\">" + CommonUtils.formatDouble(pips, 1) + "</f></g>"
    			    		+ "<g><f n=\"9017\">PEG_TYPES</f><f n=\"9018\">1</f></g>";
    			}else{
    				request += "<g><f n=\"9017\">RateS</f><f n=\"9018\">" + order.getInstrument().formatValue(stopOrder.getAdjustedAuxPrice()) + "</f></g>";    				
    			}
    		    
    		    // A trailing stop adds TrailUpdatePipsS, set to the adjusted trail points when the
    		    // trail is fixed and to 1 otherwise.
    		    if(stopOrder.isTrail()){
    		    	if(stopOrder.isAdjustedTrailFixed()){
    		    		request += "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">" + stopOrder.getAdjustedTrailPoints() + "</f></g>";
    		    	}else{
    		    		request += "<g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">1</f></g>";
    		    	}
    		    }

    		    // the attached stop is carried by this request
      			if(!netted) OrderDirectory.cancelOrder(order.getStopTrailOrder().getOrderId());
      	  } 
      	  // Closes the inline market template. CLIENT_RATE and the shared tokens are filled after
      	  // the branches.
      	  request += "<g><f n=\"9017\">CLIENTRATE</f><f n=\"9018\">$CLIENT_RATE$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  		  request = CommonUtils.replace(request, "$OPEN$", openStage);
  		  request = CommonUtils.replace(request, "$TRADE_ID$", order.getTradeId());
    } else if (order.isNetClose()) {
    	requestId = reqId2;
    	// Pip distances are signed by direction. A limit is negative for a buy and positive for a
    	// sell, and a stop or trail is positive for a buy and negative for a sell; a buy stop of
    	// -12 becomes 12 and a sell limit of -8 becomes 8. Only the sign changes. Trailing orders
    	// use the trail batch with their fixed trail points or 1.
    	if (order.isAdjustedUsePips()) {
    		if (order.isTrail()) {
    			request = batchTrailTemplate;
    			if (order.isAdjustedTrailFixed()) {
    				request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints() + "");
    			} else {
    				request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
    			}
    		} else {
    			request = batchNetTemplate;
    		}
    		if (order.isLimit()) {
    			if (order.isBuy() && orderValue > 0) {
    				orderValue = -orderValue;
    			} 
    			if (order.isSell() && orderValue < 0) {
    				orderValue = -orderValue;
    			}
    		} else if (order.isStop() || order.isTrail()) {
    			if (order.isBuy() && orderValue < 0) {
    				orderValue = -orderValue;
    			} 
    			if (order.isSell() && orderValue > 0) {
    				orderValue = -orderValue;
    			}
    		}
    		
    	} else {
    		// Without pips, the working value is sent as a rate through the same two batch
    		// templates.
    		if (order.isTrail()) {
    			request = batchTrailTemplate;
    			if (order.isAdjustedTrailFixed()) {
    				request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints() + "");
    			} else {
    				request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
    			}
    		} else {
    			request = batchNetTemplate;
    		}
    	}
    } else if (!CommonUtils.isEmpty(order.getTradeId()) && !netted) {
  	  if (order.isAdjustedUsePips()) {
    			if (order.isTrail()) {
    				request = pegTrailTemplate;
    				if (order.isAdjustedTrailFixed()) {
    					request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints() + "");
    				} else {
    					request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
    				}
    			} else {
    				request = pegOrderTemplate;
    				// PEG_TYPE is 0 for a limit and 1 for any other order.
    				request = CommonUtils.replace(request, "$PEG_TYPE$", (order.isLimit() ? "0" : "1"));
    			}
    			// Applies the same sign rule as for net closes, this time to the peg offset.
    			if (order.isLimit()) {
    				if (order.isBuy() && orderValue > 0) {
    					orderValue = -orderValue;
    				} 
    				if (order.isSell() && orderValue < 0) {
    					orderValue = -orderValue;
    				}
    			} else if (order.isStop() || order.isTrail()) {
    				if (order.isBuy() && orderValue < 0) {
    					orderValue = -orderValue;
    				} 
    				if (order.isSell() && orderValue > 0) {
    					orderValue = -orderValue;
    				}
    			}
    		} else {
    			if (order.isTrail()) {
    				request = trailStopTemplate;
    				if (order.isAdjustedTrailFixed()) {
    					request = CommonUtils.replace(request, "$TRAIL_POINTS$", "" + order.getAdjustedTrailPoints());
    				} else {
    					request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
    				}
    			} else {
    				request = closeTradeTemplate;
    			}
    		}
			// A child order refers to its parent's trade, so a stop attached to a parent uses the
			// parent's trade id instead of its own.
			String tradeId = order.getTradeId();
			if (order.getParentOrder() != null) {
				tradeId = order.getParentOrder().getTradeId(); 
			}
			request = CommonUtils.replace(request, "$TRADE_ID$", tradeId);
			String orderType = "12";
  		if (mt4Server) {
  			orderType = "34";
  		}
    	request = CommonUtils.replace(request, "$ORDER_TYPE$", orderType);
    } else if (order.getParentOrder() != null && netted) {
		String side = "1";
		
		request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g>";
  	  if (order.isAdjustedUsePips()) {
  		request += "<g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g>";
  		if (order.isLimit()) {
  			if (order.isBuy() && orderValue > 0) {
  				orderValue = -orderValue;
  			} 
  			if (order.isSell() && orderValue < 0) {
  				orderValue = -orderValue;
  			}
  		} else if (order.isStop() || order.isTrail()) {
  			if (order.isBuy() && orderValue < 0) {
  				orderValue = -orderValue;
  			} 
  			if (order.isSell() && orderValue > 0) {
  				orderValue = -orderValue;
  			}
  		}
  		// PEG_TYPE follows the same rule as in the peg templates: 0 for a limit, 1 otherwise.
  		request = CommonUtils.replace(request, "$PEG_TYPE$", (order.isLimit() ? "0" : "1"));
    	} else {
    		request += "<g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g>";
    	}
    	if (order.isTrail()) {
    		request += "<g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g>";
    		if (order.isAdjustedTrailFixed()) {
    			request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints()+"");
    		} else {
    			request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
    		}
    	}
    	request += "<g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">3</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[fxcm.com,C,13,fxts2,4,d,4001,XP Style Theme,4003,OSL,4004]</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
    	request = CommonUtils.replace(request, "$ORDER_ID$", order.getParentOrder().getOrderId());
    	
    	// Side is -1 for a sell stop or trail and for a buy limit, and 1 otherwise, so a sell
    	// limit gets 1. This branch fills $SIDE$ itself, so the general rule below no longer
    	// reaches it.
    	if (order.isSell()) {
    		if (order.isStop() || order.isTrail()) {
            side = "-1";
    		}
    	} else if (order.isBuy()) {
    		if (order.isLimit()) {
    			side = "-1";
    		}
    	}
  	  request = CommonUtils
  			.replace(request, "$SIDE$", side + "");
  	  request = CommonUtils.replace(request, "$OFFER_ID$", instrumentId + "");
    }
    // Quantity is always sent as a magnitude, so -10000 becomes 10000. Direction is carried in
    // BuySell.
    int qty = order.getAdjustedQuantity();
    if (qty < 0) {
    	qty = -qty;
    }

    // Any template still holding $TRAIL_POINTS$ gets 0. Branches that use trailing have already
    // replaced it.
    request = CommonUtils.replace(request, "$TRAIL_POINTS$", "0");
    // From here on the tokens are common to all branches. A token absent from the chosen template
    // is left untouched.
    request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
    request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
    request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
    // If no account was found, the token stays open and sendRequest2 fills it from the poller's
    // account or the first platform account.
    if (account != null) {
    	request = CommonUtils.replace(request, "$ACCOUNT_ID$", account.getAccountId());
    }
    request = CommonUtils.replace(request, "$INSTRUMENT_ID$", instrumentId);
    request = CommonUtils.replace(request, "$ORDER_ACTION$", actionCode);
    request = CommonUtils.replace(request, "$QUANTITY$", qty + "");
    // $PIPS$ gets the float's plain text, such as -12.0. $RATE$ gets the instrument's formatted
    // value of the same number.
    request = CommonUtils.replace(request, "$PIPS$", orderValue + "");
    request = CommonUtils.replace(request, "$RATE$", order.getInstrument().formatValue(orderValue) + "");
    // This general side rule applies only to templates that still contain $SIDE$. On a netted
    // account a child order is -1 when selling. Otherwise a buy limit and a sell stop or trail are
    // -1, and everything else is 1.
    String side = "1";
    if (order.getAccount().isNetOrders() && order.getParentOrder() != null) {
    	if (order.isSell()) {
    		side = "-1";
    	}
    } else if (order.isBuy()) {
    	if (order.isLimit()) {
    		side = "-1";
    	}
    } else if (order.isSell()) {
    	if (order.isStop() || order.isTrail()) {
    		side = "-1";
    	}
    }
    request = CommonUtils.replace(request, "$SIDE$", side); 
    request = CommonUtils.replace(request, "$TIF$", tifCode(order.getAdjustedTif()));
    
		request = CommonUtils.replace(request, "$REQUEST_ID2$", reqId2);
    // A client rate of zero or less leaves CLIENT_RATE empty.
    request = CommonUtils.replace(request, "$CLIENT_RATE$", order.getRate() > 0 ? order.getInstrument().formatValue(order.getRate()) : "");
    // SimpleDateFormat keeps internal state while formatting, so the shared instance is used only
    // while holding its lock, as at every other use in this class.
    synchronized (timestampFormat) {
  	  request = CommonUtils.replace(request, "$TIMESTAMP$", timestampFormat.format(new Date(ServiceHome.getCurrentTime())));
  	}
    // Registration comes before the post because sendRequest2 hands the reply to the poller before
    // returning. A fast reply must already be able to find the order under requestId.
    poller.pendingOrders.put(requestId, order);
    syncObjects.put(order.getOrderId(), requestId);
    syncObjects.put(order, requestId);
    syncObjects.put(requestId, requestId);
    String str = sendRequest2(request, poller, false);
    
    return requestId;
	}
	
	/**
	 * Closes positions for all the given orders in one batch post, then waits for each order in
	 * list order. Items are numbered from 1 in $COUNT$ and use the hedging or netting item form
	 * depending on the account. Each item is registered under its own request id. The method
	 * always returns null.
	 */
	private static String sendCloseOrders(FxcmPoller poller, List orders) {
		for (Iterator e = orders.iterator(); e.hasNext(); ) {
			MWOrder o = (MWOrder)e.next();
			o.setRejectCode(null);
			o.setRejectReason(null);
		}
		ServiceEndpoints session = poller.getSession();
		String request = batchHeaderTemplate;
		String requestId = session.getName() + "-" + nextSeq();
		request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		int pos = 1;
		// The account starts as the poller's default and is replaced whenever an order names a
		// known account. The replacement then also applies to later orders that name none.
		FxcmAccount fxcmAccount = poller.findAccount();
		List requestIds = new ArrayList();
		for (Iterator it = orders.iterator(); it.hasNext(); ) {
			MWOrder order = (MWOrder)it.next();
			MWInstrument instr = order.getInstrument();
			String symbol = instr.getSymbol(ServiceType.FXCM);
			String instrumentId = (String) poller.offerIdBySymbol.get(symbol);
			if (instrumentId == null) {
				instrumentId = (String) poller.offerIdBySymbol.get(symbol.toUpperCase());
			}
			String actionCode = order.getAction() == OrderAction.BUY ? "B" : "S";
			
			String reqId = session.getName() + "-" + nextSeq();
			requestIds.add(reqId);
			poller.pendingOrders.put(reqId, order);
			if (!CommonUtils.isEmpty(order.getAccountID())) {
				FxcmAccount tempAcct = (FxcmAccount)poller.accountsById.get(order.getAccountID());
				if (tempAcct != null) {
					fxcmAccount = tempAcct;
				}
			}
	
			// The netting item carries Quantity and the hedging item does not. The hedging item is
			// used only when the account reports isHedging.
			String itemRequest = batchItemHedgingTemplate;
			if (!fxcmAccount.isHedging()) {
				itemRequest = batchItemNettingTemplate;
			}
			
			// Uses the same append-then-replace pattern as sendOrders. The header's request id and
			// server were filled above, so only the new item's tokens change.
			request += itemRequest;
		    request = CommonUtils.replace(request, "$REQUEST_ID$", reqId);
			request = CommonUtils.replace(request, "$ACCOUNT_ID$", fxcmAccount.getAccountId());
			request = CommonUtils.replace(request, "$INSTRUMENT_ID$", instrumentId);
			request = CommonUtils.replace(request, "$ORDER_ACTION$", actionCode);
			request = CommonUtils.replace(request, "$TIF$", tifCode(order.getAdjustedTif()));
			request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
			request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
			// $COUNT$ follows the item's position, so three orders are numbered 1, 2 and 3.
			request = CommonUtils.replace(request, "$COUNT$", pos + "");
			int quantity = Math.abs(order.getAdjustedQuantity());
			request = CommonUtils.replace(request, "$QUANTITY$", quantity + "");
			pos++;
			if (order.isUseMarketRange()) {
	    	  request = CommonUtils.replace(request, "$RATE_ID$", order.getRateId());
	    	  request = CommonUtils.replace(request, "$RATE$", order.getInstrument().formatValue(order.getRate()) + "");
	    	  request = CommonUtils.replace(request, "$MARKET_RANGE$", CommonUtils.roundValue(order.getMarketRange()*10.0f) + ""); 
	    	} 
			syncObjects.put(order, reqId);
			syncObjects.put(order.getOrderId(), reqId);
			syncObjects.put(reqId, reqId);
		}
		request += batchFooterTemplate;
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		sendRequest2(request, poller, false);
		// Each wait can last up to 30 seconds and throws E_FXCM_ORDER_NO_RESPONSE on timeout,
		// after which later orders in the list are not waited on.
		for (int i = 0; i<orders.size(); i++) {
			String rId = (String)requestIds.get(i);
			MWOrder order = (MWOrder)orders.get(i);
			waitForRejectedOrder(poller, order, rId);
		}
		return null;
	}
	
	/**
	 * Sends the changes for an existing order and for its attached stop and limit, then waits for
	 * the replies. When the quantity changed, the main modification is waited on before the
	 * children are touched. Otherwise all requests are sent first and waited on afterwards.
	 * Children that already carry a reject code are not waited on, and the order's changes are
	 * committed at the end if any were pending on entry.
	 */
	public static void updateOrder(FxcmPoller poller, MWOrder order) {
		String id = null;
		// hasChanges is captured before any request, so the final commit reflects the order's
		// state on entry.
		boolean hasQtyChange = order.getQuantity() != order.getAdjustedQuantity();
		boolean hasChanges = order.isAdjusted();
		if (order.isAdjusted()) {
			validateOrderPrice(order);
			id = buildModifyMessage(poller, order);
			if (hasQtyChange) {
				waitForRejectedOrder(poller, order, id);
			}
		} 
		MWOrder stopOrder = order.getStopTrailOrder();
		String stopId = null;
		if (stopOrder != null) {
			// A new child is placed as an order, an adjusted child is modified, and an unchanged
			// child is left alone with its id null.
			if (stopOrder.isNew()) {
			 	stopId = buildOrderMessage(poller, stopOrder);
			} else if (stopOrder.isAdjusted()) {
				stopId = buildModifyMessage(poller, stopOrder);
			}
		} 
		MWOrder limitOrder = order.getLimitOrder();
		String limitId = null;
		if (limitOrder != null) {
			if (limitOrder.isNew()) {
				limitId = buildOrderMessage(poller, limitOrder);
			} else if (limitOrder.isAdjusted()) {
				limitId = buildModifyMessage(poller, limitOrder);
			}
		} 
		
		// When the order was not adjusted, id is null and this wait returns at once.
		if (!hasQtyChange) {
			waitForRejectedOrder(poller, order, id);
		}
		
		if (stopOrder != null && CommonUtils.isNullOrEmpty(stopOrder.getRejectCode())) {
			waitForRejectedOrder(poller, stopOrder, stopId);
		}
		
		if (limitOrder != null && CommonUtils.isNullOrEmpty(limitOrder.getRejectCode())) {
			waitForRejectedOrder(poller, limitOrder, limitId);
		}
		
		if (hasChanges) {
			order.commitChanges();
		}
	}
	
	/**
	 * Builds and posts a modification for one adjusted order and returns its request id, or null
	 * when nothing changed. Priced orders use modifyRateTemplate, and priced trailing orders use
	 * modifyRateTrailTemplate. Pip orders use modifyTrailTemplate or modifyPegTemplate, with the
	 * pip distance signed as in buildOrderMessage.
	 */
	private static String buildModifyMessage(FxcmPoller poller, MWOrder order) {
		if (!order.isAdjusted()) {
			return null;
		}
		validateOrderPrice(order);
		order.setRejectCode(null);
		order.setRejectReason(null);
		ServiceEndpoints session = poller.getSession();
		String request = modifyRateTemplate;
		String requestId = session.getName() + "-" + nextSeq();
		// The order is registered before sending for the same reason as in buildOrderMessage:
		// sendRequest2 processes the reply before it returns.
		syncObjects.put(order.getOrderId(), requestId);
		syncObjects.put(order, requestId);
		syncObjects.put(requestId, requestId);
		poller.pendingOrders.put(requestId, order);
		FxcmAccount account = poller.findAccount();
		if (!CommonUtils.isEmpty(order.getAccountID())) {
			account = (FxcmAccount)poller.accountsById.get(order.getAccountID());
		}
		float orderValue = order.getAdjustedLimitPrice();
		if (order.isStop() || order.isTrail()) {
			orderValue = order.getAdjustedAuxPrice();
		}
		if (order.isAdjustedUsePips()) {
			if (order.isLimit()) {
				if (order.isBuy() && orderValue > 0) {
					orderValue = -orderValue;
				} 
				if (order.isSell() && orderValue < 0) {
					orderValue = -orderValue;
				}
			} else if (order.isStop() || order.isTrail()) {
				if (order.isBuy() && orderValue < 0) {
					orderValue = -orderValue;
				} 
				if (order.isSell() && orderValue > 0) {
					orderValue = -orderValue;
				}
			}
  		if (order.isTrail()) {
  			request = modifyTrailTemplate;
  			if (order.isAdjustedTrailFixed()) {
  				request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints() + "");
  			} else {
  				request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
  			}
  		} else {
  			request = modifyPegTemplate;
  			request = CommonUtils.replace(request, "$PEG_TYPE$", (order.isLimit() ? "0" : "1"));
  		}
		} else if (order.isTrail()) {
  		request = modifyRateTrailTemplate;
			if (order.isAdjustedTrailFixed()) {
				request = CommonUtils.replace(request, "$TRAIL_POINTS$", order.getAdjustedTrailPoints() + "");
			} else {
				request = CommonUtils.replace(request, "$TRAIL_POINTS$", "1");
			}
  	}
		
		request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
  	request = CommonUtils.replace(request, "$ACCOUNT_ID$", account.getAccountId());
    request = CommonUtils.replace(request, "$ORDER_ID$", order.getOrderId());
    request = CommonUtils.replace(request, "$QUANTITY$", order.getAdjustedQuantity() + "");
    // Both tokens get the same plain float text, such as 1.1025. Each modify template contains
    // only one of the two.
    request = CommonUtils.replace(request, "$PIPS$", orderValue + "");
    request = CommonUtils.replace(request, "$RATE$", orderValue + "");
		request = CommonUtils.replace(request, "$TIF$", tifCode(order.getAdjustedTif()));
		request = CommonUtils.replace(request, "$TRAIL_POINTS$", "0");
		
		sendRequest2(request, poller, false);
		return requestId;
	}
	
	/**
	 * Sends the cancel and then blocks until the request is cleared, a reject code is set, or 30
	 * seconds pass.
	 */
	public static void cancelOrderAndWait(FxcmPoller poller, MWOrder order) {
		String requestId = cancelOrder(poller, order);
		waitForRejectedOrder(poller, order, requestId);
	}

	/**
	 * Posts a cancel for one order without waiting and returns the request id a caller can wait
	 * on. If the account cannot be resolved, the order's own account id is sent as it is.
	 */
	public static String cancelOrder(FxcmPoller poller, MWOrder order) {
		order.setRejectCode(null);
		order.setRejectReason(null);
		ServiceEndpoints session = poller.getSession();
		String request = cancelOrderTemplate;
		String requestId = session.getName() + "-" + nextSeq();
		request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
		request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
		request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
		syncObjects.put(order.getOrderId(), requestId);
		syncObjects.put(order, requestId);
		syncObjects.put(requestId, requestId);
		poller.pendingOrders.put(requestId, order);
		FxcmAccount account = poller.findAccount();
		if (!CommonUtils.isEmpty(order.getAccountID())) {
			account = (FxcmAccount)poller.accountsById.get(order.getAccountID());
		}
  	request = CommonUtils.replace(request, "$ACCOUNT_ID$", (account == null ? order.getAccountID() : account.getAccountId()));
    request = CommonUtils.replace(request, "$ORDER_ID$", order.getOrderId());
	  sendRequest2(request, poller, false);
	  return requestId;
	}

	/**
	 * Waits only while the request is still pending and the order has no reject code. The check is
	 * repeated once the monitor is held, because the reply may have been processed between the two
	 * checks. A null id or order returns at once.
	 */
	private static void waitForRejectedOrder(FxcmPoller poller, MWOrder order, String requestId) {
  	if (requestId == null) return;
  	if (order == null) return;
  	if (poller.pendingOrders.containsKey(requestId) 
  			&& CommonUtils.isNullOrEmpty(order.getRejectCode())) {
  		// The monitor is the object registered in syncObjects, normally the request id string. If
  		// the entry is gone, the local id string is locked instead.
  		Object lock = syncObjects.get(requestId);
  		synchronized (lock != null ? lock : requestId) {
  			if (poller.pendingOrders.containsKey(requestId) && CommonUtils.isNullOrEmpty(order.getRejectCode())) {
  				waitForOrderResponse(order, requestId);
  			}
  		}
  		return;
	  } 
  }
	
	/**
	 * Finds the monitor by request id, then by order object, then by order id, and waits on it for
	 * at most 30 seconds; a missing monitor only logs a warning. Whatever happens, all three keys
	 * are removed afterwards. If 30 seconds or more have passed, it throws
	 * E_FXCM_ORDER_NO_RESPONSE, which SneakyThrows lets escape without a throws clause. A notify
	 * after 2 seconds returns normally.
	 */
	@SneakyThrows
	private static void waitForOrderResponse(MWOrder order, String requestId) {
		Object obj = null;
		long start = System.currentTimeMillis();
		try {
			if (!CommonUtils.isEmpty(requestId)) {
				obj = syncObjects.get(requestId);
			} 
			if (obj == null) {
				obj = syncObjects.get(order);
			}
			if (obj == null) {
				obj = syncObjects.get(order.getOrderId());
			}
			if (obj == null) {
				CommonUtils.log.warning("FXCMUtil::waitOnOrder() sync object not found");
				return;
			}
			// wait releases this monitor while blocked, so another thread can lock it and notify.
			synchronized (obj) {
				obj.wait(30000);
			}
		} catch (Exception exc) {
			// An interrupt or other failure is only printed. The elapsed-time check below still
			// decides whether to throw.
			exc.printStackTrace();
		} finally {
			if (!CommonUtils.isEmpty(requestId)) {
				syncObjects.remove(requestId);
			}
			if (order != null) {
				syncObjects.remove(order);
				syncObjects.remove(order.getOrderId());
			}
		}
		if (System.currentTimeMillis()-start >= 30000) {
			throw new MWException(ErrorCodes.E_FXCM_ORDER_NO_RESPONSE);
		}
	}
	
	/**
	 * Rejects a priced LMT or STP order whose price is too close to the market. Child orders, pip
	 * orders, orders without a ticker and other order types pass. The reference is the ask for
	 * buys and the bid for sells, and the threshold is the smaller of ten ticks and one point.
	 * With a min tick of 0.00001 and a point size of 0.0001, the threshold is 0.0001, so a buy
	 * limit at 1.10005 against an ask of 1.10010 differs by 0.00005 and throws
	 * E_FXCM_ORDER_TOO_CLOSE_TO_PRICE.
	 */
	@SneakyThrows
	private static void validateOrderPrice(MWOrder order) {
		if (order.hasParent()) return;
		if (order.isAdjustedUsePips()) return;
		if (order.getTicker() == null) {
			return;
		}
		
		float orderPrice = order.getTicker().getAskPrice();
		if (order.isSell()) {
			orderPrice = order.getTicker().getBidPrice();
		}
		// diff stays -1 for types other than LMT and STP, and the check below lets those through.
		float diff = -1.0f;
		MWInstrument instr = order.getInstrument();
		switch(order.getType()) {
		case LMT:
			diff = Math.abs(instr.round(order.getAdjustedLimitPrice() - orderPrice));
			break;
		case STP:
			diff = Math.abs(instr.round(order.getAdjustedAuxPrice() - orderPrice));
			break;
		default:
			break;
		}
		
		if (diff < 0) return;
		
		// Ten ticks are rounded to 8 decimals to remove float noise, so 0.00001 times 10 gives
		// 0.0001.
		double minPrice = CommonUtils.roundDouble(instr.getMinTick()*10.0, 8);
		if (instr.getPointSize() < minPrice) {
			minPrice = instr.getPointSize();
		}
		if (diff < minPrice) {
			throw new MWException(ErrorCodes.E_FXCM_ORDER_TOO_CLOSE_TO_PRICE);

		}
	}
	
	/**
	 * Routes to the overload that takes a session, using the poller's own session, or null when
	 * there is no poller.
	 */
	private static String sendRequest2(String request, FxcmPoller poller, boolean singlePost) {
		return sendRequest2(request, poller, poller == null ? null : poller.getSession());
	}

	/**
	 * Fills the tokens common to all requests, posts the result to the session's primary server,
	 * passes the reply to the poller and returns it. Tokens a caller already replaced are no
	 * longer present, so the fresh ids drawn here fill only what is left, such as the tokens in
	 * the fixed status and list templates. A missing poller or session logs a warning and returns
	 * "" without sending.
	 */
	private static String sendRequest2(String request, FxcmPoller poller, ServiceEndpoints session) {
		if (poller == null) {
			CommonUtils.log.warning("FXCMUtil::sendReqeust() poller is null!");
			return "";
		}
		if (session == null)  {
			CommonUtils.log.warning("FXCMUtil::sendReqeust() session is null!");
			return "";
		}
		String userPath = session.getPrimaryPath();
  	String baseUrl = session.getPrimaryUrl();
  	String requestId = session.getName() + "-" + nextSeq();
  	String requestId2 = session.getName() + "-" + nextSeq();
  	
  	request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
  	request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
  	request = CommonUtils.replace(request, "$REQUEST_ID2$", requestId2);
  	request = CommonUtils.replace(request, "$TRADER_ID$", session.getCode());
  	request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
  	// If neither the poller nor the platform yields an account, the token becomes empty. A found
  	// account's id goes through CommonUtils.encodeValue, with a warning when that id is empty.
  	FxcmAccount account = poller.findAccount();
  	if (account == null) {
  		CommonUtils.log.warning("FXCMUtil::sendRequest() active account not found!");
  		// fall back to the first FXCM account known to the platform
  		List list = ServiceHome.getAllAccounts();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
      	Account acct = (Account)it.next();
      	if (acct instanceof FxcmAccount) {
      		account = (FxcmAccount)acct;
      		break;
      	}
      }
  	}
  	if (account != null) {
  		if (CommonUtils.isEmpty(account.getAccountId())) {
  			CommonUtils.log.warning("FXCMUtil::sendRequest() ID2 is empty!");
  		}
    	request = CommonUtils.replace(request, "$ACCOUNT_ID$", CommonUtils.encodeValue(account.getAccountId()));
  	} else {
  		CommonUtils.log.warning("FXCMUtil::sendRequest() unable to find FXCM account, setting to ''");
    	request = CommonUtils.replace(request, "$ACCOUNT_ID$", "");
  	}
  	synchronized (timestampFormat) {
  		request = CommonUtils.replace(request, "$TIMESTAMP$", timestampFormat.format(new Date(ServiceHome.getCurrentTime())));
  	}
  	byte deflated[] = CommonUtils.deflate(request.getBytes());
  	deflated = Base64Encoder.encode(deflated);
  	LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("PDAS_SID", "0");
		// This path identifies itself as QUOTES_MANAGER and sends PDAS_SID 0. The login and bar
		// posts identify as PDas instead.
		props.put("User-Agent", "QUOTES_MANAGER");
		props.put("Host", userPath);
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");
		String url = baseUrl + "/pdas/servlet?rnd=" + timeToken();
		// In test mode nothing is sent or processed and "" is returned, although the request ids
		// have already been drawn.
		if (ServiceHome.isTestMode()) return "";
		String  str = HttpUtil.postForm(url, props, null, 40000);
		poller.processResponse2(str);
		return str;
	}
		
	/**
	 * Queues one bar history request instead of sending it. consumeDataRequests posts it with
	 * others in a later pass, and the reply is matched through the history context stored under
	 * the request id. A numBars of zero or less becomes 300, and one extra bar is always
	 * requested, so 0 requests 301 bars and 100 requests 101.
	 */
	public synchronized static void requestBars(FxcmPoller poller, SymbolSubscriptions ss, MWInstrument instrument, int barMinutes, long endTime, int numBars) {
    if (numBars <= 0) numBars = 300;
    numBars += 1;
    ServiceEndpoints session = poller.getSession();
    // An end time no earlier than two minutes ago counts as real time and uses the template
    // without an explicit date range.
    boolean realTime = endTime >= System.currentTimeMillis() - 120000;
    // requestSeq++ is guarded here by the class lock this synchronized static method holds, which
    // is the same lock nextSeq takes.
    String requestId = session.getName() + "-" + requestSeq++;
    String request = historyRangeTemplate;
    String ctxId = requestId;
    if (realTime) {
    	request = historyRecentTemplate;
    }
    String symbol = instrument.getHistoricalSymbol(ServiceType.FXCM);
    // The symbol "USDollar" is sent upper-cased. Every other symbol is sent as the instrument
    // gives it.
    if (CommonUtils.isEqual(symbol, "USDollar")) {
    	symbol = "USDOLLAR";
    }
    request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
    request = CommonUtils.replace(request, "$SYMBOL$", symbol);
    request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
    request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
    request = CommonUtils.replace(request, "$MAX_BARS$", numBars + "");
    // Bar sizes map to interval codes: 1 to "1", 5 to "2", 30 to "4", and every other size, such
    // as 15 or 60, to "6".
    switch(barMinutes) {
    case 1:
    	request = CommonUtils.replace(request, "$INTERVAL$", "1");
    	break;
    case 5:
    	request = CommonUtils.replace(request, "$INTERVAL$", "2");
    	break;
    case 30:
    	request = CommonUtils.replace(request, "$INTERVAL$", "4");
    	break;
    default:
    	request = CommonUtils.replace(request, "$INTERVAL$", "6");
    }
    
    // New formatters are made on each call, so they need no shared lock. Both format in UTC, one
    // as yyyyMMdd and one as HH:mm:ss.
    SimpleDateFormat dateFmt = (SimpleDateFormat)DateFormat.getDateInstance();
    dateFmt.applyPattern("yyyyMMdd");
    dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    SimpleDateFormat timeFmt = (SimpleDateFormat)DateFormat.getDateInstance();
    timeFmt.applyPattern("HH:mm:ss");
    timeFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    
    synchronized (timestampFormat) {
    	request = CommonUtils.replace(request, "$TIMESTAMP$", timestampFormat.format(new Date(endTime)));
    }
    request = CommonUtils.replace(request, "$END_DATE$", dateFmt.format(new Date(endTime)));
    request = CommonUtils.replace(request, "$END_TIME$", timeFmt.format(new Date(endTime)));
    // The context is stored before queuing, so it already exists when the batch reply is
    // processed.
    poller.putHistoryContext(ctxId, ss);
    // add throws IllegalStateException when the 5000-slot queue is full.
    pendingRequests.add(request);
	}
 

	/**
	 * Requests data for the instrument up to endTime with interval 0 and a fixed count of 5000,
	 * posting immediately instead of queuing. Recent end times use the template without a date
	 * range, as in requestBars. The tick context is stored before the post because the reply is
	 * processed before the method returns. While the post runs, this method holds the class lock,
	 * so callers of nextSeq and requestBars wait for it.
	 */
	public synchronized static void requestBarsUntil(FxcmPoller poller, SymbolSubscriptions ss, MWInstrument instrument, long endTime) throws MWException {
    ServiceEndpoints session = poller.getSession();
    boolean realTime = endTime >= System.currentTimeMillis() - 120000;
    String requestId = session.getName() + "-" + requestSeq++;
    String request = barsRangeTemplate;
    String ctxId = requestId;
    if (realTime) {
    	request = recentBarsTemplate;
    }
    String symbol = instrument.getHistoricalSymbol(ServiceType.FXCM);
    request = CommonUtils.replace(request, "$SESSION_ID$", session.getName());
    request = CommonUtils.replace(request, "$SYMBOL$", symbol);
    request = CommonUtils.replace(request, "$REQUEST_ID$", requestId);
    request = CommonUtils.replace(request, "$SERVER$", session.getPrimaryHost());
    SimpleDateFormat dateFmt = (SimpleDateFormat)DateFormat.getDateInstance();
    dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    dateFmt.applyPattern("yyyyMMdd");
    SimpleDateFormat timeFmt = (SimpleDateFormat)DateFormat.getDateInstance();
    timeFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    timeFmt.applyPattern("HH:mm:ss");
    request = CommonUtils.replace(request, "$END_DATE$", dateFmt.format(new Date(endTime)));
    request = CommonUtils.replace(request, "$END_TIME$", timeFmt.format(new Date(endTime)));
    byte deflated[] = CommonUtils.deflate(request.getBytes());
  	deflated = Base64Encoder.encode(deflated);
  	LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Accept", "*/*");
		props.put("PDAS_HEADER_DEFLATE", new String(deflated));
		props.put("sdas_response-format", "1");
		props.put("sdas_serialization", "x");
		props.put("User-Agent", "PDas");
		props.put("Host", session.getPrimaryPath());
		props.put("Cache-Control", "no-cache");
		props.put("Pragma", "no-cache");

    poller.putTickContext(ctxId, ss);
    
    String str = HttpUtil.postForm(session.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeToken(), props, null, 40000);
    poller.processResponse2(str);
	}

	
	/**
	 * Shared counter behind nextSeq and both bar methods, starting at 1. Every id drawn from it is
	 * distinct for the life of the class.
	 */
	private static long requestSeq = 1;
	private static synchronized long nextSeq() {
		return requestSeq++;
	}
	/**
	 * Counter used only by nextSessionId, so its values do not consume request numbers.
	 */
	private static long sessionSeq = 1;
	/**
	 * Session used by the batch sender; only reconnect writes it.
	 */
	private static ServiceEndpoints session;
	/**
	 * Maps order objects, order ids and request ids to the object a waiter blocks on. Entries are
	 * put before a request is sent and removed by waitForOrderResponse.
	 */
	public static Map syncObjects = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Message templates. Each $NAME$ token is replaced with CommonUtils.replace before sending.
	 * The login template uses $NEW_SESSION$ twice, so both fields carry the same id.
	 */
	private static String loginTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"BE\" q=\"0\"><f n=\"112\">$NEW_SESSION$</f><f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"553\">$USERNAME$</f><f n=\"554\">$PASSWORD_DIGEST$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">C01.13.1411.1112</f></g><g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g><g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">ChartStation</f></g><g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">ChartStation</f></g><g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g><g><f n=\"9017\">EXTRA</f><f n=\"9018\">3,5,139,9,138</f></g></l><f n=\"923\">$NEW_SESSION$</f><f n=\"924\" t=\"i\">1</f><f n=\"SID\"></f></m></fxmsg>";
	private static String statusRequestTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"BE\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">BE</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">aClientTransport</f><f n=\"9018\">J7.00.1006.1610</f></g><g><f n=\"9017\">aRemoteAddress</f><f n=\"9018\">$REMOTE_ADDR$</f></g><g><f n=\"9017\">aRemoteAppName</f><f n=\"9018\">JAVA-API</f></g><g><f n=\"9017\">aRemoteAppCode</f><f n=\"9018\">ChartStation</f></g><g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g></l><f n=\"9089\">$SESSION_ID$</f><f n=\"923\">$REQUEST_ID$</f><f n=\"924\" t=\"i\">7</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	/**
	 * The two history templates hold only an <m> element with no <fxmsg> wrapper, because
	 * consumeDataRequests wraps all queued requests in a single fxmsg. The range form adds the
	 * start and end date and time fields that the recent form lacks.
	 */
	private static String historyRangeTemplate = "<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g><f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f><f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";
	private static String historyRecentTemplate = "<m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">$MAX_BARS$</f><l n=\"267\"><g><f n=\"269\">4</f></g><g><f n=\"269\">5</f></g><g><f n=\"269\">D</f></g><g><f n=\"269\">E</f></g><g><f n=\"269\">B</f></g><g><f n=\"269\">C</f></g><g><f n=\"269\">F</f></g><g><f n=\"269\">G</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">$INTERVAL$</f><f n=\"9021\" t=\"l\">$MAX_BARS$</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m>";
	/**
	 * These bar templates request a fixed 5000 items and are sent on their own by
	 * requestBarsUntil, so they include the wrapper.
	 */
	private static String recentBarsTemplate = "<fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g><f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">0</f><f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String barsRangeTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"V\" q=\"0\"><l n=\"146\"><g><f n=\"55\">$SYMBOL$</f></g></l><f n=\"262\">$REQUEST_ID$</f><f n=\"263\">0</f><f n=\"264\" t=\"l\">5000</f><l n=\"267\"><g><f n=\"269\">0</f></g><g><f n=\"269\">1</f></g><g><f n=\"269\">H</f></g></l><f n=\"336\">FXCM</f><f n=\"35\">V</f><l n=\"386\"><g><f n=\"336\">FXCM</f><f n=\"625\">PriceServer</f></g></l><f n=\"625\">$SERVER$</f><f n=\"9011\" t=\"l\">0</f><f n=\"9012\">19000101</f><f n=\"9013\">00:00:00</f><f n=\"9014\">$END_DATE$</f><f n=\"9015\">$END_TIME$</f><f n=\"9021\" t=\"l\">5000</f><f n=\"9074\">U55</f><f n=\"9075\"></f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String sessionCheckTemplate = "<fxmsg v=\"pdas\"><m t=\"g\" q=\"0\"><f n=\"SID\">$SESSION_ID$</f><f n=\"263\">0</f><f n=\"35\">g</f><f n=\"625\">$SERVER$</f><f n=\"336\">FXCM</f><f n=\"335\">$REQUEST_ID$</f></m></fxmsg>";
	private static String tradingStatusTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">5</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String accountStatusTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">23</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String orderListTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">10</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String positionListTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">TraderID</f><f n=\"9018\">$TRADER_ID$</f></g><g><f n=\"9017\">size</f><f n=\"9018\">30</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">67</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String newOrderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String closeTradeTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String trailStopTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String pegOrderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String pegTrailTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\">$TRADE_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">C</f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">1</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">$ORDER_TYPE$</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	/**
	 * The batch templates have an outer message under $REQUEST_ID$ and one inner message under
	 * $REQUEST_ID2$, which is why net-close orders are tracked under the second id.
	 */
	private static String batchNetTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g></l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String batchTrailTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\">$SIDE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">RateId</f><f n=\"9018\"></f></g><g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g></l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	/**
	 * Header and footer are split so that sendCloseOrders can place any number of items between
	 * them.
	 */
	private static String batchHeaderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">34</f><l n=\"9036\">";
	private static String batchFooterTemplate = "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String batchItemHedgingTemplate = "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\"></f></g><g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">TrailStep</f><f n=\"9018\"></f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">NET_QTY_FLG</f><f n=\"9018\">Y</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";
	private static String batchItemNettingTemplate = "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Stage</f><f n=\"9018\">O</f></g><g><f n=\"9017\">OfferID</f><f n=\"9018\">$INSTRUMENT_ID$</f></g><g><f n=\"9017\">TradeID</f><f n=\"9018\"></f></g><g><f n=\"9017\">BuySell</f><f n=\"9018\">$ORDER_ACTION$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">Side</f><f n=\"9018\"></f></g><g><f n=\"9017\">AtMarket</f><f n=\"9018\">0</f></g><g><f n=\"9017\">RateS</f><f n=\"9018\"></f></g><g><f n=\"9017\">RateL</f><f n=\"9018\"></f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">$COUNT$</f><f n=\"9028\">34</f><f n=\"SID\">$SESSION_ID$</f></g>";
	private static String cancelOrderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">19</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String modifyRateTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">Quantity</f><f n=\"9018\">$QUANTITY$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String modifyPegTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">$PEG_TYPE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String modifyTrailTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">PRICE_OFFSET_PIPS</f><f n=\"9018\">$PIPS$</f></g><g><f n=\"9017\">PEG_TYPE</f><f n=\"9018\">1</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">GTC</f><f n=\"9018\">$TIF$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String modifyRateTrailTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">Rate</f><f n=\"9018\">$RATE$</f></g><g><f n=\"9017\">TrailUpdatePips</f><f n=\"9018\">$TRAIL_POINTS$</f></g><g><f n=\"9017\">TrailUpdatePipsS</f><f n=\"9018\">0</f></g><g><f n=\"9017\">TrailUpdatePipsL</f><f n=\"9018\">0</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">Parties</f><f n=\"9018\">[FXCM ID,D,3,]</f></g></l><f n=\"9028\">20</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String batchCancelTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"60\">$TIMESTAMP$</f><f n=\"625\">$SERVER$</f><f n=\"9028\">46</f><l n=\"9036\"><g><f n=\"112\">$REQUEST_ID2$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">46</f><f n=\"SID\">$SESSION_ID$</f></g></l><f n=\"9073\" t=\"i\">1</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	/**
	 * Contingent and OCA batches use the same header, items and footer layout. The OCA item also
	 * carries the shared $OCA_ID$ and always the sequence value 2.
	 */
	private static String contingentBatchHeaderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"1385\" t=\"i\">1</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";
	private static String contingentItemTemplate = "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">$SEQ$</f><f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";
	private static String contingentBatchFooterTemplate = "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	
	private static String ocaBatchHeaderTemplate = "<fxmsg v=\"pdas\"><m t=\"U54.Batch.Req\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"262\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54.Batch.Req</f><f n=\"372\">U54</f><f n=\"625\">$SERVER$</f><f n=\"9028\">131</f><l n=\"9036\">";
	private static String ocaItemTemplate = "<g><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">OrderID</f><f n=\"9018\">$ORDER_ID$</f></g><g><f n=\"9017\">AcctID</f><f n=\"9018\">$ACCOUNT_ID$</f></g><g><f n=\"9017\">CONTINGENCY_ID</f><f n=\"9018\">$OCA_ID$</f></g><g><f n=\"9017\">CONTINGENCY_TYPE</f><f n=\"9018\">1</f></g><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9020\" t=\"i\">2</f><f n=\"9028\">131</f><f n=\"SID\">$SESSION_ID$</f></g>";
	private static String ocaBatchFooterTemplate = "</l><f n=\"9073\" t=\"i\">0</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
	private static String sessionLogoutTemplate = "<fxmsg v=\"pdas\"><m t=\"U54\" q=\"0\"><f n=\"112\">$REQUEST_ID$</f><f n=\"336\">FXCM</f><f n=\"35\">U54</f><f n=\"625\">$SERVER$</f><l n=\"9016\"><g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID$</f></g><g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g></l><f n=\"9028\">2</f><f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

	/**
	 * Holds at most 5000 queued history requests; requestBars adds to it and the batch loop drains
	 * it.
	 */
	private static BlockingQueue pendingRequests = new LinkedBlockingQueue(5000);
	/**
	 * Never returns. Once a second it drains all queued history requests, wraps them in one fxmsg
	 * document, posts it to the published session's primary server and hands the reply to the
	 * poller of pollerSource. Failures are logged and the loop goes on to the next pass.
	 */
	static void consumeDataRequests() {
		for (;;) {
			try {
				List list = new ArrayList();
				// drainTo removes the requests before the session check, so requests drained while
				// no session is set are discarded, not kept for later.
				pendingRequests.drainTo(list);
				// The static session is read once per pass into a local, so each batch uses a
				// single session.
				ServiceEndpoints sess = session;
				if (!CommonUtils.isEmpty(list) && sess != null) {
					// Two queued <m> fragments, for example, become one document holding both
					// messages.
					String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxmsg v=\"pdas\">";
					for (Iterator iter = list.iterator(); iter.hasNext(); ) {
						String s = (String)iter.next();
						request += s;
					}
					request += "</fxmsg>";
					byte deflated[] = CommonUtils.deflate(request.getBytes());
					deflated = Base64Encoder.encode(deflated);
			  	LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
					props.put("Accept", "*/*");
					props.put("PDAS_HEADER_DEFLATE", new String(deflated));
					props.put("sdas_response-format", "1");
					props.put("sdas_serialization", "x");
					props.put("PDAS_SID", "0");
					props.put("User-Agent", "PDas");
					props.put("Host", sess.getPrimaryPath());
					props.put("Cache-Control", "no-cache");
					props.put("Pragma", "no-cache");
					String url = sess.getPrimaryUrl() + "/pdas/servlet?rnd=" + timeToken();
					String  str = HttpUtil.postForm(url, props, null, 40000);
					// If there is no pollerSource or no stream, the reply is not processed after
					// the post.
					FxcmDataService dataSrc = pollerSource;
					if (!CommonUtils.isEmpty(str) && dataSrc != null) {
						FxcmPoller poller = dataSrc.getStream();
						if (poller != null) {
							poller.processResponse2(str);
						}
					}
				}
			} catch (MWException exc) {
				CommonUtils.log.warning("FXCMUtil::consumeDataRequest() " + exc.getMessage());
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			// The one-second pause also follows failures, so a failing server is retried at most
			// once per second.
			try {
				Thread.sleep(1000);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}
	
	/**
	 * Shared UTC timestamp formatter; every use synchronizes on it.
	 */
	private static final SimpleDateFormat timestampFormat;
	static {
		timestampFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		// Loading the class also starts a thread running ServiceRefreshTask, so the first use of
		// any member of this class starts that thread.
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		(new Thread(new ServiceRefreshTask())).start();
	}
	
	/**
	 * Data service whose stream receives the batch replies. consumeDataRequests reads it on each
	 * pass and skips the hand-off while it is null.
	 */
	public static FxcmDataService pollerSource;
}
