/*
 * Holds license and proxy state in static fields and moves it to and from an XML settings
 * document, usually encrypted, kept in several places. load reads every known location, with the
 * user home file taking priority, and fills the fields. save rebuilds the XML from the fields,
 * encrypts it and writes it to five locations at once. It then deletes the user home copy and
 * schedules a WriteTask on the context log writer to recreate that copy a few minutes later. At
 * most one delayed write is tracked, because each save cancels the previous one and WriteTask
 * clears the handle when it runs.
 */
package app.license2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;

import app.license.Crypto;
import app.ui.DelegatingProxySelector;
import base.ProxyInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Persists and retrieves license/settings data.
 *
 */
public final class SettingsStore {

	/**
	 * Key for the HttpUtil cipher, used to write and read the password only when Crypto fails or
	 * enc is not "v2".
	 */
	private static byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Machine id, read by load and generated by getMid whenever it is blank.
	 */
	private static String mid = null;

	/**
	 * The defaults below apply whenever load finds no settings or stops early.
	 */
	private static int errorCode = 0;

	private static Edition edition = Edition.NONE;
	private static long trialExpires;
	private static boolean trialExpired = false;
	private static long leaseExpires;
	private static long supportExpires;
	private static long profileId = -1;

	private static String email, userName;

	private static String licenseType = "TRIAL";

	private static List modules = new ArrayList();

	/** Enabled/Disabled namespaces */
	private static List namespaces = new ArrayList();

	private static int updateInterval = 7;
	private static Date lastUpdate = null;

	private static ProxyInfo proxySettings = new ProxyInfo();

	/**
	 * Handle returned by the log writer's schedule for the delayed user home write; null when no
	 * write is pending.
	 */
	private static Object pendingWrite = null;

	public static String getMid() {
		if (CommonUtils.isBlank(mid)) {
			// For example, a clock of 1234 ms and a random 42 give "1234:42". The id is stored, so
			// later calls and save reuse it.
			mid = System.currentTimeMillis()+":"+CommonUtils.randomInt(0, 100000);
		}
		return mid;
	}

	public static void setMid(String id) {
		mid = id;
	}

	public static int getErrorCode() {
		return errorCode;
	}
	public static void setErrorCode(int ec) {
		errorCode = ec;
	}

	public static Edition getEdition() {
		return edition;
	}

