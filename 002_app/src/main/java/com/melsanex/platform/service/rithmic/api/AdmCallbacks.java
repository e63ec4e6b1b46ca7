package com.melsanex.platform.service.rithmic.api;

/** Callbacks for the engine's administrative connection. */
public interface AdmCallbacks {
}
