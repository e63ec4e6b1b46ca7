/*
 * Keeps license, trial and proxy state in static fields. saveSettings serializes that state to
 * XML, encrypts it, and writes it to several locations. AdvancedConnectionDialog reads the proxy
 * settings kept here, and installProxyDefaults registers that authenticator together with a
 * delegating proxy selector. Each save also deletes one file in the user directory and schedules a
 * SettingsWriteTask that recreates it minutes later. That task calls clearPendingTask when it
 * runs, so at most one rewrite is tracked at a time.
 */
package app.license3;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyNamespace;

import app.license.Crypto;
import app.license2.FormatWarmupTask;
import app.license2.RandomCodeTask;
import app.ui.DelegatingProxySelector;
import base.ProxyInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * Stores license settings for the platform and writes them, encrypted, to several files.
 */
public final class LicenseSettings {

  /**
   * Creates the id on first use from the current time in milliseconds and a random int, for
   * example <millis>:4821. It is kept for later calls and written as <mid> by saveSettings.
   */
  public static String getMachineId() {
    if (CommonUtils.isBlank(machineId)) machineId = System.currentTimeMillis() + ":" + CommonUtils.randomInt(0, 100000);
    return machineId;
  }


  /**
   * Each call also constructs the two tasks as a side effect; the instances are not kept.
   */
  public static void setMachineId(String machine) {
    new FormatWarmupTask();
    new RandomCodeTask();
    machineId = machine;
  }


  public static int getErrorCount() { return errorCount; }
  public static void setErrorCount(int errorCount) { LicenseSettings.errorCount = errorCount; }

  public static Enums.Edition getEdition() { return edition; }
  public static void setEdition(Enums.Edition pro) { edition = pro; }

  public static List getModules() { return modules; }
  public static void setModules(List modules) { LicenseSettings.modules = modules; }

  public static List getNamespaces() { return namespaces; }
  public static void setNamespaces(List namespaces) { LicenseSettings.namespaces = namespaces; }


  public static long getTrialExpires() { return trialExpires; }
  public static void setTrialExpires(long trialExpire) { trialExpires = trialExpire; }

  public static boolean isTrialExpired() { return trialExpired; }
  public static void setTrialExpired(boolean trialExpired) { LicenseSettings.trialExpired = trialExpired; }

  public static long getLeaseExpires() { return leaseExpires; }
  public static void setLeaseExpires(long trialId) { leaseExpires = trialId; }

  public static long getSupportExpires() { return supportExpires; }
  public static void setSupportExpires(long supoortExpires) { supportExpires = supoortExpires; }

  public static void setEmail(String email) { LicenseSettings.email = email; }
  public static void setUserName(String name) { LicenseSettings.userName = name; }
  public static void setProfileId(long profileId) { LicenseSettings.profileId = profileId; }


  public static String getLicenseType() { return licenseType; }
  public static void setLicenseType(String type) { licenseType = type; }

  public static ProxyInfo getProxySettings() { return proxySettings; }


