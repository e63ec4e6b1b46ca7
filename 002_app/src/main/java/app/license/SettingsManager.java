/*
 * Keeps the program's licence, user, locale, theme, table-style and proxy settings in static
 * fields, and loads and saves them as a small XML document. read() looks for a saved copy in
 * several places, parses it into the fields, and also registers custom themes, switches the locale
 * and window theme, and fills the shared proxySettings. write() turns the fields back into XML,
 * encrypts the text when it can, and writes it to five places at once. The copy in the application
 * directory is deleted and then written again later by a scheduled task. configureProxy() uses the
 * proxySettings that read() fills, so it is meant to run after read().
 */
package app.license;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.StringResolver;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.StudyNamespace;

import app.license2.FormatWarmupTask;
import app.license2.RandomCodeTask;
import app.ui.DelegatingProxySelector;
import base.ProxyInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All state is static and shared by the whole process, and no method synchronizes, so reads and
 * writes are expected on one thread at a time.
 */
public final class SettingsManager {
   /**
    * Key passed to HttpUtil.encrypt and HttpUtil.decrypt for proxy passwords stored without the v2
    * marker.
    */
   private static byte[] cipherKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Filled from the mid element by read(), or created on first use by getMachineId() when still
    * blank.
    */
   private static String machineId = null;
   private static int ecCode = 0;
   private static Edition edition = Edition.NONE;
   private static long trialExpires = 0L;
   private static boolean trialExpired = false;
   private static long leaseExpires = 0L;
   private static long supportExpires = 0L;
   private static long profileId = -1L;
   private static String email = null;
   private static String name = null;
   /**
    * isTrial() compares against this exact text, so only the value TRIAL counts as a trial.
    */
   private static String licenseType = "TRIAL";
   /**
    * read() adds parsed modules to this list without clearing it first, unlike namespaces.
    */
   private static List modules = new ArrayList();
   private static List namespaces = new ArrayList();
   private static int updateInterval = 7;
   private static Date lastUpdate = null;
   /**
    * The same ProxyInfo instance is reused. read() changes its fields in place rather than
    * replacing it.
    */
   static ProxyInfo proxySettings = new ProxyInfo();
   private static boolean settingsLoaded = false;
   /**
    * Handle returned by the log writer's scheduleAt for the delayed write of the
    * application-directory copy. The next write() cancels it.
    */
   private static Object pendingWrite = null;
   private static String cypher;
   private static String id;
   private static String signature;
   private static Locale locale = null;
   private static Locale systemLocale = null;
   private static String city = null;
   private static String regionCode = null;
   private static String region = null;
   private static String countryCode = null;
   private static String country = null;
   /**
    * When set, write() saves this id as the window theme instead of the theme that is currently
    * active.
    */
   private static String themeId = null;
   private static String updates = null;
   private static boolean autoUpdate = true;
   private static boolean forceUpdate = false;
   private static boolean initialized = false;
   /**
    * When true, write() saves the application-directory copy at once instead of scheduling it.
    */
   private static boolean shutdown = false;
   private static TableStyle tableStyle = null;
   /**
    * Only write() looks at this field, where it wins over tableStyle. getTableStyle() ignores it.
    */
   private static TableStyle overrideTableStyle = null;

   public static boolean isInitialized() {
      return initialized;
   }

   public static void setInitialized(boolean value) {
      initialized = value;
   }

   public static String getMachineId() {
      if(CommonUtils.isBlank(machineId)) {
         // The id is the current time in milliseconds, a colon, and a random number. For example,
         // time 1000 and random 42 give "1000:42".
         machineId = System.currentTimeMillis() + ":" + CommonUtils.randomInt(0, 100000);
      }

      new RandomTokenLogTaskOne();
      return machineId;
   }

   public static void setMachineId(String value) {
      machineId = value;
   }

   public static int getEcCode() {
      return ecCode;
   }

   public static void setEcCode(int value) {
      ecCode = value;
   }

   public static int getUpdateInterval() {
      return updateInterval;
   }

   public static void setUpdateInterval(int value) {
      updateInterval = value;
   }

   public static Date getLastUpdate() {
      return lastUpdate;
   }

   public static void setLastUpdate(Date value) {
      lastUpdate = value;
   }

   public static Edition getEdition() {
      return edition;
   }

   public static void setEdition(Edition value) {
      edition = value;
   }

   public static List<Module> getModules() {
      return modules;
   }

   public static void setModules(List value) {
      modules = value;
   }

   public static List<StudyNamespace> getNamespaces() {
      return namespaces;
   }

   public static void setNamespaces(List value) {
      namespaces = value;
   }

   public static boolean isSettingsLoaded() {
      return settingsLoaded;
   }

