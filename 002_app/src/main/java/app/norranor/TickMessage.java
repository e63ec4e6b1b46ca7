/*
 * Holds one tick update: a ticker ID, a tick type and an untyped value, all in package-visible
 * fields.
 */
package app.norranor;

import com.melsanex.platform.service.TickType;

final class TickMessage {
	int tickerId;
	TickType tickType;
	Object value; 
	
	TickMessage(int tickerId, TickType tickType, Object value) {
		this.tickerId = tickerId;
		this.tickType = tickType;
		this.value = value;
	}
}
