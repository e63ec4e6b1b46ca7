package com.melsanex.platform.common;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.Workspace;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javax.swing.filechooser.FileSystemView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import app.license.SettingsManager;

/**
 * Global application settings: application directories and the list of workspaces.
 */
public class ChartDefaults 
{
	private static List defaultColumns;

	public static boolean ready=false;
	private static Map settingsCache = new HashMap();

	private static File workspaceDir;
	private static File backupDir;
	private static File configFile;
	private static File dataFile;	
	private static File tempDir;

	private static ObservableList chartPanelList = FXCollections.observableArrayList();
	private static Map settingsByName = new HashMap();

	private static Enums.WheelAction defaultWheelAction = Enums.WheelAction.TIME_SHIFT;
	private static boolean cachedFlag = false;
	private static boolean compact = false;
	private static Enums.AxisStyle axisStyle = Enums.AxisStyle.INSIDE;
	private static TabLocation tabLocation = TabLocation.TOP;
	private static boolean compactMode2 = false;
	private static boolean flagH = true;
	private static boolean flagI = true;
	private static boolean flagS = true;
	private static File alertSoundFile = null;
	private static int barSpacing2 = 3;
	private static int depthLimit = 5;
	private static boolean compactLabels = false;
	private static int refreshInterval=300;
	private static Object monitorLock=null;

	private static MWInstrument readInstrument(Element reader)
	{
		if (reader == null) return null;
		String symbol = reader.getAttribute("symbol");
		String exchange = reader.getAttribute("exchange");
		// The id attribute is used only when symbol is blank. Otherwise the symbol and exchange
		// pair decides.
		if (CommonUtils.isBlank(symbol))
			return MWInstrument.get(CommonUtils.parseId(reader.getAttribute("id")));
		return MWInstrument.get(symbol, exchange);
	}

	private static Enums.ClickShortcut parseClickShortcut(String value)
	{
		if (CommonUtils.isBlank(value)) return null;
		try
		{
			Enums.ClickShortcut csc = Enums.ClickShortcut.valueOf(value);
			// Unknown names (valueOf is case-sensitive) and unsupported shortcuts both give null.
			if (csc.isSupported()) return csc;
		}
		catch(Exception exc) {}
		return null;
	}

	public static void scheduleRefresh()
	{
		if (monitorLock != null)
		{
			Context.getInstance().cancel(monitorLock);
			monitorLock = null;
		}
		// Any pending task is cancelled first, so at most one is ever scheduled. A new one is
		// scheduled only while compactLabels is set and the interval is positive.
		if (!compactLabels || refreshInterval <= 0) return;
		// The interval is in seconds: the default 300 gives 300000. The int product overflows for
		// intervals above 2147483.
		monitorLock = Context.getInstance().schedule(new ConfigRefreshTask(), refreshInterval*1000);
	}

