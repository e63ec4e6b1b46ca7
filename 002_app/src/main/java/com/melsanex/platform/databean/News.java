/*
 * Holds one news headline with its source, URL, release and update times, viewed flag, and a
 * symbol set parsed from pipe-separated text. An upper-case copy of the headline is kept for text
 * search in matches. Setters fire property change events. Equality and hashing use the URL, else
 * the headline id, else the numeric id. Ordering puts the newest release first.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Object for holding News Headlines
 */
public class News extends ObservableBean implements Comparable
{
	/**
	 * Symbols are set first and keywords are then added to the same symbol set, so keyword tokens
	 * also count as symbols.
	 */
	public News(String symbols, String headlineId, String headline, long released, NewsSource source, String url, String keywords, ServiceType service)
	{
		iHeadlineId = headlineId;
		iHeadline = headline;
		// Upper-case copy that matches compares search text against.
		if (headline != null) iHeadlineUC = headline.toUpperCase();
		iReleased = released;
		iSource = source;
		iUrl = url;
		iKeywords = keywords;
		iViewed = false;
		iService = service;
		setSymbols(symbols);
		addSymbols(keywords);
	}

	/**
	 * A null or empty filter matches everything. Otherwise the item is rejected if the later of
	 * its update and release times is before the filter start. It is also rejected if no filter
	 * symbol is found in the symbol string, or if the search text is not in the upper-case
	 * headline. Example: released 1000, updated 0, filter since 1500 gives false.
	 */
	public boolean matches(NewsFilter filter)
	{
		if (filter == null || filter.isEmpty()) return true;
		long time = iUpdated > iReleased ? iUpdated : iReleased;
		if (filter.getSince() > time) return false;
		if (!CommonUtils.isEmpty(filter.getSymbols()))
		{
			boolean found = false;
			for(String symbol : (Set<String>)filter.getSymbols())
			{
				// Substring test on the pipe-joined string, so a filter symbol AB also matches a
				// stored symbol XABC.
				if (getSymbols() != null && getSymbols().indexOf(symbol) >= 0) found = true;
			}
			if (!found) return false;
		}
		
		if (!CommonUtils.isEmpty(filter.getSearchText()))
		{
			if (CommonUtils.isEmpty(iHeadlineUC)) return false;
			int pos = CommonUtils.indexOf(iHeadlineUC, filter.getSearchText());
			if (pos < 0) return false;
		}
		return true;
	}
	
	/**
	 * A later release sorts first, and equal release times fall back to ascending id. Returns 0
	 * only for the same instance, so a sorted set keeps distinct items even when both keys are
	 * equal.
	 */
	public int compareTo(News other)
	{
		if (this == other) return 0;
		if (other.iReleased > iReleased) return 1;
		else if (other.iReleased < iReleased) return -1;
		if (iId < other.iId) return -1;
		return 1;
	}

	@Override
	public String format(String key)
	{
		Object val = getProperty(key);
		// For source, shows the source's display name, or an empty string when there is none.
		if (key.equals("source"))
		{
			if (val == null) return "";
			return ((NewsSource)val).getDisplay();
		}
		else if (key.equals("released"))
		{
			// Shows the later of the update and release times, or an empty string when both are
			// zero.
			long date = iUpdated > iReleased ? iUpdated : iReleased;
			if (date == 0) return "";
			return CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm z");
		}
		else if (key.equals("updated"))
		{
			if (iUpdated == 0) return "";
			return CommonUtils.formatDate(iUpdated, "yyyy-MM-dd HH:mm z");
		}
		return CommonUtils.toDisplayString(val);
	}

	@Override
	public Object getProperty(String key)
	{
		if (key == "id") return getId();
		else if (key == "headline") return getHeadline();
		else if (key == "headlineId") return getHeadlineId();
		else if (key == "keywords") return getKeywords();
		else if (key == "released") return getReleased();
		else if (key == "source") return getSource();
		else if (key == "sourceSymbol") return getSourceSymbol();
		else if (key == "symbols") return getSymbols();
		else if (key == "updated") return getUpdated();
		else if (key == "url") return getUrl();
		else if (key == "viewed") return isViewed();
		else return super.getProperty(key);
	}

	public int getId() { return iId; }
	public void setId(int id) { iId = id; }

	public String getHeadlineId() { return iHeadlineId; }
	public void setHeadlineId(String id) 
	{ 
		String oldVal = iHeadlineId;
		iHeadlineId = id; 
		firePropertyChange("headlineId", oldVal, iHeadlineId);
	}

	public String getHeadline() { return iHeadline; }
	/**
	 * Keeps the upper-case search copy in step, null included.
	 */
	public void setHeadline(String headline)
	{
		String oldVal = iHeadline;
		iHeadline = headline;
		if (headline == null) iHeadlineUC = null;
		else iHeadlineUC = headline.toUpperCase();
		firePropertyChange("headline", oldVal, iHeadline);
	}
	
	public long getReleased() { return iReleased; }
	public void setReleased(long released)
	{
		long oldVal = iReleased;
		iReleased = released;
		firePropertyChange("released", oldVal, iReleased);
	}

	public long getUpdated() { return iUpdated; }
	public void setUpdated(long updated)
	{
		long oldVal = iUpdated;
		iUpdated = updated;
		firePropertyChange("released", oldVal, iUpdated);
	}

