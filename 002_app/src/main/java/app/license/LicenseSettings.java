/*
 * Holds license, edition, module, namespace and proxy settings in static fields and persists them
 * as an XML document, usually encrypted with Crypto. load reads up to six copies in a fixed order,
 * keeps the text of the last one that exists, falls back to one more data-dir file, and then
 * parses the text into the fields. save rebuilds the XML from the fields, writes it to five copies
 * at once, deletes the user-dir copy and schedules a SettingsWriteTask to rewrite that copy two to
 * five minutes later. pendingSave links save and that task so that only the newest delayed write
 * stays scheduled.
 */
package app.license;

import base.ProxyInfo;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.StudyNamespace;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class LicenseSettings
{
  /**
   * Value of the <mid> element; save writes an empty string when it is null.
   */
  private static String machineId;
  /**
   * Round-tripped through the <ec> element.
   */
  private static int entitlementCount = 0;
  /**
   * Default used when no settings text is found; otherwise replaced by the <licenseType> value.
   */
  private static String licenseType = "TRIAL";
  /**
   * Each is stored XML-escaped in its own element; save writes an empty string for null.
   */
  private static String email, userName, cypher, signature;
  /**
   * Raw long values round-tripped through the XML with no unit conversion in this class.
   */
  private static long trialExpires, leaseExpires, supportExpires;
  /**
   * The default of 7 holds only until a settings document is parsed.
   */
  private static int updateInterval=7;
  /**
   * -1 until a value is loaded from <profileId>.
   */
  private static long profileId = -1;
  /**
   * Parsed and formatted with the same yyyy-MM-dd pattern, so the time of day is not kept.
   */
  private static Date lastUpdate = null;
  /**
   * Raw list of Module values; load appends to it without clearing it first, while namespaces is
   * cleared.
   */
  private static List modules = new ArrayList();
  /**
   * Raw list of StudyNamespace entries, rebuilt from scratch on each load.
   */
  private static List namespaces = new ArrayList();
  private static boolean trialExpired = false;
  /**
   * Key for the older password scheme, passed to HttpUtil.encryptString and decryptString when the
   * v2 Crypto form is not used.
   */
  private static byte[] cipherKey = { 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Filled field by field during load; the instance itself is never replaced.
   */
  private static ProxyInfo proxySettings = new ProxyInfo();
  /**
   * Handle returned by the log writer's schedule call for the delayed user-file write; null when
   * no write is pending.
   */
  private static Object pendingSave = null;

  /**
   * Each helper below builds one settings copy location: the data dir, its parent, two names in
   * the temp dir, the default user directory and the user dir, with file names from
   * ComponentFactory.decode.
   */
  private static File getMachineIdFile() { return new File(com.melsanex.platform.common.ChartDefaults.getDataDir(), com.melsanex.platform.common.ComponentFactory.decode("-ege")); }
  private static File getTempSettingsFile() { return new File(getTempDir(), com.melsanex.platform.common.ComponentFactory.decode("-a468a90768]2efd")); }
  private static File getTempBackupFile() { return new File(getTempDir(), com.melsanex.platform.common.ComponentFactory.decode("-fc]eri\\lx47<60/^0ddk")); }
  /**
   * The directory is not created here; if it is missing, writes to it fail inside writeFile and
   * are ignored.
   */
  private static File getTempDir() { return CommonUtils.isUnix() ? new File("/tmp") : new File("c:/temp"); }
  private static File getDesktopSettingsFile()
  {
    File dir = FileSystemView.getFileSystemView().getDefaultDirectory();
    return new File(dir, com.melsanex.platform.common.ComponentFactory.decode("-wtpccpm^pdp2faq"));
  }
  private static File getParentSettingsFile() { return new File(com.melsanex.platform.common.ChartDefaults.getDataDir().getParentFile(), com.melsanex.platform.common.ComponentFactory.decode("-uu_voolmalqx0ccf")); }
  private static File getUserSettingsFile() { return new File(CommonUtils.getUserDir(), com.melsanex.platform.common.ComponentFactory.decode("-tfaipt\\gktr2zmi")); }

  private static Edition edition = Edition.NONE;

  public static void resetEntitlementCount(int ec)
  {
    entitlementCount = 0;
  }

  public static void setEdition(Edition e) { edition = e; }

  /**
   * Stores the caller's list itself, so a later load appends modules into that same list.
   */
  public static void setModules(List l)
  {
    modules = l;
  }

  public static void setNamespaces(List l)
  {
    namespaces = l;
  }

  public static void setTrialExpired(boolean v)
  {
    trialExpired = true;
  }

  public static void load()
  {
    File userSettings = getUserSettingsFile();
    File parentSettings = getParentSettingsFile();
    File tempSettings = getDesktopSettingsFile();
    File desktopBackup = getTempBackupFile();
    File desktopSettings = getTempSettingsFile();
    File appSettings = getMachineIdFile();

    // Copies are tried from lowest to highest priority: parent-dir, default user directory, temp
    // backup, temp settings, data-dir, then user-dir; each existing one overwrites xml, so the
    // user-dir copy wins whenever it exists.
    String xml = null;
    if (parentSettings.exists())
      xml = readSettingsFile(parentSettings);
    if (tempSettings.exists())
      xml = readSettingsFile(tempSettings);
    if (desktopBackup.exists())
      xml = readSettingsFile(desktopBackup);
    if (desktopSettings.exists())
      xml = readSettingsFile(desktopSettings);
    if (appSettings.exists())
      xml = readSettingsFile(appSettings);
    if (userSettings.exists())
      xml = readSettingsFile(userSettings);

    // Fallback when no copy yielded text: another data-dir file is read directly with readFile, so
    // it is never decrypted and has to hold plain XML for the parse to succeed.
    if (CommonUtils.isNullOrEmpty(xml))
    {
      try
      {
        File settings = new File(com.melsanex.platform.common.ChartDefaults.getDataDir(), com.melsanex.platform.common.ComponentFactory.decode("-ufrxkndr"));
        if (settings.exists())
          xml = CommonUtils.readFile(settings);
      }
      catch (Exception e)
      {
        CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_FILE", e.getMessage()));
      }
    }

    // With nothing found, every field keeps its default, such as TRIAL and an update interval of
    // 7.
    if (CommonUtils.isNullOrEmpty(xml))
    {
      return;
    }

    try
    {
      Document doc = HttpUtil.parseXmlString(xml);
      Element root = doc.getDocumentElement();        

      Element theme = HttpUtil.findChildElement("theme", root);
      if (theme != null)
      {
        String name = HttpUtil.getTextValue(theme);
        name = CommonUtils.nonNull(name).trim();
        if (!CommonUtils.isNullOrEmpty(name))
        {
          // lookup only, the result is not used
          WindowTheme.getTheme(name);
        }
        WindowTheme.setTheme(WindowTheme.getTheme(name));
      }
      // Guarantees a theme is set when none is set after the step above, falling back to
      // win8_silver.
      if (WindowTheme.getTheme() == null)
        WindowTheme.setTheme(WindowTheme.getTheme("win8_silver"));
      machineId = HttpUtil.getNodeValueByName("mid", root);
      entitlementCount = HttpUtil.getIntValue("ec", root);

      // The local variable shadows the field, hence the qualified assignment; an unknown name is
      // logged and the previous edition is kept.
      String edition = HttpUtil.getNodeValueByName("ed", root);
      if (!CommonUtils.isNullOrEmpty(edition))
      {
        try { LicenseSettings.edition = Edition.valueOf(edition); }
        catch (Exception e) { CommonUtils.AppLogger.warning(Messages.getString("INVALID_EDITION", edition)); }
      }

      // Matches the format save writes: <modules>A|B</modules> splits into two names, each passed
      // to Module.valueOf; invalid names are logged and skipped, valid ones appended.
      Element mods = HttpUtil.findChildElement("modules", root);
      if (mods != null)
      {
        String moduleStr = HttpUtil.getTextValue(mods);
        List l = CommonUtils.splitToList(moduleStr, '|');
        if (!CommonUtils.isEmpty(l))
        {
          for (String name : (List<String>) l)
          {
            try { modules.add(Module.valueOf(name)); }
            catch (Exception e) { CommonUtils.AppLogger.warning(Messages.getString("INVALID_MODULE", name)); }
          }
        }
      }

      // Cleared first so that repeated loads do not duplicate entries; namespace elements without
      // a non-empty name and enabled attribute are skipped.
      namespaces.clear();
      Element nsElems = HttpUtil.findChildElement("namespaces", root);
      if (nsElems != null)
      {
        List<Element> nodes = HttpUtil.findChildElements("namespace", nsElems);
        for (Element node : nodes)
        {
          Element e = node;
          if (e == null) continue;
          String name = e.getAttribute("name");
          String enabled = e.getAttribute("enabled");
          if (!CommonUtils.isNullOrEmpty(name) && !CommonUtils.isNullOrEmpty(enabled))
            namespaces.add(new StudyNamespace(name, CommonUtils.toBoolean(enabled)));
        }
      }


      // Each scalar below is read from the element of the same name that save writes.
      updateInterval = HttpUtil.getIntValue("updateInterval", root);
      trialExpires = HttpUtil.getLongValue("trialExpires", root);
      leaseExpires = HttpUtil.getLongValue("leaseExpires", root);
      supportExpires = HttpUtil.getLongValue("supportExpires", root);
      email = HttpUtil.getNodeValueOrAttribute("email", root);
      userName = HttpUtil.getNodeValueOrAttribute("name", root);
      cypher = HttpUtil.getNodeValueOrAttribute("cypher", root);
      signature = HttpUtil.getNodeValueOrAttribute("signature", root);
      profileId = HttpUtil.getIntValue("profileId", root);
      licenseType = HttpUtil.getNodeValueOrAttribute("licenseType", root);
      lastUpdate = CommonUtils.parseDate(HttpUtil.getNodeValueByName("lastUpdate", root), "yyyy-MM-dd");
      // trialExpired changes only when a value is present, so a file without it leaves the current
      // flag as it is.
      String tmp = HttpUtil.getNodeValueOrAttribute("trialExpired", root);
      if (!CommonUtils.isNullOrEmpty(tmp))
        trialExpired = CommonUtils.toBoolean(tmp);

      // Proxy details come last; every earlier field is already assigned, so a failure from here
      // on leaves those values loaded and is only logged by the outer catch.
      Element proxy = HttpUtil.findChildElement("proxy", root);
      proxySettings.setEnabled(CommonUtils.toBoolean(proxy.getAttribute("enabled")));
      proxySettings.setUrl(HttpUtil.getNodeValueByName("url", proxy));
      proxySettings.setPort(HttpUtil.getIntValue("port", proxy));

      Element auth = HttpUtil.findChildElement("auth", proxy);
      proxySettings.setAuthEnabled(CommonUtils.toBoolean(auth.getAttribute("enabled")));
      proxySettings.setLogin(HttpUtil.getNodeValueByName("login", auth));
      // Returning early skips only the password, the last setting read.
      Element e = HttpUtil.findChildElement("password", auth);
      if (e == null) return;
      String alg = e.getAttribute("enc");      
      String pwd = HttpUtil.getNodeValueByName("password", auth);
      if (CommonUtils.isNullOrEmpty(pwd)) return;
      
      // The enc attribute picks the scheme: v2 goes through Crypto.decrypt, while a missing or
      // other value uses the older decryptString with cipherKey, mirroring the fallback in save.
      if (CommonUtils.isNullOrEmpty(alg) || !CommonUtils.isEqual(alg, "v2"))
        proxySettings.setPassword(HttpUtil.decryptString(pwd, cipherKey));
      else
      {
        try { proxySettings.setPassword(Crypto.decrypt(pwd)); }
        catch (Throwable ex) { CommonUtils.AppLogger.warning(Messages.getString("E_DECRYPT_PWD", ex.getMessage())); }
      }
    }
    catch (Throwable e)
    {
      // Any read or parse failure ends up here; fields set before the failure keep their new
      // values.
      CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS", e.getMessage()));
    }
  }

  /**
   * Returns the file text, decrypted when the plain <settings> marker is absent; if decryption
   * throws, the undecrypted text is returned and the later parse fails. Returns null when the file
   * cannot be read.
   */
  private static String readSettingsFile(File file)
  {
    try
    {
      String contents = CommonUtils.readFile(file);
      if (contents.indexOf("<settings>") < 0)
      {
        try { contents = Crypto.decrypt(contents); }
        catch (Throwable e) { CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_CONTENTS", e.getMessage())); }
      }
      return contents;
    }
    catch (Throwable e)
    {
      CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_CONTENTS", e.getMessage()));
      return null;
    }
  }

  /**
   * Builds the document by hand in the element layout load expects, escaping free text and
   * wrapping the proxy URL, login and password in CDATA.
   */
  public static void save()
  {
    try
    {
      StringWriter bout = new StringWriter();
      PrintWriter ps = new PrintWriter(bout);
      ps.println("<?xml version=\"1.0\"?>");
      ps.println();
      ps.println("<settings>");
      if (WindowTheme.getTheme() != null)
        ps.println("  <theme>" + CommonUtils.nonNull(WindowTheme.getTheme().getID()) + "</theme>");
      ps.println("  <mid>" + CommonUtils.nonNull(machineId) + "</mid>");
      ps.println("  <ec>" + entitlementCount + "</ec>");
      ps.println("  <ed>" + edition.name() + "</ed>");
      if (!CommonUtils.isEmpty(modules))
      {
        // Joins names with |, so [A, B] gives A|B, the form load splits again.
        String moduleStr = "";
        for (Module module : (List<Module>) modules)
        {
          if (!CommonUtils.isNullOrEmpty(moduleStr))
            moduleStr += "|";
          moduleStr += module.name();
        }
        ps.println("  <modules>" + moduleStr + "</modules>");
      }

			// Each namespace becomes an empty element with an escaped name and an enabled flag
			// written as true or false.
			if (!CommonUtils.isEmpty(namespaces))
			{
				ps.println("  <namespaces>");
				for (StudyNamespace ns : (List<StudyNamespace>) namespaces)
					ps.println("   <namespace name=\"" + HttpUtil.escapeXml(ns.getName()) + "\" enabled=\"" + ns.isEnabled() + "\"/>");
				ps.println("  </namespaces>");
			}

      ps.println("  <trialExpired>" + trialExpired + "</trialExpired>");
      ps.println("  <trialExpires>" + trialExpires + "</trialExpires>");
      ps.println("  <leaseExpires>" + leaseExpires + "</leaseExpires>");
      ps.println("  <supportExpires>" + supportExpires + "</supportExpires>");
      ps.println("  <email>" + HttpUtil.escapeXml(CommonUtils.nonNull(email)) + "</email>");
      ps.println("  <name>" + HttpUtil.escapeXml(CommonUtils.nonNull(userName)) + "</name>");
      ps.println("  <cypher>" + HttpUtil.escapeXml(CommonUtils.nonNull(cypher)) + "</cypher>");
      ps.println("  <signature>" + HttpUtil.escapeXml(CommonUtils.nonNull(signature)) + "</signature>");
      ps.println("  <rates>" + HttpUtil.escapeXml(InterestRates.toJson()) + "</rates>");
      ps.println("  <profileId>" + profileId + "</profileId>");
      ps.println("  <licenseType>" + licenseType + "</licenseType>");
      ps.println("  <updateInterval>" + updateInterval + "</updateInterval>");
      ps.println("  <lastUpdate>" + CommonUtils.formatDate(lastUpdate, "yyyy-MM-dd") + "</lastUpdate>");
      ps.println("  <proxy enabled=\"" + proxySettings.isEnabled() + "\">");
      ps.println("    <url><![CDATA[" + CommonUtils.nonNull(proxySettings.getUrl()) + "]]></url>");
      ps.println("    <port>" + proxySettings.getPort() + "</port>");
      ps.println("    <auth enabled=\"" + proxySettings.isAuthEnabled() + "\">");
      ps.println("      <login><![CDATA[" + CommonUtils.nonNull(proxySettings.getLogin()) + "]]></login>");
      // The preferred form is Crypto-encrypted with enc="v2"; if that throws, the older cipherKey
      // form is written without enc, which load routes to decryptString.
      try { ps.println("      <password enc=\"v2\"><![CDATA[" + CommonUtils.nonNull(Crypto.encrypt(proxySettings.getPassword())) + "]]></password>"); }
      catch (Throwable e) { CommonUtils.AppLogger.warning("MWSettings::write() 1 " + e.getMessage()); ps.println("      <password><![CDATA[" + CommonUtils.nonNull(HttpUtil.encryptString(proxySettings.getPassword(), cipherKey)) + "]]></password>");}
      ps.println("    </auth>");
      ps.println("  </proxy>");
      ps.println("</settings>");
      ps.flush();
      ps.close();

      String xml = bout.toString();
      // When encryption fails the plain XML is saved; readSettingsFile still accepts it because it
      // contains <settings>.
      try { xml = Crypto.encrypt(xml); }
      catch (Throwable e) { CommonUtils.AppLogger.severe(Messages.getString("E_ENCRYPT_SETTINGS", e.getMessage())); }

      // The same content goes to five locations; writeFile swallows errors, so one unwritable
      // location does not stop the rest.
      writeFile(getMachineIdFile(), xml);
      writeFile(getTempSettingsFile(), xml);
      writeFile(getTempBackupFile(), xml);
      writeFile(getDesktopSettingsFile(), xml);
      writeFile(getParentSettingsFile(), xml);

      // The user-dir copy, which load ranks highest, is removed now and rewritten only by the
      // delayed task.
      File userFile = getUserSettingsFile();
      if (userFile.exists())
      {
        userFile.delete();
      }

      // Cancelling the earlier task keeps a single pending write, so older content from a randomly
      // later-timed task cannot land after newer content.
      if (pendingSave != null)
      {
        Context.getLogWriter().cancel(pendingSave);
      }
      final String xmlF = xml;
      // The delay is randomInt(2, 5) minutes times 60000 ms; a draw of 3 schedules the write
      // 180000 ms from now.
      long at = System.currentTimeMillis() + CommonUtils.randomInt(2, 5) * 60000L;  // Save it between 2 and 5 minutes
      pendingSave = Context.getLogWriter().schedule(new SettingsWriteTask(userFile, xmlF), at);
    }
    catch (Throwable e)
    {
      CommonUtils.AppLogger.severe(Messages.getString("E_WRITE_SETTINGS", e.getMessage()));
    }
  }

  /**
   * Package-private so SettingsWriteTask can reuse it; PrintWriter creates or truncates the file,
   * and any failure is dropped without a log.
   */
  static void writeFile(File file, String xml)
  {
    try
    {
      PrintWriter out = new PrintWriter(file);
      out.print(xml);
      out.flush();
      out.close();
    }
    catch (Exception e) { }
  }

  /**
   * Run by SettingsWriteTask after its write so the next save finds nothing to cancel; the
   * argument is not used and the result is always null.
   */
  static Object clearPendingSave(Object data)
  {
    pendingSave = null;
    return null;
  }
}