	private static void loadRatios(RatioSet rs, Element srce) 
	{
		String data = HttpUtil.getChildText("standard_ratios", srce);
		if (!CommonUtils.isBlank(data))
		{
			List values = CommonUtils.split(data, ',');
			SortedSet ratios = rs.getStandardRatios();
			// Stored standard ratios are replaced only when the element has text. Values are
			// rounded to 5 places, e.g. 0.6180339 becomes 0.61803. Values that are equal after
			// rounding collapse to one entry in the sorted set.
			ratios.clear();
			for (String value : (List<String>) values)
			{
				double d = CommonUtils.parseDouble(value);
				d = CommonUtils.round(d, 5);
				ratios.add(d);
			}						
		}
        // A missing custom element leaves that ratio unchanged. A missing or unparsable value
        // becomes 0.0.
        Element element = HttpUtil.getChildElement("custom_ratio1", srce);
        if (element != null)
        {
        	rs.setCustom1(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom1Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio2", srce);
        if (element != null)
        {
        	rs.setCustom2(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom2Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio3", srce);
        if (element != null)
        {
        	rs.setCustom3(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom3Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio4", srce);
        if (element != null)
        {
        	rs.setCustom4(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom4Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio5", srce);
        if (element != null)
        {
        	rs.setCustom5(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom5Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio6", srce);
        if (element != null)
        {
        	rs.setCustom6(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom6Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio7", srce);
        if (element != null)
        {
        	rs.setCustom7(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom7Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio8", srce);
        if (element != null)
        {
        	rs.setCustom8(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom8Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio9", srce);
        if (element != null)
        {
        	rs.setCustom9(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom9Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio10", srce);
        if (element != null)
        {
        	rs.setCustom10(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom10Value(d);
        }
        
        element = HttpUtil.getChildElement("custom_ratio11", srce);
        if (element != null)
        {
        	rs.setCustom11(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom11Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio12", srce);
        if (element != null)
        {
        	rs.setCustom12(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom12Value(d);
        }
        // This runs once, after every standard and custom value has been set.
        rs.updateAllRatios();
	}

	private static List parseToolList(String val)
	{
		// val must not be null. A blank value gives null, not an empty list.
		val = val.trim();
		if (CommonUtils.isBlank(val)) return null;
		List ret = new ArrayList();
		List uses = CommonUtils.split(val, ',');
		for (String use : (List<String>) uses)
		{
			if (use.equals(ChartActions.tbSeparator.getKey())) { ret.add(ChartActions.tbSeparator); continue; }
			if (use.equals(ChartActions.tbSpacer.getKey())) { ret.add(ChartActions.tbSpacer); continue; }
			boolean found = false;
			CommonAction[] acts = ChartActions.allActions;
			// Only the first 94 entries of ChartActions.allActions are searched, so the array must
			// hold at least that many. Keys found in neither table are dropped without notice.
			for (int i = 0; i < 94; i++)
			{
				CommonAction act = acts[i];
				if (act.getKey().equals(use)) { found = true; ret.add(act); break; }
			}
			if (found) continue;
			acts = chart.tools.ChartToolConstants.TOOLS;
			for (int i = 0; i < acts.length; i++)
			{
				CommonAction act = acts[i];
				if (act.getKey().equals(use)) { ret.add(act); break; }
			}

		}
		return ret;
	}

	private static List parseActionList(String val)
	{
		val = val.trim();
		if (CommonUtils.isBlank(val)) return null;
		List ret = new ArrayList();
		List uses = CommonUtils.split(val, ',');
		for (String use : (List<String>) uses)
		{
			// When a key names both an action and a tool, the action wins. Unknown keys are
			// dropped.
			Enum act = Enums.Action.find(use);
			if (act == null)
			{
				Enum tool = Enums.Tool.find(use);
				if (tool != null) act = tool;
			}
			if (act != null)
			ret.add(act);
		}
		return ret;
	}

	public static File getSystemSoundsDir()
	{
		// Any platform other than Mac is treated as Windows. The lookup order is SystemRoot, then
		// windir, then c:/Windows.
		if (CommonUtils.isMac())
		{
			File file =  new File("/System/Library/Sounds");
			if (file.exists()) return file;
			return null;
		}
		String rootDir = System.getenv("SystemRoot");
		if (CommonUtils.isBlank(rootDir)) rootDir = System.getenv("windir");
		if (CommonUtils.isBlank(rootDir)) rootDir = "c:/Windows";
		File file = new File(rootDir);
		if (!file.exists())
		{
			CommonUtils.AppLogger.severe("Config::getMediaDir()::unable to locate system root!");
			return null;
		}
		file = new File(file, "Media");
		if (!file.exists())
		{
			CommonUtils.AppLogger.severe("Config::getMediaDir()::unable to locate media directory!");
			return null;
		}
		return file;
	}

	public static File getOutputDir()
	{
		File outputDir = new File(getConfigDir(), "output");
		// mkdir creates only the last level, and getConfigDir has already made the parent.
		if (!outputDir.exists()) outputDir.mkdir();
		return outputDir;
	}

	public static File getConfigDir()
	{
		// The result is cached in workspaceDir. A dev.txt in the working directory makes the
		// working directory the config dir.
		if (workspaceDir == null)
		{
			File file = new File("./dev.txt");
			if (file.exists()) return workspaceDir = new File(".");
			
			if (CommonUtils.isMac()) // mac special directory handling
			{
				String userHome = System.getProperty("user.home");
				String workspacePath = userHome + "/Library/MelsaNex";
				File workspaceDir = new File(workspacePath);
				if (!workspaceDir.exists()) workspaceDir.mkdirs();
				// The local variable shadows the field, so the field has to be assigned through
				// the class name.
				return ChartDefaults.workspaceDir = workspaceDir;
			}

			String parentDir = FileSystemView.getFileSystemView().getHomeDirectory().getParent();
			// The field is set before the existence check. If APPDATA gives no directory, this
			// .melsanex path is created at the end of the method.
			workspaceDir = new File(parentDir, ".melsanex");
			if (workspaceDir.exists()) return workspaceDir;
	
			String appdata = System.getenv("APPDATA");
			if (!CommonUtils.isBlank(appdata))
			{
				File appdataDir = new File(appdata);
				if (appdataDir.exists())
				{
					workspaceDir = new File(appdataDir, "MelsaNex");
					if (!workspaceDir.exists()) workspaceDir.mkdir();
					return workspaceDir;
				}
			}
			workspaceDir.mkdir();
		}
		return workspaceDir;
	}

	/** Workspace specific directory */
	public static File getWorkspaceDir()
	{
		Workspace workspace = com.melsanex.platform.service.ServiceHome.getWorkspace();
		// Null when no workspace is active. The directory is not created here.
		if (workspace == null) return null;
		return new File(getWorkspacesDir(), workspace.getName());
	}

	public static File getWorkspacesDir()
	{
		if (backupDir == null)
		{
			backupDir = new File(getConfigDir(), "workspaces");
			if (!backupDir.exists()) backupDir.mkdir();
		}
		return backupDir;
	}

	public static File getInstallDir()
	{
		File file = new File("./dev.txt");
		// The result is not cached, so the registry is read on every call. When the registry gives
		// no value, the fixed locations are tried in order, and the working directory is the last
		// resort.
		if (file.exists()) return new File(".");
		
		if (CommonUtils.isMac())
		{
			String dir = System.getProperty("appDir");
			if (!CommonUtils.isBlank(dir))
			{
				file = new File(dir+"/Contents");
				if (file.exists()) return file;
				CommonUtils.AppLogger.severe("App Directory not found! "+dir);
			}
			return file = new File(".");
		}

		// Windows: read the install location from HKEY_LOCAL_MACHINE, else try the usual locations
		String path = crypto.RegistryAccess.readString(0x80000002, "SOFTWARE\\MelsaNex Software\\MelsaNex", "InstallLocation");
		if (CommonUtils.isBlank(path))
		{
			file = new File("c:/Program Files/MelsaNex");
			if (file.exists()) return file;
			file = new File("c:/Program Files (x86)/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/Program Files/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/Program Files (x86)/MelsaNex");
			if (file.exists()) return file;
			file = new File("c:/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/MelsaNex");
			if (file.exists()) return file;
			return new File(".");
		}
		return new File(path);
	}

	public static File getDownloadDir()
	{
		File configDir = getConfigDir();
		if (configDir == null) return null;
		// Unlike getOutputDir, this directory is not created here.
		return new File(configDir, "download");
	}

	private static File getWorkspaceIndexFile()
	{
		// The path is computed once and cached for later calls.
		if (configFile == null) configFile = new File(getWorkspacesDir(), ".workspaces");
		return configFile;
	}

	public static File getHomeDir()
	{
		FileSystemView fsv = FileSystemView.getFileSystemView();
		return fsv.getHomeDirectory();
	}

	public static File getLibDir()
	{
		if (dataFile == null) dataFile = new File(getInstallDir(), "lib");
		return dataFile;
	}

	public static ObservableList getWorkspaces() { return chartPanelList; }

	public static List getSupportedWorkspaces2()
	{
		List services = com.melsanex.platform.service.ServiceHome.getAvailableServiceTypes();
		List ret = new ArrayList();
		Iterator iter = chartPanelList.iterator();
		while (iter.hasNext())
		{
			Workspace w = (Workspace)iter.next();
			// Unsupported workspaces are left out only of the returned list; they stay in
			// chartPanelList and are still written out.
			if (!services.contains(w.getService()))
			{
				CommonUtils.AppLogger.warning("Config::getSupportedWorkspaces() skipping unsupported service: "+w.getService()+" edition: "+SettingsManager.getEdition());
				continue;
			}
			ret.add(w);
		}
		return ret;
	}

	public static Workspace getWorkspace(String name) 
	{
		Iterator iter = chartPanelList.iterator();
		while(iter.hasNext())
		{
			Workspace s = (Workspace)iter.next();
			// This is the first match in list order. Names are unique as long as workspaces are
			// added through addWorkspace.
			if (CommonUtils.isEqual(name, s.getName())) return s;
		}
		return null;
	}

	public static void addWorkspace(Workspace workspace) 
	{ 
		if (settingsByName.containsKey(workspace.getName()))
		{
			Workspace old = (Workspace)settingsByName.get(workspace.getName());
			chartPanelList.remove(old);
			settingsByName.remove(workspace.getName());
		}
		// Any workspace with the same name is removed first, so names stay unique. The new one
		// goes to the front, and writeWorkspaces saves in list order.
		chartPanelList.add(0, workspace);
		settingsByName.put(workspace.getName(), workspace);
	}

	public static void removeWorkspace(Workspace workspace) 
	{ 
		if (settingsByName.containsKey(workspace.getName()))
		{
			Workspace old = (Workspace)settingsByName.get(workspace.getName());
			chartPanelList.remove(old);
			settingsByName.remove(workspace.getName());
		}
	}

	public static void renameWorkspace(Workspace workspace, String newName) 
	{
		if (settingsByName.containsKey(workspace.getName()))
		{
			settingsByName.remove(workspace.getName());
		}
		// Only the map is re-keyed. The list holds the same object, so it shows the new name
		// without being touched.
		workspace.setName(newName);
		settingsByName.put(workspace.getName(), workspace);
	}

	public static void readWorkspaces2()
	{
		File file = getWorkspaceIndexFile();
		if (!file.exists()) return;
		Document doc = HttpUtil.parseXmlFile(file);
		List servicesList = HttpUtil.selectElements("//workspace", doc.getDocumentElement());
		// An index file with no workspace elements returns here, before the clear, so the
		// workspaces already in memory are kept.
		if (CommonUtils.isEmpty((Collection) servicesList)) return;
		chartPanelList.clear();
		settingsByName.clear();
		Iterator iter = servicesList.iterator();
		while(iter.hasNext())
        {
            Element r = (Element)iter.next();
			String type = r.getAttribute("provider");
			// A "provider" attribute takes precedence over "service"; writeWorkspaces only ever
			// writes "service".
			if (CommonUtils.isBlank(type)) type = r.getAttribute("service");
			Enums.ServiceType service = null;
			try { service = Enums.ServiceType.read(type); } catch(Exception exc) { /* ignore */ }
			if (service == null) { CommonUtils.AppLogger.warning("Config::readWorkspaces() unrecognized service type: "+type); continue; }
			Workspace workspace = new Workspace(r.getAttribute("name"), r.getAttribute("database"), service);
			// Entries keep the file's order; chartPanelList and settingsByName must always hold
			// the same workspaces.
			chartPanelList.add(workspace);
			settingsByName.put(workspace.getName(), workspace);
        }
	}

	public static void writeWorkspaces()
	{
		try
		{
			PrintWriter pw = new PrintWriter(getWorkspaceIndexFile());
			pw.println("<workspaces>");
			Iterator iter = chartPanelList.iterator();
			while(iter.hasNext())
			{
				Workspace ws = (Workspace)iter.next();
				pw.println("  <workspace name=\""+escapeXml(ws.getName())+"\" database=\""+escapeXml(ws.getDBName())+"\" service=\""+ws.getService().name()+"\"/>");
			}
			pw.println("</workspaces>");
			pw.flush();
			pw.close();
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}

	/** Escapes text for use inside a double-quoted XML attribute value. */
	private static String escapeXml(String text)
	{
		if (text == null) return null;
		// & must be replaced first; otherwise the & that each later entity adds would be escaped
		// again, e.g. "a<b" would become "a&amp;lt;b" rather than "a&lt;b". The XML standard
		// allows a raw > inside a quoted attribute value, so it is left as is.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