   public static void setSettingsLoaded(boolean value) {
      settingsLoaded = value;
   }

   public static long getTrialExpires() {
      return trialExpires;
   }

   public static void setTrialExpires(long value) {
      trialExpires = value;
   }

   public static boolean isTrialExpired() {
      return trialExpired;
   }

   public static void setTrialExpired(boolean value) {
      trialExpired = value;
   }

   public static long getLeaseExpires() {
      return leaseExpires;
   }

   public static void setLeaseExpires(long value) {
      leaseExpires = value;
   }

   public static long getSupportExpires() {
      return supportExpires;
   }

   public static void setSupportExpires(long value) {
      supportExpires = value;
   }

   public static String getEmail() {
      return email;
   }

   public static void setEmail(String value) {
      email = value;
   }

   public static String getUpdates() {
      return updates;
   }

   public static void setUpdates(String value) {
      updates = value;
   }

   public static String getName() {
      return name;
   }

   public static void setName(String value) {
      name = value;
   }

   public static String getFirstName() {
      String fullName;
      // The name is split at its last space, and everything before that space is the first name.
      // "Ann Marie Lee" gives "Ann Marie". A name with no space, such as "Cher", is returned
      // whole.
      if(CommonUtils.isBlank(fullName = CommonUtils.trim(name))) {
         return "";
      } else {
         int index;
         // After trimming, the space cannot be at index 0, so the check mainly catches -1, which
         // means no space was found.
         return (index = fullName.lastIndexOf(32)) <= 0?fullName:fullName.substring(0, index);
      }
   }

   public static String getLastName() {
      String fullName;
      if(CommonUtils.isBlank(fullName = CommonUtils.trim(name))) {
         return "";
      } else {
         int index;
         // Takes the text after the last space, so "Ann Marie Lee" gives "Lee". A one-word name is
         // returned whole, so getFirstName and getLastName then return the same text.
         return (index = fullName.lastIndexOf(32)) <= 0?fullName:fullName.substring(index + 1);
      }
   }

   public static String getCypher() {
      return cypher;
   }

   public static void setCypher(String value) {
      cypher = value;
   }

   public static String getId() {
      return id;
   }

   public static void setId(String value) {
      id = value;
   }

   public static void setSignature(String value) {
      signature = value;
   }

   public static void setProfileId(long value) {
      profileId = value;
   }

   public static String getLicenseType() {
      return licenseType;
   }

   public static void setLicenseType(String value) {
      licenseType = value;
   }

   public static void setSystemLocale(Locale value) {
      systemLocale = value;
   }

   public static void setLocale(Locale value) {
      locale = value;
   }

   public static boolean isTrial() {
      return CommonUtils.isEqual((Object)licenseType, (Object)"TRIAL");
   }

   public static ProxyInfo getProxySettings() {
      return proxySettings;
   }

   public static boolean isProxyReady() {
      new RandomCodeTask();
      new FormatWarmupTask();
      // Checks only the enabled flag, not whether a host or port is filled in.
      return proxySettings != null && proxySettings.isEnabled();
   }

   public static boolean isForceUpdate() {
      return forceUpdate;
   }

   public static void setForceUpdate(boolean value) {
      forceUpdate = value;
   }

   public static boolean isAutoUpdate() {
      return autoUpdate;
   }

   public static void setAutoUpdate(boolean value) {
      autoUpdate = value;
   }

   public static String getCity() {
      return city;
   }

   public static void setCity(String value) {
      city = value;
   }

   public static String getRegionCode() {
      return regionCode;
   }

   public static void setRegionCode(String value) {
      regionCode = value;
   }

   public static String getCountryCode() {
      return countryCode;
   }

   public static void setCountryCode(String value) {
      countryCode = value;
   }

   public static String getCountry() {
      return country;
   }

   public static void setCountry(String value) {
      country = value;
   }

   public static void setRegion(String value) {
      region = value;
   }