	public static void setEdition(Edition ed) {
		edition = ed;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it appear in the next
	 * save.
	 */
	public static List<Module> getModules() {
		return modules;
	}

	/**
	 * load adds into whatever list is set here, so it must accept add.
	 */
	public static void setModules(List m) {
		modules = m;
	}

	public static List<StudyNamespace> getNamespaces() {
		return namespaces;
	}

	public static void setNamespaces(List ns) {
		namespaces = ns;
	}

	public static long getTrialExpires() {
		return trialExpires;
	}

	public static void setTrialExpires(long te) {
		trialExpires = te;
	}

	public static boolean isTrialExpired() {
		return trialExpired;
	}

	public static void setTrialExpired(boolean te) {
		trialExpired = te;
	}

	public static long getLeaseExpires() {
		return leaseExpires;
	}

	public static void setLeaseExpires(long le) {
		leaseExpires = le;
	}

	public static long getSupportExpires() {
		return supportExpires;
	}

	public static String getLicenseType() {
		return licenseType;
	}

	/**
	 * The same instance that load fills, save writes and ProxyAuthenticator reads on every
	 * request.
	 */
	public static ProxyInfo getProxySettings() {
		return proxySettings;
	}

	/**
	 * Load settings from wherever we can find them.
	 */
	public static void load() {
		// Created and discarded here; any effect comes from its constructor.
		new RandomCodeTask();

		File settingsFile = getUserHomeSettingsFile();
		File oldSettingsFile = getParentSettingsFile();
		File oldSettingsFile2 = getDesktopSettingsFile();
		File oldSettingsFile3 = getTertiarySettingsFile();
		File oldSettingsFile4 = getSecondarySettingsFile();
		File oldSettingsFile5 = getSettingsFile();
		String settingsContent = null;

		// Checked from lowest to highest priority, each existing file overwriting the content, so
		// the user home copy wins whenever it exists. This is the reverse of the order save writes
		// in.
		if (oldSettingsFile.exists())
			settingsContent = readFileContents(oldSettingsFile);
		if (oldSettingsFile2.exists())
			settingsContent = readFileContents(oldSettingsFile2);
		if (oldSettingsFile3.exists())
			settingsContent = readFileContents(oldSettingsFile3);
		if (oldSettingsFile4.exists())
			settingsContent = readFileContents(oldSettingsFile4);
		if (oldSettingsFile5.exists())
			settingsContent = readFileContents(oldSettingsFile5);
		if (settingsFile.exists())
			settingsContent = readFileContents(settingsFile);

		// The legacy file is read without decryption, so it must already be plain XML.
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

		if (CommonUtils.isBlank(settingsContent)) return;
		try {
			// Any failure from here on, such as an absent proxy or auth element, goes to the outer
			// catch, and the fields assigned before it keep their new values.
			Document doc = HttpUtil.parseDocument(settingsContent);
			Element root = doc.getDocumentElement();
			mid = HttpUtil.getChildValue("mid", root);
			errorCode = HttpUtil.getChildInt("ec", root);

			String ed = HttpUtil.getChildValue("ed", root);
			if (!CommonUtils.isBlank(ed)) {
				try {
					edition = Edition.valueOf(ed);
				}
				catch (Exception e) {
					CommonUtils.AppLogger.warning("MWSettings::read() 2 " + e.getMessage());
				}
			}

			Element modulesEl = HttpUtil.getChild("modules", root);
			if (modulesEl != null) {
				List m = CommonUtils.split(HttpUtil.getText(modulesEl), '|');
				if (!CommonUtils.isEmpty(m)) {
					for(Iterator it=m.iterator(); it.hasNext(); ) {
						String module = (String)it.next();
						try {
							// Appended without clearing first, so a second load adds the same
							// modules again.
							modules.add(Module.valueOf(module));
						}
						catch (Exception e) {
							CommonUtils.AppLogger.warning("MWSettings::read() 3 " + e.getMessage());
						}
					}
				}
			}
			// Cleared first, unlike modules, so each load replaces the namespace list.
			namespaces.clear();
			Element nsEl = HttpUtil.getChild("namespaces", root);
			if (nsEl != null) {
				for (Element el : (List<Element>) HttpUtil.getChildren("namespace", nsEl)) {
					if (el == null) continue;
					String name = el.getAttribute("name");
					String enabled = el.getAttribute("enabled");
					// DOM getAttribute gives an empty string for an absent attribute, so a
					// namespace missing its name or enabled flag is skipped.
					if (CommonUtils.isBlank(name) || CommonUtils.isBlank(enabled)) continue;
					StudyNamespace ns = new StudyNamespace(name, CommonUtils.parseBoolean(enabled));
					namespaces.add(ns);
				}
			}
			updateInterval = HttpUtil.getChildInt("updateInterval", root);
			trialExpires = HttpUtil.getChildLong("trialExpires", root);
			leaseExpires = HttpUtil.getChildLong("leaseExpires", root);
			supportExpires = HttpUtil.getChildLong("supportExpires", root);
			email = HttpUtil.getChildText("email", root);
			userName = HttpUtil.getChildText("name", root);
			profileId = HttpUtil.getChildInt("profileId", root);
			licenseType = HttpUtil.getChildText("licenseType", root);
			String lu = HttpUtil.getChildValue("lastUpdate", root);
			// Dates use yyyy-MM-dd, the same pattern save writes, so only the day survives a round
			// trip.
			lastUpdate = CommonUtils.parseDate(lu, "yyyy-MM-dd");

			String sz = HttpUtil.getChildText("trialExpired", root);
			// trialExpired keeps its current value when the element is missing or blank.
			if (!CommonUtils.isBlank(sz)) trialExpired = CommonUtils.parseBoolean(sz);

			Element proxyEl = HttpUtil.getChild("proxy", root);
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
			// No password element leaves the password unchanged after the other proxy fields are
			// applied.
			if (pwdEl == null) return;

			String enc = pwdEl.getAttribute("enc");
			String pwd = HttpUtil.getChildValue("password", authEl);
			if (CommonUtils.isBlank(pwd)) return;
			// "v2" selects Crypto, matching what save writes when Crypto.encrypt succeeds; any
			// other value falls back to the HttpUtil cipher.
			if (!CommonUtils.isBlank(enc) && CommonUtils.isEqual((Object)enc, (Object)"v2")) {
				try {
					proxySettings.setPassword(Crypto.decrypt(pwd));
				}
				catch (Throwable e) {
					CommonUtils.AppLogger.warning("MWSettings::read() 4 "+e.getMessage());
				}
			}
			else {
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
		try {
			String fileContents = CommonUtils.readFile(file);
			// Plain documents contain <settings> and pass through unchanged; anything else is
			// decrypted, and on failure the raw text is still returned.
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
		// Reached only if the read itself throws; load then treats this location as having no
		// content.
		return null;
	}

	public static void save() {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter out = new PrintWriter(sw);
			out.println("<?xml version=\"1.0\"?>");
			out.println();
			out.println("<settings>");
			out.println("  <mid>" + CommonUtils.emptyIfNull(mid) + "</mid>");
			out.println("  <ec>" + errorCode + "</ec>");
			out.println("  <ed>" + edition.name() + "</ed>");
			// Modules are joined with | in list order, so two modules A and B give A|B, the form
			// load splits.
			if (!CommonUtils.isEmpty(modules)) {
				String m = "";
				for(Iterator it=modules.iterator(); it.hasNext(); ) {
					Module mod = (Module)it.next();
					if (!CommonUtils.isBlank(m)) m += "|";
					m += mod.name();
				}
				out.println("  <modules>" + m + "</modules>");
			}
			if (!CommonUtils.isEmpty(namespaces)) {
				out.println("  <namespaces>");
				for(Iterator it=namespaces.iterator(); it.hasNext(); ) {
					StudyNamespace ns = (StudyNamespace)it.next();
					// Names go in an attribute and are escaped; isEnabled prints true or false,
					// which load parses back.
					out.println("   <namespace name=\""+HttpUtil.escape(ns.getName())+"\" enabled=\""+ns.isEnabled()+"\"/>");
				}
				out.println("  </namespaces>");
			}
			out.println("  <trialExpired>" + trialExpired + "</trialExpired>");
			out.println("  <trialExpires>" + trialExpires + "</trialExpires>");
			out.println("  <leaseExpires>" + leaseExpires + "</leaseExpires>");
			out.println("  <supportExpires>" + supportExpires + "</supportExpires>");
			out.println("  <email>" + HttpUtil.escape(CommonUtils.emptyIfNull(email)) + "</email>");
			out.println("  <name>" + HttpUtil.escape(CommonUtils.emptyIfNull(userName)) + "</name>");
			out.println("  <profileId>" + profileId + "</profileId>");
			out.println("  <licenseType>" + licenseType + "</licenseType>");
			out.println("  <updateInterval>" + updateInterval + "</updateInterval>");
			String lu = CommonUtils.formatDate(lastUpdate, "yyyy-MM-dd");
			out.println("  <lastUpdate>" + lu + "</lastUpdate>");
			out.println("  <proxy enabled=\"" + proxySettings.isEnabled() + "\">");
			// url and login are wrapped in CDATA sections instead of being passed through escape.
			out.println("    <url><![CDATA[" + CommonUtils.emptyIfNull(proxySettings.getUrl()) + "]]></url>");
			out.println("    <port>" + proxySettings.getPort() + "</port>");
			out.println("    <auth enabled=\"" + proxySettings.isAuthEnabled() + "\">");
			out.println("      <login><![CDATA[" + CommonUtils.emptyIfNull(proxySettings.getLogin()) + "]]></login>");
			String sz;
			try {
				// The password is encrypted on its own with Crypto and tagged enc="v2". If that
				// throws, the HttpUtil cipher is used and the enc attribute is left out, which
				// tells load which decoder to use.
				sz = Crypto.encrypt(proxySettings.getPassword());
				out.println("      <password enc=\"v2\"><![CDATA["+CommonUtils.emptyIfNull(sz)+"]]></password>");
			}
			catch (Throwable e) {
				CommonUtils.AppLogger.warning("MWSettings::write() 1 "+e.getMessage());
				sz = HttpUtil.encrypt(proxySettings.getPassword(), key);
				out.println("      <password><![CDATA[" + CommonUtils.emptyIfNull(sz) + "]]></password>");
			}
			out.println("    </auth>");
			out.println("  </proxy>");
			out.println("</settings>");

			out.flush();
			out.close();

			sz = sw.toString();
			// The whole document is encrypted next. If that fails, the plain XML is written, and
			// readFileContents still accepts it because it contains <settings>.
			try {
				sz = Crypto.encrypt(sz);
			}
			catch (Throwable e) {
				CommonUtils.AppLogger.severe("MWSettings::write() unable to encrypt contents! " + e.getMessage());
			}

			// The same content goes to five locations. writeFile ignores errors, so a missing
			// folder only skips that one copy.
			File settingsFile = getSettingsFile();
			writeFile(settingsFile, sz);
			settingsFile = getSecondarySettingsFile();
			writeFile(settingsFile, sz);
			settingsFile = getTertiarySettingsFile();
			writeFile(settingsFile, sz);
			settingsFile = getDesktopSettingsFile();
			writeFile(settingsFile, sz);
			settingsFile = getParentSettingsFile();
			writeFile(settingsFile, sz);

			// The user home copy has top priority in load, so it is removed now and rewritten
			// later by WriteTask with this same content.
			settingsFile = getUserHomeSettingsFile();
			if (settingsFile.exists()) settingsFile.delete();

			// Cancelling the earlier task means that when saves come close together, only the
			// newest content is left scheduled.
			if (pendingWrite != null) Context.getLogWriter().cancel(pendingWrite);
			String content = sz;
			// The delay is randomInt(2, 5) minutes times 60000 ms; a draw of 3 gives now plus
			// 180000 ms.
			long executeAt = System.currentTimeMillis()+CommonUtils.randomInt(2, 5)*60000L;
			pendingWrite = Context.getLogWriter().schedule(new WriteTask(settingsFile, content), executeAt);
		}
		catch (Throwable e) {
			CommonUtils.AppLogger.severe("MWSettings::write() " + e.getMessage());
		}
	}

	private static File getSettingsFile() {
		return new File(ChartDefaults.getConfigDir(), ComponentFactory.decode("-ege"));
	}

	private static File getSecondarySettingsFile() {
		return new File(getTempDir(), ComponentFactory.decode("-a468a90768]2efd"));
	}

	private static File getTertiarySettingsFile() {
		return new File(getTempDir(), ComponentFactory.decode("-fc]eri\\lx47<60/^0ddk"));
	}

	private static File getTempDir() {
		if (CommonUtils.isUnix()) {
			return new File("/tmp");
		}
		return new File("c:/temp");
	}

	private static File getDesktopSettingsFile() {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File desktop = fsv.getDefaultDirectory();
		return new File(desktop, ComponentFactory.decode("-wtpccpm^pdp2faq"));
	}

	private static File getParentSettingsFile() {
		File configDir = ChartDefaults.getConfigDir();
		File parent = configDir.getParentFile();
		return new File(parent, ComponentFactory.decode("-uu_voolmalqx0ccf"));
	}

	private static File getUserHomeSettingsFile() {
		return new File(CommonUtils.getUserHomeDir(), ComponentFactory.decode("-tfaipt\\gktr2zmi"));
	}

	/**
	 * Creates or truncates the file and writes content; any exception, such as a missing parent
	 * directory, is ignored.
	 */
	static void writeFile(File file, String content) {
		try {
			PrintWriter pw = new PrintWriter(file);
			pw.print(content);
			pw.flush();
			pw.close();
		}
		catch (Exception e) {}
	}

	/**
	 * Wraps the current default ProxySelector instead of replacing it, then installs
	 * ProxyAuthenticator; every call adds another wrapper layer.
	 */
	public static void installNetworkDefaults() {
		ProxySelector psel = new DelegatingProxySelector(ProxySelector.getDefault());
		ProxySelector.setDefault(psel);
		Authenticator.setDefault(new ProxyAuthenticator());
	}

	/**
	 * Called by WriteTask after it writes; the argument is ignored and the result is always null.
	 */
	static Object clearPendingWrite(Object o) {
		pendingWrite = null;
		return null;
	}
}
