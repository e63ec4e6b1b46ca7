package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.AbstractService;

import app.layout.UiUtil;

import crypto.ObjectHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.JsonObject;

/**
 * Connection to the Evvetia brokerage API. The user authorizes the application in the login
 * dialog; connect trades that authorization code for an OAuth access token, which is refreshed
 * before it expires. Quotes are then streamed and orders polled. The API's address is the setting
 * evvetia.api (a system property), the broker's own address when it is not set.
 */
public final class EvvetiaService extends AbstractService {
  static final String API = System.getProperty("evvetia.api", "https://api.evvetia.com/v1");
  /** Offline and quit in the login dialog wake what waits on this. */
  private final Object loginLock = new Object();
  private String authCode;
  AccessToken oauthToken;
  private String refreshToken;
  Object refreshFuture;
  private QuotePoller quotePoller;
  private PollTask pollTask;

  public EvvetiaService() {
    super(new EvvetiaService2());
  }

  /** The authorization code the login dialog obtained; null to start a new authorization. */
  void setAuthCode(String code) {
    authCode = code;
  }

  /**
   * Asks for the login in the service's own dialog: work offline gives false, quit ends the
   * workspace, otherwise whether the dialog connected.
   */
  @Override
  public boolean connect() {
    ObjectHolder holder = new ObjectHolder();
    UiUtil.runAndWait(() -> {
      EvvetiaLoginDialog dlg = new EvvetiaLoginDialog(UiUtil.getFocusedStage(), this, loginLock, false);
      dlg.showAndWait();
      holder.value = dlg;
    });
    EvvetiaLoginDialog dlg = (EvvetiaLoginDialog) holder.value;
    if (dlg.isOffline()) return false;
    if (dlg.isQuit()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
    return dlg.isConnected();
  }

  /**
   * With the browser login (ChartDefaults.isResizeHandles) the code comes from the system browser:
   * the broker redirects it to the local callback server. Otherwise the login dialog's web view
   * has set it.
   */
  @Override
  public boolean connect(String userId, String password, String url, Object connectionType, boolean pretend) throws MWException {
    if (CommonUtils.isBlank(authCode) && ChartDefaults.isResizeHandles()) authCode = browserLogin();
    if (CommonUtils.isBlank(authCode)) return false;
    Map params = new HashMap();
    params.put("grant_type", "authorization_code");
    params.put("code", authCode);
    requestToken(params);
    if (pretend) return true;
    refreshFuture = Context.getLogWriter().scheduleTask(new RefreshTask(this), System.currentTimeMillis() + oauthToken.getExpiresIn() * 1000L - 60000L);
    quotePoller = new QuotePoller(this);
    quotePoller.startReader();
    pollTask = new PollTask(this);
    iConnected = true;
    return true;
  }

  /**
   * Opens the authorization page in the system browser and waits for the callback server to
   * receive the code; work offline or quit in the login dialog ends the wait with no code.
   */
  private String browserLogin() throws MWException {
    LoginCallbackServer server;
    try {
      server = new LoginCallbackServer(loginLock, 0);
    } catch (IOException e) {
      throw new MWException(ErrorCodes.E_SW_CONNECT_FAILED, e.getMessage());
    }
    String state = "";
    for (int i = 1; i <= 4; i++) state += CommonUtils.randomString();
    synchronized (loginLock) {
      new Thread(server, "Evvetia login callback").start();
      UiUtil.openLink(API + "/oauth/authorize?client_id=" + EvvetiaOAuthDialog.urlEncode("YOUR_CLIENT_ID") + "&scope=read,write,market,trade,stream&state=" + state);
      try {
        loginLock.wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    server.close();
    return server.getCode();
  }

  /** Replaces the access token before it expires. */
  void refreshAccessToken() throws MWException {
    Map params = new HashMap();
    params.put("grant_type", "refresh_token");
    params.put("refresh_token", refreshToken);
    requestToken(params);
  }

  private void requestToken(Map params) throws MWException {
    JsonObject json = new JsonObject(HttpUtil.postParams(API + "/oauth/accesstoken", params, 30000));
    if (!json.has("access_token")) throw new MWException(ErrorCodes.E_SW_CONNECT_FAILED, json.optString("error"));
    AccessToken token = new AccessToken();
    token.setToken(json.getString("access_token"));
    token.setExpiresIn(json.getInt("expires_in"));
    if (json.has("refresh_token")) refreshToken = json.getString("refresh_token");
    oauthToken = token;
  }

  /** The quote stream asks for the subscribed symbols when it opens, so a change reopens it. */
  @Override
  protected void subscribeLevel1(List add, List remove) {
    if (quotePoller != null) quotePoller.restart();
  }

  /** Headers authorizing a request with the current access token. */
  Map authHeaders() {
    Map headers = new HashMap();
    headers.put("Authorization", "Bearer " + (oauthToken == null ? "" : oauthToken.getToken()));
    headers.put("Accept", "application/json");
    return headers;
  }

  @Override
  public void disconnect() {
    if (refreshFuture != null) Context.getLogWriter().cancel(refreshFuture);
    refreshFuture = null;
    if (quotePoller != null) quotePoller.stop();
    quotePoller = null;
    if (pollTask != null) pollTask.cancel();
    pollTask = null;
    iConnected = false;
    oauthToken = null;
    super.disconnect();
  }
}
