/*
 * Pairs a study namespace name with an enabled flag; StudyInfo.isSupported rejects every study
 * whose license namespace record is disabled.
 */
package com.melsanex.platform.databean;

public class StudyNamespace
{

	public StudyNamespace(String name, boolean enabled)
	{
		iName = name;
		iEnabled = enabled;
	}

	public String getName()
	{
		return iName;
	}

	public boolean isEnabled()
	{
		return iEnabled;
	}

	private String iName;
	private boolean iEnabled;
}
