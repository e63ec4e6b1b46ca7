/*
 * Describes one saved window frame (type, name, config text, layout text, optional instrument,
 * open flag, modified time) and keeps every known frame in one static registry list. Saving goes
 * through the WRITE_MFRAME command, which also registers the frame, and deleting goes through
 * DELETE_MFRAME. load fills the registry either from the LOAD_MFRAMES command or by parsing
 * windows.xml in the analysis directory. saveAll refreshes open chart windows, writes every
 * registered frame again and, under file storage, saves the layouts.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;
import app.ui.ChartWindow;
import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MFrameInfo extends ObservableBean implements Cloneable
{
	/**
	 * Uses id -1, so isNew reports true until a stored id is set.
	 */
	public MFrameInfo(FrameType type)
	{
		this(-1, type);
	}

	public MFrameInfo(int id, FrameType type)
	{
		iId = id;
		iType = type;
		// A new frame starts with an empty mframe element as its config.
		iConfig = "<mframe></mframe>";
	}

	@Override
	public String format(String key)
	{
		if (CommonUtils.isEmpty(key)) return "";
		if (key.equals("name")) return getName();
		if (key.equals("type")) return CommonUtils.toDisplayString(getType());
		if (key.equals("created")) return ComponentFactory.formatDateTime(getModified(), TimeZone.getDefault());
		if (key.equals("modified")) return ComponentFactory.formatDateTime(getModified(), TimeZone.getDefault());
		return super.format(key);
	}

	public int getId() { return iId; }
	public void setId(int id) { iId = id; }
	/**
	 * -1 is the marker for a frame not yet stored; the constructor and clone both set it.
	 */
	public boolean isNew() { return iId == -1 ? true : false; }

	public Integer getInstrumentId() { return iInstrumentId; }
	public void setInstrumentId(Integer id) { iInstrumentId = id; }

	/**
	 * Loads the instrument from the stored id on first use and caches it. Only setInstrument
	 * replaces the cached object; setInstrumentId leaves it as it is.
	 */
	public MWInstrument getInstrument()
	{
		if (iInstrument != null) return iInstrument;
		if (iInstrumentId == null) return null;
		iInstrument = MWInstrument.get(iInstrumentId);
		return iInstrument;
	}
	/**
	 * Keeps the id and the object in step, and null clears both.
	 */
	public void setInstrument(MWInstrument instr)
	{
		iInstrument = instr;
		if (iInstrument == null) iInstrumentId = null;
		else iInstrumentId = iInstrument.getId();
	}

	public FrameType getType() { return iType; }
	public void setType(FrameType type) { iType = type; }
	
	public String getName() { return iName; }
	@Override
	public void setName(String name) { iName = name; }

	public String getConfig() { return iConfig; }
	public void setConfig(String config) { iConfig = config; }
	public String getLayout() { return iLayout; }
	public void setLayout(String layout) { iLayout = layout; }
	public boolean isOpen() { return iOpen; }
	public void setOpen(boolean open) { iOpen = open; }

	public long getModified() { return iModified; }
	public void setModified(long modified) { iModified = modified; }

	/**
	 * The frame is registered only if the write command does not throw. Errors are printed and not
	 * rethrown, so the caller cannot tell whether the write succeeded. register skips duplicates,
	 * so repeated calls leave one entry.
	 */
	public void update()
	{
		try
		{
			Command t = CommandRegistry.create("WRITE_MFRAME");
			t.put(ParamKeys.MFRAME, this);
			t.execute();
			register(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The frame leaves the registry only after the delete command succeeds.
	 */
	public void delete()
	{
		try
		{
			Command t = CommandRegistry.create("DELETE_MFRAME");
			t.put(ParamKeys.MFRAME, this);
			t.execute();
			cMFrames.remove(this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Object.clone gives a field-by-field copy, so the instrument reference is shared. The id is
	 * reset to -1 so the copy is treated as new. Returns null if cloning fails.
	 */
	@Override
	public MFrameInfo clone()
	{
		try
		{
			MFrameInfo copy = (MFrameInfo)super.clone();
			copy.iId = -1;
			return copy;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Without file storage, the command result replaces the registry as a whole. With file
	 * storage, each frame element becomes a new frame and is written through update before the
	 * parsed list replaces the registry.
	 */
	public static void load() throws MWException
	{
		if (!AnalysisSources.isFileStorage())
		{
			Command t = CommandRegistry.create("LOAD_MFRAMES");
			cMFrames = (List)t.execute();
			return;
		}

		File file = new File(AnalysisSources.getDirectory(), "windows.xml");
		Document doc = HttpUtil.parseXmlFile(file);
		Element root = doc.getDocumentElement();
		// With no root element the registry is left unchanged.
		if (root == null) return;
		List<MFrameInfo> list = new ArrayList<MFrameInfo>();
		for(Element e2 : HttpUtil.findChildElements("frame", root))
		{
			try
			{
				FrameType type = null;
				// valueOf throws for a missing or unknown type name, and that frame is then
				// skipped.
				try { type = FrameType.valueOf(e2.getAttribute("type")); }
				catch(Exception ex) { ex.printStackTrace(); continue; }

				MFrameInfo mf = new MFrameInfo(type);
				Element cfg = HttpUtil.findChildElement("config", e2);
				if (cfg != null) mf.setConfig(HttpUtil.getTextValue(cfg));
				Element layout = HttpUtil.findChildElement("layout", e2);
				if (layout != null) mf.setLayout(HttpUtil.getTextValue(layout));
				Element instrument = HttpUtil.findChildElement("instrument", e2);
				if (instrument != null) mf.setInstrument(MWInstrument.read(instrument));
				mf.setName(e2.getAttribute("name"));
				mf.setOpen(CommonUtils.parseBoolean(e2.getAttribute("open")));
				// update also adds the frame to the current registry, which is then replaced by
				// the parsed list.
				mf.update();
				list.add(mf);
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
		// Frames that threw while being parsed are left out of the new registry.
		cMFrames = list;
	}

	/**
	 * Linear scan that returns the first frame with an equal name, or null.
	 */
	public static MFrameInfo findByName(String name)
	{
		for(MFrameInfo mf : (List<MFrameInfo>)cMFrames)
			if (CommonUtils.objectsEqual(name, mf.getName())) return mf;
		return null;
	}

	/** Save all of the open windows and configurations */
	public static void saveAll()
	{
		try
		{
			// Refreshes each displayable chart window except the active chart dock and disposed
			// windows; a failure in one window does not stop the others.
			for(Window w : Console.getWindows())
			{
				if (w.isDisplayable() && w instanceof ChartWindow)
				{
					if (w == Console.getActiveChartDock()) continue;
					ChartWindow cw = (ChartWindow)w;
					if (cw.isDisposed()) continue;
					try { cw.onRefresh(); }
					catch(Exception ex) { ex.printStackTrace(); }
				}
			}

			for(MFrameInfo mf : (List<MFrameInfo>)cMFrames)
				mf.update();
			// Layouts are written to the analysis directory only under file storage.
			if (AnalysisSources.isFileStorage()) ComponentFactory.saveLayouts(AnalysisSources.getDirectory());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** Removes an MFrame */
	public static void remove(MFrameInfo mf)
	{
		// delete removes the frame from the list a second time, which has no further effect.
		cMFrames.remove(mf);
		mf.delete();
	}

	/** Removes all MFrames */
	public static void removeAll()
	{
		// Iterates over a copy because delete removes entries from cMFrames during the loop; the
		// final clear also drops frames whose delete failed.
		for(MFrameInfo mf : new ArrayList<MFrameInfo>(cMFrames))
			mf.delete();
		cMFrames.clear();
	}

	/** Registers an MFrame if it is not already registered */
	public static void register(MFrameInfo mf)
	{
		if (cMFrames.contains(mf)) return;
		cMFrames.add(mf);
	}

	/**
	 * Returns the live registry list, not a copy.
	 */
	public static List getMFrames() { return cMFrames; }

	public static List getMFrames(FrameType type)
	{
		List list = new ArrayList();
		for(MFrameInfo mf : (List<MFrameInfo>)cMFrames)
		{
			// Null entries are skipped, and enum constants are compared by identity.
			if (mf != null && mf.getType() == type) list.add(mf);
		}
		return list;
	}

	public static List getUnOpenMFrames()
	{
		List list = new ArrayList();
		for(MFrameInfo mf : (List<MFrameInfo>)cMFrames)
		{
			if (!mf.isOpen()) list.add(mf);
		}
		return list;
	}

	private String iName;
	private String iConfig;
	private String iLayout;
	/**
	 * Set to the service clock when the object is built.
	 */
	private long iModified = ServiceHome.getCurrentTime();
	private int iId;
	private Integer iInstrumentId;
	private MWInstrument iInstrument;
	private FrameType iType;
	/**
	 * Frames count as open unless told otherwise.
	 */
	private boolean iOpen = true;
	/**
	 * Registry shared by all instances, filled by load and register.
	 */
	private static List cMFrames = new ArrayList();
}