   public static void read() {
      // Candidate files are checked in a fixed order, and each one that exists replaces what was
      // read before. The home-directory copy therefore beats the temp, documents and parent
      // copies.
      File appFile = getAppSettingsFile();
      File parentFile = getParentSettingsFile();
      File documentsFile = getDocumentsSettingsFile();
      File tempBackupFile = getTempBackupFile();
      File tempFile = getTempSettingsFile();
      File homeFile = getHomeSettingsFile();
      String contents = null;
      if(parentFile.exists()) {
         contents = readSettingsFile(parentFile);
      }

      if(documentsFile.exists()) {
         contents = readSettingsFile(documentsFile);
      }

      if(tempBackupFile.exists()) {
         contents = readSettingsFile(tempBackupFile);
      }

      if(tempFile.exists()) {
         contents = readSettingsFile(tempFile);
      }

      if(homeFile.exists()) {
         contents = readSettingsFile(homeFile);
      }

      String appContents;
      // The application-directory copy wins over all others, but only when it is readable and
      // longer than 300 characters. A shorter or blank copy is skipped.
      if(appFile.exists() && !CommonUtils.isBlank(appContents = readSettingsFile(appFile)) && appContents.length() > 300) {
         contents = appContents;
      }

      // The older file name in the home directory is used only when none of the current locations
      // gave any text. It is read as plain text, without the decryption that readSettingsFile
      // tries.
      if(CommonUtils.isBlank(contents)) {
         try {
            File legacyFile;
            if((legacyFile = new File(ChartDefaults.getHomeDir(), ComponentFactory.decode("-ufrxkndr"))).exists()) {
               contents = CommonUtils.readFile(legacyFile);
            }
         } catch (Exception e) {
            CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_FILE", e.getMessage()));
         }
      }

      // When nothing was found, all fields keep their defaults and nothing below runs.
      if(CommonUtils.isBlank(contents)) {
         return;
      }

      try {
         Document document = HttpUtil.parseXmlString(contents);
         Element root = document.getDocumentElement();
         Element localeElement;
         // A stored locale element always wins. Without one, the system locale is applied only
         // when its language is Japanese, and the locale field stays null, so write() will not
         // save it.
         if((localeElement = HttpUtil.getChild("locale", root)) != null) {
            try {
               Locale loaded;
               StringResolver.setLocale(loaded = new Locale(localeElement.getAttribute("language"), localeElement.getAttribute("country"), localeElement.getAttribute("variant")));
               locale = loaded;
            } catch (Exception e) {
               CommonUtils.AppLogger.warning(Messages.getString("E_READ_LOCALE", e.getMessage()));
            }
         } else if(systemLocale != null && CommonUtils.equalsIgnoreCase((Object)systemLocale.getLanguage(), (Object)"ja")) {
            StringResolver.setLocale(systemLocale);
         }

         Element barThemesElement;
         // Custom themes are registered before the chosen theme names are looked up below, so a
         // saved choice can refer to a custom theme id.
         if((barThemesElement = HttpUtil.getChild("bar_themes", root)) != null) {
            for(Element themeElement : (List<Element>)HttpUtil.getChildren("bar_theme", barThemesElement)) {
               CustomBarTheme customTheme;
               (customTheme = new CustomBarTheme()).readXML(themeElement);
               BarTheme.register(customTheme);
            }
         }

         Element chartThemesElement;
         if((chartThemesElement = HttpUtil.getChild("chart_themes", root)) != null) {
            for(Element themeElement : (List<Element>)HttpUtil.getChildren("chart_theme", chartThemesElement)) {
               CustomChartTheme customTheme;
               (customTheme = new CustomChartTheme()).readXML(themeElement);
               ChartTheme.register(customTheme);
            }
         }

         // On macOS the window theme is never changed here. Elsewhere an unknown or blank name
         // falls back to win8_black, and so does the case where no theme was set at all.
         if(!CommonUtils.isMac()) {
            Element windowThemeElement;
            if((windowThemeElement = HttpUtil.getChild("theme", root)) != null) {
               String windowThemeName;
               if(!CommonUtils.isBlank(windowThemeName = CommonUtils.nonNull(HttpUtil.getText(windowThemeElement)).trim()) && WindowTheme.getTheme(windowThemeName) != null) {
                  WindowTheme.setTheme(WindowTheme.getTheme(windowThemeName));
               } else {
                  WindowTheme.setTheme(WindowTheme.getTheme("win8_black"));
               }
            }

            if(WindowTheme.getTheme() == null) {
               WindowTheme.setTheme(WindowTheme.getTheme("win8_black"));
            }
         }

         Element tableStyleElement;
         if((tableStyleElement = HttpUtil.getChild("table_style", root)) != null) {
            String styleName = CommonUtils.nonNull(HttpUtil.getText(tableStyleElement)).trim();
            try {
               // valueOf throws on a name that is not an enum constant, and the catch then leaves
               // tableStyle unchanged.
               tableStyle = TableStyle.valueOf(styleName);
            } catch (Exception e) {
               // unknown style names are ignored
            }
         }

         ChartTheme chartTheme = null;
         Element chartThemeElement;
         String chartThemeName;
         // A chart theme is kept only when its element is present, its text is not blank, and the
         // name resolves to a registered theme. Otherwise chartTheme stays null.
         if((chartThemeElement = HttpUtil.getChild("chart_theme", root)) != null && !CommonUtils.isBlank(chartThemeName = CommonUtils.nonNull(HttpUtil.getText(chartThemeElement)).trim()) && ChartTheme.getTheme(chartThemeName) != null) {
            chartTheme = ChartTheme.getTheme(chartThemeName);
         }

         BarTheme barTheme = null;
         Element barThemeElement;
         String barThemeName;
         if((barThemeElement = HttpUtil.getChild("bar_theme", root)) != null && !CommonUtils.isBlank(barThemeName = CommonUtils.nonNull(HttpUtil.getText(barThemeElement)).trim()) && BarTheme.getTheme(barThemeName) != null) {
            barTheme = BarTheme.getTheme(barThemeName);
         }

         // When no valid chart theme was named, the current one is passed again. barTheme may be
         // null here.
         ComponentFactory.applyTheme(chartTheme != null ? chartTheme : ChartTheme.getTheme(), barTheme);
         machineId = HttpUtil.getChildText("mid", root);
         // Like the other numeric elements below, the value for a missing element comes from
         // HttpUtil.getChildInt or getChildLong.
         ecCode = HttpUtil.getChildInt("ec", root);
         String editionName;
         if(!CommonUtils.isBlank(editionName = HttpUtil.getChildText("ed", root))) {
            try {
               // An unknown edition name is logged and the previous edition is kept.
               edition = Edition.valueOf(editionName);
            } catch (Exception e) {
               CommonUtils.AppLogger.warning(Messages.getString("INVALID_EDITION", editionName));
            }
         }

         Element modulesElement;
         List moduleNames;
         // Module names are split on '|', so "A|B" gives the two names A and B. Each name that is
         // not a Module constant is logged and skipped.
         if((modulesElement = HttpUtil.getChild("modules", root)) != null && !CommonUtils.isEmpty((Collection)(moduleNames = CommonUtils.split(HttpUtil.getText(modulesElement), '|')))) {
            for(String moduleName : (List<String>)moduleNames) {
               try {
                  modules.add(Module.valueOf(moduleName));
               } catch (Exception e) {
                  CommonUtils.AppLogger.warning(Messages.getString("INVALID_MODULE", moduleName));
               }
            }
         }

         // Namespaces are rebuilt from scratch on every read.
         namespaces.clear();
         Element namespacesElement;
         if((namespacesElement = HttpUtil.getChild("namespaces", root)) != null) {
            for(Element namespaceElement : (List<Element>)HttpUtil.getChildren("namespace", namespacesElement)) {
               if(namespaceElement != null) {
                  String namespaceName = namespaceElement.getAttribute("name");
                  String enabled = namespaceElement.getAttribute("enabled");
                  // An entry needs both a name and an enabled attribute. An entry missing either
                  // one is dropped.
                  if(!CommonUtils.isBlank(namespaceName) && !CommonUtils.isBlank(enabled)) {
                     namespaces.add(new StudyNamespace(namespaceName, CommonUtils.toBoolean(enabled).booleanValue()));
                  }
               }
            }
         }

         updateInterval = HttpUtil.getChildInt("updateInterval", root);
         trialExpires = HttpUtil.getChildLong("trialExpires", root);
         leaseExpires = HttpUtil.getChildLong("leaseExpires", root);
         supportExpires = HttpUtil.getChildLong("supportExpires", root);
         email = HttpUtil.getChildValue("email", root);
         updates = HttpUtil.getChildValue("updates", root);
         name = HttpUtil.getChildValue("name", root);
         cypher = HttpUtil.getChildValue("cypher", root);
         id = HttpUtil.getChildValue("id", root);
         signature = HttpUtil.getChildValue("signature", root);
         profileId = HttpUtil.getChildLong("profileId", root);
         licenseType = HttpUtil.getChildValue("licenseType", root);
         // lastUpdate is stored as yyyy-MM-dd, the same pattern write() uses, so the time of day
         // is lost.
         lastUpdate = CommonUtils.parseDate(HttpUtil.getChildText("lastUpdate", root), "yyyy-MM-dd");
         String trialExpiredText;
         // The flag is only overwritten when the element has text, so a missing element keeps the
         // current value.
         if(!CommonUtils.isBlank(trialExpiredText = HttpUtil.getChildValue("trialExpired", root))) {
            trialExpired = CommonUtils.toBoolean(trialExpiredText);
         }

         city = HttpUtil.getChildValue("city", root);
         regionCode = HttpUtil.getChildValue("regionCode", root);
         region = HttpUtil.getChildValue("region", root);
         countryCode = HttpUtil.getChildValue("countryCode", root);
         country = HttpUtil.getChildValue("country", root);
         String rates;
         if(!CommonUtils.isBlank(rates = HttpUtil.getChildValue("rates", root))) {
            InterestRates.readRates(rates);
         }

         // From here on the proxy and auth elements are used without null checks. A document
         // without them throws, the outer catch logs E_READ_SETTINGS, and the proxy fields read so
         // far stay as they are.
         Element proxyElement = HttpUtil.getChild("proxy", root);
         proxySettings.setEnabled(CommonUtils.toBoolean(proxyElement.getAttribute("enabled")).booleanValue());
         String proxyType;
         // An empty proxy type means HTTP, and a type that is not a Proxy.Type name is logged and
         // also set to HTTP.
         if(CommonUtils.isBlank(proxyType = HttpUtil.getChildText("type", proxyElement))) {
            proxyType = "HTTP";
         }

         try {
            proxySettings.setType(Proxy.Type.valueOf(proxyType));
         } catch (Exception e) {
            CommonUtils.AppLogger.severe("MWSettings::read() invalid proxy type: " + proxyType);
            proxySettings.setType(Proxy.Type.HTTP);
         }

         proxySettings.setUrl(HttpUtil.getChildText("url", proxyElement));
         proxySettings.setPort(HttpUtil.getChildInt("port", proxyElement));
         Element authElement = HttpUtil.getChild("auth", proxyElement);
         proxySettings.setAuthEnabled(CommonUtils.toBoolean(authElement.getAttribute("enabled")).booleanValue());
         proxySettings.setLogin(HttpUtil.getChildText("login", authElement));
         Element passwordElement;
         // With no password element, or one with blank text, the stored password is left unchanged
         // and reading ends.
         if((passwordElement = HttpUtil.getChild("password", authElement)) == null) {
            return;
         }

         String encoding = passwordElement.getAttribute("enc");
         String password;
         if(CommonUtils.isBlank(password = HttpUtil.getChildText("password", authElement))) {
            return;
         }

         // passwords without the "v2" marker use the older key-based encoding
         if(CommonUtils.isBlank(encoding) || !CommonUtils.isEqual((Object)encoding, (Object)"v2")) {
            proxySettings.setPassword(HttpUtil.decrypt(password, cipherKey));
            return;
         }

         // Passwords marked v2 go through Crypto. If decryption fails, only a warning is logged
         // and the old password is kept.
         try {
            proxySettings.setPassword(Crypto.decrypt(password));
         } catch (Throwable e) {
            CommonUtils.AppLogger.warning(Messages.getString("E_DECRYPT_PWD", e.getMessage()));
         }
      } catch (Throwable e) {
         CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS", e.getMessage()));
      }

   }

