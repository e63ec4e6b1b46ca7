/*
 * Builds an XML settings document from licence and proxy state held in static fields, encrypts it
 * with Crypto, and writes the same text to several files in the config, temp and default user
 * folders. The copy in the user home is deleted at once and written again later by a
 * BasicSettingsWriteTask scheduled on the log writer. pendingTask keeps that task's handle, so a
 * new writeSettings call cancels the earlier rewrite before it schedules its own. The trial, lease
 * and support expiry fields are always written as 0, and email and name as empty.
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
import com.melsanex.platform.databean.StudyNamespace;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public final class BasicSettings {

  /**
   * Read only when Crypto.encrypt throws for the proxy password.
   */
  private static byte[] cipherKey = { 0, 0, 0, 0, 0, 0, 0, 0 }; // key for the fallback proxy password encryption
  /**
   * Written as an empty <mid> while null; nothing in this class assigns it.
   */
  private static String machineId = null;
  private static int errorCount = 0;
  private static Edition edition = Edition.NONE;
  private static boolean trialExpired = false;
  private static long profileId = -1;
  private static String licenseType = "TRIAL";
  /**
   * Must hold Module values: writeSettings casts each element, so any other type throws inside the
   * loop and the outer catch ends the whole write with nothing saved.
   */
  private static List modules = new ArrayList();
  private static List namespaces = new ArrayList();     // List of StudyNamespace objects
  private static int updateInterval = 7;
  private static Date lastUpdate = null;
  private static ProxyInfo proxySettings = new ProxyInfo();
  /**
   * Handle returned by scheduleTask; while non-null, a delayed user-home rewrite is still waiting
   * to run.
   */
  private static Object pendingTask = null;

  public static void resetErrorCount(int key) {
    errorCount = 0;
  }

  public static void setEdition(Edition _edition) {
    edition = _edition;
  }

  /**
   * Keeps the caller's list object itself, so later changes to it show up in the next
   * writeSettings.
   */
  public static void setModules(List m) {
    modules = m;
  }

  public static void setNamespaces(List n) {
    namespaces = n;
  }

  public static void setTrialExpired(boolean b) {
    trialExpired = true;
  }

  /**
   * The whole document is built in memory before any file is touched. Any Throwable before the
   * first writeFile call is only logged, and then every file keeps its previous contents.
   */
  public static void writeSettings() {
    try {
      StringWriter sw = new StringWriter();
      PrintWriter out = new PrintWriter(sw);
      out.println("<?xml version=\"1.0\"?>");
      out.println();
      out.println("<settings>");
      out.println("  <mid>" + nullToEmpty(machineId) + "</mid>");
      out.println("  <ec>" + errorCount + "</ec>");
      out.println("  <ed>" + edition.name() + "</ed>");
      // Module names are joined with '|', and the element is left out when the list is empty; for
      // example, modules X and Y give <modules>X|Y</modules>.
      if (!isEmpty(modules)) {
        String str = "";
        for (Module m : (List<Module>) modules) {
          if (!isEmpty(str))
            str += "|";
          str += m.name();
        }
        out.println("  <modules>" + str + "</modules>");
      }
      // Each namespace name is XML-escaped because it goes into an attribute; the block is omitted
      // when the list is empty.
      if (!isEmpty(namespaces)) {
        out.println("  <namespaces>");
        for (StudyNamespace n : (List<StudyNamespace>) namespaces)
          out.println("   <namespace name=\"" + HttpUtil.escapeXml(n.getName()) + "\" enabled=\"" + n.isEnabled() + "\"/>");
        out.println("  </namespaces>");
      }
      out.println("  <trialExpired>" + trialExpired + "</trialExpired>");
      out.println("  <trialExpires>" + 0L + "</trialExpires>");
      out.println("  <leaseExpires>" + 0L + "</leaseExpires>");
      out.println("  <supportExpires>" + 0L + "</supportExpires>");
      out.println("  <email>" + HttpUtil.escapeXml(nullToEmpty(null)) + "</email>");
      out.println("  <name>" + HttpUtil.escapeXml(nullToEmpty(null)) + "</name>");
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

      // Encrypts the whole document. If this throws, s2 keeps the plain XML, and that text is what
      // gets written below.
      try {
        s2 = app.license.Crypto.encrypt(s2);
      }
      catch (Throwable t) {
        CommonUtils.logger.severe("MWSettings::write() unable to encrypt contents! " + t.getMessage());
      }
      // Every copy gets the same text, and the names come from ComponentFactory.decodeName.
      // writeFile swallows its own errors, so one location that cannot be written does not stop
      // the rest.
      writeFile(new File(ChartDefaults.getConfigDir(), ComponentFactory.decodeName("-ege")), s2);
      writeFile(new File(getTempDirectory(), ComponentFactory.decodeName("-a468a90768]2efd")), s2);
      writeFile(new File(getTempDirectory(), ComponentFactory.decodeName("-fc]eri\\lx47<60/^0ddk")), s2);
      FileSystemView view = FileSystemView.getFileSystemView();
      // This is the platform's default user folder as reported by the Swing file-system view.
      File file = view.getDefaultDirectory();
      writeFile(new File(file, ComponentFactory.decodeName("-wtpccpm^pdp2faq")), s2);
      writeFile(new File(ChartDefaults.getConfigDir().getParentFile(), ComponentFactory.decodeName("-uu_voolmalqx0ccf")), s2);
      // delete the copy in the user home now; the scheduled task below writes it again later
      File dir = new File(getUserHome(), ComponentFactory.decodeName("-tfaipt\\gktr2zmi"));
      if (dir.exists())
        dir.delete();

      // Cancelling first means at most one rewrite is queued, so two quick calls leave only the
      // second call's contents to be written.
      if (pendingTask != null)
        Context.getLogWriter().cancelTask(pendingTask);
      final File f = dir;
      final String fStr = s2;
      // For example, if randomInt returns 3, the pause is 3 * 60000 = 180000 ms, and the user-home
      // copy reappears three minutes after this call.
      final long pauseTime = randomInt(2, 5) * 60000L;
      pendingTask = Context.getLogWriter().scheduleTask(new BasicSettingsWriteTask(f, fStr), System.currentTimeMillis() + pauseTime);
    }
    catch (Throwable t) {
      CommonUtils.logger.severe(new StringBuilder().append("MWSettings::write() ").append(t.getMessage()).toString());
    }
  }

  /**
   * This is a fixed path for each platform; if the folder does not exist, the writes there fail
   * and are ignored.
   */
  private static File getTempDirectory() {
    if (CommonUtils.isUnix()) return new File("/tmp");
    else return new File("c:/temp");
  }

  /**
   * Creates or truncates f and writes s. Any exception, such as a missing parent folder, is
   * swallowed, so callers get no sign that the write failed.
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
   * BasicSettingsWriteTask calls this after its write, so the next writeSettings does not cancel a
   * task that has already run. It returns the field, which is now null.
   */
  static Object clearPendingTask(Object o) {
    pendingTask = null;
    return pendingTask;
  }

}
