/*
 * Receives each parsed symbol's reader together with its sorted bars and the caller's listener.
 */
package elderio;

import app.io.TradingListener;

import java.util.SortedSet;

public interface DataLoadListener {
  public void dataLoaded(EldeRioReader reader, SortedSet bars, TradingListener listener);
}
