/*
 * Keeps a process-wide registry of news sources, indexed by id, by symbol and in a list in
 * registration order, with all three guarded by the idMap lock. Looking up an unknown symbol
 * creates the source, passes it to the CREATE_NEWS_SOURCE command and then registers it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ParamKeys;
import app.command.CommandRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSource extends InfoBase
{
  public NewsSource(int aId, String aName)
  {
    this(aId, aName, aName, aName);
  }

  public NewsSource(int aId, String aName, String aSymbol, String aDesc)
  {
    super(aId, aName, aSymbol, aDesc);
  }

  public static void register(NewsSource si)
  {
    synchronized (idMap)
    {
      // An entry with the same id or symbol replaces the old one in each map, but the list gains
      // another element.
      idMap.put(si.getID(), si);
      symbolMap.put(si.getSymbol(), si);
      allSources.add(si);
    }
  }

  public static void clear()
  {
    synchronized (idMap)
    {
      idMap.clear();
      symbolMap.clear();
      allSources.clear();
    }
  }

  public static NewsSource get(int id)
  {
    synchronized (idMap)
    {
      return (NewsSource)idMap.get(id);
    }
  }

  // Can create the source on the fly
  public static NewsSource get(String symbol)
  {
    if ( CommonUtils.isNullOrEmpty(symbol))
      return null;

    NewsSource source = null;
    synchronized (idMap)
    {
      source = (NewsSource)symbolMap.get(symbol);
      if (source == null && !CommonUtils.isNullOrEmpty(symbol))
      {
        try
        {
          // Starts with id -1 and an empty description; it is registered under whatever id it
          // holds once the command has run.
          source = new NewsSource(-1, symbol, symbol, "");

          Command command = CommandRegistry.create("CREATE_NEWS_SOURCE");
          command.setParam(ParamKeys.NEWS_SOURCE, source);
          command.execute();
          register(source);
        }
        catch (MWException ex)
        {
          // On failure nothing is registered and null is returned.
          ex.printStackTrace();
          source = null;
        }
      }
    }
    return source;
  }

  public static List getAll()
  {
    synchronized (idMap)
    {
      // The copy is taken under the lock, so callers can iterate it while other threads register
      // sources.
      return new ArrayList(allSources);
    }
  }

  private static Map idMap = new HashMap();
  private static Map symbolMap = new HashMap();
  private static List allSources = new ArrayList();
}
