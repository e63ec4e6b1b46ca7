package com.melsanex.platform.service.rithmic.api;

/** The engine's BustReport notification for an order; it carries the common report fields. */
public class ROrderBustReport extends ROrderReport {
}
