/*
 * Records one log message raised by a study, with a sequential ID, the study's unique namespace;ID
 * and label, a log type, and the service clock time at creation. format answers the "time" key
 * with that time formatted in the default time zone and passes every other key to ObservableBean.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import base.ObservableBean;

import java.util.TimeZone;

public class StudyLogEntry extends ObservableBean
{
	public StudyLogEntry(Study study, Enums.LogType type, String message)
	{
		iID = IDCounter++;
		if(study != null)
		{
			// Builds the same namespace;ID form as StudyInfo.getUniqueID, so entries can be
			// matched to a StudyInfo.
			iStudyID = study.getHeader().namespace()+";"+study.getHeader().id();
			iStudyLabel = study.getLabel();
		}
		iType = type;
		iMessage = message;
		iTime = ServiceHome.getCurrentTime();
	}

	@Override
	public String format(String key)
	{
		if("time".equals(key)) return getTimeAsString();
		return super.format(key);
	}

	public int getID()
	{
		return iID;
	}

	public String getMessage()
	{
		return iMessage;
	}

	public Enums.LogType getType()
	{
		return iType;
	}

	public long getTime()
	{
		return iTime;
	}

	public String getTimeAsString()
	{
		return ComponentFactory.formatTime(iTime, TimeZone.getDefault());
	}

	public String getStudyLabel()
	{
		return iStudyLabel;
	}

	public String getStudyID()
	{
		return iStudyID;
	}

	/**
	 * These stay empty strings when the entry has no study, because field initializers run before
	 * the constructor body.
	 */
	private String iStudyID = "";
	private String iStudyLabel = "";
	private int iID;
	private String iMessage;
	private Enums.LogType iType;
	private long iTime;
	/**
	 * Shared by all entries and incremented once per construction, so IDs start at 0 and follow
	 * creation order.
	 */
	static int IDCounter = 0;
}
