/*
 * Connects to a FenlaBex feed through one FenlaBexListener and turns the service's level 1 and
 * depth subscription changes into watch and unwatch commands on it. connect opens the listener's
 * two sockets. When not pretending, it keeps the listener, marks the service connected and watches
 * every current ticker again. disconnect detaches the listener before closing it.
 */
package app.fenlabex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Connection to the FenlaBex feed, which runs on the user's machine (the server of the connection
 * info, localhost when blank). Quotes and depth stream through FenlaBexListener.
 */
public final class FenlaBexService2 extends AbstractService {
	private FenlaBexListener listener;

	public FenlaBexService2() {
		super(new FenlaBexService());
	}

	@Override
	public boolean connect(String userId, String password, String url, Object connectionType, boolean pretend) throws MWException {
		// Any earlier listener is closed first, so a reconnect starts with no open sockets of its
		// own.
		disconnect();
		// A blank url falls back to the connection info's server, and a blank server falls back to
		// localhost on the next step.
		String host = CommonUtils.isBlank(url) ? getInfo().getServer() : url;
		FenlaBexListener l = new FenlaBexListener(this);
		try {
			l.open(CommonUtils.isBlank(host) ? "localhost" : host);
		} catch (IOException e) {
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
		}
		// With pretend set, the call only tests that both ports accept a connection; the sockets
		// are closed and nothing is kept.
		if (pretend) {
			l.close();
			return true;
		}
		listener = l;
		iConnected = true;
		startConsumers();
		// A fresh connection has nothing to remove; every ticker the service already holds is
		// watched on the new sockets.
		subscribeLevel1(getLevel1Tickers(), List.of());
		subscribeLevel2(getLevel2Tickers(), List.of());
		return true;
	}

	@Override
	public void disconnect() {
		FenlaBexListener l = listener;
		listener = null;
		iConnected = false;
		if (l != null) l.close();
		stopConsumers();
	}

	@Override
	protected void subscribeLevel1(List add, List remove) {
		watch(add, remove, false);
	}

	@Override
	protected void subscribeLevel2(List add, List remove) {
		watch(add, remove, true);
	}

	private void watch(List add, List remove, boolean depth) {
		// The field is read once into a local because disconnect may null it meanwhile; with no
		// listener the changes are dropped.
		FenlaBexListener l = listener;
		if (l == null) return;
		// Removals are sent before additions, so a symbol in both lists ends up watched.
		for (Iterator it = remove.iterator(); it.hasNext();) l.unwatch(((Ticker)it.next()).getSymbol(getType()), depth);
		for (Iterator it = add.iterator(); it.hasNext();) l.watch(((Ticker)it.next()).getSymbol(getType()), depth);
	}
}
