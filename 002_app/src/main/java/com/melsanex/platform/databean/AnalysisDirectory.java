/*
 * Manages analyses per instrument through static methods, loading, writing, renaming, deleting and
 * listing them either through server commands made by CommandRegistry or through files on disk,
 * depending on the AnalysisSources settings. Lists of AnalysisInfo are cached per instrument in
 * namesMap, with cache times in updateMap, and both maps are guarded by namesMap's monitor. write
 * and delete drop an instrument's cache entries and bump the invalidations counter. rename and
 * delete then call notifyInvalidated, and write does so on request, which reaches the registered
 * InvalidationListeners unless events are ignored. Most failures are printed or logged rather than
 * thrown, so callers get null, an empty list or an unchanged state.
 */
package com.melsanex.platform.databean;

import app.command.CommandRegistry;
import com.melsanex.common.ColumnKeys;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.WeakListenerSupport;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;

public class AnalysisDirectory {
	/**
	 * Cached AnalysisInfo lists keyed by instrument; its monitor also guards updateMap and
	 * invalidations.
	 */
	private static Map namesMap = new HashMap();

	/**
	 * Time in milliseconds at which each instrument's list was cached; getInfos rebuilds lists
	 * older than 15000 ms.
	 */
	private static Map updateMap = new HashMap();

	/**
	 * Generation counter bumped by write and delete; getInfos compares its snapshot before
	 * storing, so a list built while a change happened is returned but not cached.
	 */
	private static long invalidations = 0;

	/**
	 * When true, notifyInvalidated returns without calling any listener.
	 */
	private static boolean ignoreEvents = false;
	
	public static void setIgnoreEvents(boolean ignore) {
		ignoreEvents = ignore;
	}
	private static WeakListenerSupport listeners = new WeakListenerSupport();
	
	public static void addListener(InvalidationListener listener) {
		listeners.addListener(listener);
	}
	
	public static void removeListener(InvalidationListener listener) {
		listeners.removeListener(listener);
	}
	
	/**
	 * Empties both caches so the next getInfos rebuilds from storage; invalidations is left
	 * unchanged, so a rebuild already running can still store its result.
	 */
	public static void clear() {
		synchronized (namesMap) {
			namesMap.clear();
			updateMap.clear();
		}
	}
	
	public static void notifyInvalidated() {
		if (ignoreEvents) return;
		// Each listener gets a null Observable, so listeners must not depend on the argument.
		for (InvalidationListener listener : (List<InvalidationListener>)listeners.getListeners())
			listener.invalidated(null);
	}
	