   private static String readSettingsFile(File file) {
      try {
         String contents;
         // encrypted contents lack the plain settings root tag
         if((contents = CommonUtils.readFile(file)).indexOf("<settings>") < 0) {
            try {
               // If decryption fails, the undecrypted text is still returned, and read() will then
               // most likely fail to parse it.
               contents = Crypto.decrypt(contents);
            } catch (Throwable e) {
               CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_CONTENTS", e.getMessage()));
            }
         }

         return contents;
      } catch (Throwable e) {
         CommonUtils.AppLogger.warning(Messages.getString("E_READ_SETTINGS_CONTENTS", e.getMessage()));
         return null;
      }
   }

   public static void write() {
      // The XML is built by hand in a string buffer. Text fields go through HttpUtil.escape, while
      // the proxy url, login and password are wrapped in CDATA.
      try {
         StringWriter buffer = new StringWriter();
         PrintWriter out;
         (out = new PrintWriter(buffer)).println("<?xml version=\"1.0\"?>");
         out.println();
         out.println("<settings>");
         // A theme element is written when either a theme id was set or a window theme is active,
         // and the set id wins.
         if(WindowTheme.getTheme() != null || !CommonUtils.isBlank(themeId)) {
            String windowThemeId = CommonUtils.isBlank(themeId)?WindowTheme.getTheme().getID():themeId;
            out.println("  <theme>" + CommonUtils.nonNull(windowThemeId) + "</theme>");
         }

         // Chart and bar themes are saved only when they differ from the default, so read() keeps
         // the default when the element is absent.
         if(!ChartTheme.isDefaultTheme()) {
            out.println("  <chart_theme>" + CommonUtils.nonNull(ChartTheme.getTheme().getID()) + "</chart_theme>");
         }

         if(!BarTheme.isDefaultTheme()) {
            out.println("  <bar_theme>" + CommonUtils.nonNull(BarTheme.getTheme().getID()) + "</bar_theme>");
         }

         List customBarThemes;
         if(!CommonUtils.isEmpty((Collection)(customBarThemes = BarTheme.getCustomThemes()))) {
            out.println(" <bar_themes>");
            for(CustomBarTheme customTheme : (List<CustomBarTheme>)customBarThemes) {
               out.println("  " + customTheme.toXML());
            }
            out.println(" </bar_themes>");
         }

         List customChartThemes;
         if(!CommonUtils.isEmpty((Collection)(customChartThemes = ChartTheme.getCustomThemes()))) {
            out.println(" <chart_themes>");
            for(CustomChartTheme customTheme : (List<CustomChartTheme>)customChartThemes) {
               out.println("  " + customTheme.toXML());
            }
            out.println(" </chart_themes>");
         }

         // The override style is saved in place of the normal one when both are set. The next
         // read() therefore loads the override as the normal table style.
         if(tableStyle != null || overrideTableStyle != null) {
            TableStyle style = overrideTableStyle != null?overrideTableStyle:tableStyle;
            out.println("  <table_style>" + style.name() + "</table_style>");
         }

         if(locale != null) {
            out.println("  <locale language=\"" + locale.getLanguage() + "\" country=\"" + locale.getCountry() + "\" variant=\"" + locale.getVariant() + "\"/>");
         }

         out.println("  <mid>" + CommonUtils.nonNull(machineId) + "</mid>");
         out.println("  <ec>" + ecCode + "</ec>");
         out.println("  <ed>" + edition.name() + "</ed>");
         // Modules are joined with '|', the separator read() splits on. The isBlank check keeps a
         // separator from appearing before the first name, so [A, B] becomes "A|B".
         if(!CommonUtils.isEmpty((Collection)modules)) {
            String moduleList = "";
            for(Module module : (List<Module>)modules) {
               if(!CommonUtils.isBlank(moduleList)) {
                  moduleList = moduleList + "|";
               }
               moduleList = moduleList + module.name();
            }
            out.println("  <modules>" + moduleList + "</modules>");
         }

         if(!CommonUtils.isEmpty((Collection)namespaces)) {
            out.println("  <namespaces>");
            for(StudyNamespace namespace : (List<StudyNamespace>)namespaces) {
               out.println("   <namespace name=\"" + HttpUtil.escape(namespace.getName()) + "\" enabled=\"" + namespace.isEnabled() + "\"/>");
            }
            out.println("  </namespaces>");
         }

         out.println("  <trialExpired>" + trialExpired + "</trialExpired>");
         out.println("  <trialExpires>" + trialExpires + "</trialExpires>");
         out.println("  <leaseExpires>" + leaseExpires + "</leaseExpires>");
         out.println("  <supportExpires>" + supportExpires + "</supportExpires>");
         out.println("  <email>" + HttpUtil.escape(CommonUtils.nonNull(email)) + "</email>");
         out.println("  <updates>" + HttpUtil.escape(CommonUtils.nonNull(updates)) + "</updates>");
         out.println("  <name>" + HttpUtil.escape(CommonUtils.nonNull(name)) + "</name>");
         out.println("  <cypher>" + HttpUtil.escape(CommonUtils.nonNull(cypher)) + "</cypher>");
         out.println("  <signature>" + HttpUtil.escape(CommonUtils.nonNull(signature)) + "</signature>");
         out.println("  <rates>" + HttpUtil.escape(InterestRates.toJson()) + "</rates>");
         out.println("  <profileId>" + profileId + "</profileId>");
         out.println("  <id>" + HttpUtil.escape(CommonUtils.nonNull(id)) + "</id>");
         out.println("  <licenseType>" + licenseType + "</licenseType>");
         out.println("  <updateInterval>" + updateInterval + "</updateInterval>");
         out.println("  <lastUpdate>" + CommonUtils.formatDate(lastUpdate, "yyyy-MM-dd") + "</lastUpdate>");
         // The location fields are written only when not blank. read() then sets the missing ones
         // from whatever HttpUtil returns for an absent element.
         if(!CommonUtils.isBlank(city)) {
            out.println("  <city>" + HttpUtil.escape(CommonUtils.nonNull(city)) + "</city>");
         }

         if(!CommonUtils.isBlank(regionCode)) {
            out.println("  <regionCode>" + HttpUtil.escape(CommonUtils.nonNull(regionCode)) + "</regionCode>");
         }

         if(!CommonUtils.isBlank(region)) {
            out.println("  <region>" + HttpUtil.escape(CommonUtils.nonNull(region)) + "</region>");
         }

         if(!CommonUtils.isBlank(countryCode)) {
            out.println("  <countryCode>" + HttpUtil.escape(CommonUtils.nonNull(countryCode)) + "</countryCode>");
         }

         if(!CommonUtils.isBlank(country)) {
            out.println("  <country>" + HttpUtil.escape(CommonUtils.nonNull(country)) + "</country>");
         }

         out.println("  <proxy enabled=\"" + proxySettings.isEnabled() + "\">");
         Proxy.Type type;
         // A null type is saved as HTTP, the same default read() uses.
         if((type = proxySettings.getType()) == null) {
            type = Proxy.Type.HTTP;
         }

         out.println("    <type>" + type.name() + "</type>");
         out.println("    <url><![CDATA[" + CommonUtils.nonNull(proxySettings.getUrl()) + "]]></url>");
         out.println("    <port>" + proxySettings.getPort() + "</port>");
         out.println("    <auth enabled=\"" + proxySettings.isAuthEnabled() + "\">");
         out.println("      <login><![CDATA[" + CommonUtils.nonNull(proxySettings.getLogin()) + "]]></login>");
         try {
            // The v2 marker tells read() to use Crypto.decrypt. If encryption fails, the password
            // is saved without the enc attribute using the key-based method, which is the path
            // read() takes for unmarked passwords.
            out.println("      <password enc=\"v2\"><![CDATA[" + CommonUtils.nonNull(Crypto.encrypt(proxySettings.getPassword())) + "]]></password>");
         } catch (Throwable e) {
            CommonUtils.AppLogger.warning("MWSettings::write() 1 " + e.getMessage());
            out.println("      <password><![CDATA[" + CommonUtils.nonNull(HttpUtil.encrypt(proxySettings.getPassword(), cipherKey)) + "]]></password>");
         }

         out.println("    </auth>");
         out.println("  </proxy>");
         out.println("</settings>");
         out.flush();
         out.close();
         String contents = buffer.toString();
         try {
            // If encryption fails, the plain XML is written. readSettingsFile recognizes it by its
            // settings root tag and skips decryption.
            contents = Crypto.encrypt(contents);
         } catch (Throwable e) {
            CommonUtils.AppLogger.severe(Messages.getString("E_ENCRYPT_SETTINGS", e.getMessage()));
         }

         // The same text goes to all five locations, and each write swallows its own errors, so
         // one location failing does not stop the others.
         writeFile(getHomeSettingsFile(), contents);
         writeFile(getTempSettingsFile(), contents);
         writeFile(getTempBackupFile(), contents);
         writeFile(getDocumentsSettingsFile(), contents);
         writeFile(getParentSettingsFile(), contents);
         File appFile;
         // The application-directory copy is removed now. Until the delayed task runs, read()
         // finds it missing and uses the other copies.
         if((appFile = getAppSettingsFile()).exists()) {
            appFile.delete();
         }

         // Cancelling the previous task keeps at most one delayed write pending, and it always
         // carries the latest contents.
         if(pendingWrite != null) {
            Context.getLogWriter().cancel(pendingWrite);
         }

         // the app settings file is written again after a random delay of a few minutes
         String delayedContents = contents;
         // The delay is randomInt(2, 5) whole minutes. For example, 3 gives 3 × 60000 = 180000 ms
         // after now. The long literal makes the multiplication use long arithmetic.
         long when = System.currentTimeMillis() + CommonUtils.randomInt(2, 5) * 60000L;
         if (shutdown) writeFile(appFile, delayedContents);
         else pendingWrite = Context.getLogWriter().scheduleAt(new SettingsWriteTask(appFile, delayedContents), when);
      } catch (Throwable e) {
         // Any failure while building or writing is logged as severe and otherwise ignored. Files
         // written before the failure keep their new contents.
         CommonUtils.AppLogger.severe(Messages.getString("E_WRITE_SETTINGS", e.getMessage()));
      }
   }

