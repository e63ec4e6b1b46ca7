package app.telmerio;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import crypto.ObjectHolder;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.JsonArray;
import json.JsonObject;

import lombok.SneakyThrows;

/**
 * Connection to the Telmerio quote API. The login dialogs obtain an authorization code from the
 * sign-in page of the chosen login server; connect trades it for an access token and the address of
 * the API server, then QuotePoller polls quotes for the level 1 tickers.
 */
public final class TelmerioService2 extends AbstractService {
  static final String REDIRECT_URI = "http://localhost";
  private static final String CLIENT_ID = "YOUR_CLIENT_ID";
  private final Object loginLock = new Object();
  private String authCode, accessToken, refreshToken, apiServer, loginServer;
  private Object refreshHandle;
  /** Telmerio symbol ids by ticker symbol, and the reverse. */
  private final Map serviceIds = Collections.synchronizedMap(new HashMap());
  private final Map serviceSymbols = Collections.synchronizedMap(new HashMap());

  public TelmerioService2() {
    super(new TelmerioService());
  }

  /** The authorization code from the sign-in page; null clears an earlier one. */
  void setAuthCode(String code) {
    authCode = code;
  }

  /** The sign-in page of a login server, which redirects to REDIRECT_URI with the code. */
  static String getAuthorizeUrl(String server) {
    return "https://" + server + "/oauth2/authorize?client_id=" + HttpUtil.urlEncode(CLIENT_ID) + "&response_type=code&redirect_uri="
        + HttpUtil.urlEncode(REDIRECT_URI);
  }

  /** The code a redirect location carries, or null when the location is not the redirect. */
  static String parseAuthCode(String location) {
    if (location == null || !location.startsWith(REDIRECT_URI)) return null;
    int i = location.indexOf("code=");
    if (i < 0) return null;
    String code = location.substring(i + 5);
    int end = code.indexOf('&');
    return end >= 0 ? code.substring(0, end) : code;
  }

  /** Shows the login dialog in cancel mode; true when it connected. */
  @Override
  public boolean testConnection() {
    if (UiUtil.isJavaFx()) {
      ObjectHolder holder = new ObjectHolder();
      UiUtil.runAndWait(() -> {
        LoginFxDialog dlg = new LoginFxDialog(UiUtil.getFocusedStage(), this, loginLock, true);
        dlg.showAndWait();
        holder.value = dlg;
      });
      return ((LoginFxDialog)holder.value).isConnected();
    }
    LoginDialog dlg = new LoginDialog(UiUtil.getFocusedWindow(), this, loginLock, true);
    dlg.setVisible(true);
    return dlg.isConnected();
  }

