/*
 * Creates console tab stations tied to the host console frame given at construction; the XML
 * variant builds the same kind of station and then restores its tabs from the element.
 */
package com.melsanex.common.ui.dock;

import org.w3c.dom.Element;

public class DockStationFactory
{
	private com.melsanex.platform.ui.console.DockableConsoleFrame host;
	
	public TabbedDockStation createStation(DockHome home)
	{
		com.melsanex.platform.ui.console.dock.ConsoleTabbedStation dt = new com.melsanex.platform.ui.console.dock.ConsoleTabbedStation(host, home);
		return dt;
	}
	
	/**
	 * readXML runs before the station is returned, so callers get it already filled.
	 */
	public TabbedDockStation createStationFromXml(Element element, DockHome home)
	{
		com.melsanex.platform.ui.console.dock.ConsoleTabbedStation dt = new com.melsanex.platform.ui.console.dock.ConsoleTabbedStation(host, home);
		dt.readXML(element, home);
		return dt;
	}
	
	public DockStationFactory(com.melsanex.platform.ui.console.DockableConsoleFrame host) 
	{
		this.host = host;
	}
}
