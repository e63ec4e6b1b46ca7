/*
 * Named list of symbol strings, optionally tagged with a service type, that serializes itself to a
 * small XML fragment. Blank symbols are dropped on entry, while duplicates and insertion order are
 * kept.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.ServiceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Watchlist {
	private String name;
	private List symbols;
	private ServiceType serviceType;

	public Watchlist(String name, String... symbols) {
		this.name = name;
		this.symbols = new ArrayList();
		for (String s : symbols) {
			if (!CommonUtils.isBlank(s)) this.symbols.add(s);
		}
	}

	public final String getName() {
		return name;
	}

	public final void addSymbols(String... symbols) {
		for (String s : symbols) {
			if (!CommonUtils.isBlank(s)) this.symbols.add(s);
		}
	}

	public final void setServiceType(ServiceType sType) {
		this.serviceType = sType;
	}

	/**
	 * The output has the form <watchlist name="..." type="W">, with an srvc attribute only when a
	 * service type is set. An empty columns element follows, then one instr element per symbol in
	 * list order. The name and each normalized symbol are XML-escaped.
	 */
	public final String toXml() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<watchlist name=\"" + HttpUtil.escapeXml(name) + "\" type=\"W\"");
		if (serviceType != null) sb.append(" srvc=\"" + serviceType.name() + "\"");
		sb.append(">");
		sb.append("<columns>");
		sb.append("</columns>");
		sb.append("<instruments>");
		for (Iterator i = symbols.iterator(); i.hasNext();) {
			String symbol = (String) i.next();
			sb.append("<instr symbol=\"" + HttpUtil.escapeXml(com.melsanex.platform.common.ComponentFactory.normalizeSymbol(symbol)) + "\"/>");
		}
		sb.append("</instruments>");
		sb.append("</watchlist>");
		return sb.toString();
	}
}
