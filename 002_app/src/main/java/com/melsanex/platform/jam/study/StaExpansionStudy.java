package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * STA Expansion is the JAM Expansion study under its own name and menu.
 * 
 * @see JamExpansionStudy
 */
@StudyHeader(
		namespace="com.strategicdaytraders", 
		id="STAExpansion", 
		rb="com.melsanex.platform.jam.nls.strings", 
		name="TITLE_STA_EXP", 
		desc="DESC_STA_EXP", 
		menu="MENU_STA", 
		overlay=true,
		requiresVolume=false,
		signals=false)
public class StaExpansionStudy extends JamExpansionStudy
{
	// No code needed here.  Everything comes from JAMExpansion.
}
