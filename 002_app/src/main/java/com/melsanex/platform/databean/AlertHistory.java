/*
 * Holds one fired alert as a record that can be shown in a table and saved. A record is built from
 * live values, with an optional chart, or rebuilt from XML through read(). toXML() writes the same
 * attributes that read() takes back, and adds the id. The chart is held only by a weak reference,
 * but its graph id is copied as a string, so saved XML still names the chart after the chart
 * itself is gone. format() maps column names to display strings and sends unknown names to the
 * superclass.
 */
package com.melsanex.platform.databean;

import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

import base.ObservableBean;

public class AlertHistory extends ObservableBean {
	public AlertHistory(MWInstrument iInstrument, boolean iGlobal,
						boolean iReplay, String iInputKey, String iName,
						BarSize iBarSize, boolean iSignal, String iSignalName,
						String iLastValueFormatted, double iLastValue,
						long iActivated, long iLocation, String iOrderName,
						Graph graph) {
		super(true);
		this.iInstrument = iInstrument;
		this.iGlobal = iGlobal;
		this.iReplay = iReplay;
		this.iInputKey = iInputKey;
		this.iName = iName;
		this.iBarSize = iBarSize;
		this.iSignalName = iSignalName;
		this.iLastValueFormatted = iLastValueFormatted;
		this.iLastValue = iLastValue;
		this.iActivated = iActivated;
		this.iLocation = iLocation;
		this.iOrderName = iOrderName;
		this.iSignal = iSignal;

		// With no graph, iGraph and iGraphId stay null, so getGraph() returns null and toXML()
		// escapes a null graph id.
		if (graph != null) {
			// A weak reference lets the chart be collected while this history entry lives on.
			iGraph = new WeakReference(graph);
			iGraphId = graph.getGraphId();
		}
	}

	/**
	 * Rebuilds a record written by toXML(). The id comes from the caller because read() ignores
	 * the id attribute. If parsing fails, read() logs it and any fields not yet set keep their
	 * defaults.
	 */
	public AlertHistory(int id, String xml) {
		this.iId = id;
		read(xml);
	}

	public int getId() {
		return iId;
	}

	public void setId(int iId) {
		this.iId = iId;
	}

	public MWInstrument getInstrument() {
		return iInstrument;
	}

	public long getActivated() {
		return iActivated;
	}

	public long getLocation() {
		// A location of 0 means unset, so the activation time is used instead. For example, with
		// iActivated 1000 and iLocation 0 the result is 1000.
		if (iLocation == 0) return iActivated;
		return iLocation;
	}

	public String getName() {
		return iName;
	}

	public String getInputKey() {
		return iInputKey;
	}

	public String getGraphId() {
		return iGraphId;
	}

	public boolean isGlobal() {
		return iGlobal;
	}

	public boolean isReplay() {
		return iReplay;
	}

	public String getSignalName() {
		return iSignalName;
	}

	public boolean isSignal() {
		return iSignal;
	}

	public double getLastValue() {
		return iLastValue;
	}

	public BarSize getBarSize() {
		return iBarSize;
	}

	public String getSymbol() {
		if (iInstrument == null) return "";
		return iInstrument.getSymbolDisplay();
	}

	public String getOrderName() {
		return iOrderName;
	}

	public Graph getGraph() {
		// Returns null in three cases: no graph was given, the graph has been collected, or
		// askPath() on the graph is true.
		if (iGraph == null) return null;
		Graph graph = (Graph)iGraph.get();
		if (graph == null) return null;
		if (graph.askPath()) return null;
		return graph;
	}

	public String getChart() {
		return "";
	}

	public void setChart(String iChart) {
	}

	@Override
	public String format(String aField) {
		// An empty or null field name gives an empty string before any equals() call is made.
		if (CommonUtils.isEmpty(aField)) return "";
		if (aField.equals("name")) return getName();
		if (aField.equals("symbol")) return getSymbol();
		if (aField.equals("chart")) return getChart();
		if (aField.equals("replay")) {
			// The replay flag is shown as "Y" or "N" rather than true or false.
			if (isReplay()) return "Y";
			else return "N";
		}
		if (aField.equals("orderName")) return getOrderName();
		if (aField.equals("signalName")) return getSignalName();
		if (aField.equals("lastValue")) return iLastValueFormatted;
		if (aField.equals("activated")) {
			long activated = getActivated();
			// A time of zero or less shows as blank. Other times are formatted in the chart
			// default time zone.
			if (activated <= 0) return "";
			return ComponentFactory.formatTime(activated, ChartDefaults.getTimeZone());
		}
		if (aField.equals("location")) {
			long location = getLocation();
			if (location <= 0) return "";
			return ComponentFactory.formatTime(location, ChartDefaults.getTimeZone());
		}

		if (aField.equals("barSize")) {
			// Records read from XML with no barSize child show "N/A".
			if (iBarSize == null) return "N/A";
			return iBarSize.toString();
		}
		return super.format(aField);
	}