	/**
	 * Lookup order: file-storage sources, then the server repository (database mode) or the
	 * instrument's own source file (local mode), then every source again, and finally, in local
	 * mode only, a new empty file and Analysis stamped with the current time. Returns null for a
	 * null instrument or when every step fails.
	 */
	public static Analysis load(MWInstrument instrument, String name) {
		if (instrument == null) return null;
		
		// Search analysis sources
		if (AnalysisSources.hasSources() && AnalysisSources.isFileStorage()) {
			for (AnalysisSource src : AnalysisSources.getSources()) {
				File f = ComponentFactory.getAnalysisFile(src.getDirectory(), instrument, name);
				if (f != null && f.exists()) {
					Analysis a = ComponentFactory.loadAnalysis(f);
					if (a != null) {
						a.setSrcFile(f);
						a.setRepository(false);
						return a;
					}
				}
			}
		}
		
		// Search server repository
		if (AnalysisSources.isUseDatabase()) {
			try {
				Command cmd = CommandRegistry.create("GET_ANALYSIS");
				cmd.put(ParamKeys.INSTRUMENT_ID, instrument.getId());
				cmd.put(ColumnKeys.NAME, name);
				Analysis a = (Analysis)cmd.execute();
				if (a != null) return a;
			} catch (Exception e) {
				// A failed repository lookup is only printed; the search goes on to the sources
				// below.
				e.printStackTrace();
			}
		} else { // Local file system
			File f = ComponentFactory.getSourceFile(instrument, name);
			if (f != null && f.exists()) {
				Analysis analysis = ComponentFactory.loadAnalysis(f);
				// An existing file that fails to parse still yields a new Analysis dated by the
				// file's modified time, so the file is reused rather than replaced.
				if (analysis == null) {
					analysis = new Analysis(name, instrument);
					analysis.setCreated(f.lastModified());
					analysis.setLastUpdated(f.lastModified());
				}
				analysis.setSrcFile(f);
				return analysis;
			}
		}
		
		// Fall back to the analysis sources
		for (AnalysisSource src : AnalysisSources.getSources()) {
			File f = ComponentFactory.getAnalysisFile(src.getDirectory(), instrument, name);
			if (f != null && f.exists()) {
				Analysis a = ComponentFactory.loadAnalysis(f);
				if (a != null) {
					a.setSrcFile(f);
					a.setRepository(false);
					return a;
				}
			}
		}
		
		if (!AnalysisSources.isUseDatabase()) {
			try {
				File f = ComponentFactory.getSourceFile(instrument, name);
				if (f == null) return null;
				long dt = System.currentTimeMillis();
				// The empty file is created so a later load finds it; the returned Analysis holds
				// no data until it is written.
				if (!f.exists()) f.createNewFile();
				
				Analysis a = new Analysis(name, instrument);
				a.setCreated(dt);
				a.setLastUpdated(dt);
				a.setSrcFile(f);
				
				return a;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The name is changed and the old file deleted before write, so write derives a new path from
	 * the new name via getSourceFile; write clears the cache and notifyInvalidated then informs
	 * listeners.
	 */
	public static void rename(Analysis analysis, String newName) {
		if (analysis == null) return;
		MWInstrument instrument = analysis.getInstrument();
		if (analysis.isReadOnly()) {
			CommonUtils.log.warning("AnalysisDirectory::rename() cannot rename read only: " + instrument.getSymbol() + " - " + analysis.getName());
			return;
		}
		analysis.setName(newName);
		if (analysis.getSrcFile() != null) {
			if (analysis.getSrcFile().exists() && !analysis.getSrcFile().delete()) {
				CommonUtils.log.warning("AnalysisDirectory::rename() unable to delete src file: " + analysis.getSrcFile().getAbsolutePath());
			}
			analysis.setSrcFile(null);
		}
		write(analysis, false);
		
		notifyInvalidated();
	}
	
	/**
	 * Copies the analysis into a source's directory under its current name; srcFile, the cache and
	 * the listeners are left untouched.
	 */
	public static void writeTo(Analysis analysis, AnalysisSource destSrc) {
		if (analysis == null) return;
		MWInstrument instrument = analysis.getInstrument();
		if (analysis.isReadOnly() || destSrc.isReadOnly()) {
			CommonUtils.log.warning("AnalysisDirectory::writeTo() cannot write read only: " + instrument.getSymbol() + " - " + analysis.getName() + " " + destSrc.getName());
			return;
		}

		File f = ComponentFactory.getAnalysisFile(destSrc.getDirectory(), instrument, analysis.getName());
		if (f == null) {
			CommonUtils.log.warning("AnalysisDirectory::writeTo() cannot write file: " + instrument.getSymbol() + " - " + analysis.getName() + " " + destSrc.getName());
			return;
		}
		try {
			if (!f.exists()) f.createNewFile();
			CommonUtils.writeFile(f, analysis.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read-only analyses are refused with a warning. Otherwise the repository copy is written
	 * first, then the local file, and the instrument's cache is dropped; listeners are told only
	 * if notify is true.
	 */
	public static void write(Analysis analysis, boolean notify) {
		if (analysis == null) return;
		MWInstrument instrument = analysis.getInstrument();
		if (analysis.isReadOnly()) {
			CommonUtils.log.warning("AnalysisDirectory::write() cannot write read only: " + instrument.getSymbol() + " - " + analysis.getName());
			return;
		}
		try {
			analysis.setWriteInProgress(true);
			analysis.setLastUpdated(System.currentTimeMillis());
			// A created time of 0 means it was never set, so it is stamped only on the first
			// write.
			if (analysis.getCreated() == 0) analysis.setCreated(System.currentTimeMillis());

			// Write Server Repository copy first
			if (analysis.isRepository()) {
				Command cmd = null;
				try {
					cmd = CommandRegistry.create("WRITE_ANALYSIS");
					cmd.put(ParamKeys.ANALYSIS, analysis);
					cmd.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Write local file to disk if not saving to the server repository
			if (!AnalysisSources.isUseDatabase() && analysis.getSrcFile() == null) {
				try {
					File f = ComponentFactory.getSourceFile(instrument, analysis.getName());
					if (f == null) {
						CommonUtils.log.warning("AnalysisDirectory::write() unable to get source file: " + instrument.getSymbol() + " - " + analysis.getName());
					} else {
						CommonUtils.writeFile(f, analysis.getData());
						analysis.setSrcFile(f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (analysis.getSrcFile() != null) {
				try {
					CommonUtils.writeFile(analysis.getSrcFile(), analysis.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Update the timestamp and clear the cached name info
			analysis.updateTimestamp();
			
			synchronized (namesMap) {
				invalidations++;
				namesMap.remove(instrument);
				updateMap.remove(instrument);
			}
		} finally {
			// Cleared in finally so the flag drops even when a write throws.
			analysis.setWriteInProgress(false);
		}
		// Notification runs after the finally block, so listeners already see writeInProgress as
		// false.
		if (notify) notifyInvalidated();
	}

	/**
	 * Deletes the repository copy first, then the source file, drops the instrument's cache and
	 * notifies listeners; read-only analyses are refused with a warning.
	 */
	public static void delete(Analysis analysis) {
		if (analysis == null) return;
		MWInstrument instrument = analysis.getInstrument();
		if (analysis.isReadOnly()) {
			CommonUtils.log.warning("AnalysisDirectory::delete() cannot delete read only: " + instrument.getSymbol() + " - " + analysis.getName());
			return;
		}

		// Delete from Server Repository copy first
		if (analysis.isRepository()) {
			try {
				Command cmd = CommandRegistry.create("DELETE_ANALYSIS");
				cmd.put(ParamKeys.ANALYSIS, analysis);
				cmd.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Delete from Disk
		File f = analysis.getSrcFile();
		if (f != null && f.exists() && !f.delete()) {
			CommonUtils.log.warning("AnalysisDirectory::delete() unable to delete src file: " + f.getAbsolutePath());
		}
		synchronized (namesMap) {
			invalidations++;
			namesMap.remove(instrument);
			updateMap.remove(instrument);
		}
		analysis.setId(-1);
		
		notifyInvalidated();
	}
	
	/**
	 * "Primary Analysis" is put at the front only when getNames adds it itself; if getInfos
	 * already holds a primary entry, its position is kept.
	 */
	public static List getNames(MWInstrument instrument) {
		List<AnalysisInfo> infos = getInfos(instrument);
		List names = new ArrayList();
		for (AnalysisInfo info : infos) {
			names.add(info.getName());
		}
		if (CommonUtils.isEmpty(names)) names.add("Primary Analysis");
		else if (!names.contains("Primary Analysis")) names.add(0, "Primary Analysis");
		return names;
	}
	
	@SuppressWarnings("unchecked")
	public static List<AnalysisInfo> getInfos(MWInstrument instrument) {
		// Snapshot of invalidations taken under the lock, used below to decide whether the rebuilt
		// list may be cached.
		long gen;
		synchronized (namesMap) {
			gen = invalidations;
			List list = (List)namesMap.get(instrument);
			if (list != null) {
				Long l = (Long)updateMap.get(instrument);
				// A list cached at t=0 is returned up to t=14999 and rebuilt from t=15000; a list
				// with no timestamp counts as fresh.
				if (l == null || (System.currentTimeMillis()-l) < 15000L) return list;
			}
		}
		
		// Built outside the lock, so slow commands or disk scans do not block other callers.
		List list = new ArrayList();
		if (AnalysisSources.isUseDatabase()) {
			try {
				Command cmd = CommandRegistry.create("GET_ALL_ANALYSIS_INFO");
				cmd.put(ParamKeys.INSTRUMENT, instrument);
				List<AnalysisInfo> l = (List<AnalysisInfo>)cmd.execute();
				if (!CommonUtils.isEmpty(l)) list.addAll(l);
			} catch (MWException e) {
				e.printStackTrace();
			}
		} else {
			addFromDir(AnalysisSources.getDirectory(), instrument, list);
		}

		// Source entries come after the main store's, and addFromDir skips any name already listed
		// for this instrument.
		if (AnalysisSources.hasSources()) {
			for (AnalysisSource src : AnalysisSources.getSources()) {
				addFromDir(src.getDirectory(), instrument, list);
			}
		}
		
		// Add Primary if needed
		boolean hasPrimary = false;
		for (AnalysisInfo info : (List<AnalysisInfo>)list) {
			if (info.isPrimary()) {
				hasPrimary = true;
			}
		}
		
		// A synthetic primary entry dated now is inserted first when none was found.
		if (!hasPrimary) list.add(0, new AnalysisInfo(instrument, "Primary Analysis", System.currentTimeMillis()));
		
		synchronized (namesMap) {
			if (gen == invalidations) {
				// The cached list is the same object that is returned, so callers changing it also
				// change the cache.
				namesMap.put(instrument, list);
				updateMap.put(instrument, System.currentTimeMillis());
			}
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Analysis> getAll() {
		List<Analysis> list = new ArrayList<Analysis>();
		if (AnalysisSources.isUseDatabase()) {
			try {
				Command cmd = CommandRegistry.create("GET_ALL_ANALYSES");
				list = (List)cmd.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // Local file system
			File adir = new File(AnalysisSources.getDirectory(), "analysis");
			if (!adir.exists()) return list;
			readAnalysisFiles(adir, list);
		}
		return list;
	}

	public static List<Analysis> getAll(MWInstrument instrument) {
		List<Analysis> list = new ArrayList<Analysis>();
		if (AnalysisSources.isUseDatabase()) {
			try {
				Command cmd = CommandRegistry.create("GET_ALL_ANALYSES");
				cmd.put(ParamKeys.INSTRUMENT, instrument);
				list = (List)cmd.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // Local file system
			File adir = new File(AnalysisSources.getDirectory(), "analysis");
			if (!adir.exists()) return list;
			String symDir = instrument.getSymbolDir();
			if (CommonUtils.isBlank(symDir)) symDir = ComponentFactory.getSymbolDirName(instrument);
			// Example: a blank symbol directory falls back to getSymbolDirName, giving
			// analysis/<instrument type name>/<symbol dir>.
			adir = new File(new File(adir, instrument.getInstrumentType().name()), symDir);
			if (!adir.exists()) return list;
			readAnalysisFiles(adir, list);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static void addFromDir(File dataDir, MWInstrument instrument, List list) {
		File dir = ComponentFactory.getAnalysisDir(dataDir, instrument);
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				if (f.isDirectory()) continue;
				String name = f.getName();
				if (!name.toUpperCase().endsWith(".MWML")) continue;
				name = name.substring(0, name.lastIndexOf('.'));
				AnalysisInfo info = new AnalysisInfo(instrument, name, f.lastModified());

				if (!list.contains(info)) list.add(info);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void readAnalysisFiles(File adir, List list) {
		for (File f : adir.listFiles()) {
			if (f.isDirectory()) readAnalysisFiles(f, list);
			else if (f.getName().toUpperCase().endsWith(".MWML")) {
				try {
					Analysis analysis = ComponentFactory.loadAnalysis(f);
					if (analysis == null) continue;
					list.add(analysis);
				} catch (Exception e) {
					CommonUtils.log.warning("AnalysisDirectory::readAnalysisFile() error reading analysis file: " + f.getAbsolutePath() + " error: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}