	public String getSourceSymbol()
	{
		if (iSource == null) return null;
		return iSource.getSymbol();
	}
	public NewsSource getSource() { return iSource; }
	public void setSource(NewsSource source) 
	{ 
		NewsSource oldVal = iSource;
		iSource = source; 
		firePropertyChange("source", oldVal, iSource);
	}

	public String getUrl() { return iUrl; }
	public void setUrl(String url) 
	{ 
		String oldVal = iUrl;
		iUrl = url; 
		firePropertyChange("url", oldVal, iUrl);
	}

	public String getKeywords() { return iKeywords; }
	public void setKeywords(String keywords) 
	{
		String oldVal = iKeywords;
		iKeywords = keywords; 
		firePropertyChange("keywords", oldVal, iKeywords);
	}

	public String getSymbols() { return iSymbols; }
	/**
	 * An equal value does nothing. Otherwise the symbol set and instrument list are cleared and
	 * rebuilt from the new text alone, so symbols added earlier from keywords are dropped.
	 */
	public synchronized void setSymbols(String symbols)
	{
		if (CommonUtils.objectsEqual(symbols, iSymbols)) return;
		String oldVal = iSymbols;
		iAllSymbols = new HashSet<String>(); // Reset it
		iSymbols = null;
		iInstruments = new ArrayList<MWInstrument>();
		addSymbols(symbols);
		firePropertyChange("symbols", oldVal, iSymbols);
	}
	
	public ServiceType getService() { return iService; }
	public void setService(ServiceType service) { iService = service; }
	
	public boolean isViewed() { return iViewed; }
	public synchronized void setViewed(boolean viewed) 
	{ 
		boolean oldVal = iViewed;
		iViewed = viewed; 
		firePropertyChange("viewed", oldVal, iViewed);
	}

	/**
	 * Splits on '|' and skips empty tokens, tokens containing '%', and tokens containing *HOT* or
	 * *ALL*. It then rebuilds the joined string and the instrument list from the whole set, in set
	 * iteration order. Example: IBM|*ALL*|AA% adds only IBM.
	 */
	public void addSymbols(String symbols)
	{
		if (CommonUtils.isEmpty(symbols)) return;
		StringTokenizer tk = new StringTokenizer(symbols, "|");
		while(tk.hasMoreTokens())
		{
			String symbol = tk.nextToken();
			if (CommonUtils.isEmpty(symbol)) continue;
			if (symbol.indexOf('%') >= 0) continue;
			if (CommonUtils.containsAny(symbol, new String[] { "*HOT*", "*ALL*" })) continue;
			iAllSymbols.add(symbol);
		}
		iInstruments = new ArrayList<MWInstrument>();
		iSymbols = "";
		boolean first = true;
		for(String symbol : (Set<String>)iAllSymbols)
		{
			// An instrument is listed only when it exists and get returns non-null, but the symbol
			// is kept in the string either way.
			if (MWInstrument.exists(symbol))
			{
				MWInstrument mw = MWInstrument.get(symbol);
				if (mw != null) iInstruments.add(mw);
			}
			if (!first) iSymbols += "|";
			else first = false;
			iSymbols += symbol;
		}
	}

	/**
	 * Substring test, as in matches.
	 */
	public boolean containsSymbol(String symbol)
	{
		if (CommonUtils.isEmpty(iSymbols)) return false;
		return iSymbols.indexOf(symbol) >= 0 ? true : false;
	}

	/**
	 * Returns the live list, which addSymbols and setSymbols replace.
	 */
	public List getInstruments() { return iInstruments; }

	@Override
	public boolean equals(Object o)
	{
		// The key is chosen from this object's fields in order: a non-empty URL, else a non-empty
		// headline id, else the numeric id.
		if (o == null || !(o instanceof News)) return false;
		News n2 = (News)o;
		if (!CommonUtils.isEmpty(iUrl)) return CommonUtils.objectsEqual(iUrl, n2.iUrl);
		if (!CommonUtils.isEmpty(iHeadlineId)) return CommonUtils.objectsEqual(iHeadlineId, n2.iHeadlineId);
		if (iId == n2.iId) return true;
		return false;
	}

	@Override
	public int hashCode()
	{
		// Picks the key in the same order as equals.
		if (!CommonUtils.isEmpty(iUrl)) return iUrl.hashCode();
		if (!CommonUtils.isEmpty(iHeadlineId)) return iHeadlineId.hashCode();
		return iId;
	}

	@Override
	public int compareTo(Object obj) { return compareTo((News)obj); }

	private int iId;
	/**
	 * Pipe-joined form of iAllSymbols, rebuilt by each addSymbols call.
	 */
	private String iSymbols;
	/**
	 * Accepted symbols gathered by addSymbols; setSymbols resets them.
	 */
	private Set iAllSymbols = new HashSet();
	private List iInstruments = new ArrayList();
	private String iHeadlineId;
	private String iHeadline;
	private String iHeadlineUC;
	private long iReleased;
	/**
	 * Zero means never updated; format then shows an empty string for it.
	 */
	private long iUpdated = 0;
	private NewsSource iSource;
	private String iUrl;
	private String iKeywords;
	private boolean iViewed = false;
	private ServiceType iService;
}
