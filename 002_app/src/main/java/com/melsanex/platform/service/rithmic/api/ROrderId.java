package com.melsanex.platform.service.rithmic.api;

/** Identifies an order in a batch cancel sent to the engine. */
public class ROrderId {
}
