/*
 * Proxy selector that reads the SettingsManager proxy settings on every select call and otherwise
 * falls back to a wrapped selector. With settings missing or disabled it returns the delegate's
 * answer, or a single NO_PROXY when there is no delegate. When enabled, local hosts go direct and
 * the configured proxy is listed first, followed by whatever the delegate offers.
 */
package app.ui;

import app.license.SettingsManager;
import base.ProxyInfo;
import com.melsanex.common.CommonUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class DelegatingProxySelector extends ProxySelector {
   /**
    * May be null; each method checks it before use.
    */
   private ProxySelector delegate;

   public DelegatingProxySelector(ProxySelector delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
      // Logs the failure, then forwards it to the delegate when one exists.
      CommonUtils.AppLogger.warning("MWProxySelector::connectFailed() connectFailed: " + uri + " socket address: " + sa + " exc: " + ioe.getMessage());
      if (delegate != null) delegate.connectFailed(uri, sa, ioe);
   }

   @Override
   public final List select(URI uri) {
      ProxyInfo info = SettingsManager.getProxySettings();
      if (info == null || !info.isEnabled()) {
         if (delegate != null) {
            return delegate.select(uri);
         }
         else {
            CommonUtils.AppLogger.fine("MWProxySelector::select() not enabled, returning no proxy.  uri: " + uri);
            List list = new ArrayList();
            list.add(Proxy.NO_PROXY);
            return list;
         }
      }
      // This check runs only after the settings check, so a null URI with proxying disabled goes
      // to the delegate instead of throwing.
      if (uri == null) {
         throw new IllegalArgumentException("URI can't be null.");
      }

      String addr = uri.getHost();
      if (CommonUtils.isEqual(addr, "localhost") || CommonUtils.isEqual(addr, "127.0.0.1")) {
         List l = new ArrayList();
         l.add(Proxy.NO_PROXY);
         return l;
      }

      if (info.isEnabled()) {
         CommonUtils.AppLogger.info("MWProxySelector::select() uri: " + uri);
         List proxies = new ArrayList();
         // The configured proxy comes first, so connecting code tries it before any delegate
         // entries.
         proxies.add(new Proxy(info.getType(), new InetSocketAddress(info.getUrl(), info.getPort())));
         if (delegate != null) {
            List list = delegate.select(uri);
            if (!CommonUtils.isEmpty(list)) proxies.addAll(list);
         }
         return proxies;
      }
      else {
         if (delegate != null) {
            return delegate.select(uri);
         }
         else {
            CommonUtils.AppLogger.fine("MWProxySelector::select() returning no proxy...");
            List proxies = new ArrayList();
            proxies.add(Proxy.NO_PROXY);
            return proxies;
         }
      }
   }

   public final ProxySelector getDelegate() {
      return delegate;
   }

   @Override
   public final String toString() {
      // Reads live settings, so the text shows the current configuration rather than the one at
      // construction.
      ProxyInfo info = SettingsManager.getProxySettings();
      if (info == null || !info.isEnabled())
         return "MWProxySelector() NO PROXY";
      return "MWProxySelector() " + "Type: " + info.getType() + " URL: " + info.getUrl() + " port: " + info.getPort();
   }
}