   public static TableStyle getTableStyle() {
      // A stored style is returned as is. Otherwise the style follows the active window theme,
      // dark or light, so a window theme must already be set when tableStyle is null.
      if(tableStyle != null) {
         return tableStyle;
      } else {
         return WindowTheme.getTheme().isDark()?TableStyle.DARK:TableStyle.LIGHT;
      }
   }

   public static void setTableStyle(TableStyle value) {
      tableStyle = value;
   }

   public static void setOverrideTableStyle(TableStyle value) {
      overrideTableStyle = value;
   }

   public static String getCypherValue() {
      // Returns the same field as getCypher().
      return cypher;
   }

   public static void setThemeId(String value) {
      themeId = value;
   }

   private static File getHomeSettingsFile() {
      return new File(ChartDefaults.getHomeDir(), ComponentFactory.decode("-ege"));
   }

   private static File getTempSettingsFile() {
      // getTempDir() decides the folder, so both temp copies share one directory.
      return new File(getTempDir(), ComponentFactory.decode("-a468a90768]2efd"));
   }

   private static File getTempBackupFile() {
      return new File(getTempDir(), ComponentFactory.decode("-fc]eri\\lx47<60/^0ddk"));
   }

   private static File getTempDir() {
      // Any system that is not macOS gets c:/temp. writeFile fails quietly when that folder does
      // not exist.
      if(CommonUtils.isMac()) {
         return new File("/tmp");
      } else {
         return new File("c:/temp");
      }
   }

