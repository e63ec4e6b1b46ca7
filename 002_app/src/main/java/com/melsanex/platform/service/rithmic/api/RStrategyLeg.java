package com.melsanex.platform.service.rithmic.api;

/** One leg of an exchange strategy; the engine fills it, the program reads none of its fields. */
public class RStrategyLeg {
}
