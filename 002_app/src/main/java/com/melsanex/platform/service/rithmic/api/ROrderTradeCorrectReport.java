package com.melsanex.platform.service.rithmic.api;

/** The engine's TradeCorrectReport notification for an order; it carries the common report fields. */
public class ROrderTradeCorrectReport extends ROrderReport {
}
