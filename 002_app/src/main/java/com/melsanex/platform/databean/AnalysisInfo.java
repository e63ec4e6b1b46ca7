/*
 * Listing entry for one analysis, holding its instrument, name and last-updated time, which
 * AnalysisDirectory builds and compares when it assembles per-instrument lists.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;

public class AnalysisInfo extends ObservableBean {
	private String iName;
	
	private long iLastUpdated;
	
	private MWInstrument iInstrument;

	public AnalysisInfo(MWInstrument instrument, String name, long timestamp) {
		iInstrument = instrument;
		iName = name;
		iLastUpdated = timestamp;
	}

	/**
	 * @see base.ObservableBean#format(java.lang.String)
	 */
	@Override
	public String format(String key) {
		// "lastUpdated" is rendered through CommonUtils.formatDate; keys other than "name" and
		// "lastUpdated" fall back to the bean property.
		if (key.equals("name")) return iName;
		if (key.equals("lastUpdated")) return CommonUtils.formatDate(iLastUpdated);
		return CommonUtils.toStringValue(getProperty(key));
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return iName;
	}

	/**
	 * @return the lastUpdated
	 */
	public long getLastUpdated() {
		return iLastUpdated;
	}

	/**
	 * @return the instrument
	 */
	public MWInstrument getInstrument() {
		return iInstrument;
	}

	public boolean isPrimary() {
		// Primary-ness depends only on the exact name "Primary Analysis".
		return CommonUtils.equal(iName, "Primary Analysis");
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Entries match on the same instrument object and an equal name; the timestamp is ignored,
		// so addFromDir keeps the first file found for each name.
		if (obj == null) return false;
		if (obj == this) return true;
		try {
			AnalysisInfo other = (AnalysisInfo)obj;
			if (iInstrument == other.iInstrument && CommonUtils.equal(iName, other.iName)) return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
