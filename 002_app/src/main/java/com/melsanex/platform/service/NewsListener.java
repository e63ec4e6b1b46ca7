/*
 * Callback that receives single news items and a request to refresh.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.News;

public interface NewsListener {
	public void onNews(News newsItem);
	public void onRefresh();
}
