// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXEventInfo (no registry serves that
// API): what an event handler is given.
package com.solnofen.fxtrade.api;

public class FXEventInfo {
}
