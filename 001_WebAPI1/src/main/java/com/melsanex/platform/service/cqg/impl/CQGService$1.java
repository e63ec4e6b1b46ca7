/*
 * Comparator that holds a CQGService reference and orders matched trades by getTradeUtcTime, using
 * explicit less-than and greater-than tests to return -1, 1, or 0 for equal times.
 */
package com.melsanex.platform.service.cqg.impl;

import WebAPI_1.CQGWebAPI$MatchedTrade;

import java.util.Comparator;

class CQGService$1 implements Comparator<CQGWebAPI$MatchedTrade> {
    final CQGService service;

    CQGService$1(CQGService service) {
        this.service = service;
    }

    // Orders matched trades by trade time, earliest first
    public int compare(CQGWebAPI$MatchedTrade o1, CQGWebAPI$MatchedTrade o2) {
        return o1.getTradeUtcTime() < o2.getTradeUtcTime() ? -1 : (o1.getTradeUtcTime() > o2.getTradeUtcTime() ? 1 : 0);
    }
}
