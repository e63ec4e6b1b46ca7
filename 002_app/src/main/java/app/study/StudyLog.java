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

/** In-memory log of study messages */
public final class StudyLog {
	/**
	 * Trimming replaces this list, so a reference taken earlier keeps the old contents.
	 */
	private static List entries=Collections.synchronizedList(new ArrayList(1000));
	private static List studyInfos=Collections.synchronizedList(new ArrayList());
	private static long lastUpdate;

	public static void log(Study s, LogType type, String msg) { 
		if(type.isLevel(ChartDefaults.getMaxOpenTabs())==false) return; 
		synchronized(entries) {
			entries.add( new StudyLogEntry(s, type, msg));
			if(entries.size()>=ChartDefaults.getMaxCachedCharts()) {
				List newList=Collections.synchronizedList(new ArrayList(ChartDefaults.getMaxCachedCharts()+100));
				// Keeps only the tail. Example: a cache size of 1000 gives i=750, so the last 751
				// entries are copied.
				for(int i=3*ChartDefaults.getMaxCacheSize()/4, idx=entries.size()-i-1;idx<entries.size(); idx++) {
					newList.add(entries.get(idx));
				}
				entries=newList;
			}
		}
		if(s!=null) {
			StudyInfo studyInfo = StudyFactory.getStudyInfo(s);
			// Each study's info is recorded once, however many messages it logs.
			if(!studyInfos.contains(studyInfo))
				studyInfos.add(studyInfo);
		}
		lastUpdate=System.currentTimeMillis();
	}
	public static List getEntries() {
		return studyInfos;
	}
	
	public static List findEntries(StudyInfo studyInfo, LogType level, String filter) {
		List list=new ArrayList();
		for(StudyLogEntry entry : (List<StudyLogEntry>)entries) {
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
