/*
 * Holds one saved scan definition: the instruments and watch lists to scan, the scan type, and the
 * criteria for that type (an Elliott Wave pattern with decompose settings, a Talnetia pattern, or
 * studies with conditions), plus bar sizes and data limits. The fields and the XML config string
 * are kept in step in two directions: setConfig parses XML into the fields, and update rebuilds
 * the XML from the fields before passing the bean to the WRITE_SCAN command. Because parsing
 * branches on the current type, setType must be called before setConfig. A static registry of
 * loaded scans is filled by load and register and read by getScan and getScans, which hide types
 * the current entitlements do not allow. Static listeners are notified after each change to the
 * registry.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.TalnetiaScanPattern;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Study;

import app.command.CommandRegistry;
import app.drawing2.StudyModel;
import app.study.StudyFactory;
import app.ui.StudyEntry;
import base.ObservableBean;
import crypto.WeakRefList;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class ScanInfo extends ObservableBean 
{
    public ScanInfo()
    {
        // An id of -1 marks a scan that has not been stored yet, which is what isNew tests.
        this(-1);
    }
    
    public ScanInfo(String name)
    {
        this(-1);
        iName = name;
    }
    
    public ScanInfo(int id)
    {
        iId = id;
    }
    
    /**
     * A null or empty property gives an empty string. Name, type and modification time get their
     * own text, with the time shown in the default time zone, and any other property goes to the
     * superclass.
     */
    public String format(String property)
    {
        if (CommonUtils.isEmpty(property)) return "";
        if (property.equals("name")) return getName();
        if (property.equals("type")) return getType().toString();
        if (property.equals("modified")) return ComponentFactory.formatDateTime(getModified(), TimeZone.getDefault());
        return super.format(property);
    }
    
    /**
     * The general scan entitlement is always required. The Elliott Wave, Talnetia and Study types
     * each need their own entitlement as well.
     */
    public boolean isSupported()
    {
        if (!Entitlements.hasScan()) 
            return false;
        if (getType() == ScanType.ELLIOTT_WAVE && !Entitlements.hasScanEw()) 
            return false;
        if (getType() == ScanType.TALNETIA && !Entitlements.hasScanTalnetia()) 
            return false;
        if (getType() == ScanType.STUDY && !Entitlements.hasScanStudy()) 
            return false;
        return true;
    }
    
    public int getId()
    {
        return iId;
    }
    
    public void setId(int id)
    {
        iId = id;
    }

    public int getLookback()
    {
        return iLookbackBars;
    }

    public void setLookback(int lookback)
    {
        iLookbackBars = lookback;
    }

    /**
     * This is true only while the id is still the -1 given by the constructors without an id. A
     * stored scan gets its real id through setId.
     */
    public boolean isNew()
    {
        return iId == -1;
    } 
    
    public String getName()
    {
        return iName;
    }
    
    public void setName(String name)
    {
        iName = name;
    }
    
    public ScanType getType()
    {
        return iType;
    }
    
    public void setType(ScanType type)
    {
        iType = type;
    }
    
    public String getConfig()
    {
        return iConfig;
    }
    
    /**
     * The raw XML is kept as given and then parsed into the fields according to the current iType.
     * An empty string leaves every field unchanged. A parse error stops partway, so some fields
     * can already hold new values while later ones keep their old values.
     */
    public void setConfig(String config)
    {
        iConfig = config;
        loadFromXML(config);
    }
    
    public long getModified()
    {
        return iModified;
    }
    
    public void setModified(long modified)
    {
        iModified = modified;
    }

    public List getScanList()
    {
        return iScanList;
    }

    /**
     * The caller's list is kept as it is, unlike setBarSizes, which copies its list.
     */
    public void setScanList(List list)
    {
        iScanList = list;
    }

    public int getMinBars()
    {
        return iMinBars;
    }
    
    public void setMinBars(int minBars)
    {
        iMinBars = minBars;
    }

    public int getMaxBars()
    {
        return iMaxBars;
    }
    
    public void setMaxBars(int maxBars)
    {
        iMaxBars = maxBars;
    }
    
    public boolean isExtendedData()
    {
        return iExtendedData;
    }
    
    public void setExtendedData(boolean value)
    {
        iExtendedData = value;
    }

    public boolean isUseAllData()
    {
        return iUseAllData;
    }
    
    public void setUseAllData(boolean value)
    {
        iUseAllData = value;
    }
    
    public boolean isDecomposeAll() 
    {
        return iDecomposeAll;
    }
    
    public void setDecomposeAll(boolean decomposeAll)
    {
        iDecomposeAll = decomposeAll;
    }
    
    public int getDecomposeLevels() 
    {
        return iDecomposeLevels;
    }
    
    public void setDecomposeLevels(int levels)
    {
        iDecomposeLevels = levels;
    }

    public List getBarSizes()
    {
        return iBarSizes;
    }
    
    public void setBarSizes(List barSizes)
    {
        // The copy matters because readBarSizes clears and refills iBarSizes, which would
        // otherwise change the caller's list.
        iBarSizes = new ArrayList(barSizes);
    }

    public ElliottWaveScanPattern getEWPattern()
    {
        return iEWPattern;
    }
    
    public void setEWPattern(ElliottWaveScanPattern value)
    {
        iEWPattern = value;
    }

    public TalnetiaScanPattern getTalnetiaPattern()
    {
        return iTalnetiaPattern;
    }
    
    public void setTalnetiaPattern(TalnetiaScanPattern value)
    {
        iTalnetiaPattern = value;
    }

    public EvalMethod getEvalMethod()
    {
        return iEvalMethod;
    }
    
    public void setEvalMethod(EvalMethod method)
    {
        iEvalMethod = method;
    }

    public List getStudies()
    {
        return iStudies;
    }

    public void setStudies(List list)
    {
        iStudies = list;
    }

    public List getConditions()
    {
        return iConditions;
    }
    
    public void setConditions(List list)
    {
        iConditions = list;
    }
    
    /**
     * Expects a root element with a scan_list child and, for the three known types, a criteria
     * child. Any exception, including a missing element that is dereferenced, is caught below.
     */
    private void loadFromXML(String xml)
    {
        if (CommonUtils.isEmpty(xml)) return;
        try
        {
            Element root = HttpUtil.parseXmlString(xml).getDocumentElement();

            // The scan list is replaced rather than merged, so entries from an earlier config are
            // dropped.
            iScanList = new ArrayList();
            Element el = HttpUtil.findChildElement("scan_list", root);
            for(Element child : HttpUtil.getChildElements(el))
            {
                if (CommonUtils.isEqual(child.getNodeName(), "instrument"))
                {
                    int id = CommonUtils.parseInt(child.getAttribute("id"));
                    String symbol = child.getAttribute("symbol");
                    String exch = child.getAttribute("exchange");
                    MWInstrument inst = MWInstrument.resolve(id, symbol, exch);
                    // Instruments that cannot be resolved from id, symbol and exchange are logged
                    // and left out, so the list can be shorter than the XML.
                    if (inst == null) CommonUtils.AppLogger.warning("ScannerWizard::setScanInfo() unable to resolve instrument: "+symbol+":"+exch);
                    else iScanList.add(inst);
                }
                else if (CommonUtils.isEqual(child.getNodeName(), "watchlist"))
                {
                    int id = CommonUtils.parseInt(child.getAttribute("id"));
                    String nm = child.getAttribute("name");;
                    WatchList wl = WatchListDirectory.get(nm);
                    // The name lookup comes first, and the id is tried only when no watch list has
                    // that name.
                    if (wl == null) wl = WatchListDirectory.get(id);
                    if (wl == null) CommonUtils.AppLogger.warning("ScannerWizard::setScanInfo() unable to resolve watch list: "+nm);
                    else iScanList.add(wl);
                }
            }
            if (getType() == ScanType.ELLIOTT_WAVE)
            {
                Element criteria = HttpUtil.findChildElement("criteria", root);
                // Enum.valueOf throws on an unknown or missing pattern name. The outer catch then
                // ends parsing, and the fields after this point are left untouched.
                iEWPattern = ElliottWaveScanPattern.valueOf(criteria.getAttribute("pattern"));
                Element data = HttpUtil.findChildElement("data", criteria);
                iMinBars = CommonUtils.parseInt(data.getAttribute("minBars"));
                iMaxBars = CommonUtils.parseInt(data.getAttribute("maxBars"));
                iUseAllData = CommonUtils.parseBoolean(data.getAttribute("useAllData"));
                el = HttpUtil.findChildElement("decompose", criteria);
                iDecomposeLevels = CommonUtils.parseInt(el.getAttribute("levels"));
                iDecomposeAll = CommonUtils.parseBoolean(el.getAttribute("all"));
                String s = data.getAttribute("extendedData");
                // The extendedData attribute is optional here, and when it is absent the current
                // value is kept.
                if (!CommonUtils.isEmpty(s)) iExtendedData = CommonUtils.parseBoolean(s);
                readBarSizes(criteria);
            }
            else if (getType() == ScanType.TALNETIA)
            {
                el = HttpUtil.findChildElement("criteria", root);
                iTalnetiaPattern = TalnetiaScanPattern.valueOf(el.getAttribute("pattern"));
                // Bar sizes are read from the criteria element before el is moved to its data
                // child, because they are siblings of data.
                readBarSizes(el);
                el = HttpUtil.findChildElement("data", el);
                iMinBars = CommonUtils.parseInt(el.getAttribute("minBars"));
                iMaxBars = CommonUtils.parseInt(el.getAttribute("maxBars"));
                iUseAllData = CommonUtils.parseBoolean(el.getAttribute("useAllData"));
                String s = el.getAttribute("extendedData");
                if (!CommonUtils.isEmpty(s)) iExtendedData = CommonUtils.parseBoolean(s);
            }
            else if (getType() == ScanType.STUDY)
            {
                Element criteria = HttpUtil.findChildElement("criteria", root);
                // The eval and lookback attributes, and the data element, are each optional for
                // study scans. Each one that is missing leaves its field at its current value.
                String s = criteria.getAttribute("eval");
                if (!CommonUtils.isEmpty(s)) iEvalMethod = EvalMethod.valueOf(s);
                s = criteria.getAttribute("lookback");
                if (!CommonUtils.isEmpty(s)) iLookbackBars = CommonUtils.parseInt(s);
                el = HttpUtil.findChildElement("data", criteria);
                if (el != null)
                {
                    iExtendedData = CommonUtils.parseBoolean(el.getAttribute("extendedData"));
                    iMinBars = CommonUtils.parseInt(el.getAttribute("minBars"));
                }
                readBarSizes(criteria);

                iStudies = new ArrayList();
                el = HttpUtil.findChildElement("studies", criteria);
                for(Element e2 : HttpUtil.findChildElements("study", el))
                {
                    // Each study is built in two steps: StudyModel reads the XML, then
                    // StudyFactory creates the study. A model that fails to parse is skipped
                    // silently, and a study that cannot be created is logged and skipped.
                    StudyModel sm = StudyModel.fromXML(e2);
                    if (sm != null)
                    {
                        Study study = StudyFactory.createStudy(sm.getStudyInfo());
                        if (study == null) CommonUtils.AppLogger.warning("ScanInfo::loadFromXML() unable to create study: "+sm.getStudyInfo());
                        else iStudies.add(new StudyEntry(study, sm));
                    }
                }
                // Conditions are read after the studies because StudyCondition.read is given the
                // new iStudies list.
                iConditions = new ArrayList();
                el = HttpUtil.findChildElement("conditions", criteria);
                for(Element e2 : HttpUtil.findChildElements("condition", el))
                {
                    StudyCondition sc = StudyCondition.read(e2, iStudies);
                    if (sc != null) iConditions.add(sc);
                }
            }
        }
        catch(Exception exc)
        {
            // Errors are printed and swallowed, so setConfig does not report a bad config to its
            // caller.
            exc.printStackTrace();
        }
    }
    
    /**
     * A single barSize element takes precedence over a barSizes list. In the list, entries equal
     * to one already added are skipped, so a list of A, A, B yields [A, B].
     */
    private void readBarSizes(Element parent)
    {
        iBarSizes.clear();
        Element el = HttpUtil.findChildElement("barSize", parent);
        if (el != null)
        {
            iBarSizes.add(ComponentFactory.readBarSize(el));
        }
        else
        {
            el = HttpUtil.findChildElement("barSizes", parent);
            for(Element e2 : HttpUtil.findChildElements("barSize", el))
            {
                BarSize bs = ComponentFactory.readBarSize(e2);
                if (!iBarSizes.contains(bs)) iBarSizes.add(bs);
            }
        }
    }
    
    /**
     * Builds XML in the same shape that loadFromXML reads, with CRLF line endings, and stores it
     * in iConfig for the WRITE_SCAN command. Only MWInstrument and WatchList entries in the scan
     * list are written; other objects are skipped.
     */
    private void updateConfig()
    {
        String xml = "<scan type=\""+HttpUtil.escapeXml(iType.name())+"\">\r\n";
        xml += " <scan_list>\r\n";
        for (Object obj : iScanList)
        {
            if (obj instanceof MWInstrument)
            {
                MWInstrument inst = (MWInstrument)obj;
                xml += " <instrument id=\""+inst.getId()+"\" symbol=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(inst.getSymbol()))+
                    "\" exchange=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(CommonUtils.valueToString(inst.getExchangeSymbol())))+"\"/>\r\n";
            }
            else if (obj instanceof WatchList)
            {
                WatchList wl = (WatchList)obj;
                xml += " <watchlist id=\""+wl.getId()+"\" name=\""+HttpUtil.escapeXml(wl.getName())+"\"/>\r\n";
            }
        }
        xml += " </scan_list>\r\n";
        if (iType == ScanType.ELLIOTT_WAVE)
        {
            xml += " <criteria pattern=\""+iEWPattern.name()+"\">\r\n";
            // Bar sizes are written in the barSizes list form even when there is only one, and
            // readBarSizes accepts that form.
            xml += writeBarSizes();
            xml += "  <data minBars=\""+iMinBars+"\" maxBars=\""+iMaxBars+"\" extendedData=\""+iExtendedData+
                "\" useAllData=\""+iUseAllData+"\"/>\r\n";
            xml += "  <decompose all=\""+iDecomposeAll+"\" levels=\""+iDecomposeLevels+"\"/>\r\n";
            xml += " </criteria>\r\n";
        }
        else if (iType == ScanType.TALNETIA)
        {
            xml += " <criteria pattern=\""+iTalnetiaPattern.name()+"\">\r\n";
            xml += writeBarSizes();
            xml += "  <data minBars=\""+iMinBars+"\" maxBars=\""+iMaxBars+"\" extendedData=\""+iExtendedData+
                "\" useAllData=\""+iUseAllData+"\"/>\r\n";
            xml += " </criteria>\r\n";
        }
        else if (iType == ScanType.STUDY)
        {
            xml += " <criteria eval=\""+iEvalMethod.name()+"\" lookback=\""+iLookbackBars+"\">\r\n";
            xml += writeBarSizes();
            // Study scans write only minBars and extendedData in data, which matches what the
            // loader reads for this type.
            xml += "  <data minBars=\""+iMinBars+"\" extendedData=\""+iExtendedData+"\"/>\r\n";
            xml += "  <studies>\r\n";
            StringWriter sw = new StringWriter();
            // Each study entry writes its own XML through a PrintWriter into one buffer, indented
            // by three spaces. The buffer is flushed before it is read.
            PrintWriter pw = new PrintWriter(sw);
            for(StudyEntry se : (List<StudyEntry>)iStudies) se.getSettings().writeXml(pw, "   ");
            pw.flush(); pw.close();
            xml += sw.toString();
            xml += "  </studies>\r\n";
            xml += "  <conditions>\r\n";
            for(StudyCondition sc : (List<StudyCondition>)iConditions)
                if (sc != null) xml += "   "+sc.toXML()+"\r\n";
            xml += "  </conditions>\r\n";
            xml += " </criteria>\r\n";
        }
        xml += "</scan>";
        iConfig = xml;
    }

    private String writeBarSizes()
    {
        String xml = "  <barSizes>\r\n";
        for(BarSize bs : (List<BarSize>)iBarSizes)
            xml += "   "+ComponentFactory.toXml(bs)+"\r\n";
        return xml += "  </barSizes>\r\n";
    }
    
    /**
     * A scan with an empty name is logged and not saved, registered or announced. Otherwise the
     * config is rebuilt first so that WRITE_SCAN sees the current fields. The bean is then
     * registered, replacing any scan with the same name, and listeners are told. If the command
     * throws, registration and notification do not happen.
     */
    public void update() throws MWException
    {
        if (CommonUtils.isEmpty(iName))
        {
            CommonUtils.AppLogger.severe("ScanInfo::update() name is null!");
            return;
        }

        updateConfig();
        Command cmd = CommandRegistry.create("WRITE_SCAN");
        cmd.put(ParamKeys.SCAN, this);
        cmd.execute();
        _register(this);
        notifyUpdated();
    }

    /**
     * The registry entry and the notification follow the DELETE_SCAN command. If the command
     * throws, the scan stays in allScans.
     */
    public void delete() throws MWException
    {
        Command cmd = CommandRegistry.create("DELETE_SCAN");
        cmd.put(ParamKeys.SCAN, this);
        cmd.execute();
        allScans.remove(this);
        notifyUpdated();
    }

    public String toString()
    {
        return iName;
    }
        
    /**
     * Compares type, name and every criteria field and list, but not the id, config string or
     * modification time. Two scans with different ids can therefore be equal. A non-ScanInfo
     * argument fails the cast, and the catch turns that into false.
     */
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        try
        {
            ScanInfo si = (ScanInfo)obj;
            if (si.iType != iType) return false;
            if (!CommonUtils.isEqual(iName, si.iName)) return false;
            if (!CommonUtils.listEquals(iScanList, si.iScanList)) return false;
            if (iMinBars != si.iMinBars) return false;
            if (iMaxBars != si.iMaxBars) return false;
            if (iExtendedData != si.iExtendedData) return false;
            if (iUseAllData != si.iUseAllData) return false;
            if (iDecomposeAll != si.iDecomposeAll) return false;
            if (iDecomposeLevels != si.iDecomposeLevels) return false;
            if (!CommonUtils.listEquals(iBarSizes, si.iBarSizes)) return false;
            if (iEWPattern != si.iEWPattern) return false;
            if (iTalnetiaPattern != si.iTalnetiaPattern) return false;
            if (iEvalMethod != si.iEvalMethod) return false;
            if (iLookbackBars != si.iLookbackBars) return false;
            if (!CommonUtils.listEquals(iStudies, si.iStudies)) return false;
            if (!CommonUtils.listEquals(iConditions, si.iConditions)) return false;
            return true;
        }
        catch(Exception exc)
        {
        }
        return false;
    }

    /**
     * -1 until the scan has been stored.
     */
    private int iId;
    private ScanType iType = ScanType.ELLIOTT_WAVE;
    private String iName, iConfig;
    private long iModified;
    private List iScanList = new ArrayList();
    /**
     * Default data range in bars, used until a config or setter changes it.
     */
    private int iMinBars = 250;
    private int iMaxBars = 250;
    private boolean iExtendedData = false;
    private boolean iUseAllData = false;
    private boolean iDecomposeAll = false;
    private int iDecomposeLevels = 2;
    private int iLookbackBars = 0;
    private List iBarSizes = new ArrayList();

    // Elliott Wave Scan
    private ElliottWaveScanPattern iEWPattern = ElliottWaveScanPattern.WAVE2;

    // Talnetia Scan
    private TalnetiaScanPattern iTalnetiaPattern = TalnetiaScanPattern.XABCD;
    
    // Study Scan
    private EvalMethod iEvalMethod = EvalMethod.ALL;
    private List iStudies = new ArrayList();
    private List iConditions = new ArrayList();

    /**
     * Static, so one set of listeners hears about changes to every scan and to the registry.
     */
    private static WeakRefList listeners = new WeakRefList();
    public static void addListener(UpdateListener listener)
    {
        listeners.add(listener);
    }

    public static void removeListener(UpdateListener listener)
    {
        listeners.remove(listener);
    }
    
    /**
     * No scan is passed to the listeners, so they must re-read the registry, for example through
     * getScans.
     */
    private static void notifyUpdated()
    {
        for(UpdateListener l : (List<UpdateListener>)listeners.toList())
        {
            l.updated();
        }
    }

    /**
     * Holds every loaded scan, including types that are not supported. Only the lookup methods
     * filter by entitlement.
     */
    private static List allScans = new ArrayList();
    /**
     * With file storage and an existing scans.xml, the file is parsed and handed to
     * ComponentFactory.loadFromElement, and allScans is not assigned here. In every other case,
     * the result of LOAD_SCANS replaces allScans. Listeners are notified on every path, including
     * after a parse failure.
     */
    public static void load() throws MWException
    {
        if (AnalysisSources.isFileStorage())
        {
            File libraryFile = new File(AnalysisSources.getDirectory(), "scans.xml");
            if (libraryFile.exists())
            {
                CommonUtils.AppLogger.info("Loading scans from repository");
                try
                {
                    Element root = HttpUtil.parseXmlFile(libraryFile).getDocumentElement();
                    ComponentFactory.loadFromElement(root);
                }
                catch(Exception exc)
                {
                    exc.printStackTrace();
                }
            }
            else
            {
                CommonUtils.AppLogger.info("Loading scans from database");
                Command cmd = CommandRegistry.create("LOAD_SCANS");
                allScans = (List)cmd.execute();
            }
        }
        else
        {
            CommonUtils.AppLogger.info("Loading scans from database");
            Command cmd = CommandRegistry.create("LOAD_SCANS");
            allScans = (List)cmd.execute();
        }
        notifyUpdated();
    }

    public static void saveAll()
    {
        // Each scan is already in allScans, so the _register call inside update finds the same
        // instance and leaves the list unchanged during this loop. A failing scan is printed and
        // the loop moves on to the next.
        for(ScanInfo si : (List<ScanInfo>)allScans)
        {
            try { si.update(); }
            catch(Exception exc) { exc.printStackTrace(); }
        }
        if (AnalysisSources.isFileStorage())
        {
            // The file repository is cleared only after every scan has been written through
            // update.
            ComponentFactory.clearRepository(AnalysisSources.getDirectory());
        }
        notifyUpdated();
    }

    /**
     * The entry is dropped from the registry before the command runs, so it stays out of allScans
     * even if DELETE_SCAN throws. Listeners are notified by delete and again here.
     */
    public static void remove(ScanInfo si) throws MWException
    {
        allScans.remove(si);
        si.delete();
        notifyUpdated();
    }

    /**
     * Returns the first supported scan with this name. A matching scan of an unsupported type
     * gives null, just like a name that is not there.
     */
    public static ScanInfo getScan(String name)
    {
        for(ScanInfo si : (List<ScanInfo>)allScans)
            if (CommonUtils.isEqual(si.getName(), name) && si.isSupported()) return si;
        return null;
    }

    /**
     * Same lookup by id. Scans that are still new all carry id -1.
     */
    public static ScanInfo getScan(int id)
    {
        for(ScanInfo si : (List<ScanInfo>)allScans)
            if (id == si.getId() && si.isSupported()) return si;
        return null;
    }

    /**
     * Listeners are told only when the registry actually changed.
     */
    public static void register(ScanInfo scanInfo)
    {
        if (_register(scanInfo)) notifyUpdated();
    }

    /**
     * Returns false if this exact instance is already registered. Otherwise a scan with the same
     * name is removed and the new one is appended. For example, [A named x, B named y] plus C
     * named x becomes [B, C]. If several entries share the name, only the last one found is
     * removed.
     */
    private static boolean _register(ScanInfo scanInfo)
    {
        ScanInfo oldScanInfo = null;
        for(ScanInfo si : (List<ScanInfo>)allScans)
        {
            if (si == scanInfo) return false;
            if (CommonUtils.isEqual(si.getName(), scanInfo.getName())) oldScanInfo = si;
        }
        if (oldScanInfo != null) allScans.remove(oldScanInfo);
        allScans.add(scanInfo);
        return true;
    }

    public static List<ScanInfo> getScans()
    {
        List results = new ArrayList();
        for(ScanInfo si : (List<ScanInfo>)allScans)
        {
            if (si.isSupported()) results.add(si);
        }
        return results;
    }
}