  /** Shows the login dialog; working offline gives false and quitting ends the workspace. */
  @Override
  @SneakyThrows
  public boolean connect() {
    if (UiUtil.isJavaFx()) {
      ObjectHolder holder = new ObjectHolder();
      UiUtil.runAndWait(() -> {
        LoginFxDialog dlg = new LoginFxDialog(UiUtil.getFocusedStage(), this, loginLock, false);
        dlg.showAndWait();
        holder.value = dlg;
      });
      LoginFxDialog dlg = (LoginFxDialog)holder.value;
      if (dlg.isWorkOffline()) return false;
      if (dlg.isConnected()) return true;
      if (dlg.isCancelled()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
      return false;
    }
    LoginDialog dlg = new LoginDialog(UiUtil.getFocusedWindow(), this, loginLock, false);
    dlg.setVisible(true);
    if (dlg.isWorkOffline()) return false;
    if (dlg.isQuitRequested()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
    return dlg.isConnected();
  }

  /**
   * Trades the authorization code for an access token at the login server (url). With pretend set
   * only the token is obtained; otherwise quotes start polling and the token is refreshed before it
   * expires.
   */
  @Override
  public boolean connect(String userId, String password, String url, Object connectionType, boolean pretend) throws MWException {
    if (CommonUtils.isBlank(authCode) || CommonUtils.isBlank(url)) return false;
    Map params = new HashMap();
    params.put("grant_type", "authorization_code");
    params.put("code", authCode);
    params.put("redirect_uri", REDIRECT_URI);
    requestToken(url, params);
    loginServer = url;
    getInfo().setServer(url);
    if (pretend) {
      if (!iConnected) {
        if (refreshHandle != null) Context.getLogWriter().cancel(refreshHandle);
        refreshHandle = null;
      }
      return true;
    }
    iConnected = true;
    startConsumers();
    Context.scheduleTask(new QuotePoller(this), System.currentTimeMillis());
    return true;
  }

  private void requestToken(String server, Map params) throws MWException {
    JsonObject json;
    try {
      json = new JsonObject(HttpUtil.postParams("https://" + server + "/oauth2/token", params, 30000));
    }
    catch (RuntimeException e) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
    if (!json.has("access_token")) throw new MWException(ErrorCodes.E_CONNECTION_FAILED, json.optString("error"));
    accessToken = json.getString("access_token");
    if (json.has("refresh_token")) refreshToken = json.getString("refresh_token");
    apiServer = json.getString("api_server");
    if (!apiServer.endsWith("/")) apiServer += "/";
    if (!apiServer.endsWith("v1/")) apiServer += "v1/";
    if (refreshHandle != null) Context.getLogWriter().cancel(refreshHandle);
    // The token is replaced a minute before it expires.
    refreshHandle = Context.getLogWriter().scheduleTask(() -> {
      Map refresh = new HashMap();
      refresh.put("grant_type", "refresh_token");
      refresh.put("refresh_token", refreshToken);
      try {
        requestToken(loginServer, refresh);
      }
      catch (MWException e) {
        CommonUtils.AppLogger.warning("TelmerioService::refresh() " + e.getMessage());
        notifyDisconnected(e.getMessage());
      }
    }, System.currentTimeMillis() + json.getLong("expires_in") * 1000L - 60000L);
  }

  @Override
  public void disconnect() {
    if (refreshHandle != null) Context.getLogWriter().cancel(refreshHandle);
    refreshHandle = null;
    iConnected = false;
    stopConsumers();
    accessToken = null;
    apiServer = null;
  }

  /** The API server named by the token response, ending with the version path. */
  String getApiServer() {
    return apiServer;
  }

  Map getAuthHeaders() {
    Map headers = new HashMap();
    headers.put("Authorization", "Bearer " + accessToken);
    return headers;
  }

  /**
   * The Telmerio symbol ids of the tickers, comma separated. Ids not known yet are looked up by
   * symbol; a ticker whose symbol the search does not return exactly is left out.
   */
  String resolveServiceIds(List<Ticker> tickers) {
    StringBuilder ids = new StringBuilder();
    for (Iterator<Ticker> it = tickers.iterator(); it.hasNext();) {
      String symbol = it.next().getSymbol(getType());
      String id = (String)serviceIds.get(symbol);
      if (id == null) id = lookupId(symbol);
      if (id == null) continue;
      if (ids.length() > 0) ids.append(',');
      ids.append(id);
    }
    return ids.toString();
  }

  private String lookupId(String symbol) {
    try {
      JsonObject response = new JsonObject(HttpUtil.getText(apiServer + "symbols/search?prefix=" + HttpUtil.urlEncode(symbol), getAuthHeaders(), null, 5000));
      JsonArray symbols = response.getArray("symbols");
      for (int i = 0; i < symbols.size(); i++) {
        JsonObject s = symbols.get(i);
        if (!symbol.equalsIgnoreCase(s.getString("symbol"))) continue;
        String id = s.getString("symbolId");
        serviceIds.put(symbol, id);
        serviceSymbols.put(id, symbol);
        return id;
      }
    }
    catch (Exception e) {
      CommonUtils.AppLogger.warning("TelmerioService::lookupId() " + symbol + ": " + e.getMessage());
    }
    return null;
  }

  /** The ticker symbol a symbol id was resolved from, or null. */
  String getSymbolForServiceId(String id) {
    return (String)serviceSymbols.get(id);
  }

  /**
   * Parses an ISO-8601 time with offset (2014-10-24T20:06:40.131000-04:00) or a plain date (taken
   * as UTC midnight) to epoch milliseconds; 0 when blank or not parsable.
   */
  static long parseDateTime2(String text) {
    if (CommonUtils.isBlank(text)) return 0;
    try {
      if (text.length() <= 10) return LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
      return OffsetDateTime.parse(text).toInstant().toEpochMilli();
    }
    catch (RuntimeException e) {
      return 0;
    }
  }
}
