/*
 * Holds the repository settings as static state shared by the whole program. These say whether
 * analyses live in the database or in a folder, which kinds of shared data the folder carries, and
 * which extra folders are read. Every setter marks the state dirty. load replaces the state from
 * the "repository" configuration XML, save writes it back there, and both clear the flag. A load
 * that fails partway leaves the fields already read changed and the dirty flag as it was.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.databean.AnalysisSource;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * Where analyses and the shared settings are kept: in the workspace database, or as files in a
 * folder (the repository), which may hand over the preferences, windows, watch lists, scans,
 * templates and alerts too. Further folders (sources) are read for analyses. Stored as the
 * "repository" configuration.
 */
public final class AnalysisSources {
  /**
   * Database storage stays on unless load finds useDatabase set to exactly "false".
   */
  private static boolean useDatabase = true;
  /**
   * Null means no repository folder; then isFileStorage is false and getAnalysisRoot returns null.
   */
  private static File directory;
  private static boolean includePreferences, includeWindows, includeWatchLists, includeScans, includeTemplates, includeAlerts;
  private static boolean overrideRepository;
  /**
   * Replaced whole by setSources and load. getSources hands out this very list, so edits made
   * through it do not set dirty.
   */
  private static List<AnalysisSource> sources = new ArrayList<>();
  /** Set by the setters until the settings are saved or loaded again. */
  private static boolean dirty;

  public static boolean isUseDatabase() { return useDatabase; }
  public static void setUseDatabase(boolean b) { useDatabase = b; dirty = true; }

  /** True when analyses and data are kept as files in the repository folder. */
  public static boolean isFileStorage() { return !useDatabase && directory != null; }

  public static File getDirectory() { return directory; }
  public static void setDirectory(File dir) { directory = dir; dirty = true; }

  /** The analysis folder of the repository; analyses lie under it by instrument type and symbol. */
  public static File getAnalysisRoot() { return directory == null ? null : new File(directory, "analysis"); }

  public static List<AnalysisSource> getSources() { return sources; }
  /**
   * Copies the given list, so later changes to the caller's list do not reach the stored sources.
   */
  public static void setSources(List<AnalysisSource> list) { sources = new ArrayList<>(list); dirty = true; }
  public static boolean hasSources() { return !sources.isEmpty(); }

  public static boolean isIncludePreferences() { return includePreferences; }
  public static void setIncludePreferences(boolean b) { includePreferences = b; dirty = true; }
  public static boolean isIncludeWindows() { return includeWindows; }
  public static void setIncludeWindows(boolean b) { includeWindows = b; dirty = true; }
  public static boolean isIncludeWatchLists() { return includeWatchLists; }
  public static void setIncludeWatchLists(boolean b) { includeWatchLists = b; dirty = true; }
  public static boolean isIncludeScans() { return includeScans; }
  public static void setIncludeScans(boolean b) { includeScans = b; dirty = true; }
  public static boolean isIncludeTemplates() { return includeTemplates; }
  public static void setIncludeTemplates(boolean b) { includeTemplates = b; dirty = true; }
  public static boolean isIncludeAlerts() { return includeAlerts; }
  public static void setIncludeAlerts(boolean b) { includeAlerts = b; dirty = true; }
  public static boolean isOverrideRepository() { return overrideRepository; }
  public static void setOverrideRepository(boolean b) { overrideRepository = b; dirty = true; }

  public static boolean isDirty() { return dirty; }

  /** Reads the stored settings; without any, the defaults stay (database, no folder, no sources). */
  public static void load() {
    try {
      String xml = ComponentFactory.loadConfigXml("repository");
      // No file, or an empty one, keeps the current values and the dirty flag as they are.
      if (CommonUtils.isEmpty(xml)) return;
      Element root = HttpUtil.parseXmlString(xml).getDocumentElement();
      // Any other value, a missing attribute included, keeps database storage on.
      useDatabase = !"false".equals(root.getAttribute("useDatabase"));
      String dir = root.getAttribute("directory");
      directory = CommonUtils.isEmpty(dir) ? null : new File(dir);
      // parseBoolean is true only for "true" in any letter case, so an absent flag reads as false.
      includePreferences = Boolean.parseBoolean(root.getAttribute("includePreferences"));
      includeWindows = Boolean.parseBoolean(root.getAttribute("includeWindows"));
      includeWatchLists = Boolean.parseBoolean(root.getAttribute("includeWatchLists"));
      includeScans = Boolean.parseBoolean(root.getAttribute("includeScans"));
      includeTemplates = Boolean.parseBoolean(root.getAttribute("includeTemplates"));
      includeAlerts = Boolean.parseBoolean(root.getAttribute("includeAlerts"));
      overrideRepository = Boolean.parseBoolean(root.getAttribute("overrideRepository"));
      // Sources are gathered into a new list and swapped in at the end, so a failure while reading
      // one leaves the previous sources in place.
      List<AnalysisSource> list = new ArrayList<>();
      // Each source element carries a name, a folder path and a read-only flag.
      for (Element e : HttpUtil.findChildElements("source", root))
        list.add(new AnalysisSource(e.getAttribute("name"), new File(e.getAttribute("directory")), Boolean.parseBoolean(e.getAttribute("readOnly"))));
      sources = list;
      // Cleared only after every field has been read, so a load that throws keeps the previous
      // flag.
      dirty = false;
    } catch (Exception e) {
      // Errors are logged and not rethrown; the caller gets no signal either way.
      CommonUtils.AppLogger.warning("AnalysisSources::load() " + e.getMessage());
    }
  }

  public static void save() {
    // Attribute names match those load reads. The directory is written as an absolute path, and
    // only when one is set.
    StringBuilder sb = new StringBuilder("<repository useDatabase=\"").append(useDatabase).append('"');
    if (directory != null) sb.append(" directory=\"").append(HttpUtil.escapeXml(directory.getAbsolutePath())).append('"');
    sb.append(" includePreferences=\"").append(includePreferences).append("\" includeWindows=\"").append(includeWindows)
      .append("\" includeWatchLists=\"").append(includeWatchLists).append("\" includeScans=\"").append(includeScans)
      .append("\" includeTemplates=\"").append(includeTemplates).append("\" includeAlerts=\"").append(includeAlerts)
      .append("\" overrideRepository=\"").append(overrideRepository).append("\">\n");
    // Each source becomes a self-closed source element with its name and path escaped for XML; the
    // boolean flags need no escaping.
    for (AnalysisSource s : sources)
      sb.append(" <source name=\"").append(HttpUtil.escapeXml(s.getName())).append("\" directory=\"")
        .append(HttpUtil.escapeXml(s.getDirectory().getAbsolutePath())).append("\" readOnly=\"").append(s.isReadOnly()).append("\"/>\n");
    sb.append("</repository>");
    ComponentFactory.saveConfigXml("repository", sb.toString());
    // Cleared whatever the write's outcome, since saveConfigXml logs its failures instead of
    // throwing.
    dirty = false;
  }
}
