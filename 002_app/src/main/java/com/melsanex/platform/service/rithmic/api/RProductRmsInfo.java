package com.melsanex.platform.service.rithmic.api;

/** Risk settings for one product; the engine fills it, the program reads none of its fields. */
public class RProductRmsInfo {
}
