/*
 * Connects the platform to a REST brokerage API by logging in with a user session and loading the
 * accounts and the instrument list. It then polls each account for positions and orders, mapping
 * the API's coded order types, statuses and time-in-force values onto platform enums, and sends
 * place, modify and cancel requests. connect has to succeed first, because later requests carry
 * the session key from buildHeaders and resolve symbols through the two instrument maps filled at
 * login. doPollOrders rebuilds all positions and passes each order id to updateOrder2, which
 * reports changes to OrderDirectory. placeOrder and modifyOrder share one
 * post-then-fetch-with-retry path, and pendingOrderIds is shared with polling so a poll skips
 * orders that are being deleted.
 */
package tordaria;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.PendingOrderWatcher;

import app.bar.BaseBar;
import app.license.SettingsManager;

import json.JsonArray;
import json.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;

/**
 * Session state (session key, user id, commission fallback, instrument maps, pending ids) lives in
 * fields declared at the end of the class and is set by connect.
 */
public class TordaRiaService2 extends AbstractService {

  public TordaRiaService2() {
    // The superclass is given a TordaRiaService instance, and the rest of the constructor fills
    // inherited fields.
    super(new TordaRiaService());
    Collections.synchronizedMap(new HashMap<>());
    // The poller is created here but only submitted as a task once connect has succeeded.
    orderActivityListener = new QuotePoller(this);
    // Inherited limit on the order polling interval, set to 500.
    maxOrderPollInterval = 500;
  }

  @Override
  public PendingOrderWatcher createOrderHandler(MWOrder order) {
    // The service is passed as both the owning service and the second collaborator that
    // TordaRiaOrder expects.
    return new TordaRiaOrder(this, order, this);
  }

  /**
   * Each endpoint path (userSessions, instruments, users/..., orders, bars) is appended directly
   * to this base, so the trailing slash is required. Which base is used depends on whether
   * SettingsManager has been initialized.
   */
  static String apiBaseUrl() {
    return SettingsManager.isInitialized() ? "https://api.tordaria.io/v1/" : "https://api.tordaria.net/v1/";
  }

  @SneakyThrows
  @Override
  public boolean connect(final String userName, final String password, String token, Object obj, boolean tokenChanged) {
    // Login posts the session request, stores the session, loads the accounts and the full
    // instrument list, and only then starts polling. Any failure before that point throws, so the
    // service is never marked connected halfway.
    String baseUrl = apiBaseUrl();
    String url = baseUrl + "userSessions";
    // The inherited user id holds the login name. The separate userId field is filled later from
    // the server's reply and is the one used in request paths.
    iUserId = userName;

    boolean success = true;

    HttpClient httpClient2 = HttpUtil.getHttpClient();
    HttpPost httpPost2 = new HttpPost(url);
    // The body is built by concatenation. Only the username and password go through jsonEscape;
    // the operating system name and version are inserted as they are.
    String data = "{\n" +
      "\"appTypeID\": \"APP_TYPE_ID\",\n" +
      "\"appVersion\": \"4.2.27\",\n" +
      "\"languageID\": \"en_US\",\n" +
      "\"osType\": \"" + System.getProperty("os.name") + "\",\n" +
      "\"osVersion\": \"" + System.getProperty("os.version") + "\",\n" +
      "\"scrRes\": \"1920x1200\",\n" +
      "\"username\": \"" + jsonEscape(userName) + "\",\n" +
      "\"password\": \"" + jsonEscape(password) + "\",\n" +
      "\"guest\": false\n" +
      "}";

    try {
      // The body is sent as application/json, and the reply is read in full before the status code
      // is checked, so the error below can include the server's message.
      httpPost2.setEntity(EntityBuilder.create().setText(data).setContentType(ContentType.APPLICATION_JSON).build());
      HttpResponse res2 = httpClient2.execute(httpPost2);

      BufferedReader rd = new BufferedReader(new InputStreamReader(res2.getEntity().getContent()));
      StringBuffer result = new StringBuffer();
      String line = "";
      // readLine drops line terminators, so a multi-line JSON body is joined into one line, which
      // the JSON parser still accepts.
      while ((line = rd.readLine()) != null) {
        result.append(line);
      }
      String responseBody = result.toString();
      int responseCode = res2.getStatusLine().getStatusCode();
      // A 404 is reported as invalid credentials. Any other status except 200 becomes a generic
      // login error carrying the code and body.
      if (responseCode == 404) {
        throw new MWException(ErrorCodes.E_DW_LOGIN_INVALID_CREDENTIALS);
      }
      else if (responseCode != 200) {
        throw new MWException(ErrorCodes.E_DW_LOGIN_ERROR1, responseCode, responseBody);
      }
      // When only the token changed, a 200 reply counts as proof that the credentials are valid.
      // No session, accounts or polling are set up, and iConnected is left as it was.
      if (tokenChanged) return true; // just verifying credentials
      JsonObject json = new JsonObject(responseBody);
      userId = json.getString("userID");
      // This session key is what buildHeaders adds to every later request, including the
      // instrument fetch just below.
      sessionKey = json.getString("sessionKey");
      // Kept as the fallback commission for orders that report a commission of zero or less.
      commissionRate = json.getDouble("commissionRate");
      JsonArray accounts = json.getJsonArray("accounts");
      // The account list comes inside the login reply, so no separate accounts request is needed
      // at connect time.
      parseAccounts(accounts);

      url = apiBaseUrl() + "instruments";
      String response = HttpUtil.getText(url, buildHeaders(), null, 30000);
      JsonArray instruments = new JsonArray(response);
      // Both directions are stored for each instrument so symbols and instrument IDs can be
      // translated either way. If a symbol appears twice, the later entry wins.
      for (int i = 0; i < instruments.length(); i++) {
        JsonObject instrument = instruments.getJsonObject(i);
        symbolToInstrumentId.put(instrument.getString("symbol"), instrument.getString("instrumentID"));
        instrumentIdToSymbol.put(instrument.getString("instrumentID"), instrument.getString("symbol"));
      }

    }
    catch (MWException e) {
      // Specific login errors are rethrown unchanged. Only unexpected exceptions are wrapped as
      // E_DW_LOGIN_ERROR2.
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_DW_LOGIN_ERROR2, e.getMessage());
    }

