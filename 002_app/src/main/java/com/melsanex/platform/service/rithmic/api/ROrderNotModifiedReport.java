package com.melsanex.platform.service.rithmic.api;

/** The engine's NotModifiedReport notification for an order; it carries the common report fields. */
public class ROrderNotModifiedReport extends ROrderReport {
}
