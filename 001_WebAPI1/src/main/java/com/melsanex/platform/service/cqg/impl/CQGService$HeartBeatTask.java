/*
 * Task body that sends a UserSessionStateRequest carrying the service's session token over the
 * service's current socket.
 */
package com.melsanex.platform.service.cqg.impl;

import WebAPI_1.CQGWebAPI$ClientMsg;
import WebAPI_1.CQGWebAPI$UserSessionStateRequest;

import com.melsanex.common.CommonUtils;

import task.AbstractTask;

class CQGService$HeartBeatTask extends AbstractTask {
    final CQGService service;

    CQGService$HeartBeatTask(CQGService service) {
        this.service = service;
    }

    public void execute() {
        // The send is skipped unless the service reports connected, has a socket that is not
        // closed, and holds a non-empty session token. A send failure is only printed and does not
        // stop later runs.
        if (this.service.isConnected() && this.service.connection != null && !this.service.connection.isClosed() && !CommonUtils.isEmpty(this.service.sessionToken)) {
            try {
                CQGWebAPI$UserSessionStateRequest userSessionReq = CQGWebAPI$UserSessionStateRequest.newBuilder().setSessionToken(this.service.sessionToken).build();
                CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().setUserSessionStateRequest(userSessionReq).build();
                this.service.connection.send(msg.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
