package com.melsanex.platform.service.rithmic.api;

/** The engine's FailureReport notification for an order; it carries the common report fields. */
public class ROrderFailureReport extends ROrderReport {
}
