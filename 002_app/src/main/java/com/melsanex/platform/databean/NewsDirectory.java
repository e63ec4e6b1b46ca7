/*
 * Keeps news items in memory, keyed by headline id and in a history set sorted newest first.
 * register either creates a new item or merges data into the existing one with the same id,
 * persists it through CREATE_NEWS_HISTORY, adds it to the history, and tells listeners about new
 * items on the task queue. While the database reports its first access, register returns the item
 * without storing, persisting or notifying.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.NewsListener;

import app.command.CommandRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Stores news items as they arrive
 */
public class NewsDirectory
{
	public static News register(String symbols, String headlineId, String headline, long released, NewsSource source, String url, String keywords, ServiceType service)
	{
		boolean created = false;
		// A missing id becomes the current milliseconds as text, so two id-less headlines
		// registered in the same millisecond share one entry.
		if (CommonUtils.isEmpty(headlineId)) headlineId = System.currentTimeMillis() + "";
		News news;
		// Lookup and insert happen under one lock, so concurrent calls with the same id yield one
		// item.
		synchronized(headlineIDMap)
		{
			news = headlineIDMap.get(headlineId);
			if (news == null)
			{
				news = new News(symbols, headlineId, headline, released, source, url, keywords, service);
				created = true;
				// During first database access the new item is not mapped, so a later call with
				// the same id builds another item.
				if (!DerbyDatabase.isFirstAccess()) headlineIDMap.put(headlineId, news);
			}
		}
		// Merging adds symbols and keywords and replaces the headline. A newer release time
		// becomes the update time and marks the item unread: existing 1000 and incoming 2000 give
		// updated 2000, released 1000. Source, URL and keywords change only when supplied.
		if (!created)
		{
			news.addSymbols(symbols);
			news.addSymbols(keywords);
			news.setHeadline(headline);
			if (released > news.getReleased())
			{
				news.setUpdated(released);
				news.setViewed(false);
			}
			if (source != null) news.setSource(source);
			if (!CommonUtils.isEmpty(url)) news.setUrl(url);
			if (!CommonUtils.isEmpty(keywords)) news.setKeywords(keywords);
		}
		
		if (DerbyDatabase.isFirstAccess())
		{
			return news;
		}

		try
		{
	        Command cmd = CommandRegistry.create("CREATE_NEWS_HISTORY");
	        cmd.put(ParamKeys.NEWS_HISTORY, news);
	        cmd.execute();
		}
		catch(MWException ex) { ex.printStackTrace(); }

		registerNoCreate(news);
		
		// Listeners hear only about newly created items, not merges.
		if (created) notifyCreated(news);
		return news;
	}

	/**
	 * Adds to the map and history without persisting or notifying listeners.
	 */
	public static void registerNoCreate(News news)
	{
		synchronized (headlineIDMap)
		{
			headlineIDMap.put(news.getHeadlineId(), news);
		}
		synchronized(allHistory)
		{
			allHistory.add(news);
		}
	}

	/**
	 * Linear scan over a snapshot; returns null when no item has the id.
	 */
	public static News get(int id)
	{
		for(News news : getAll())
		{
			if (news.getId() == id) return news;
		}
		return null;
	}

	public static void addListener(NewsListener listener) { listeners.add(listener); }
	public static void removeListener(NewsListener listener) { listeners.remove(listener); }

	public static List<News> getAll()
	{
		synchronized (allHistory)
		{
			// Returns a copy made under the lock, so callers iterate without holding it.
			return new ArrayList<News>(allHistory);
		}
	}

	public static List getByInstrument(MWInstrument instr)
	{
		List all = getAll();
		// A null instrument returns every item; otherwise the match is a substring test on the
		// symbol string.
		if (instr == null) return all;
		List list = new ArrayList();
		for(News news : (List<News>)all)
		{
			if (news.containsSymbol(instr.getSymbol()))
				list.add(news);
		}
		return list;
	}

	public static long getLatestSinceLastShutdown() { return latest; }
	public static void setLatestSinceLastShutdown(long latestMS) { latest = latestMS; }
	
	public static void notifyLoaded()
	{
		// Listeners are called on the task queue, and an exception from one listener does not
		// stop the rest.
		Context.submitTask(() ->
		{
			for (NewsListener dl : (List<NewsListener>)listeners.getItems())
			{
				try { dl.onRefresh(); }
				catch (Exception ex) { ex.printStackTrace(); }
			}
		});
	}
	/**
	 * Null is ignored; listeners run on the task queue, and a failure in one is printed without
	 * stopping the rest.
	 */
	private static void notifyCreated(News news)
	{
		if (news == null) return;
		Context.submitTask(() ->
		{
			for (NewsListener dl : (List<NewsListener>)listeners.getItems())
			{
				try { dl.onNews(news); }
				catch (Exception ex) { ex.printStackTrace(); }
			}
		});
	}

	/**
	 * Headline id to item, guarded by its own lock.
	 */
	private static Map<String, News> headlineIDMap = new HashMap<String, News>();
	/**
	 * Ordered by News.compareTo, newest release first, and guarded by its own lock.
	 */
	private static SortedSet allHistory = new TreeSet();
	private static ListSupport listeners = new ListSupport();
	/**
	 * Only stored and returned here; callers set it.
	 */
	private static long latest = 0;
}
