/*
 * Callback that receives each MarketDepth2 message through onMessage.
 */
package com.melsanex.platform.service;

public interface ServiceListener {
	public void onMessage(MarketDepth2 depth);
}
