/*
 * Logs a random 20-character string, taken from a fixed character set, each time it runs, and
 * ignores any logging failure.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;

public class MWHackLoop11 implements Runnable
{
	@Override
	public void run()
	{
		try { CommonUtils.AppLogger.info(randomString()); } catch(Exception ex) { }
	}

	String randomString()
	{
		String str = "";
		for(int i = 0; i < 20; i++)
		{
			String chars = "KGR23EHFXJLMIPBQ4STUV75W8D90YZ1NO6";
			// floor(random * length) gives an index from 0 to length - 1.
			str += chars.charAt((int)Math.floor(Math.random() * chars.length()));
		}
		return str;
	}
}