   private static File getDocumentsSettingsFile() {
      // Uses the Swing file chooser's default directory for the current user.
      File defaultDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();
      return new File(defaultDirectory, ComponentFactory.decode("-wtpccpm^pdp2faq"));
   }

   private static File getParentSettingsFile() {
      // The file sits in the parent of the home directory, next to it rather than inside it.
      return new File(ChartDefaults.getHomeDir().getParentFile(), ComponentFactory.decode("-uu_voolmalqx0ccf"));
   }

   private static File getAppSettingsFile() {
      // read() prefers this copy only when its text is longer than 300 characters. write() deletes
      // it and writes it again later.
      return new File(CommonUtils.getAppDir(), ComponentFactory.decode("-tfaipt\\gktr2zmi"));
   }

   static void writeFile(File file, String contents) {
      try {
         PrintWriter writer;
         (writer = new PrintWriter(file)).print(contents);
         writer.flush();
         writer.close();
      } catch (Exception e) {
         // write failures are ignored
      }
   }

   /**
    * Reads proxySettings at the time of the call, so it should run after read() or after the
    * settings are edited.
    */
   public static void configureProxy() {
      boolean enabled = proxySettings != null && proxySettings.isEnabled();
      CommonUtils.AppLogger.info("Configuring Http Proxy: " + enabled);
      if(!enabled) {
         ProxySelector selector;
         // When the proxy is off, the default selector is unwrapped only if it is a
         // DelegatingProxySelector. Any other selector is left in place.
         if((selector = ProxySelector.getDefault()) instanceof DelegatingProxySelector) {
            ProxySelector.setDefault(((DelegatingProxySelector)selector).getDelegate());
         }
      } else {
         // The current default selector is wrapped, not replaced, so the wrapper keeps a reference
         // to it through its delegate.
         ProxySelector.setDefault(new DelegatingProxySelector(ProxySelector.getDefault()));
         if(proxySettings.isAuthEnabled()) {
            // The authenticator is installed only when proxy authentication is on.
            Authenticator.setDefault(new ProxyAuthenticator());
         }
      }

   }

