// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXAccountEvent (no registry serves that
// API): a handler of an account's transactions.
package com.solnofen.fxtrade.api;

public abstract class FXAccountEvent extends FXEvent {
}
