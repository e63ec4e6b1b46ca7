package com.melsanex.platform.service.rithmic.api;

/** The engine's NotCancelledReport notification for an order; it carries the common report fields. */
public class ROrderNotCancelledReport extends ROrderReport {
}
