package com.melsanex.platform.service.rithmic.api;

/** A settlement price notification; the engine fills it, the program reads none of its fields. */
public class RSettlementPrice {
}
