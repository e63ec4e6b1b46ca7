package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.StudyLogEntry;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** In-memory log of study messages */
public final class StudyLog {
	/**
	 * Trimming replaces this list, so a reference taken earlier keeps the old contents.
	 */
	private static List entries=Collections.synchronizedList(new ArrayList(1000));
	private static List studyInfos=Collections.synchronizedList(new ArrayList());
	private static final Object entriesLock=new Object();
	private static long lastUpdate;

	private static final ThreadLocal<Boolean> logging=new ThreadLocal<Boolean>();
	private static Handler handler;

	public static void log(Study s, LogType type, String msg) { 
		// The lowest level kept (0 DEBUG .. 3 ERROR) and the most entries kept are the study log's settings.
		if(type==null || !type.isLevel(ChartDefaults.getLogLevel())) return; 
		int maxEntries=ChartDefaults.getLogMaxEntries();
		synchronized(entriesLock) {
			entries.add( new StudyLogEntry(s, type, msg));
			if(entries.size()>=maxEntries) {
				// Keeps the newest three quarters of the limit.
				int keep=Math.max(1, 3*maxEntries/4);
				List newList=Collections.synchronizedList(new ArrayList(maxEntries+100));
				newList.addAll(entries.subList(entries.size()-keep, entries.size()));
				entries=newList;
			}
		}
		if(s!=null) {
			StudyInfo studyInfo = StudyFactory.getStudyInfo(s);
			// Each study's info is recorded once, however many messages it logs.
			synchronized(studyInfos) {
				if(studyInfo!=null && !studyInfos.contains(studyInfo))
					studyInfos.add(studyInfo);
			}
		}
		lastUpdate=System.currentTimeMillis();
	}

	/**
	 * Studies write with info, warning and error (Study), which log to the logger of their class
	 * with the study as the record's parameter; this handler on the root logger copies those
	 * records here. Installing it again does nothing.
	 */
	public static synchronized void listen() {
		Logger root=Logger.getLogger("");
		if(handler!=null) {
			// the start of the program replaces the root logger's handlers
			for(Handler h : root.getHandlers()) if(h==handler) return;
			root.addHandler(handler);
			return;
		}
		handler=new Handler() {
			@Override public void publish(LogRecord r) {
				Object[] p=r==null ? null : r.getParameters();
				if(p==null || p.length==0 || !(p[0] instanceof Study) || logging.get()!=null) return;
				logging.set(Boolean.TRUE);
				try {
					int v=r.getLevel().intValue();
					LogType type=v>=Level.SEVERE.intValue() ? LogType.ERROR : v>=Level.WARNING.intValue() ? LogType.WARNING
						: v>=Level.INFO.intValue() ? LogType.INFO : LogType.DEBUG;
					log((Study)p[0], type, r.getMessage());
				} catch(RuntimeException e) {
					// a study that cannot be named is not worth failing its own calculation for
				} finally {
					logging.remove();
				}
			}
			@Override public void flush() {}
			@Override public void close() {}
		};
		root.addHandler(handler);
	}
	public static List getEntries() {
		return studyInfos;
	}
	
	public static List findEntries(StudyInfo studyInfo, LogType level, String filter) {
		List list=new ArrayList();
		List copy;
		synchronized(entriesLock) {
			copy=new ArrayList(entries);
		}
		for(StudyLogEntry entry : (List<StudyLogEntry>)copy) {
			if(studyInfo!=null && !studyInfo.getUniqueID().equals(entry.getStudyID())) continue;
			if(level!=null && !entry.getType().gte(level)) continue;
			if(CommonUtils.isBlank(filter)) {
				list.add(entry);
				continue;
			}
			// Filters shorter than 3 characters match case-insensitively; longer ones use indexOf.
			// Labels are only searched when no study is selected.
			if(filter.length()<3) {
				if(studyInfo==null && CommonUtils.containsIgnoreCase(entry.getStudyLabel(), filter, true)) {
					list.add(entry);
					continue;
				}
				if(CommonUtils.containsIgnoreCase(entry.getMessage(), filter, true))
					list.add(entry);
			} else {
				if(studyInfo==null && CommonUtils.indexOf(entry.getStudyLabel(), filter)>=0) {
					list.add(entry);
					continue;
				}
				if(CommonUtils.indexOf(entry.getMessage(), filter)>=0)
					list.add(entry);
			}
		}
		return list;
	}
	public static void clearLog() {
		entries.clear();
		studyInfos.clear();
		lastUpdate=System.currentTimeMillis();
	}
	public static long getLastUpdate() {
		return lastUpdate;
	}
}
