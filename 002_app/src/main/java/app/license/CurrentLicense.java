package app.license;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A licence key with what the licence server granted it (edition, modules, study namespaces).
 * The licence in use is kept statically; it is stored in the config folder as mwave_license.txt,
 * either as the plain key or as the server's signed licence XML.
 */
public final class CurrentLicense
{
  final String key;
  private Edition edition = Edition.NONE;
  private final List modules = new ArrayList();
  private final List namespaces = new ArrayList();
  private String ownerName;
  private long id = -1;
  private static CurrentLicense current;

  public CurrentLicense(String key)
  {
    this.key = key;
  }

  public void setEdition(Edition edition)
  {
    this.edition = edition == null ? Edition.NONE : edition;
  }

  public void addModule(Module module)
  {
    if (!modules.contains(module)) modules.add(module);
  }

  public List getNamespaces()
  {
    return namespaces;
  }

  public void addNamespace(StudyNamespace namespace)
  {
    if (!namespaces.contains(namespace)) namespaces.add(namespace);
  }

  private static File getFile()
  {
    return new File(ChartDefaults.getConfigDir(), "mwave_license.txt");
  }

  /** Six or eight dash-separated groups of four letters or digits. */
  public static boolean isValidFormat(String key)
  {
    return key != null && key.trim().matches("\\w{4}(-\\w{4}){5}(-\\w{4}-\\w{4})?");
  }

  public static boolean exists()
  {
    return getFile().exists();
  }

  /**
   * The stored licence, or null when there is none, a plain key is malformed or signed licence
   * XML fails its signature check.
   */
  public static CurrentLicense read()
  {
    File file = getFile();
    if (!file.exists()) return null;
    try
    {
      String text = CommonUtils.nonNull(CommonUtils.readFile(file)).trim();
      int start = text.indexOf('<');
      if (start < 0) return isValidFormat(text) ? new CurrentLicense(text.trim()) : null;
      Element root = HttpUtil.parseXmlString(text.substring(start)).getDocumentElement();
      String version = root.getAttribute("version");
      String key = HttpUtil.selectString("key", root);
      String name = HttpUtil.selectString("name", root);
      String type = HttpUtil.selectString("type", root);
      String id = HttpUtil.selectString("id", root);
      String signature = HttpUtil.selectString("signature", root);
      String signed = CommonUtils.isBlank(name) ? version + "|" + key + "|" + type + "|" + id
          : version + "|" + name + "|" + key + "|" + type + "|" + id;
      if (!Crypto.verifySignature(signed, signature) && !Crypto.verifySignature(version + "|" + key + "|" + id, signature)) return null;
      CurrentLicense license = new CurrentLicense(key);
      license.ownerName = name;
      license.id = CommonUtils.parseProductId(id);
      for (Edition e : Edition.values())
        if (e.name().equalsIgnoreCase(type)) license.edition = e;
      return license;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /** The licence in use, read from the stored licence the first time. */
  public static synchronized CurrentLicense current()
  {
    if (current == null) current = read();
    return current;
  }

  public static synchronized void setCurrent(CurrentLicense license)
  {
    current = license;
  }

  /** Re-reads the stored licence into the licence in use. */
  public static synchronized void reload()
  {
    current = read();
  }

  /** Stores the licence's key, replacing any stored licence, and makes it the licence in use. */
  public static void install(CurrentLicense license)
  {
    CommonUtils.writeFile(getFile(), license.key);
    setCurrent(license);
  }

  /** The key of the stored licence, or null. */
  public static String loadKey()
  {
    CurrentLicense license = read();
    return license == null ? null : license.key;
  }

  public static String getLicenseKey()
  {
    CurrentLicense license = current();
    return license == null ? null : license.key;
  }

  /** Modules of the licence in use (empty without one). */
  public static List getModules()
  {
    CurrentLicense license = current();
    return license == null ? new ArrayList() : license.modules;
  }

  public static Edition getEdition()
  {
    CurrentLicense license = current();
    return license == null ? Edition.NONE : license.edition;
  }

  public static String getOwnerName()
  {
    CurrentLicense license = current();
    return license == null ? null : license.ownerName;
  }

  public static long getId()
  {
    CurrentLicense license = current();
    return license == null ? -1 : license.id;
  }

  public static boolean hasModule(Module module)
  {
    return getModules().contains(module);
  }

  /** The granted study namespace of that name, or null. */
  public static StudyNamespace getStudyNamespace(String name)
  {
    CurrentLicense license = current();
    if (license == null) return null;
    for (Object o : license.namespaces)
      if (CommonUtils.isEqual(((StudyNamespace) o).getName(), name)) return (StudyNamespace) o;
    return null;
  }

  /** A licence is stored and readable. */
  public static boolean isValid()
  {
    return current() != null;
  }

  /** The licence server granted the licence in use an edition. */
  public static boolean isActivated()
  {
    return isValid() && getEdition() != Edition.NONE;
  }
}
