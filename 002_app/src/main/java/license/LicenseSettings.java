/*
 * Keeps licence, trial, support and proxy state in static fields with accessors, and saves it
 * through writeSettings. writeSettings renders the state as XML, encrypts it with Crypto and
 * writes the same text to several files across the config, temp and default user folders. The
 * user-home copy is deleted at once and written again by a SettingsWriteTask scheduled a few
 * minutes later. pendingTask holds that task, so a new write cancels the old one first.
 * getMachineId fills machineId lazily, so it must run before writeSettings for <mid> to be
 * non-empty.
 */
package license;

import static com.melsanex.common.CommonUtils.formatDate;
import static com.melsanex.common.CommonUtils.getUserHome;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.nullToEmpty;
import static com.melsanex.common.CommonUtils.randomInt;

import base.ProxyInfo;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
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

public final class LicenseSettings {

  /**
   * Read only when Crypto.encrypt throws for the proxy password.
   */
  private static byte[] cipherKey = { 0, 0, 0, 0, 0, 0, 0, 0 }; // key for the fallback proxy password encryption
  private static String machineId = null;
  private static int errorCount = 0;
  private static Edition edition = Edition.NONE;
  private static long trialExpires;           // Timestamp for when the trial expires
  private static boolean trialExpired = false;

  /**
   * Like the other expiry values, this is written as a raw long and stays 0 until its setter runs.
   */
  private static long leaseExpires;
  private static long supportExpires;         // Timestamp for when the support expires

  private static long profileId = -1;
  private static String email;
  private static String userName;
  private static String licenseType = "TRIAL";
  /**
   * Must hold Module values: writeSettings casts each element, and a wrong type aborts the whole
   * write in the outer catch.
   */
  private static List modules = new ArrayList();
  private static List namespaces = new ArrayList();     // List of StudyNamespace objects
  private static int updateInterval = 7;
  private static Date lastUpdate = null;
  private static ProxyInfo proxySettings = new ProxyInfo();
  /**
   * Handle returned by scheduleTask; while non-null, a user-home rewrite is still waiting to run.
   */
  private static Object pendingTask = null;
  /**
   * cypher and signature are stored as given and are only read by writeSettings, which XML-escapes
   * them.
   */
  private static String cypher;
  private static String signature;

  /**
   * Creates the id on the first call from the current millis and a random number; for example,
   * millis 1234 and random 42 give "1234:42". Later calls return the same string.
   */
  public static String getMachineId() {
    if (isEmpty(machineId)) {
      machineId = System.currentTimeMillis() + ":" + randomInt(0, 100000);
    }
    return machineId;
  }

  public static void resetErrorCount(int key) {
    errorCount = 0;
  }

  /** Starts in a row that could not reach the licence server. */
  public static int getEntryCount() {
    return errorCount;
  }

  /**
   * Replaces the counter outright, so setEntryCount(0) has the same effect as resetErrorCount.
   */
  public static void setEntryCount(int count) {
    errorCount = count;
  }

  public static Edition getEdition() {
    return edition;
  }

  /**
   * Returns the stored list itself, so callers can see and change exactly what setModules stored.
   */
  public static List<Module> getModules() {
    return modules;
  }

  public static List<StudyNamespace> getNamespaces() {
    return namespaces;
  }

  public static long getTrialExpires() {
    return trialExpires;
  }

  public static boolean isTrialExpired() {
    return trialExpired;
  }

  public static void setEdition(Edition _edition) {
    edition = _edition;
  }

  public static void setModules(List m) {
    modules = m;
  }

  public static void setNamespaces(List n) {
    namespaces = n;
  }

  public static void setTrialExpires(long t) {
    trialExpires = t;
  }

  public static void setTrialExpired(boolean b) {
    trialExpired = b;
  }

  public static long getLeaseExpires() {
    return leaseExpires;
  }

  public static void setLeaseExpires(long t) {
    leaseExpires = t;
  }

