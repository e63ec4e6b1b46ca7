/*
 * Describes a named analysis saved for one instrument. The pair of name and instrument identifies
 * it in equals(). An analysis can be tied to a source file found through AnalysisSources. The
 * class tracks that file's last-modified time and marks the analysis read-only when the file can't
 * be written. format() supplies date text for the two timestamp fields and property values for any
 * other field.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;

import java.io.File;
import java.util.List;

import base.ObservableBean;

public class Analysis extends ObservableBean implements Cloneable {
	/**
	 * isPrimary() is true only when the name equals this string exactly.
	 */
	public final static String PRIMARY_NAME = "Primary Analysis";

	public Analysis(int id, MWInstrument inst) {
		this.id = id;
		this.instrument = inst;
	}

	/**
	 * The id stays -1 until setId() assigns one.
	 */
	public Analysis(String name, MWInstrument inst) {
		this(-1, inst);
		this.name = name;
	}

	public Analysis(MWInstrument inst) {
		this(-1, inst);
	}

	@Override
	public String format(String fieldName) {
		// Timestamps are formatted as dates. Any other field is read through getProperty(), and a
		// null value becomes an empty string.
		if (fieldName.equals("created")) return CommonUtils.formatDate(created);
		if (fieldName.equals("lastUpdated")) return CommonUtils.formatDate(lastUpdated);
		return CommonUtils.nullToEmpty(getProperty(fieldName));
	}

	public boolean isUntitled() {
		// The name defaults to "", so analyses made with the (id, instrument) or instrument-only
		// constructors count as untitled.
		return CommonUtils.isEmpty(name);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public boolean isPrimary() {
		return CommonUtils.equal(name, PRIMARY_NAME);
	}

	public boolean isRepository() {
		return repository;
	}

	void setRepository(boolean repository) {
		this.repository = repository;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public MWInstrument getInstrument() {
		return instrument;
	}

	public void setInstrument(MWInstrument i) {
		this.instrument = i;
	}

	public File checkNewSrcFile() {
		// Returns null when file storage is off or no sources are configured.
		if (!AnalysisSources.isFileStorage() || !AnalysisSources.isFileStorage()) return null;
		if (CommonUtils.isEmpty(AnalysisSources.getSources())) return null;
		// Checks each source directory in order and returns the first existing file for this
		// instrument and name that differs from the current srcFile.
		for (AnalysisSource source : AnalysisSources.getSources()) {
			File file = ComponentFactory.getAnalysisFile(source.getDirectory(), getInstrument(), getName());
			if (file != null && file.exists() && (srcFile == null || !srcFile.equals(file))) return file;
		}
		return null;
	}

	public File getSrcFile() {
		return srcFile;
	}

	/**
	 * Setting a file refreshes srcLastUpdated. readOnly is only ever set to true here and is never
	 * cleared, even when a writable file is set later.
	 */
	public void setSrcFile(File srcFile) {
		this.srcFile = srcFile;
		updateTimestamp();
		if (this.srcFile != null && !this.srcFile.canWrite()) readOnly = true;
	}

	public long getSrcLastUpdated() {
		return srcLastUpdated;
	}

	public void updateTimestamp() {
		// A null file leaves the previously recorded timestamp unchanged.
		if (srcFile == null) return;
		srcLastUpdated = srcFile.lastModified();
	}

	public boolean isWriteInProgress() {
		return writeInProgress;
	}

	void setWriteInProgress(boolean b) {
		writeInProgress = b;
	}

	@Override
	public String toString() {
		return "Analysis id: " + id + " name: " + name + " instrument: " + getInstrument();
	}

	@Override
	public Analysis clone() {
		return (Analysis) super.clone();
	}

	@Override
	public boolean equals(Object a) {
		if (a == null) return false;
		if (a instanceof Analysis == false) return false;
		Analysis analysis = (Analysis) a;
		// Names must be equal, and instruments must be the same object; equal instruments that are
		// different objects do not match.
		if (name.equals(analysis.name) && instrument == analysis.instrument) return true;
		return false;
	}

	private int id;
	private String name = "";
	private String data;
	private long created;
	private long lastUpdated;
	private File srcFile;
	private long srcLastUpdated=0;
	private MWInstrument instrument;
	/**
	 * New analyses count as repository entries until setRepository() changes this.
	 */
	private boolean repository = true;
	private boolean readOnly = false;
	private boolean writeInProgress = false;
}
