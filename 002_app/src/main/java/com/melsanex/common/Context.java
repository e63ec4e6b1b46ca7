/*
 * Holds process-wide static settings and two lazily started background workers. getLogWriter and
 * getTaskQueue each build their worker on first call, start it on its own thread and return that
 * same instance afterwards; submitTask feeds the queue, while scheduleTask and
 * scheduleRepeatingTask feed the log writer.
 */
package com.melsanex.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import scheduler.TaskScheduler;
import task.Task;
import task.TaskQueue;

public final class Context {
	private static Locale defaultLocale = Locale.US;
	private static Locale locale = Locale.US;
	private static Boolean statsLogEnabled = null;
	private static TaskScheduler logWriter = null;
	private static TaskQueue taskQueue = null;
	private static long lastGcTime = 0;
	public static boolean debug = false;
	private static List locales = new ArrayList();
	static {
		System.getProperty("line.separator");
		locales.add(Locale.US);
	}

	public static Locale getLocale() {
		return locale;
	}

	public static final Locale getDefaultLocale() {
		return defaultLocale;
	}

	public static final String getLogDir() {
		return CommonUtils.getProperty("log_dir");
	}

	/** singleton - init on first use */
	public static synchronized TaskScheduler getLogWriter() {
		// Synchronized, so two threads calling at once cannot both see null and start two
		// scheduler threads.
		if (logWriter == null) {
			logWriter = new TaskScheduler(10);
			(new Thread(logWriter)).start();
		}
		return logWriter;
	}

	/** singleton - used to schedule tasks for background execution */
	public static synchronized TaskQueue getTaskQueue() {
		if (taskQueue == null) {
			taskQueue = new TaskQueue(20);
			(new Thread(taskQueue)).start();
		}
		return taskQueue;
	}

	public static void submitTask(Task task) {
		getTaskQueue().schedule2(task);
	}

	/** Schedule a task to run as some point in the future - calls scheduleAt */
	public static Object scheduleTask(Task task, long whenTime) {
		// Values under one day are taken as a delay, not an absolute time: 5000 becomes now plus
		// 5000 ms, while an epoch timestamp is far larger than a day and passes through unchanged.
		if (whenTime < CommonUtils.MILLIS_PER_DAY) whenTime = System.currentTimeMillis() + whenTime;
		return getLogWriter().scheduleAt(task, whenTime);
	}

	/**
	 * Schedule a repeating task that will run at some interval - calls
	 * scheduleRepeatingAt
	 */
	public static Object scheduleRepeatingTask(Task task, long startTime, long interval) {
		// Same delay-or-absolute rule as scheduleTask; the interval is passed on as given.
		if (startTime < CommonUtils.MILLIS_PER_DAY) startTime = System.currentTimeMillis() + startTime;
		return getLogWriter().scheduleRepeatingAt(task, startTime, interval);
	}

	public static final boolean isStatsLogEnabled() {
		// Read once and cached in the Boolean field, so later property changes are not seen,
		// unlike the two flags below, which reread the property on each call.
		if (statsLogEnabled == null) statsLogEnabled = CommonUtils.getBoolean("stats.log.command", false);
		return statsLogEnabled.booleanValue();
	}

	public static final boolean isStatsShowCommand() {
		return CommonUtils.toBoolean(CommonUtils.getProperty("stats.show.command"));
	}

	public static final boolean isShowSql() {
		return CommonUtils.toBoolean(CommonUtils.getProperty("db.show_sql"));
	}

	public static void requestGc() {
		long gt = (System.currentTimeMillis() - lastGcTime);
		// System.gc is requested only when more than a minute has passed since the last request
		// made here.
		if (gt > CommonUtils.MILLIS_PER_MINUTE) {
			lastGcTime = System.currentTimeMillis();
			System.gc();
		}
	}
}
