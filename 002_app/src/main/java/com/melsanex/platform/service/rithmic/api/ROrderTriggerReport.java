package com.melsanex.platform.service.rithmic.api;

/** The engine's TriggerReport notification for an order; it carries the common report fields. */
public class ROrderTriggerReport extends ROrderReport {
}
