package com.melsanex.platform.service.rithmic.api;

/** The engine's CancelReport notification for an order; it carries the common report fields. */
public class ROrderCancelReport extends ROrderReport {
}