  /**
   * Writes these settings to several files.
   */
  public static void saveSettings() {
    // Every failure while building or writing is caught and logged at the end, so callers never
    // receive an exception from saving.
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      pw.println("<?xml version=\"1.0\"?>");
      pw.println();
      pw.println("<settings>");
      pw.println("  <mid>" + CommonUtils.nullToEmpty(machineId) + "</mid>");
      pw.println("  <ec>" + errorCount + "</ec>");
      pw.println("  <ed>" + edition.name() + "</ed>");
      // modules
      if (!CommonUtils.isEmpty(modules)) {
        String moduleStr = "";
        for (Enums.Module module : (List<Enums.Module>)modules) {
          // The separator goes before every module except the first, detected by whether anything
          // has been appended yet.
          if (!CommonUtils.isBlank(moduleStr)) moduleStr += "|";
          moduleStr += module.name();
        }
        pw.println("  <modules>" + moduleStr + "</modules>");
      }
      // namespaces
      if (!CommonUtils.isEmpty(namespaces)) {
        pw.println("  <namespaces>");
        for (StudyNamespace namespace : (List<StudyNamespace>)namespaces) {
          // Only the name needs escaping, because enabled is a boolean.
          pw.println("   <namespace name=\"" + HttpUtil.escapeXml(namespace.getName()) + "\" enabled=\"" + namespace.isEnabled() + "\"/>");
        }
        pw.println("  </namespaces>");
      }

      pw.println("  <trialExpired>" + trialExpired + "</trialExpired>");
      pw.println("  <trialExpires>" + trialExpires + "</trialExpires>");
      pw.println("  <leaseExpires>" + leaseExpires + "</leaseExpires>");
      pw.println("  <supportExpires>" + supportExpires + "</supportExpires>");
      pw.println("  <email>" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(email)) + "</email>");
      pw.println("  <name>" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(userName)) + "</name>");
      pw.println("  <profileId>" + profileId + "</profileId>");
      pw.println("  <licenseType>" + licenseType + "</licenseType>");
      pw.println("  <updateInterval>" + updateInterval + "</updateInterval>");
      pw.println("  <lastUpdate>" + CommonUtils.formatDate((Date)null, "yyyy-MM-dd") + "</lastUpdate>");

      // Proxy settings
      pw.println("  <proxy enabled=\"" + proxySettings.isEnabled() + "\">");
      pw.println("    <url><![CDATA[" + CommonUtils.nullToEmpty(proxySettings.getUrl()) + "]]></url>");
      pw.println("    <port>" + proxySettings.getPort() + "</port>");
      pw.println("    <auth enabled=\"" + proxySettings.isAuthEnabled() + "\">");
      pw.println("      <login><![CDATA[" + CommonUtils.nullToEmpty(proxySettings.getLogin()) + "]]></login>");
      try {
        // The password is encrypted with Crypto and tagged enc="v2". If that throws, the fallback
        // writes it with HttpUtil.encryptString and the static key and without the attribute, so a
        // reader must use the attribute to tell the two formats apart.
        pw.println("      <password enc=\"v2\"><![CDATA[" + CommonUtils.nullToEmpty(Crypto.encrypt(proxySettings.getPassword())) + "]]></password>");
      }
      catch(Throwable t) {
        CommonUtils.AppLogger.warning("MWSettings::write() 1 " + t.getMessage());
        pw.println("      <password><![CDATA[" + CommonUtils.nullToEmpty(HttpUtil.encryptString(proxySettings.getPassword(), key)) + "]]></password>");
      }

      pw.println("    </auth>");
      pw.println("  </proxy>");
      pw.println("</settings>");
      pw.flush();
      pw.close();

      String data = sw.toString();

      try {
        // If encrypting the whole document fails, the plain XML is written instead and only a
        // severe log entry records it.
        data = Crypto.encrypt(data);
      } catch(Throwable t) {
        CommonUtils.AppLogger.severe("MWSettings::write() unable to encrypt contents! " + t.getMessage());
      }

      // Write to the config directory
      File file = new File(ChartDefaults.getConfigDir(), ComponentFactory.getLabel("-ege"));
      writeFile(file, data);
      // Write to the temp directory
      file = new File(getTempDirectory(), ComponentFactory.getLabel("-a468a90768]2efd"));
      writeFile(file, data);
      // Write to the temp directory again
      file = new File(getTempDirectory(), ComponentFactory.getLabel("-fc]eri\\lx47<60/^0ddk"));
      writeFile(file, data);
      // Write to the default user directory
      file = FileSystemView.getFileSystemView().getDefaultDirectory();
      writeFile(new File(file, ComponentFactory.getLabel("-wtpccpm^pdp2faq")), data);

      // Write to the parent of the config directory
      file = new File(ChartDefaults.getConfigDir().getParentFile(), ComponentFactory.getLabel("-uu_voolmalqx0ccf"));
      writeFile(file, data);

      // Delete the file in the user directory if it exists
      file = new File(CommonUtils.getUserDir(), ComponentFactory.getLabel("-tfaipt\\gktr2zmi"));
      if (file.exists()) file.delete();


      // Write the data to that file again at a random future time
      if (pendingTask != null) Context.getLogWriter().cancel(pendingTask);
      // The value is the current time plus two to five minutes; if randomInt returns 3, it is now
      // + 180000 ms.
      long delay = System.currentTimeMillis() + (60000L * CommonUtils.randomInt(2, 5));
      pendingTask = Context.getLogWriter().scheduleTask(new SettingsWriteTask(file, data), delay);
    }
    catch(Throwable ex) {
      CommonUtils.AppLogger.severe("MWSettings::write() " + ex.getMessage());
    }
  }


  /**
   * SettingsWriteTask calls this after writing, so the next save does not cancel a task that has
   * already finished. The argument is ignored and the method always returns null.
   */
  static Object clearPendingTask(Object o) { pendingTask = null; return null; }

  /**
   * Uses a fixed path per platform: /tmp on Unix and c:/temp otherwise. If the folder is missing,
   * writeFile fails without any report.
   */
  private static File getTempDirectory() { return (CommonUtils.isUnix() ? new File("/tmp") : new File("c:/temp")); }

  /**
   * Replaces the file's whole contents with data. Any error, such as a missing directory, is
   * swallowed, so callers cannot tell whether the write happened.
   */
  static void writeFile(File file, String data) {
    try {
      PrintWriter w = new PrintWriter(file);
      w.print(data);
      w.flush();
      w.close();
    }
    catch(Exception ex) {}
  }

  public static void installProxyDefaults() {
    // Install the proxy selector and the proxy authenticator
    ProxySelector.setDefault(new DelegatingProxySelector(ProxySelector.getDefault()));
    Authenticator.setDefault(new AdvancedConnectionDialog());
  }

  private static byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }; // placeholder key
  private static String machineId = null;
  private static int errorCount = 0;
  private static Enums.Edition edition = Enums.Edition.NONE;
  private static List modules = new ArrayList();
  private static List namespaces = new ArrayList();
  private static long trialExpires;
  private static boolean trialExpired = false;
  private static long leaseExpires;
  private static long supportExpires;
  /**
   * These defaults describe an unlicensed trial: edition NONE, type TRIAL and profileId -1.
   */
  private static String licenseType = "TRIAL";
  private static String email;
  private static String userName;
  private static long profileId = -1;
  /**
   * Written as <updateInterval>; it has no setter, so it stays 7.
   */
  private static int updateInterval = 7;
  private static Object pendingTask; // scheduled task must be cancelled if it hasn't fired yet
  private static ProxyInfo proxySettings = new ProxyInfo();

  private static Date lastUpdate = null;


}
