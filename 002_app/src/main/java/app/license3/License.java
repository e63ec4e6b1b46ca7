/*
 * Holds a license key together with its modules, namespaces and expiry, and reads the license text
 * file from the config directory. load accepts either a bare dash-separated key, or an XML
 * document whose fields are joined with '|' and checked against its signature, first in a long
 * form and then in a shorter one. Any failure during loading yields null. A static current
 * license, set through setCurrent, backs hasLicense and currentExpiry.
 */
package app.license3;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyNamespace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Encapsulates license information for the environment.
 */
public final class License {
  public License(String name) {
    Enums.Edition edition = Enums.Edition.NONE;
    modules = new ArrayList<Enums.Module>();
    namespaces = new ArrayList<StudyNamespace>();
    this.name = name;
  }

  public final String getName() { return name; }
  public final List getModules() { return modules; }

  public final void addModule(Enums.Module module) {
    if (!modules.contains(module))
      modules.add(module);
  }

  public final List getNamespaces() { return namespaces; }
  public final void addNamespace(StudyNamespace namespace) {
    if (!namespaces.contains(namespace))
      namespaces.add(namespace);
  }

  public final long getExpiry() { return expiry; }
  public final void setExpiry(long e) { expiry = e; }

  public static void setCurrent(License l) { current = l; }
  public static boolean hasLicense() { return (current != null); }

  private String name;
  private List modules;
  private List namespaces;
  /**
   * Stays -1 unless load reads an expiry from a signed XML license, so plain-key licenses keep -1.
   */
  private long expiry = -1;
  private static License current;

  public static License load() {
    // Load the license file
    File file = new File(com.melsanex.platform.common.ChartDefaults.getConfigDir(), "mwave_license.txt");
    if (!file.exists()) return null; // no license
    try {
      String data = CommonUtils.readFile(file);
      String lic = data.trim();
      int ltIndex = lic.indexOf('<');
      if (ltIndex < 0) {
        // plain format - just the key, six or eight groups of four word characters
        String group = "\\w\\w\\w\\w";
        // Example: AAAA-BBBB-CCCC-DDDD-EEEE-FFFF matches the six-group pattern, while seven groups
        // match neither pattern and give null; \w also admits underscores.
        if (lic.matches(group + "-" + group + "-" + group + "-" + group + "-" + group + "-" + group)
            || lic.matches(group + "-" + group + "-" + group + "-" + group + "-" + group + "-" + group + "-" + group + "-" + group))
          return new License(lic);
        else
          return null;
      }

      // Drops any text before the first '<' so that the parser sees only the XML.
      if (ltIndex > 0) // if header or other data before the XML, trim it
        lic = lic.substring(lic.indexOf('<'));

      Document doc = HttpUtil.parseXmlString(lic);
      Element el = doc.getDocumentElement();
      String version = el.getAttribute("version");
      String key = HttpUtil.selectString("key", el);
      String name = HttpUtil.selectString("name", el);
      String type = HttpUtil.selectString("type", el);
      // The expiry is read from the id element, and that same string is part of the signed data.
      String expire = HttpUtil.selectString("id", el);
      String sig = HttpUtil.selectString("signature", el);

      // Create the data string that is signed
      String verifyValue;
      // The name joins the signed string only when it is not blank, giving v|n|k|t|e rather than
      // v|k|t|e.
      if (CommonUtils.isBlank(name)) {
        verifyValue = version + "|" + key + "|" + type + "|" + expire;
      }
      else {
        verifyValue = version + "|" + name + "|" + key + "|" + type + "|" + expire;
      }

      if (LicenseKeys.verify(verifyValue, sig)) {
        License license = new License(key);
        license.expiry = CommonUtils.parseLong(expire);
        return license;
      }
      else {
        // Check the shorter signed format
        verifyValue = version + "|" + key + "|" + expire;
        // The fallback form signs only version, key and expiry, so type and name are not checked;
        // both attempts use the same signature.
        if (LicenseKeys.verify(verifyValue, sig)) {
          License license = new License(key);
          license.expiry = CommonUtils.parseLong(expire);
          return license;
        }
        // This is caught just below, so an invalid signature is printed and load returns null
        // rather than propagating.
        throw new MWException(ErrorCodes.E_INVALID_LICENSE);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static long currentExpiry() { 
    if (current == null) return -1;
    return current.expiry; 
  }

}