  public static long getSupportExpires() {
    return supportExpires;
  }

  public static void setSupportExpires(long t) {
    supportExpires = t;
  }

  public static void setEmail(String s) {
    email = s;
  }

  public static void setUserName(String s) {
    userName = s;
  }

  public static void setCypher(String s) {
    cypher = s;
  }

  public static void setSignature(String s) {
    signature = s;
  }

  public static void setProfileId(long p) {
    profileId = p;
  }

  public static String getLicenseType() {
    return licenseType;
  }

  public static void setLicenseType(String type) {
    licenseType = type;
  }

  /**
   * The XML is built fully in memory before any file is touched. A Throwable before the first
   * writeFile call is logged, and no file is changed.
   */
  public static void writeSettings() {
    try {
      StringWriter sw = new StringWriter();
      PrintWriter out = new PrintWriter(sw);
      out.println("<?xml version=\"1.0\"?>");
      out.println();
      out.println("<settings>");
      // Skipped when no theme is active, so the saved document may have no <theme> element.
      if (WindowTheme.getTheme() != null)
        out.println("  <theme>" + nullToEmpty(WindowTheme.getTheme().getID()) + "</theme>");
      out.println("  <mid>" + nullToEmpty(machineId) + "</mid>");
      out.println("  <ec>" + errorCount + "</ec>");
      out.println("  <ed>" + edition.name() + "</ed>");
      // Module names are joined with '|'; for example, modules X and Y give
      // <modules>X|Y</modules>. The element is left out when the list is empty.
      if (!isEmpty(modules)) {
        String str = "";
        for (Module m : (List<Module>) modules) {
          if (!isEmpty(str))
            str += "|";
          str += m.name();
        }
        out.println("  <modules>" + str + "</modules>");
      }
      // Names are escaped because they go into an attribute value; the block is omitted when there
      // are no namespaces.
      if (!isEmpty(namespaces)) {
        out.println("  <namespaces>");
        for (StudyNamespace n : (List<StudyNamespace>) namespaces)
          out.println("   <namespace name=\"" + HttpUtil.escapeXml(n.getName()) + "\" enabled=\"" + n.isEnabled() + "\"/>");
        out.println("  </namespaces>");
      }
      out.println("  <trialExpired>" + trialExpired + "</trialExpired>");
      out.println("  <trialExpires>" + trialExpires + "</trialExpires>");
      out.println("  <leaseExpires>" + leaseExpires + "</leaseExpires>");
      out.println("  <supportExpires>" + supportExpires + "</supportExpires>");
      out.println("  <email>" + HttpUtil.escapeXml(nullToEmpty(email)) + "</email>");
      out.println("  <name>" + HttpUtil.escapeXml(nullToEmpty(userName)) + "</name>");
      out.println("  <cypher>" + HttpUtil.escapeXml(nullToEmpty(cypher)) + "</cypher>");
      out.println("  <signature>" + HttpUtil.escapeXml(nullToEmpty(signature)) + "</signature>");
      out.println("  <profileId>" + profileId + "</profileId>");
      out.println("  <licenseType>" + licenseType + "</licenseType>");
      out.println("  <updateInterval>" + updateInterval + "</updateInterval>");
      out.println("  <lastUpdate>" + formatDate(lastUpdate, "yyyy-MM-dd") + "</lastUpdate>");
      out.println("  <proxy enabled=\"" + proxySettings.isEnabled() + "\">");
      out.println("    <url><![CDATA[" + nullToEmpty(proxySettings.getUrl()) + "]]></url>");
      out.println("    <port>" + proxySettings.getPort() + "</port>");
      out.println("    <auth enabled=\"" + proxySettings.isAuthEnabled() + "\">");
      out.println("      <login><![CDATA[" + nullToEmpty(proxySettings.getLogin()) + "]]></login>");
      String s = null;
      // The v2 form is tagged enc="v2". The fallback form has no enc attribute, which keeps the
      // two password formats apart in the file.
      try {
        s = nullToEmpty(app.license.Crypto.encrypt(proxySettings.getPassword()));
        out.println("      <password enc=\"v2\"><![CDATA[" + s + "]]></password>");
      }
      catch (Throwable t) {
        // old encryption
        CommonUtils.logger.warning("MWSettings::write() 1 " + t.getMessage());
        s = nullToEmpty(HttpUtil.encryptString(proxySettings.getPassword(), cipherKey));
        out.println("      <password><![CDATA[" + s + "]]></password>");
      }
      out.println("    </auth>");
      out.println("  </proxy>");
      out.println("</settings>");
      out.flush();
      out.close();
      String s2 = sw.toString();

      // If encryption throws, s2 keeps the plain XML, and that text is what the writes below
      // store.
      try {
        s2 = app.license.Crypto.encrypt(s2);
      }
      catch (Throwable t) {
        CommonUtils.logger.severe(Messages.getString("E_ENCRYPT_SETTINGS", t.getMessage()));
      }
      // Every location gets the same text under a name from ComponentFactory.decodeName. writeFile
      // swallows its own errors, so one failed location does not stop the others.
      writeFile(new File(ChartDefaults.getConfigDir(), ComponentFactory.decodeName("-ege")), s2);
      writeFile(new File(getTempDirectory(), ComponentFactory.decodeName("-a468a90768]2efd")), s2);
      writeFile(new File(getTempDirectory(), ComponentFactory.decodeName("-fc]eri\\lx47<60/^0ddk")), s2);
      FileSystemView view = FileSystemView.getFileSystemView();
      File file = view.getDefaultDirectory();
      writeFile(new File(file, ComponentFactory.decodeName("-wtpccpm^pdp2faq")), s2);
      writeFile(new File(ChartDefaults.getConfigDir().getParentFile(), ComponentFactory.decodeName("-uu_voolmalqx0ccf")), s2);
      // delete the copy in the user home now; the scheduled task below writes it again later
      File dir = new File(getUserHome(), ComponentFactory.decodeName("-tfaipt\\gktr2zmi"));
      if (dir.exists())
        dir.delete();

      // Cancelling first keeps at most one rewrite queued, so only the latest contents reach the
      // user-home file.
      if (pendingTask != null)
        Context.getLogWriter().cancelTask(pendingTask);
      final File f = dir;
      final String fStr = s2;
      // For example, if randomInt returns 4, the pause is 4 * 60000 = 240000 ms, so the user-home
      // copy comes back four minutes later.
      final long pauseTime = randomInt(2, 5) * 60000L;
      pendingTask = Context.getLogWriter().scheduleTask(new SettingsWriteTask(f, fStr), System.currentTimeMillis() + pauseTime);
    }
    catch (Throwable t) {
      CommonUtils.logger.severe(Messages.getString("E_WRITE_SETTINGS", t.getMessage()));
    }
  }

  /**
   * If the chosen folder does not exist, the writes into it fail quietly inside writeFile.
   */
  private static File getTempDirectory() {
    if (CommonUtils.isUnix()) return new File("/tmp");
    else return new File("c:/temp");
  }

  /**
   * Creates or truncates f and writes s. Any exception, such as a missing parent folder, is
   * swallowed, so the caller cannot tell whether the write succeeded.
   */
  static void writeFile(File f, String s) {
    try {
      PrintWriter pw = new PrintWriter(f);
      pw.print(s);
      pw.flush();
      pw.close();
    }
    catch (Exception e) {
      // ignore
    }
  }

  /**
   * SettingsWriteTask calls this after writing, so the next writeSettings does not cancel a task
   * that has already finished. It returns the field, which is now null.
   */
  static Object clearPendingTask(Object o) {
    pendingTask = null;
    return pendingTask;
  }

}
