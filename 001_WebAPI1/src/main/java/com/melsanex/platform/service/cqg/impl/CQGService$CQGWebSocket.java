/*
 * WebSocket client for one connection owned by a CQGService. On open it sends a protobuf logon
 * built from the stored credentials, and it hands every binary frame to the service's postMsg. On
 * error or close it checks the service's connection, disconnect and reconnect flags before
 * notifying or reconnecting. Both the error and close paths end by waking threads that wait on the
 * service's CONN_SYNC monitor.
 */
package com.melsanex.platform.service.cqg.impl;

import WebAPI_1.CQGWebAPI$ClientMsg;
import WebAPI_1.CQGWebAPI$Logon;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;

import org.java_websocket.client.WebSocketClient;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

class CQGService$CQGWebSocket extends WebSocketClient {
    private String username;
    private String password;
    final CQGService service;

    CQGService$CQGWebSocket(CQGService service, URI uri, String username, String password) {
        super(uri);
        this.service = service;
        this.username = username;
        this.password = password;
    }

    /**
     * Client id and private label start from defaults. They are replaced for the two listed test
     * user names, or otherwise when Entitlements.isAmpEdition() is true; the test check wins if
     * both apply.
     */
    public void onOpen(ServerHandshake handshakedata) {
        String clientId = "YOUR_CLIENT_ID";
        String privateLabel = "YOUR_CLIENT_ID";
        // Test accounts log on with the test client id
        if (CommonUtils.isOneOf(this.username, "example_api_user", "example_user")) {
            privateLabel = "WebApiTest";
            clientId = "WebApiTest";
        } else if (Entitlements.isAmpEdition()) {
            clientId = "YOUR_AMP_CLIENT_ID";
            privateLabel = "YOUR_AMP_PRIVATE_LABEL";
        }

        CQGWebAPI$Logon logon = CQGWebAPI$Logon.newBuilder().setUserName(this.username).setPassword(this.password).setClientId(clientId).setPrivateLabel(privateLabel).setClientVersion("4.2.27").setCollapsingLevel(3).setDropConcurrentSession(true).setProtocolVersionMajor(1).setProtocolVersionMinor(0).build();
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().setLogon(logon).build();
        this.send(msg.toByteArray());
    }

    /**
     * Text frames are ignored; only binary frames are passed to the service.
     */
    public void onMessage(String message) {
    }

    public void onMessage(ByteBuffer msg) {
        this.service.postMsg(msg);
    }

    public void onError(Exception err) {
        CommonUtils.AppLogger.warning("CQGService::onError() " + err);
        // A socket the service has replaced must not end the wait of the newer login.
        if (this.service.connection != this) return;
        // Only a failure on a live connection that is neither being disconnected nor reconnecting
        // is reported; errors during either of those pass without notification.
        if (!this.service.isDisconnectInProgress() && this.service.isConnected() && !this.service.reconnectInProgress) {
            this.service.notifyDisconnected();
        }

        synchronized (this.service.CONN_SYNC) {
            this.service.CONN_SYNC.notifyAll();
        }
    }

    public void onClose(int code, String reason, boolean remote) {
        if (this.service.connection != this) return;
        // Unlike onError, an unexpected close also calls notifySyncs and then starts reconnect.
        if (!this.service.isDisconnectInProgress() && this.service.isConnected() && !this.service.reconnectInProgress) {
            CommonUtils.dumpStack();
            CommonUtils.AppLogger.warning("CQGService::onClose() " + code + "," + reason + "," + remote);
            this.service.notifySyncs();
            this.service.reconnect();
        }

        synchronized (this.service.CONN_SYNC) {
            this.service.CONN_SYNC.notifyAll();
        }
    }
}