   /**
    * Each getId accessor from here through getIdE returns the same id field as getId().
    */
   public static String getIdO() {
      return id;
   }

   public static String getIdP() {
      return id;
   }

   public static String getIdQ() {
      return id;
   }

   public static String getIdR() {
      return id;
   }

   public static String getIdS() {
      return id;
   }

   public static String getIdT() {
      return id;
   }

   public static String getIdU() {
      return id;
   }

   public static String getIdV() {
      return id;
   }

   public static String getIdW() {
      return id;
   }

   public static String getIdX() {
      return id;
   }

   public static String getIdY() {
      return id;
   }

   public static String getIdZ() {
      return id;
   }

   public static String getIdA() {
      return id;
   }

   public static String getIdB() {
      return id;
   }

   public static String getIdC() {
      return id;
   }

   public static String getIdD() {
      return id;
   }

   public static String getIdE() {
      return id;
   }

   public static byte[] getKeyBytes() {
      // Each call returns a new 16-byte array.
      return new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
   }

   /** At shutdown the delayed copy of the settings is written at once, as its task would not run. */
   public static void setShutdown(boolean value) {
      shutdown = value;
      // write() sees the flag already set, so it writes the application-directory copy immediately
      // instead of scheduling it.
      if (value) write();
   }

   /** Without a licence there is no edition. */
   public static void checkLicense() {
      // Only the edition is reset. Modules and the other licence fields keep their values.
      if (!CurrentLicense.isValid()) edition = Edition.NONE;
   }

   /** Marks the trial expired once its end has passed. */
   public static void checkExpiration() {
      // A value of 0 means no end date, so the trial never expires. The flag is only ever set to
      // true here, never cleared. For example, with trialExpires 1000 and the current time 2000,
      // the trial is marked expired.
      if (trialExpires > 0L && System.currentTimeMillis() > trialExpires) trialExpired = true;
   }

   /**
    * Forgets the pending handle without cancelling anything. The task argument is not used, and
    * null is always returned.
    */
   static Object cancelPendingWrite(Object task) {
      pendingWrite = null;
      return null;
   }
}
