/*
 * Plain mutable holder that pairs an integer error id with its message text.
 */
package com.melsanex.platform.service.cqg.impl;

class CQGService$ErrorMsg {
    int errorId;
    String errorMsg;

    CQGService$ErrorMsg(int errorId, String errorMsg) {
        this.errorId = errorId;
        this.errorMsg = errorMsg;
    }
}
