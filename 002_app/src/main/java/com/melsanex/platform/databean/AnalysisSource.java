/*
 * Named directory that analyses can be read from or written to, with a read-only flag that
 * AnalysisDirectory.writeTo checks before writing.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;

import java.io.File;

public class AnalysisSource implements Cloneable {
	private String iName;
	private File iDirectory;
	private boolean iReadOnly;
	public AnalysisSource(String name, File dir, boolean readOnly) {
		iName = name;
		iDirectory = dir;
		iReadOnly = readOnly;
	}

	public String getName() {
		return iName;
	}

	public void setName(String name) {
		iName = name;
	}

	public File getDirectory() {
		return iDirectory;
	}

	public void setDirectory(File directory) {
		iDirectory = directory;
	}

	public boolean isReadOnly() {
		return iReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		iReadOnly = readOnly;
	}

	@Override
	public String toString() {
		return iName;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		try {
			AnalysisSource other = (AnalysisSource)obj;
			if (CommonUtils.equal(iDirectory, other.iDirectory) &&
					CommonUtils.equal(iName, other.iName) &&
					iReadOnly == other.iReadOnly) return true;
			else return false;
		} catch (Exception e) {}
		return false;
	}

	@Override
	public AnalysisSource clone() {
		try {
			return (AnalysisSource)super.clone();
		} catch (Exception e) {}
		return null;
	}
}