	/**
	 * Fields are assigned in order inside one try block, so an exception keeps the values already
	 * set and leaves the rest at their defaults.
	 */
	private void read(String aXml) {
		try {
			Element doc = HttpUtil.parseXmlString(aXml).getDocumentElement();
			iGlobal = CommonUtils.parseBoolean(doc.getAttribute("global"));
			iReplay = CommonUtils.parseBoolean(doc.getAttribute("replay"));
			iGraphId = doc.getAttribute("graphId");
			iInputKey = doc.getAttribute("inputKey");
			iName = doc.getAttribute("name");
			iActivated = CommonUtils.parseLong(doc.getAttribute("activated"));
			// The location starts as the activation time and is replaced only if a non-empty
			// location attribute is present. This matches the fallback in getLocation().
			iLocation = iActivated;
			if (!CommonUtils.isEmpty(doc.getAttribute("location"))) {
				iLocation = CommonUtils.parseLong(doc.getAttribute("location"));
			}
			iLastValue = CommonUtils.parseDouble(doc.getAttribute("lastValue"));
			iLastValueFormatted = doc.getAttribute("lastValueFormatted");
			iOrderName = doc.getAttribute("orderName");
			iSignal = CommonUtils.parseBoolean(doc.getAttribute("signal"));
			iSignalName = doc.getAttribute("signalName");
			Element subEl = HttpUtil.findChildElement("instrument", doc);
			if (subEl != null) {
				// The instrument is looked up by its symbol and exchange attributes rather than
				// stored as a whole.
				iInstrument = MWInstrument.get(subEl.getAttribute("symbol"), subEl.getAttribute("exchange"));
			}
			subEl = HttpUtil.findChildElement("barSize", doc);
			if (subEl != null) {
				iBarSize = ComponentFactory.readBarSize(subEl);
			}
		}
		catch (Exception e) {
			CommonUtils.logger.warning("AlertHistory::read() " + aXml);
			e.printStackTrace();
		}
	}

	/**
	 * Writes every scalar field as an attribute and escapes the string values. It adds an
	 * instrument child and a barSize child only when these are set, which is the shape read()
	 * expects.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alert_history ");
		sb.append(" id=\"" + iId + "\"");
		sb.append(" global=\"" + iGlobal + "\"");
		sb.append(" replay=\"" + iReplay + "\"");
		sb.append(" graphId=\"" + HttpUtil.escapeXml(iGraphId) + "\"");
		sb.append(" inputKey=\"" + HttpUtil.escapeXml(iInputKey) + "\"");
		sb.append(" name=\"" + HttpUtil.escapeXml(iName) + "\"");
		sb.append(" activated=\"" + iActivated + "\"");
		sb.append(" location=\"" + iLocation + "\"");
		sb.append(" lastValue=\"" + iLastValue + "\"");
		sb.append(" lastValueFormatted=\"" + HttpUtil.escapeXml(iLastValueFormatted) + "\"");
		sb.append(" orderName=\"" + HttpUtil.escapeXml(iOrderName) + "\"");
		sb.append(" signal=\"" + iSignal + "\"");
		sb.append(" signalName=\"" + HttpUtil.escapeXml(iSignalName) + "\">\r\n");
		MWInstrument instr = getInstrument();
		if (instr != null) {
			// Symbol and exchange go through sanitizeSymbol() and then escapeXml() before they are
			// written.
			sb.append(" <instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.sanitizeSymbol(instr.getSymbol())) + "\"" + " exchange=\"" + HttpUtil.escapeXml(ComponentFactory.sanitizeSymbol(instr.getExchangeSymbol())) + "\"/>\r\n");
		}
		if (iBarSize != null) {
			sb.append(ComponentFactory.toXml(iBarSize) + "\r\n");
		}
		sb.append("</alert_history>");
		return sb.toString();
	}

	/**
	 * -1 marks a record that has no stored id yet.
	 */
	private int iId = -1;
	private MWInstrument iInstrument;
	private String iName;
	private String iOrderName;
	private String iSignalName;
	private boolean iSignal;
	private BarSize iBarSize;
	private long iActivated, iLocation;
	private String iLastValueFormatted;
	private double iLastValue;
	private WeakReference iGraph;
	private String iInputKey;
	private String iGraphId;
	private boolean iGlobal;
	private boolean iReplay;
}
