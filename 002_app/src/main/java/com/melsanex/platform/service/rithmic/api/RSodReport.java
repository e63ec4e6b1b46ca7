package com.melsanex.platform.service.rithmic.api;

/** A start-of-day position report; the engine fills it, the program reads none of its fields. */
public class RSodReport {
}
