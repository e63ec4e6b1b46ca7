/*
 * Holds a license key, lists of modules and namespaces, a product id, and one static current
 * license. loadLicense reads a file from the config directory and accepts either a plain dashed
 * key or an XML document whose signature Crypto must verify. Any failure there returns null.
 * setCurrent stores the license that hasCurrent and getCurrentProductId read.
 */
package app.license2;

import app.license.Crypto;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyNamespace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class License {
	private String key;
	private List modules = new ArrayList();
	private List namespaces = new ArrayList();
	/**
	 * A value of -1 means no product id, which is what plain-key licenses keep.
	 */
	private long productId = -1;
	private static License current;

	private License(String key) {
		Enums.Edition edition = Enums.Edition.NONE;
		this.key = key;
	}

	public final String getKey() {
		return key;
	}

	public final List getModules() {
		return modules;
	}

	/**
	 * Duplicates are judged by equals and ignored, so each module appears once. addNamespace
	 * applies the same rule.
	 */
	public final void addModule(Enums.Module module) {
		if (modules.contains(module)) {
			return;
		}
		modules.add(module);
	}

	public final List getNamespaces() {
		return namespaces;
	}

	public final void addNamespace(StudyNamespace namespace) {
		if (namespaces.contains(namespace)) {
			return;
		}
		namespaces.add(namespace);
	}

	public final long getProductId() {
		return productId;
	}

	public final void setProductId(long productId) {
		this.productId = productId;
	}

	public static void setCurrent(License license) {
		current = license;
	}

	public static boolean hasCurrent() {
		return current != null;
	}


	public static License loadLicense() {
		File file = new File(ChartDefaults.getConfigDir(), "mwave_license.txt");
		if (!file.exists())
			return null;
		try {
			String text = CommonUtils.readFileContents(file);
			text = text.trim();
			// With no '<' the whole trimmed text must match a dashed key pattern. Otherwise it is
			// parsed as XML.
			int start = text.indexOf('<');
			if (start < 0) {
				// Plain key: six or eight dash-separated groups of four word characters
				if ((!text.matches("\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w")) && (!text.matches("\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w-\\w\\w\\w\\w")))
					return null;
				return new License(text);
			}
			if (start > 0) {
				// Text before the first '<' is dropped, so a preamble ahead of the XML does not
				// break parsing.
				text = text.substring(text.indexOf('<'));
			}
			Document document = HttpUtil.parseXmlString(text);
			Element root = document.getDocumentElement();

			String version = root.getAttribute("version");
			String key = HttpUtil.selectString("key", root);
			String name = HttpUtil.selectString("name", root);
			String type = HttpUtil.selectString("type", root);
			String id = HttpUtil.selectString("id", root);
			String signature = HttpUtil.selectString("signature", root);

			String signable;
			if (!CommonUtils.isNullOrEmpty(name)) {
				// Fields are joined with '|' in a fixed order. For example, version "2", key "AB",
				// type "t", id "5" and no name give "2|AB|t|5" when the else branch is taken.
				signable = version + "|" + name + "|" + key + "|" + type + "|" + id;
			} else {
				signable = version + "|" + key + "|" + type + "|" + id;
			}

			// Accept either the full signed form or the short version|key|id form
			if (!(Crypto.verifySignature(signable, signature))) {
				// The fallback drops name and type. The same example would be checked as "2|AB|5".
				signable = version + "|" + key + "|" + id;
				if (!Crypto.verifySignature(signable, signature)) {
					throw new MWException(ErrorCodes.E_INVALID_LICENSE);
				}
			}
			License license = new License(key);
			// Only the XML path sets a product id, parsed from the id element.
			license.productId = CommonUtils.parseProductId(id);
			return license;
		} catch (Exception e) {
			// Parse errors and the invalid-license MWException both end up here, so the caller
			// gets null rather than an exception.
			e.printStackTrace();
		}
		return null;
	}

	public static long getCurrentProductId() {
		if (current == null) {
			return -1L;
		}
		return current.productId;
	}

}
