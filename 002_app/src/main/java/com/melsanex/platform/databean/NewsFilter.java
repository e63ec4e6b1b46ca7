/*
 * Holds news query criteria: a raw symbol string, search text and a since value. The symbol string
 * is also kept as an uppercase token set, which setSymbol rebuilds on every call, including from
 * the constructor.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class NewsFilter
{
  public NewsFilter(String aSymbol, String aSearchString, long aSince)
  {
    setSymbol(aSymbol);
    iSearchText = aSearchString;
    iSince = aSince;
  }

  public NewsFilter()
  {
  }

  public boolean isEmpty()
  {
    return (CommonUtils.isNullOrEmpty(iSymbol) && CommonUtils.isNullOrEmpty(iSearchText) && iSince == 0);
  }

  public String getSearchText()
  {
    return iSearchText;
  }

  public void setSearchText(String aText)
  {
    iSearchText = aText;
  }

  public String getSymbol()
  {
    return iSymbol;
  }

  public void setSymbol(String aSymbol)
  {
    iSymbol = aSymbol;
    iSymbols.clear();

    if ( CommonUtils.isNullOrEmpty(iSymbol))
      return;

    // Delimiters are space, comma, semicolon and pipe. For example, "ibm, msft|aapl" gives IBM,
    // MSFT and AAPL, and repeats collapse in the set.
    StringTokenizer st = new StringTokenizer(iSymbol, " ,;|");
    while ( st.hasMoreTokens())
    {
      String s = st.nextToken().toUpperCase();
      if ( !CommonUtils.isNullOrEmpty(s))
        iSymbols.add(s);
    }
  }

  public Set getSymbols()
  {
    // Returns the live set, so changes made by a caller affect this filter.
    return iSymbols;
  }

  public long getSince()
  {
    return iSince;
  }

  public void setSince(long aSince)
  {
    iSince = aSince;
  }

  private String iSearchText = null;
  private String iSymbol = null;
  private Set iSymbols = new HashSet();
  private long iSince = 0;
}
