// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.ResourceManagerFactory
// (no registry serves that API): makes the managers.
package com.esignal.jstandard.managers;

import com.esignal.jstandard.exception.ResourceManagerException;

/**
 * Each create method returns a new manager and never throws its declared ResourceManagerException.
 */
public class ResourceManagerFactory {
  private static final ResourceManagerFactory FACTORY = new ResourceManagerFactory();

  public static ResourceManagerFactory getFactory() { return FACTORY; }

  public HistoryManager createHistoryManager() throws ResourceManagerException { return new HistoryManager(); }

  public TickHistoryManager createTickHistoryManager() throws ResourceManagerException { return new TickHistoryManager(); }

  public QuoteManager createQuoteManager() throws ResourceManagerException { return new QuoteManager(); }

  public MarketDepthManager createMarketDepthManager() throws ResourceManagerException { return new MarketDepthManager(); }
}
