/*
 * Finds a settings document among several fixed file locations, decrypts it when needed, and
 * parses its XML, keeping module names, study namespaces and proxy settings in its own static
 * fields. load drives the work: it probes the candidate files in a fixed order so the last
 * existing one wins, falls back to a legacy file in the config directory, then walks the parsed
 * elements. readFileContents handles the disk read and decryption, and getTempDir picks the
 * platform temp folder used by two of the candidates.
 */
package app.license2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;

import app.license.Crypto;
import base.ProxyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads license/settings data.
 *
 */
public final class SettingsReader {

	/**
	 * Key for the HttpUtil.decrypt fallback, used only when a proxy password lacks enc="v2".
	 */
	private static byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	static {
		Edition edition = Edition.NONE;
	}

	/**
	 * Holds parsed Module values; load appends to it and never clears it.
	 */
	private static List modules = new ArrayList();

	/** Enabled/Disabled namespaces */
	private static List namespaces = new ArrayList();

	/**
	 * One shared instance that load fills in place.
	 */
	private static ProxyInfo proxySettings = new ProxyInfo();

	/**
	 * Load settings from wherever we can find them.
	 */
	public static void load() {
		// Candidates are the user home, the parent of the config directory, the FileSystemView
		// default directory, two files under the temp folder and the config directory itself.
		File settingsFile = new File(CommonUtils.getUserHomeDir(), ComponentFactory.decode("-tfaipt\\gktr2zmi"));
		File oldSettingsFile4 = new File(ChartDefaults.getConfigDir().getParentFile(), ComponentFactory.decode("-uu_voolmalqx0ccf"));
		File oldSettingsFile5 = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), ComponentFactory.decode("-wtpccpm^pdp2faq"));
		File oldSettingsFile6 = new File(getTempDir(), ComponentFactory.decode("-fc]eri\\lx47<60/^0ddk"));
		File oldSettingsFile7 = new File(getTempDir(), ComponentFactory.decode("-a468a90768]2efd"));
		File oldSettingsFile8 = new File(ChartDefaults.getConfigDir(), ComponentFactory.decode("-ege"));
		String settingsContent = null;

		// Each existing file overwrites settingsContent, so the user home file checked last has
		// the highest priority; a file that exists but fails to read sets the content back to
		// null.
		if (oldSettingsFile4.exists())
			settingsContent = readFileContents(oldSettingsFile4);
		if (oldSettingsFile5.exists())
			settingsContent = readFileContents(oldSettingsFile5);
		if (oldSettingsFile6.exists())
			settingsContent = readFileContents(oldSettingsFile6);
		if (oldSettingsFile7.exists())
			settingsContent = readFileContents(oldSettingsFile7);
		if (oldSettingsFile8.exists())
			settingsContent = readFileContents(oldSettingsFile8);
		if (settingsFile.exists())
			settingsContent = readFileContents(settingsFile);

		// The legacy file is read as is, without the decryption attempt that readFileContents
		// makes.
		if (CommonUtils.isBlank(settingsContent)) { // try old legacy file
			try {
				settingsFile = new File(ChartDefaults.getConfigDir(), ComponentFactory.decode("-ufrxkndr"));
				if (settingsFile.exists())
					settingsContent = CommonUtils.readFile(settingsFile);
			}
			catch (Exception e) {
				CommonUtils.AppLogger.warning("MWSettings::read() " + e.getMessage());
			}
		}

		// Finding nothing leaves every static field at its default.
		if (CommonUtils.isBlank(settingsContent)) return;
		try {
			// Any parse or lookup failure below, including an absent proxy or auth element, goes
			// to the outer catch and stops reading there, so fields already set keep their new
			// values.
			Document doc = HttpUtil.parseDocument(settingsContent);
			Element root = doc.getDocumentElement();
			HttpUtil.getChildValue("mid", root);
			HttpUtil.getChildInt("ec", root);

			String ed = HttpUtil.getChildValue("ed", root);
			if (!CommonUtils.isBlank(ed)) {
				try {
					Edition.valueOf(ed);
				}
				catch (Exception e) {
					CommonUtils.AppLogger.warning("MWSettings::read() 2 " + e.getMessage());
				}
			}

			Element modulesEl = HttpUtil.getChild("modules", root);
			if (modulesEl != null) {
				// Modules are stored as one pipe-separated string such as A|B; each part must
				// match a Module constant name exactly, otherwise it is logged and skipped.
				List m = CommonUtils.split(HttpUtil.getText(modulesEl), '|');
				if (!CommonUtils.isEmpty(m)) {
					for(Iterator it=m.iterator(); it.hasNext(); ) {
						String module = (String)it.next();
						try {
							modules.add(Module.valueOf(module));
						}
						catch (Exception e) {
							CommonUtils.AppLogger.warning("MWSettings::read() 3 " + e.getMessage());
						}
					}
				}
			}
			// Cleared before refilling, so repeated loads replace the namespaces rather than
			// adding to them.
			namespaces.clear();
			Element nsEl = HttpUtil.getChild("namespaces", root);
			if (nsEl != null) {
				for (Element el : (List<Element>) HttpUtil.getChildren("namespace", nsEl)) {
					if (el == null) continue;
					String name = el.getAttribute("name");
					String enabled = el.getAttribute("enabled");
					// A namespace needs both a non-blank name and a non-blank enabled attribute.
					// DOM getAttribute returns an empty string for an absent attribute, which
					// isBlank rejects.
					if (CommonUtils.isBlank(name) || CommonUtils.isBlank(enabled)) continue;
					StudyNamespace ns = new StudyNamespace(name, CommonUtils.parseBoolean(enabled));
					namespaces.add(ns);
				}
			}
			HttpUtil.getChildInt("updateInterval", root);
			HttpUtil.getChildLong("trialExpires", root);
			HttpUtil.getChildLong("leaseExpires", root);
			HttpUtil.getChildLong("supportExpires", root);
			HttpUtil.getChildText("email", root);
			HttpUtil.getChildText("name", root);
			HttpUtil.getChildInt("profileId", root);
			HttpUtil.getChildText("licenseType", root);
			String lu = HttpUtil.getChildValue("lastUpdate", root);
			CommonUtils.parseDate(lu, "yyyy-MM-dd");

			String sz = HttpUtil.getChildText("trialExpired", root);
			if (!CommonUtils.isBlank(sz)) CommonUtils.parseBoolean(sz).booleanValue();

			Element proxyEl = HttpUtil.getChild("proxy", root);
			// The proxy enabled flag comes from an attribute, while url and port are child
			// elements.
			boolean enabled = CommonUtils.parseBoolean(proxyEl.getAttribute("enabled"));
			proxySettings.setEnabled(enabled);

			String url = HttpUtil.getChildValue("url", proxyEl);
			proxySettings.setUrl(url);

			int port = HttpUtil.getChildInt("port", proxyEl);
			proxySettings.setPort(port);

			Element authEl = HttpUtil.getChild("auth", proxyEl);
			enabled = CommonUtils.parseBoolean(authEl.getAttribute("enabled"));
			proxySettings.setAuthEnabled(enabled);

			String login = HttpUtil.getChildValue("login", authEl);
			proxySettings.setLogin(login);

			Element pwdEl = HttpUtil.getChild("password", authEl);
			// With no password element, load ends with url, port, login and flags applied and the
			// password unchanged.
			if (pwdEl == null) return;

			String enc = pwdEl.getAttribute("enc");
			String pwd = HttpUtil.getChildValue("password", authEl);
			if (CommonUtils.isBlank(pwd)) return;
			// enc="v2" marks a password encrypted with Crypto; if decryption throws, it is logged
			// and the password keeps its previous value.
			if (!CommonUtils.isBlank(enc) && CommonUtils.isEqual((Object)enc, (Object)"v2")) {
				try {
					proxySettings.setPassword(Crypto.decrypt(pwd));
				}
				catch (Throwable e) {
					CommonUtils.AppLogger.warning("MWSettings::read() 4 "+e.getMessage());
				}
			}
			else {
				// A missing or different enc value means the password was written with the
				// HttpUtil cipher and key.
				pwd = HttpUtil.decrypt(pwd, key);
				proxySettings.setPassword(pwd);
			}
		}
		catch (Throwable e) {
			CommonUtils.AppLogger.warning("MWSettings::read() 5 " + e.getMessage());
		}
	}

	/**
	 * Read the file from disk, try to decrypt if necessary
	 * @param file the settings file
	 * @return the settings contents
	 */
	private static String readFileContents(File file) {
		// Returns the file text, decrypted when it has no plain <settings> tag. If decryption
		// throws, the raw text is returned anyway; if reading throws, null is returned.
		try {
			String fileContents = CommonUtils.readFile(file);
			if (fileContents.indexOf("<settings>") < 0) {
				try {
					fileContents = Crypto.decrypt(fileContents);
				}
				catch (Throwable e) {
					CommonUtils.AppLogger.warning("MWSettings::readSettingsContents() 1 "+e.getMessage());
				}
			}
			return fileContents;
		}
		catch (Throwable e) {
			CommonUtils.AppLogger.warning("MWSettings::readSettingsContents() 2 "+e.getMessage());
		}
		return null;
	}

	/**
	 * Fixed per platform rather than taken from a system property: /tmp on Unix, c:/temp
	 * otherwise.
	 */
	private static File getTempDir() {
		if (CommonUtils.isUnix()) {
			return new File("/tmp");
		}
		return new File("c:/temp");
	}
}