    // These steps run only after both requests succeed: mark the service connected, start the
    // poller task, start the consumers, then schedule order polling.
    iConnected = true;
    Context.submitTask(orderActivityListener);
    startConsumers();
    pollOrderActivity();
    return success;
  }

  // escapes a value for use inside a JSON string literal
  private static String jsonEscape(String value) {
    if (value == null) return null;
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  @Override
  public void disconnect() {
    // Order polling is cancelled before the connected flag is cleared and the consumers stop.
    cancelOrderActivity();
    iConnected = false;
    stopConsumers();
  }

  @Override
  public void loadAccounts() {
    // This uses the userId obtained at login. If the reply cannot be parsed, parseAccounts is
    // never called, so the previously loaded accounts stay in place.
    String url = apiBaseUrl() + "users/" + userId + "/accounts";
    String response = HttpUtil.getText(url, buildHeaders(), null, 30000);
    try {
      JsonArray accounts = new JsonArray(response);
      parseAccounts(accounts);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void parseAccounts(JsonArray accounts) {
    // The account list is cleared before adding. An entry that fails to parse is logged and
    // skipped, and the remaining entries are still added.
    clearAccounts();
    for (int i = 0; i < accounts.length(); i++) {
      try {
        JsonObject accountJson = accounts.getJsonObject(i);
        Account account = new Account(accountJson.getString("accountID"));
        account.setUseAccountName(true);
        account.setAccountName(accountJson.getString("accountNo"));
        account.setCashBalance(accountJson.getDouble("cash"));
        // The numeric account type is stored as text, and placeOrder sends it back unchanged as
        // accountType.
        account.setType("" + accountJson.getInt("accountType"));
        // Account type code 1 means Practice and 2 means Live. Any other value is Unknown.
        switch (accountJson.getInt("accountType")) {
          case 1:
            account.setTypeDesc("Practice");
            break;
          case 2:
            account.setTypeDesc("Live");
            break;
          default:
            account.setTypeDesc("Unknown");
            break;
        }
        // Status codes 1, 2, 3 and 9 map to Pending, Open, Open no new trades and Closed. Any
        // other code becomes Unknown.
        switch (accountJson.getInt("status")) {
          case 1:
            account.setStatus("Pending");
            break;
          case 2:
            account.setStatus("Open");
            break;
          case 3:
            account.setStatus("Open no new trades");
            break;
          case 9:
            account.setStatus("Closed");
            break;
          default:
            account.setStatus("Unknown");
            break;
        }
        account.setMarginRate(accountJson.getDouble("margin"));
        account.setBaseCurrency(accountJson.getString("currencyID"));
        account.setLongOnly(accountJson.getBoolean("longOnly"));
        account.setInterestFree(accountJson.getBoolean("interestFree"));
        account.setFreeTradeBalance(accountJson.getInt("freeTradeBalance"));
        addAccount(account);
      }
      catch (Exception e) {
        CommonUtils.AppLogger.warning("DWService::loadAccounts() error loading accounts: " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  @Override
  public void loadPositions() {
    // Positions come from the same per-account request as orders, so both loads go through the
    // inherited pollOrders entry point.
    pollOrders();
  }

  @Override
  public void loadOrders() {
    // Same entry point as loadPositions, since one account request returns both orders and
    // positions.
    pollOrders();
  }

  @Override
  public boolean doPollOrders() throws MWException {
    Map<String, String> headers = buildHeaders();
    List<Position> positions = new ArrayList<>();
    List<String> accountIds = new ArrayList<>();
    // Account ids are collected into their own list before any network request starts.
    for(Account account : (List<Account>) getAccounts()) {
      accountIds.add(account.getAccountID());
    }
    for(String accountId : accountIds) {
      String url = apiBaseUrl() + "users/" + userId + "/accounts/" + accountId;
      HttpUtil response = HttpUtil.getWithParams(url, headers, null, 30000);
      if (!response.isSuccessful()) {
        CommonUtils.AppLogger.warning("DWService::loadAccounts() error loading orders for account: " + accountId + " error code: " + response.getStatusCode2());
        CommonUtils.AppLogger.warning(response.getBody());
        continue;
      }
      List<String> orderIds = new ArrayList<>();

      try {
        JsonObject json = new JsonObject(response.getBody());
        JsonArray positionsJson = json.getJsonArray("positions");
        for (int i = 0; i < positionsJson.length(); i++) {
          JsonObject p = positionsJson.getJsonObject(i);
          // The instrument ID is translated back to a symbol through the map built at login.
          // Positions whose instrument cannot be found are logged and skipped.
          String symbol = toSymbol(p.getString("instrumentID"));
          MWInstrument origInstr = getInstrument(symbol, null, null, null);
          if (origInstr == null) {
            CommonUtils.AppLogger.warning("DWService::doPollOrders() instrument not found for symbol: " + symbol);
            continue;
          }
          MWInstrument instrument = MWInstrument.create(origInstr);
          Ticker ticker = Ticker.getTicker(instrument);
          int qty = p.getInt("openQty");
          double basis = p.getDouble("costBasis");
          // The average price is cost basis divided by open quantity. For example, a costBasis of
          // 1500 with openQty 10 gives 150.0.
          float avgPrice = (float) (basis / qty);
          boolean isBuy = CommonUtils.matches(p.getString("side"), "B");
          // Side B gives a positive quantity and anything else a negative one. For example,
          // openQty 10 with side S becomes -10.
          int signedQty = isBuy ? Math.abs(qty) : -1 * Math.abs(qty);
          if (signedQty != 0) {
            // The id joins the account and the symbol, so there is one position per symbol per
            // account.
            String posId = accountId + ":" + symbol;
            Position pos = new Position(posId, accountId, "", ticker, signedQty != 0);
            if (instrument.isOption()) {
              int cs = instrument.getContractSize();
              // For options the price is divided by the contract size, which defaults to 100 when
              // not positive. For example, basis 500 with qty 1 gives 500, then 5.0 per unit.
              if (cs <= 0) cs = 100;
              avgPrice /= cs;
            }
            pos.setAvgPrice(avgPrice);
            pos.setQuantity(signedQty);
            pos.updateUnrealizedPnL();
            pos.updateMarketValue();
            positions.add(pos);
          }
        }
        JsonArray orders = json.getJsonArray("orders");
        for (int i = 0; i < orders.length(); i++) {
          JsonObject o = orders.getJsonObject(i);
          String orderId = o.getString("orderID");
          // An order id listed twice in the reply is only updated once.
          if (!orderIds.contains(orderId)) orderIds.add(orderId);
        }
      }
      catch (Exception e) {
        CommonUtils.AppLogger.warning("DWService::doPollOrders() " + e.getMessage() + " content:" + response.getBody());
        e.printStackTrace();
      }

      // Open orders already known for this account but absent from the reply are refetched too, so
      // their fills, cancels or expiries still reach the directory.
      List<MWOrder> existingOrders = OrderDirectory.getOpenOrders();
      for (MWOrder order : existingOrders) {
        if (CommonUtils.isEqual(accountId, order.getAccountID()) && !orderIds.contains(order.getOrderId())) {
          orderIds.add(order.getOrderId());
        }
      }
      for (String orderId : orderIds) {
        updateOrder2(accountId, orderId);
      }
    }
    // Positions are replaced only after every account has been processed.
    clearPositions();
    for (Position pos : positions) {
      PositionDirectory.created(pos);
    }
    return true;
  }

  final boolean updateOrder2(String accountId, String orderId) {
    // Ids being deleted by modifyOrder or cancelOrder are skipped, so a poll cannot race the
    // deletion. The method fetches one order, maps its fields, and creates, updates, fills or
    // cancels it in OrderDirectory.
    if (pendingOrderIds.contains(orderId)) return true;
    boolean deleteOrder = true;
    try {
      String url = apiBaseUrl() + "orders/" + HttpUtil.urlEncode(orderId);
      String content = "";
      // The detail request is tried up to 10 times with 500 ms sleeps between failed attempts.
      for (int i = 0; i < 10; i++) {
        HttpUtil response = HttpUtil.getWithParams(url, buildHeaders(), null, 30000);
        if (response.isSuccessful()) {
          content = response.getBody();
          break;
        }
        Thread.sleep(500);
      }
      // If no attempt succeeds, the order is cancelled in the directory and false is returned.
      // This is the only path that returns false.
      if (CommonUtils.isEmpty(content)) {
        CommonUtils.AppLogger.warning("DWService::updateOrder() no response for order: " + orderId + " removing order");
        OrderDirectory.cancelOrder(orderId);
        deleteOrder = false;
        return deleteOrder;
      }
      JsonObject json = new JsonObject(content);
      String ordType = json.getString("ordType");
      Enums.OrderType type;
      // Codes 1 to 4 map to MKT, LMT, STP and STPLMT, the inverse of orderTypeCode. An unknown
      // code is logged and treated as MKT.
      if (CommonUtils.matches(ordType, "1")) type = Enums.OrderType.MKT;
      else if (CommonUtils.matches(ordType, "2")) type = Enums.OrderType.LMT;
      else if (CommonUtils.matches(ordType, "3")) type = Enums.OrderType.STP;
      else if (CommonUtils.matches(ordType, "4")) type = Enums.OrderType.STPLMT;
      else {
        CommonUtils.AppLogger.warning("DWService::convertOrderType() unknown type: " + ordType);
        type = Enums.OrderType.MKT;
      }
      Enums.OrderStatus status = convertOrderStatus2(json.getString("ordStatus"));
      // Busted (codes 8 and H) and stopped (code 7) orders are both treated as rejected here.
      boolean rejected = CommonUtils.isOneOf(status, Enums.OrderStatus.BUSTED, Enums.OrderStatus.STOPPED);
      String side = json.getString("side");
      Enums.OrderAction action;
      // B maps to BUY and S to SELL. Any other side is logged and treated as BUY.
      if (CommonUtils.matches(side, "B")) action = Enums.OrderAction.BUY;
      else if (CommonUtils.matches(side, "S")) action = Enums.OrderAction.SELL;
      else {
        CommonUtils.AppLogger.warning("DWService::convertOrderAction() unknown type: " + side);
        action = Enums.OrderAction.BUY;
      }

      String symbol = toSymbol(json.getString("instrumentID"));
      MWInstrument origInstrument = getInstrument(symbol, null, null, null);
      if (origInstrument == null) {
        CommonUtils.AppLogger.warning("DWService::updateOrder() instrument not found for symbol: " + symbol);
        return deleteOrder;
      }
      MWInstrument instrument = MWInstrument.create(origInstrument);
      MWOrder order = OrderDirectory.findOrder(orderId);
      boolean isNew = (order == null);
      if (isNew) {
        // An order first seen already cancelled, expired or rejected is never added to the
        // directory.
        if (CommonUtils.isOneOf(status, Enums.OrderStatus.CANCELED, Enums.OrderStatus.EXPIRED) || rejected) return deleteOrder;
        // The mapped type and action are used only when creating the order; an existing order
        // keeps its own.
        order = new MWOrder(accountId, orderId, instrument, action, type, status);
      }
      // For a rejected order only the rejection is recorded and reported, and the method returns
      // early without updating other fields.
      if (rejected) {
        order.setRejected(true);
        order.setRejectCode("REJECTED");
        order.setRejectReason(json.getString("ordRejReason"));
        OrderDirectory.orderRejected(orderId);
        return deleteOrder;
      }
      double commission = 0;
      double gross = 0;
      int filledQty = 0;
      int orderQty = json.getInt("orderQty");
      int remainingQty = json.getInt("leavesQty");
      filledQty = json.getInt("cumQty");
      Enums.TIF tif = convertTif(json.getString("timeInForce"));
      long orderDate = parseTime(json.getString("createdWhen"));
      long execTime = orderDate;
      String executedWhen = json.getString("executedWhen");
      if (!CommonUtils.isEmpty(executedWhen)) execTime = parseTime(json.getString("executedWhen"));
      // Both prices are rounded by the instrument before they are compared with the stored values
      // below.
      float limitPrice = instrument.round(json.getFloat("limitPrice"));
      float auxPrice = instrument.round(json.getFloat("price"));
      gross = json.getDouble("grossTradeAmt");
      float avgFillPrice = json.getFloat("lastPx"); // filled orders only
      // When there is a gross amount and a filled quantity, the average price is gross divided by
      // cumQty; otherwise lastPx is used. For example, 1503 / 10 gives 150.3.
      if (gross != 0 && filledQty > 0) avgFillPrice = (float) (gross / (double) filledQty);
      float lastFillPrice = json.getFloat("lastPx"); // filled orders only
      commission = json.getDouble("commission");
      // A commission of zero or less is replaced by the rate stored at login.
      if (commission <= 0) commission = commissionRate;

      // The order counts as changed if the TIF, quantity, status, limit price or stop price
      // differs. For filled or partially filled orders, the fill price, remaining and filled
      // quantities are also compared.
      boolean differs = (tif != order.getTif()) || (orderQty != order.getQuantity()) || (status != order.getStatus()) || (limitPrice != order.getLimitPrice()) || (auxPrice != order.getStopPrice());
      if (!differs) {
        if (status == Enums.OrderStatus.FILLED || status == Enums.OrderStatus.PARTIALLY_FILLED) {
          if (avgFillPrice != order.getAvgFillPrice() || remainingQty != order.getRemaining() || filledQty != order.getFilled()) differs = true;
        }
      }
      // An existing order with no changes returns here without any directory event.
      if (!differs && !isNew) return deleteOrder;

      order.setTif(tif);
      order.setTicket(json.getString("orderNo"));
      order.setOrderDate(new Date(orderDate));
      order.setQuantity(orderQty);
      order.setStatus(status);
      order.setRejected(rejected);
      order.setCommission(commission);
      // Only LMT orders store the limit price and only STP orders store the aux price. STPLMT and
      // MKT orders keep their stored prices.
      switch (order.getType()) {
        case LMT:
          order.setLimitPrice(limitPrice);
          break;
        case STP:
          order.setAuxPrice(auxPrice);
          break;
      }
      // FILLED records the fill, creates trade history and reloads positions. PARTIALLY_FILLED
      // also reloads positions. CANCELED and EXPIRED are cancelled in the directory. Any other
      // status is created or modified and gets a watcher registered.
      switch (order.getStatus()) {
        case FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(0);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          order.discardChanges();
          OrderDirectory.orderFilled(order.getOrderId());
          createTradeHistory(order, filledQty);
          loadPositionsLater();
          break;
        case PARTIALLY_FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(remainingQty);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          order.discardChanges();
          // A new partially filled order is created in the directory, while a known one is
          // reported as modified.
          if (isNew) OrderDirectory.createOrder(order);
          else OrderDirectory.orderModified(order.getOrderId());
          loadPositionsLater();
          break;
        case CANCELED:
        case EXPIRED:
          order.discardChanges();
          OrderDirectory.cancelOrder(order.getOrderId());
          break;
        default:
          if (isNew) OrderDirectory.createOrder(order);
          else OrderDirectory.orderModified(order.getOrderId());
          registerHandler(order);
      }
    }
    catch (Exception e) {
      // Parse errors are only printed, and the method still returns true.
      e.printStackTrace();
    }
    return deleteOrder;
  }

  @Override
  protected List doFindInstruments(String symbol, String desc, Enums.InstrumentType type, Currency usdIfNull, Exchange NYSEIfNull, boolean includeAll) {
    List result = new ArrayList();
    String url = apiBaseUrl() + "instruments?";
    boolean hasPrev = false;
    if (!CommonUtils.isEmpty(symbol)) {
      hasPrev = true;
      url += "symbol=" + HttpUtil.urlEncode(symbol);
    }
    if (!CommonUtils.isEmpty(desc)) {
      // The "&" is added only after a symbol parameter. With neither parameter the URL ends in
      // "?".
      if (hasPrev) url += "&";
      url += "name=" + HttpUtil.urlEncode(desc);
    }
    String content = HttpUtil.getText(url, buildHeaders(), null, -1);
    try {
      JsonArray instruments = new JsonArray(content);
      for(int i=0; i<instruments.length(); i++) {
        JsonObject c = instruments.getJsonObject(i);
        String tickerSymbol = c.getString("symbol");
        String instrumentID = c.getString("instrumentID");
        String name = c.getString("name");
        String exch = "";
        if (c.has("exchangeID")) exch = c.getString("exchangeID");
        // When the reply has no currency, USD is assumed. When it has no exchange, an empty string
        // is used.
        String currency = "USD";
        if (c.has("currencyID")) currency = c.getString("currencyID");

        Enums.InstrumentType iType = Enums.InstrumentType.STOCK;
        if (type != null && type != iType) continue;
        // The currency and exchange filters apply only when the caller passes a value and the
        // reply has one.
        if (!CommonUtils.isEmpty(currency) && usdIfNull != null && !CommonUtils.isEqual(usdIfNull.getSymbol(), currency)) continue;
        if (!CommonUtils.isEmpty(exch) && NYSEIfNull != null && !CommonUtils.isEqual(NYSEIfNull.getSymbol(), exch)) continue;

        // Only the symbol-to-ID direction is recorded here, under the same lock that
        // toInstrumentId takes.
        synchronized (symbolToInstrumentId) {
          symbolToInstrumentId.put(tickerSymbol, instrumentID);
        }

        MWInstrument strict = MWInstrument.getStrict(tickerSymbol, getType());
        if (strict != null) {
          // An existing instrument is updated only when the name differs. Its exchange is changed
          // only in that same case.
          if (!CommonUtils.isEmpty(name) && !CommonUtils.isEqual(name, strict.getDescription())) {
            strict.setDescription(name);
            if (!CommonUtils.isEmpty(exch)) strict.setExchange(Exchange.get(exch));
            MWInstrument.update(strict);
          }
        }
        else {
          // New instruments get this connection as their source and a minimum tick of 0.01.
          strict = new MWInstrument(tickerSymbol, iType, Exchange.get(exch), Currency.get(currency));
          strict.setSource(getConnectionID());
          strict.setMinTick(.01);
          strict.setDescription(name);
        }
        result.add(strict);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public SortedSet getHistoricalData(MWInstrument instrument, int barPeriod, long start, long end, boolean rth) throws MWException {
    SortedSet result = new TreeSet();
    String histSymbol = instrument.getHistoricalSymbol(getType());
    String instrumentId = toInstrumentId(histSymbol);
    if (CommonUtils.isEmpty(instrumentId)) {
      CommonUtils.AppLogger.warning("DWService::getHistoricalData() unmapped symbol: " + histSymbol);
      return result;
    }
    String url = apiBaseUrl() + "bars?instrumentID=" + instrumentId;
    // Bar periods 1, 5, 30 and 120 map to compression 1, 4, 8 and 102; any other period sends 0.
    // For example, barPeriod 5 adds compression=4.
    String compression = "0";
    if (barPeriod == 1) compression = "1";
    else if (barPeriod == 5) compression = "4";
    else if (barPeriod == 30) compression = "8";
    else if (barPeriod == 120) compression = "102";

    // Start and end are sent as UTC timestamps at whole-second precision.
    url += "&compression=" + compression + "&dateStart=" + formatTime(start) + "&dateEnd=" + formatTime(end);
    String content = HttpUtil.getText(url, buildHeaders(), null, -1);
    try {
      JsonObject json = new JsonObject(content);
      // The data string holds bars separated by '|'. Each bar's fields are separated by commas in
      // the order time, open, high, low, close, volume.
      List bars = CommonUtils.split(json.getString("data"), '|');
      if (CommonUtils.isEmptyCollection(bars)) return result;
      BarSize barSize = BarSize.getBarSize(barPeriod);
      for (String s : (List<String>) bars) {
        List fields = CommonUtils.split(s, ',');
        long date = parseTime((String) fields.get(0));
        float open = (float) instrument.round(CommonUtils.toDouble(fields.get(1)));
        float high = (float) instrument.round(CommonUtils.toDouble(fields.get(2)));
        float low = (float) instrument.round(CommonUtils.toDouble(fields.get(3)));
        float close = (float) instrument.round(CommonUtils.toDouble(fields.get(4)));
        long vol = CommonUtils.toLong(fields.get(5));

        BaseBar bar = new BaseBar(barSize, date, high, low, open, close, vol);
        // Only bars that acceptInstrument approves are added.
        if (bar.acceptInstrument(instrument)) result.add(bar);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @SneakyThrows
  @Override
  public void placeOrder(MWOrder order) {
    // Posts the new order, reads back the server's id, fetches the order details with retries,
    // then maps status and fills as updateOrder2 does. Failures are thrown as MWException.
    MWInstrument instrument = order.getInstrument();
    String symbol = instrument.getSymbol(getType());
    String url = apiBaseUrl() + "orders";
    Account account = order.getAccount();
    String content = "";
    try {
      JsonObject data = new JsonObject();
      data.put("accountID", account.getAccountID());
      data.put("accountNo", account.getAccountName());
      data.put("userID", this.userId);
      data.put("accountType", account.getType());
      data.put("ordType", orderTypeCode(order.getType()));
      data.put("side", order.isBuy() ? "B" : "S");
      data.put("instrumentID", toInstrumentId(symbol));
      // Quantity is sent as text, taken from the adjusted quantity.
      data.put("orderQty", "" + order.getAdjustedQuantity());
      data.put("comment", "");
      // A limit order sends limitPrice, a stop order sends price, a stop-limit order sends both,
      // and a market order sends neither.
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT) data.put("limitPrice", instrument.formatValue(order.getAdjustedLimitPrice()));
      if (order.isStop()) data.put("price", instrument.formatValue(order.getAdjustedAuxPrice()));
      content = data.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String response = HttpUtil.postText(url, buildHeaders(), content, "application/json", 30000);
    // An empty reply is reported as an order timeout naming the local order id.
    if (CommonUtils.isEmpty(response)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);
    try {
      JsonObject json = new JsonObject(response);
      String orderId = json.getString("orderID");
      // MWExceptions raised inside this block pass through the first catch unchanged. Other
      // exceptions are wrapped as E_PLACE_ORDER.
      if (CommonUtils.isEmpty(orderId)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);

      String orderUrl = apiBaseUrl() + "orders/" + HttpUtil.urlEncode(orderId);
      String orderJson = "";
      // The same retry as updateOrder2: up to 10 detail requests, with 500 ms between failures.
      for (int i = 0; i < 10; i++) {
        HttpUtil orderResponse = HttpUtil.getWithParams(orderUrl, buildHeaders(), null, 30000);
        if (orderResponse.isSuccessful()) {
          orderJson = orderResponse.getBody();
          break;
        }
        Thread.sleep(500);
      }
      if (CommonUtils.isEmpty(orderJson)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);

      JsonObject orderDetails = new JsonObject(orderJson);
      // The server-assigned id is registered with the directory before any status event is
      // reported.
      OrderDirectory.assignNewOrderId(order, orderId);
      Enums.OrderStatus status = convertOrderStatus2(orderDetails.getString("ordStatus"));
      order.setStatus(status);
      order.setTicket(orderDetails.getString("orderNo"));
      order.setRejectReason(orderDetails.getString("ordRejReason"));
      // Only BUSTED counts as a rejection here. A STOPPED order, which updateOrder2 rejects, falls
      // through to the status switch.
      order.setRejected(status == Enums.OrderStatus.BUSTED);
      if (order.isRejected()) {
        order.setRejectCode("REJECTED");
        OrderDirectory.orderRejected(orderId);
        throw new MWException(ErrorCodes.E_PLACE_ORDER, order.getRejectReason());
      }

      int remainingQty = orderDetails.getInt("leavesQty");
      int filledQty = orderDetails.getInt("cumQty");
      long orderDate = parseTime(orderDetails.getString("createdWhen"));
      long execTime = orderDate;
      String executedWhen = orderDetails.getString("executedWhen");
      if (!CommonUtils.isEmpty(executedWhen)) execTime = parseTime(orderDetails.getString("executedWhen"));
      double gross = orderDetails.getDouble("grossTradeAmt");
      float avgFillPrice = orderDetails.getFloat("lastPx");
      if (gross != 0 && filledQty > 0) avgFillPrice = (float) (gross / (double) filledQty);
      float lastFillPrice = orderDetails.getFloat("lastPx");

      // Changes are committed before the TIF, commission and fill fields are set.
      order.commitChanges();
      order.setTif(convertTif(orderDetails.getString("timeInForce")));
      double commission = orderDetails.getDouble("commission");
      if (commission <= 0) commission = commissionRate;
      order.setCommission(commission);

      // The order is already in the directory, so non-terminal statuses are reported as
      // modifications. Unlike updateOrder2, FILLED does not call discardChanges.
      switch (order.getStatus()) {
        case FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(0);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          OrderDirectory.orderFilled(order.getOrderId());
          createTradeHistory(order, filledQty);
          loadPositionsLater();
          break;
        case PARTIALLY_FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(remainingQty);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          loadPositionsLater();
          OrderDirectory.orderModified(order.getOrderId());
          registerHandler(order);
          break;
        case CANCELED:
        case EXPIRED:
          order.discardChanges();
          OrderDirectory.cancelOrder(order.getOrderId());
          break;
        default:
          OrderDirectory.orderModified(order.getOrderId());
          registerHandler(order);
      }
    }
    catch (MWException e) {
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, e.getMessage());
    }
  }

  @SneakyThrows
  @Override
  public void modifyOrder(MWOrder order) {
    String oldOrderId = order.getOrderId();
    // The old id stays pending so polling skips it. It is removed only when the delete step fails.
    pendingOrderIds.add(oldOrderId);
    try {
      String url = apiBaseUrl() + "orders/" + HttpUtil.urlEncode(oldOrderId);
      HttpUtil response = HttpUtil.deleteWithParams(url, buildHeaders(), null, 30000);
      String content = response.getBody();
      // An empty delete reply is treated as a timeout.
      if (CommonUtils.isEmpty(content)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), order.getInstrument().getSymbol(getType()));
      String errorMessage;
      try {
        JsonObject json = new JsonObject(content);
        errorMessage = json.getString("message");
      }
      catch (Exception e) {
        throw new MWException(ErrorCodes.E_MODIFY_ORDER, e.getMessage());
      }
      // A non-empty message in the delete reply means the server refused the delete.
      if (!CommonUtils.isEmpty(errorMessage)) throw new MWException(ErrorCodes.E_MODIFY_ORDER, errorMessage);
    }
    catch (MWException e) {
      pendingOrderIds.remove(oldOrderId);
      throw e;
    }

    // From here on the request mirrors placeOrder, but errors are wrapped with modify codes.
    MWInstrument instrument = order.getInstrument();
    String symbol = instrument.getSymbol(getType());
    String url = apiBaseUrl() + "orders";
    Account account = order.getAccount();
    String content = "";
    try {
      JsonObject data = new JsonObject();
      data.put("accountID", account.getAccountID());
      data.put("accountNo", account.getAccountName());
      data.put("userID", this.userId);
      data.put("accountType", account.getType());
      data.put("ordType", orderTypeCode(order.getType()));
      data.put("side", order.isBuy() ? "B" : "S");
      data.put("instrumentID", toInstrumentId(symbol));
      data.put("orderQty", "" + order.getAdjustedQuantity());
      data.put("comment", "");
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT) data.put("limitPrice", instrument.formatValue(order.getAdjustedLimitPrice()));
      if (order.isStop()) data.put("price", instrument.formatValue(order.getAdjustedAuxPrice()));
      content = data.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String response = HttpUtil.postText(url, buildHeaders(), content, "application/json", 30000);
    if (CommonUtils.isEmpty(response)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);
    try {
      JsonObject json = new JsonObject(response);
      String orderId = json.getString("orderID");
      if (CommonUtils.isEmpty(orderId)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);

      String orderUrl = apiBaseUrl() + "orders/" + HttpUtil.urlEncode(orderId);
      String orderJson = "";
      for (int i = 0; i < 10; i++) {
        HttpUtil orderResponse = HttpUtil.getWithParams(orderUrl, buildHeaders(), null, 30000);
        if (orderResponse.isSuccessful()) {
          orderJson = orderResponse.getBody();
          break;
        }
        Thread.sleep(500);
      }
      if (CommonUtils.isEmpty(orderJson)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol);

      JsonObject orderDetails = new JsonObject(orderJson);
      // The new server id replaces the old one in the directory.
      OrderDirectory.assignNewOrderId(order, orderId);
      Enums.OrderStatus status = convertOrderStatus2(orderDetails.getString("ordStatus"));
      order.setStatus(status);
      order.setTicket(orderDetails.getString("orderNo"));
      order.setRejectReason(orderDetails.getString("ordRejReason"));
      order.setRejected(status == Enums.OrderStatus.BUSTED);
      if (order.isRejected()) {
        order.setRejectCode("REJECTED");
        OrderDirectory.orderRejected(orderId);
        // A busted replacement is reported with the place-order error code.
        throw new MWException(ErrorCodes.E_PLACE_ORDER, order.getRejectReason());
      }

      int remainingQty = orderDetails.getInt("leavesQty");
      int filledQty = orderDetails.getInt("cumQty");
      long orderDate = parseTime(orderDetails.getString("createdWhen"));
      long execTime = orderDate;
      String executedWhen = orderDetails.getString("executedWhen");
      if (!CommonUtils.isEmpty(executedWhen)) execTime = parseTime(orderDetails.getString("executedWhen"));
      double gross = orderDetails.getDouble("grossTradeAmt");
      float avgFillPrice = orderDetails.getFloat("lastPx");
      if (gross != 0 && filledQty > 0) avgFillPrice = (float) (gross / (double) filledQty);
      float lastFillPrice = orderDetails.getFloat("lastPx");

      order.commitChanges();
      order.setTif(convertTif(orderDetails.getString("timeInForce")));
      double commission = orderDetails.getDouble("commission");
      if (commission <= 0) commission = commissionRate;
      order.setCommission(commission);

      switch (order.getStatus()) {
        case FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(0);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          OrderDirectory.orderFilled(order.getOrderId());
          createTradeHistory(order, filledQty);
          loadPositionsLater();
          break;
        case PARTIALLY_FILLED:
          order.setLastFillPrice(lastFillPrice);
          order.setAvgFillPrice(avgFillPrice);
          order.setRemaining(remainingQty);
          order.setFilled(filledQty);
          order.setLastFillTime(execTime);
          loadPositionsLater();
          OrderDirectory.orderModified(order.getOrderId());
          registerHandler(order);
          break;
        case CANCELED:
        case EXPIRED:
          order.discardChanges();
          OrderDirectory.cancelOrder(order.getOrderId());
          break;
        default:
          OrderDirectory.orderModified(order.getOrderId());
          registerHandler(order);
      }
    }
    catch (MWException e) {
      throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
      // Unexpected failures while creating the replacement are wrapped as E_MODIFY_ORDER.
      throw new MWException(ErrorCodes.E_MODIFY_ORDER, e.getMessage());
    }
  }

  @SneakyThrows
  @Override
  public void cancelOrder(MWOrder order) {
    String orderId = order.getOrderId();
    pendingOrderIds.add(orderId);
    try {
      String url = apiBaseUrl() + "orders/" + HttpUtil.urlEncode(orderId);
      HttpUtil response = HttpUtil.deleteWithParams(url, buildHeaders(), null, 30000);
      String content = response.getBody();
      if (CommonUtils.isEmpty(content)) throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), order.getInstrument().getSymbol(getType()));
      String errorMessage;
      try {
        JsonObject json = new JsonObject(content);
        errorMessage = json.getString("message");
      }
      catch (Exception e) {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, order.getOrderId(), e.getMessage());
      }
      if (!CommonUtils.isEmpty(errorMessage)) throw new MWException(ErrorCodes.E_CANCEL_ORDER, errorMessage);
      // On success the order is cancelled locally, and the id stays pending so later polls skip
      // it.
      OrderDirectory.cancelOrder(orderId);
    }
    catch (MWException e) {
      pendingOrderIds.remove(orderId);
      throw e;
    }
  }

  /**
   * The session header is added only once a key is stored, so requests sent before login carry
   * only the JSON content headers.
   */
  private Map buildHeaders() {
    Map<String, String> map = new LinkedHashMap<>();
    if (!CommonUtils.isEmpty(sessionKey)) map.put("x-mysolomeo-session-key", sessionKey);
    map.put("Content-Type", "application/json");
    map.put("Accept", "application/json");
    return map;
  }

  /**
   * Anything other than LMT, STP and STPLMT is sent with the market code "1".
   */
  private static String orderTypeCode(Enums.OrderType type) {
    switch (type) {
      case LMT:
        return "2";
      case STP:
        return "3";
      case STPLMT:
        return "4";
      default:
        return "1";
    }
  }

  /**
   * Several codes collapse into one status: 0, 5, D and R become SUBMITTED; 3 and 4 become
   * CANCELED; 8 and H become BUSTED. Unmapped codes are logged and become UNKNOWN.
   */
  private static Enums.OrderStatus convertOrderStatus2(String code) {
    switch (code) {
      case "0":
        return Enums.OrderStatus.SUBMITTED;
      case "1":
        return Enums.OrderStatus.PARTIALLY_FILLED;
      case "2":
        return Enums.OrderStatus.FILLED;
      case "3":
        return Enums.OrderStatus.CANCELED;
      case "4":
        return Enums.OrderStatus.CANCELED;
      case "5":
        return Enums.OrderStatus.SUBMITTED;
      case "6":
        return Enums.OrderStatus.PENDING_CANCEL;
      case "7":
        return Enums.OrderStatus.STOPPED;
      case "8":
        return Enums.OrderStatus.BUSTED;
      case "9":
        return Enums.OrderStatus.SUSPENDED;
      case "A":
        return Enums.OrderStatus.PENDING_NEW;
      case "B":
        return Enums.OrderStatus.CALCULATED;
      case "C":
        return Enums.OrderStatus.EXPIRED;
      case "D":
        return Enums.OrderStatus.SUBMITTED;
      case "E":
        return Enums.OrderStatus.PENDING_REPLACE;
      case "H":
        return Enums.OrderStatus.BUSTED;
      case "I":
        return Enums.OrderStatus.UNKNOWN;
      case "R":
        return Enums.OrderStatus.SUBMITTED;
      default:
        CommonUtils.AppLogger.warning("DWService::convertOrderStatus() unmapped status: " + code);
        return Enums.OrderStatus.UNKNOWN;
    }
  }

  private static Enums.TIF convertTif(String code) {
    // An empty code means DAY. Code 0 is DAY, code 1 is GTC, and any other code is logged and
    // treated as GTC.
    if (CommonUtils.isEmpty(code)) return Enums.TIF.DAY;
    switch (code) {
      case "0":
        return Enums.TIF.DAY;
      case "1":
        return Enums.TIF.GTC;
      default:
        CommonUtils.AppLogger.warning("DWService::convertTIF() unmapped tif: " + code);
        return Enums.TIF.GTC;
    }
  }

  private String toInstrumentId(String symbol) {
    // Returns null for an unmapped symbol. Callers treat an empty result as unmapped.
    synchronized (symbolToInstrumentId) {
      return symbolToInstrumentId.get(symbol);
    }
  }

  private String toSymbol(String instrumentId) {
    // Returns null for an unknown instrument ID. Reads take the map's own lock.
    synchronized (instrumentIdToSymbol) {
      return instrumentIdToSymbol.get(instrumentId);
    }
  }

  /**
   * The session key is set by connect and sent in every request header.
   */
  String sessionKey;
  private String userId;
  private double commissionRate;
  /**
   * Ids whose deletion is in progress or done, shared by modifyOrder, cancelOrder and
   * updateOrder2.
   */
  private List<String> pendingOrderIds = new ArrayList<>();
  private QuotePoller orderActivityListener;
  /**
   * Filled at login. doFindInstruments adds to the symbol-to-ID map, and both maps are read under
   * their own locks.
   */
  private Map<String, String> symbolToInstrumentId = new HashMap<>();
  private Map<String, String> instrumentIdToSymbol = new HashMap<>();
  /**
   * SimpleDateFormat is not thread-safe, so each use locks the instance it uses.
   */
  private static SimpleDateFormat isoMillisFormat;
  private static SimpleDateFormat isoSecondsFormat;
  static {
    isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    isoMillisFormat.setTimeZone(CommonUtils.UTC);
    isoSecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    isoSecondsFormat.setTimeZone(CommonUtils.UTC);
  }

  /**
   * A '.' after the first character selects the millisecond format; otherwise the whole-seconds
   * format is used. Both parse as UTC. A null or unparseable string is caught and returns 0.
   */
  static long parseTime(String s) {
    try {
      if (s.indexOf('.') > 0) synchronized (isoMillisFormat) {
        return isoMillisFormat.parse(s).getTime();
      }
      else synchronized (isoSecondsFormat) {
        return isoSecondsFormat.parse(s).getTime();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Formats in UTC to whole seconds, the form used for the bar request range.
   */
  private static String formatTime(long time) {
    synchronized (isoSecondsFormat) {
      return isoSecondsFormat.format(new Date(time));
    }
  }
}
