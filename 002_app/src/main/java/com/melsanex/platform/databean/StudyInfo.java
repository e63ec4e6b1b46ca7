/*
 * Describes one study: its namespace and ID, its display texts, a set of capability flags, and
 * whether the current license allows it. Display texts are stored as resource keys. get resolves
 * them through the bundle named by setResourceBundle, which StudyFactory loads together with the
 * study class. Name and menu texts are cached until their setter runs. getUniqueID drives equals
 * and hashCode, while compareTo sorts by resolved name. isSupported combines the license's
 * namespace record with feature entitlements to decide whether the study may be offered.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Module;

import app.license.CurrentLicense;
import app.study.StudyFactory;
import base.PropertyBean;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StudyInfo implements PropertyBean, Comparable<StudyInfo>
{
	private String iID;
	private String iNamespace;
	private String iName;
	/**
	 * Cached resolved text of iName; null means not yet resolved, so getName resolves again. The
	 * three menu key and text pairs below work the same way.
	 */
	private String iNameStr;
	private String iGraphLabel;
	private String iTabName;
	private String iDesc;
	private String iMenu;
	private String iMenuStr;
	private String iMenu2;
	private String iMenu2Str;
	private String iMenu3;
	private String iMenu3Str;
	private boolean iOverlay;
	private boolean iUnderlayByDefault;
	private boolean iStrategy;
	private boolean iRequiresVolume;
	private boolean iMultipleInstruments;
	private boolean iRequiresBidAskHistory;
	private boolean iSupportsSignals;
	private boolean iSupportsBarUpdates;
	private boolean iRequiresBarUpdates;
	private boolean iSupportsGraphOverlay;
	private boolean iAutoEntry;
	private boolean iManualEntry;
	private boolean iSupportsLongShort;
	private boolean iSupportsTradeLots;
	private boolean iSupportsPositionType;
	private boolean iSupportsUseAccountPosition;
	private boolean iRequiresUseAcccountPosition;
	private boolean iSupportsEnterOnActivate;
	private boolean iSupportsCloseOnDeactivate;
	private boolean iSupportsEnterOnSessionStart;
	private boolean iSupportsCloseOnSessionEnd;
	private boolean iSupportsSessions;
	private int iSessions;
	private boolean iSupportsTIF;
	private boolean iShowTradeOptions;
	private boolean iSecured;
	private boolean iComponentStrategy;
	private String iHelpLink;
	/**
	 * Name of the resource bundle holding display texts; when it is empty, every get returns its
	 * key unchanged.
	 */
	private String iRB;

	/**
	 * Passed to StudyFactory.loadBundle along with iRB. setStudyClass does not clear the cached
	 * name and menu texts, so texts resolved before it is set stay as they were.
	 */
	private Class iStudyClass;

	public StudyInfo(String namespace, String id)
	{
		// Bar updates, auto entry, long/short, trade lots, account position, entry and close on
		// activation and at session edges, sessions, TIF and trade options start on, with 3
		// sessions. The other flags start false, including those left to Java defaults.
		iUnderlayByDefault = false;
		iStrategy = false;
		iMultipleInstruments = false;
		iSupportsBarUpdates = true;
		iRequiresBarUpdates = false;
		iSupportsGraphOverlay = false;
		iAutoEntry = true;
		iManualEntry = false;
		iSupportsLongShort = true;
		iSupportsTradeLots = true;
		iSupportsPositionType = false;
		iSupportsUseAccountPosition = true;
		iRequiresUseAcccountPosition = false;
		iSupportsEnterOnActivate = true;
		iSupportsCloseOnDeactivate = true;
		iSupportsEnterOnSessionStart = true;
		iSupportsCloseOnSessionEnd = true;
		iSupportsSessions = true;
		iSessions = 3;
		iSupportsTIF = true;
		iShowTradeOptions = true;
		iSecured = false;
		iComponentStrategy = false;
		iID = id;
		iNamespace = namespace;
	}

	public String getUniqueID()
	{
		// Example: namespace "com.melsanex" and ID "SMA" give "com.melsanex;SMA".
		return iNamespace+";"+iID;
	}

	public String getID()
	{
		return iID;
	}

	public String getNamespace()
	{
		return iNamespace;
	}

	public Class getStudyClass()
	{
		return iStudyClass;
	}

	public void setStudyClass(Class studyClass)
	{
		iStudyClass = studyClass;
	}

	public String getMenu()
	{
		// Returns the cached text when present; when iMenu is null, or resolves to null, the cache
		// stays null and resolution repeats on each call.
		if(iMenuStr != null) return iMenuStr;
		iMenuStr = get(iMenu);
		return iMenuStr;
	}

	public void setMenu(String menu)
	{
		iMenu = menu;
		// Clearing the cache makes the next getMenu resolve the new key rather than return the old
		// text.
		iMenuStr = null;
	}

	public String getMenu2()
	{
		if(iMenu2Str != null) return iMenu2Str;
		iMenu2Str = get(iMenu2);
		return iMenu2Str;
	}

	public void setMenu2(String menu)
	{
		iMenu2 = menu;
		iMenu2Str = null;
	}

	public String getMenu3()
	{
		if(iMenu3Str != null) return iMenu3Str;
		iMenu3Str = get(iMenu3);
		return iMenu3Str;
	}

	public void setMenu3(String menu)
	{
		iMenu3 = menu;
		iMenu3Str = null;
	}

	public String getName()
	{
		if(iNameStr != null) return iNameStr;
		iNameStr = get(iName);
		return iNameStr;
	}

	public void setName(String name)
	{
		iName = name;
		iNameStr = null;
	}

	public String getHelpLink()
	{
		return iHelpLink;
	}

	public void setHelpLink(String helpLink)
	{
		iHelpLink = helpLink;
	}

	public String getGraphLabel()
	{
		// An empty graph label falls back to the name. getTabName adds one more step, so with
		// neither a tab name nor a graph label the tab shows the name. Unlike the name and menus,
		// these texts are resolved on every call.
		if(CommonUtils.isEmpty(iGraphLabel)) return getName();
		return get(iGraphLabel);
	}

	public void setGraphLabel(String graphLabel)
	{
		iGraphLabel = graphLabel;
	}

	public String getTabName()
	{
		if(CommonUtils.isEmpty(iTabName)) return getGraphLabel();
		return get(iTabName);
	}

	public void setTabName(String tabName)
	{
		iTabName = tabName;
	}

	public String getDescription()
	{
		return get(iDesc);
	}

	public void setDescription(String descr)
	{
		iDesc = descr;
	}

	public boolean isOverlay()
	{
		return iOverlay;
	}

	public void setOverlay(boolean overlay)
	{
		iOverlay = overlay;
	}

	public boolean isUnderlayByDefault()
	{
		return iUnderlayByDefault;
	}

	public void setUnderlayByDefault(boolean b)
	{
		iUnderlayByDefault = b;
	}

	/**
	 * Same value as isSupportsSignals; there is no separate signal field.
	 */
	public boolean isSignal()
	{
		return isSupportsSignals();
	}

	public boolean isRequiresVolume()
	{
		return iRequiresVolume;
	}

	public void setRequiresVolume(boolean requiresVolume)
	{
		iRequiresVolume = requiresVolume;
	}

	public boolean isMultipleInstruments()
	{
		return iMultipleInstruments;
	}

	public void setMultipleInstruments(boolean b)
	{
		iMultipleInstruments = b;
	}

	public boolean isRequiresBidAskHistory()
	{
		return iRequiresBidAskHistory;
	}

	public void setRequiresBidAskHistory(boolean b)
	{
		iRequiresBidAskHistory = b;
	}

	public boolean isSupportsSignals()
	{
		return iSupportsSignals;
	}

	public void setSupportsSignals(boolean b)
	{
		iSupportsSignals = b;
	}

	public boolean isSupportsGraphOverlay()
	{
		return iSupportsGraphOverlay;
	}

	public void setSupportsGraphOverlay(boolean graphOverlay)
	{
		iSupportsGraphOverlay = graphOverlay;
	}


	public boolean isStrategy()
	{
		return iStrategy;
	}

	public void setStrategy(boolean b)
	{
		iStrategy = b;
	}

	public boolean isSupportsAutoEntry()
	{
		return iAutoEntry;
	}

	public void setAutoEntry(boolean b)
	{
		iAutoEntry = b;
	}

	public boolean isShowTradeOptions()
	{
		return iShowTradeOptions;
	}

	public void setShowTradeOptions(boolean b)
	{
		iShowTradeOptions = b;
	}

	public boolean isSupportsTradeLots()
	{
		return iSupportsTradeLots;
	}

	public void setSupportsTradeLots(boolean b)
	{
		iSupportsTradeLots = b;
	}

	public boolean isSupportsPositionType()
	{
		return iSupportsPositionType;
	}

	public void setSupportsPositionType(boolean b)
	{
		iSupportsPositionType = b;
	}

	public boolean isSupportsUseAccountPosition()
	{
		return iSupportsUseAccountPosition;
	}

	public void setSupportsUseAccountPosition(boolean b)
	{
		iSupportsUseAccountPosition = b;
	}

	public boolean isRequiresUseAccountPosition()
	{
		return iRequiresUseAcccountPosition;
	}

	public void setRequiresUseAccountPosition(boolean b)
	{
		iRequiresUseAcccountPosition = b;
	}

	public boolean isSupportsEnterOnActivate()
	{
		return iSupportsEnterOnActivate;
	}

	public void setSupportsEnterOnActivate(boolean b)
	{
		iSupportsEnterOnActivate = b;
	}

	public boolean isSupportsCloseOnDeactivate()
	{
		return iSupportsCloseOnDeactivate;
	}

	public void setSupportsCloseOnDeactivate(boolean b)
	{
		iSupportsCloseOnDeactivate = b;
	}

	public boolean isSupportsEnterOnSessionStart()
	{
		return iSupportsEnterOnSessionStart;
	}

	public void setSupportsEnterOnSessionStart(boolean b)
	{
		iSupportsEnterOnSessionStart = b;
	}

	public boolean isSupportsCloseOnSessionEnd()
	{
		return iSupportsCloseOnSessionEnd;
	}

	public void setSupportsCloseOnSessionEnd(boolean b)
	{
		iSupportsCloseOnSessionEnd = b;
	}

	public boolean isSupportsSessions()
	{
		return iSupportsSessions;
	}

	public void setSupportsSessions(boolean b)
	{
		iSupportsSessions = b;
	}

	public int getSessions()
	{
		return iSessions;
	}

	public void setSessions(int i)
	{
		iSessions = i;
	}


	public boolean isSupportsTIF()
	{
		return iSupportsTIF;
	}

	public void setSupportsTIF(boolean b)
	{
		iSupportsTIF = b;
	}

	public boolean isManualEntry()
	{
		return iManualEntry;
	}

	/**
	 * Reads the same field as isManualEntry.
	 */
	public boolean isSupportsManualEntry()
	{
		return iManualEntry;
	}

	public void setManualEntry(boolean b)
	{
		iManualEntry = b;
	}

	public boolean isSupportsLongShort()
	{
		return iSupportsLongShort;
	}

	public void setSupportsLongShort(boolean b)
	{
		iSupportsLongShort = b;
	}

	public boolean isSupportsBarUpdates()
	{
		return iSupportsBarUpdates;
	}

	public void setSupportsBarUpdates(boolean b)
	{
		iSupportsBarUpdates = b;
	}

	public boolean isRequiresBarUpdates()
	{
		return iRequiresBarUpdates;
	}

	public void setRequiresBarUpdates(boolean b)
	{
		iRequiresBarUpdates = b;
	}

	public boolean isSecured()
	{
		return iSecured;
	}

	public void setSecured(boolean b)
	{
		iSecured = b;
	}

	public boolean isComponentStrategy()
	{
		return iComponentStrategy;
	}

	public void setComponentStrategy(boolean b)
	{
		iComponentStrategy = b;
	}


	public boolean isSupported()
	{
		// Checks run in order and the first deciding one wins. A namespace the license lists as
		// disabled, or a secured study whose namespace the license does not list, is rejected
		// before any entitlement test.
		StudyNamespace sn = CurrentLicense.getStudyNamespace(getNamespace());
		if(sn != null && !sn.isEnabled()) return false;
		if(isSecured() && sn == null) return false;
		// In this namespace, three named strategies each need their own feature, and every study
		// also needs at least one of two further features.
		if(CommonUtils.isOneOf(iNamespace, new String[] {"com.strategicdaytraders"}))
		{
			if(CommonUtils.isOneOf(iID, new String[] {"InnovatorStrategy"}) && !Entitlements.hasFeature(Feature.JAM_INNOVATOR)) return false;
			if(CommonUtils.isOneOf(iID, new String[] {"ETPStrategy"}) && !Entitlements.hasFeature(Feature.JAM_ETP)) return false;
			if(CommonUtils.isOneOf(iID, new String[] {"STAETPStrategy"}) && !Entitlements.hasFeature(Feature.STA_ETP)) return false;
			if(!Entitlements.hasFeature(Feature.JAM_IND) && !Entitlements.hasFeature(Feature.STA_IND)) return false;
		}
		if(CommonUtils.isOneOf(iNamespace, new String[] {"com.tradinganalysis"}) && !CurrentLicense.hasModule(Module.TA_WAVE_TRADE)) return false;

		if(CommonUtils.isEqual((Object) iNamespace, (Object) "com.melsanex") && CommonUtils.isEqual((Object) iID, (Object) "TradeManager") && !Entitlements.hasFeature(Feature.TRADE_MGR)) return false;
		// Multi-instrument studies also need the multi-instrument entitlement, whatever their
		// namespace.
		if(isMultipleInstruments() && !Entitlements.hasMultiInstrument()) return false;

		// These two IDs are decided only by their own entitlement in any namespace, before the
		// all-studies feature is checked, so that feature alone does not enable them.
		if(CommonUtils.isOneOf(iID, new String[] {"ELLIOTT_WAVE"})) return Entitlements.hasAutoLabel();
		if(CommonUtils.isOneOf(iID, new String[] {"HARMONIC"})) return Entitlements.hasTalnetia();

		// With the all-studies feature, anything that passed the checks above is supported.
		// Without it, a namespace matching the one tested next is limited to isStandard, so SMA
		// passes and an ID outside the list fails; other namespaces pass.
		if(Entitlements.hasFeature(Feature.ALL_STUDIES)) return true;
		if(CommonUtils.matches(iNamespace, "com.melsanex")) return isStandard();
		return true;
	}
	public boolean isStandard()
	{
		return CommonUtils.isOneOf(iID, new String[] {"AROON","AROON_OSC","ATR","ICHIMOKU","SMA","EMA","SMMA","VMA","WMA","DEMA","TEMA","VWAP","BOLLINGER_BANDS","BB_PERCENT","BB_WIDTH","BID_ASK","RSI","MACD", "STO_FAST","STO_SLOW","STO_FULL","CCI","WILL_R","ALLIGATOR","VOLUME","CMF","DON_CHANNEL","PIVOT_POINTS","OBV","PPO","PSAR","ROC","MFI","ID_FISH_TRAN","ACCEL_BANDS","ADX","EW_OSC",
			"PVO","STO_RSI","ID_KLINGER_VOLUME","KELTNER_CHANNEL","MOMENTUM","FRACTAL","TRIX","ID_VORTEX","ZIG_ZAG","VOL_OSC","VWMA","REL_VIGOR"});
	}

	public void setResourceBundle(String rb)
	{
		iRB = rb;
	}

	public String getResourceBundle()
	{
		return iRB;
	}

	public String get(String key)
	{
		// Falls back to the key itself when the bundle name or key is empty, the bundle cannot be
		// loaded, or the key is missing or maps to empty text. A non-null key therefore never
		// yields null.
		if(CommonUtils.isEmpty(iRB)) return key;
		if(CommonUtils.isEmpty(key)) return key;
		ResourceBundle b = StudyFactory.loadBundle(iRB, iStudyClass);
		if(b == null) return key;
		try
		{
			String s = b.getString(key);
			if(CommonUtils.isEmpty(s)) return key;
			return s;
		}
		catch(MissingResourceException e)
		{
			return key;
		}
	}

	public String get(String key, Object... params)
	{
		String s = get(key);
		// Returns unformatted text when there are no params; this guard also keeps getPatterns
		// from reading index -1.
		if(params == null || params.length == 0) return s;
		if(s == null) return s;
		// The placeholder style comes from the text: zero-based {0} if present, otherwise
		// one-based %1. For example, "{0} of {1}" with params (3, 10) passes PATTERNS1[1] =
		// {"{0}","{1}"} to CommonUtils.replace. Text with neither form is returned unchanged.
		if(s.indexOf("{0}") >= 0)
		{
			s = CommonUtils.replace(s, getPatterns1(params), params);
		}
		else if(s.indexOf("%1") >= 0)
		{
			s = CommonUtils.replace(s, getPatterns2(params), params);
		}
		return s;
	}

	@Override
	public int compareTo(StudyInfo other)
	{
		// A null argument sorts before this entry. Order follows resolved display names, which
		// depend on the bundle, while equals uses the unique ID.
		if(other == null) return 1;
		return  getName().compareTo(other.getName());
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this) return true;
		if(obj == null) return false;
		try
		{
			// A non-StudyInfo argument makes this cast throw, which the catch turns into false.
			StudyInfo other = (StudyInfo) obj;
			return CommonUtils.isEqual((Object) getUniqueID(), (Object) other.getUniqueID());
		}
		catch(Exception e)
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Uses the same unique ID as equals, so equal entries share a hash code.
		return getUniqueID().hashCode();
	}

	public String toString()
	{
		return getName();
	}

	// Cached placeholder lists for up to 20 parameters: "{0}".. and "%1"..
	private static String[][] PATTERNS1 = new String[20][];
	private static String[][] PATTERNS2 = new String[20][];

	private static String[] getPatterns1(Object[] params)
	{
		// The row index is the count minus one, so 3 params give PATTERNS1[2] =
		// {"{0}","{1}","{2}"}. More than 20 params build a fresh array, for example "{0}".."{24}"
		// for 25. Cached rows are shared by all callers and must not be modified.
		if(params.length <= 20) return PATTERNS1[params.length-1];
		String[] patterns = new String[params.length];
		for(int i=0; i < patterns.length; i++) patterns[i] = "{"+i+"}";
		return patterns;
	}

	private static String[] getPatterns2(Object[] params)
	{
		// Same scheme but one-based: 2 params give PATTERNS2[1] = {"%1","%2"}.
		if(params.length <= 20) return PATTERNS2[params.length-1];
		String[] patterns = new String[params.length];
		for(int i=0; i < patterns.length; i++) patterns[i] = "%"+(i+1);
		return patterns;
	}

	/**
	 * Static initializers run in text order, so both tables already exist when this block fills
	 * them; row i gets i+1 entries.
	 */
	static
	{
		for(int i=0; i < PATTERNS1.length; i++)
		{
			String[] patterns1 = new String[i+1];
			String[] patterns2 = new String[i+1];
			PATTERNS1[i] = patterns1;
			PATTERNS2[i] = patterns2;
			for(int j=0; j <= i; j++)
			{
				patterns1[j] = "{"+j+"}";
			}
			// Filling from the end gives the same contents as a forward loop.
			for(int j=i; j >= 0; j--)
			{
				patterns2[j] = "%"+(j+1);
			}
		}
	}

}
