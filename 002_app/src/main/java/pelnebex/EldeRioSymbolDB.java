/*
 * Keeps one shared instance that downloads a zipped set of symbol list files into the config
 * directory's elderio folder when they are missing or stale, then searches those text files for
 * symbols by instrument type. Loading runs on a task queue, either behind a progress dialog or in
 * the background. The loading flag blocks a second start, and the downloaded flag makes later
 * starts return at once. Each search reads the files from disk again, maps fixed file names to
 * futures, forex and index types, and treats every other file in the folder as stocks.
 */
package pelnebex;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressStage;
import app.io.TradingListener;
import app.layout.UiUtil;

import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Singleton class that downloads EldeRio symbol list files and then provides
 * methods to search through the downloaded text files
 * 
 */
public final class EldeRioSymbolDB {

  /**
   * File names in the symbols folder that are searched as futures; getStockFiles also uses this
   * array to leave them out of the stock set.
   */
  private static String[] futureFiles = {
    "Bombay_Stock_Exchange_-_Futures.list", "Brazilian_Mercantile_&_Futures_Exchange.list",
    "CBOE.list", "CME_-_Chicago_Mercantile_Exchange.list",
    "COMEX_-_New_York_Commodities_Exchange.list", "Dalian_Commodity_Exchange.list",
    "Dubai_Gold_and_Commodities_Exchange.list", "Dubai_Mercantile_Exchange.list", "EUREX.list",
    "Euronext_Commodities.list", "European_Energy_Exchange.list",
    "HKEx_-_Hong_Kong_Futures_Exchange.list", "ICE_Futures_Canada.list", "ICE_Futures_Europe.list",
    "ICE_Futures_US.list", "Italian_Stock_Exchange_-_Futures.list",
    "Jakarta_Futures_Exchange.list", "KCBOT_-_Kansas_City_Board_of_Trade.list",
    "Korean_Futures_Exchange.list", "MEFF_Madrid_Futures.list", "MEFF_Madrid_Futures.list",
    "National_Commodity_and_Derivatives_Exchange_of_India.list",
    "National_Stock_Exchange_of_India_Futures.list", "NYMEX_-_New_York_Mercantile_Exchange.list",
    "Osaka_Dojima_Commodities_Exchange.list", "Osaka_Securities_Exchange_-_Futures.list",
    "SAFEX_-_South_African_Futures_Exchange.list", "SGX_-_Singapore_Exchange_Derivatives_Trading.list",
    "SHFE_-_Shanghai_Futures_Exchange.list", "Sydney_Futures_Exchange.list",
    "Taiwan_Futures_Exchange.list", "Thailand_Futures_Exchange.list",
    "Tokyo_Commodity_Exchange.list", "Tokyo_Financial_Exchange.list",
    "Tokyo_Stock_Exchange_-_Futures.list", "Turkish_Derivatives_Exchange.list",
    "Warsaw_Stock_Exchange_-_Futures.list"
  };
  /**
   * Searched only for CASH results.
   */
  private static String[] forexFiles = {"FOREX.list"};
  /**
   * Searched only for INDEX results.
   */
  private static String[] indexFiles = {"Indices.list"};
  /**
   * Created lazily by getInstance; this one instance holds the loading and downloaded flags that
   * both load paths share.
   */
  private static EldeRioSymbolDB mdb;
  /**
   * Set once a check finds the files current or an update attempt finishes; never cleared, so each
   * later load call returns immediately.
   */
  private boolean downloaded = false;
  /**
   * Package-visible so SymbolUpdateTask can clear it when its run ends; set before any task is
   * queued, so a second call made in the meantime returns early.
   */
  boolean loading = false;

  public static EldeRioSymbolDB getInstance() {
    if (mdb == null) {
      mdb = new EldeRioSymbolDB();
    }
    return mdb;
  }

  /**
   * Queues the update with the dialog as its progress listener, then shows the dialog; the queued
   * task, not this method, clears loading.
   */
  public final void loadWithDialog(Window frame) throws MWException {
    if (downloaded || loading) return;
    loading = true;
    final ProgressDialog dlg = new ProgressDialog(frame, 15);
    dlg.setTitle(Messages.getString("TITLE_LOAD_SYMBOLS"));
    UiUtil.centerOnWindow(frame, dlg);
    Context.getTaskQueue().submit(new SymbolUpdateTask(this, dlg));
    dlg.setVisible(true);
  }

  /**
   * Same guard as loadWithDialog, but reports to a ProgressStage and clears loading itself in the
   * finally block.
   */
  public final void loadInBackground() {
    if (downloaded || loading) return;
    loading = true;
    final ProgressStage stage = new ProgressStage("TITLE_LOAD_SYMBOLS", 15);
    Context.submitTask(
        () -> {
          try {
            updateSymbolFiles(stage);
          } finally {
            loading = false;
          }
        });
  }

  /** Find symbols that match the specified criteria */
  public final List findSymbols(
      String sym1, String description, InstrumentType instrumentType) {
    String symbol = sym1;
    List list = new ArrayList();
    File symbolDir =
        new File(ChartDefaults.getConfigDir(), "elderio" + File.separator + "symbols");
    if (!symbolDir.exists()) return list;
    // A symbol counts as exact when it has a dot that is neither first nor last and is longer than
    // three characters: "AB.C" qualifies, while "A.B" is too short and ".ABC" and "ABC." fail the
    // dot checks.
    boolean exactMatch =
        (!CommonUtils.isEmpty(symbol)
            && symbol.indexOf('.') > 0
            && symbol.indexOf('.') < symbol.length() - 1
            && symbol.length() > 3);
    // With no type given, stocks, futures, forex and indexes are searched in that order into one
    // list; for an exact symbol, the first type that yields any entry ends the search and later
    // types are not read.
    if (instrumentType == null) {
      parseSymbolFiles(list, getStockFiles(), symbol, description, InstrumentType.STOCK, exactMatch);
      if (list.size() > 0 && exactMatch) return list;
      parseSymbolFiles(
          list, getFutureFiles(), symbol, description, InstrumentType.FUTURE, exactMatch);
      if (list.size() > 0 && exactMatch) return list;
      parseSymbolFiles(list, getForexFiles(), symbol, description, InstrumentType.CASH, exactMatch);
      if (list.size() > 0 && exactMatch) return list;
      parseSymbolFiles(
          list, getIndexFiles(), symbol, description, InstrumentType.INDEX, exactMatch);
      return list;
    } else {
      // Any type other than CASH, FUTURE or INDEX, STOCK included, searches the stock files and
      // tags results with the type passed in.
      switch (instrumentType) {
        case CASH:
          parseSymbolFiles(list, getForexFiles(), symbol, description, instrumentType, exactMatch);
          break;
        case FUTURE:
          parseSymbolFiles(list, getFutureFiles(), symbol, description, instrumentType, exactMatch);
          break;
        case INDEX:
          parseSymbolFiles(list, getIndexFiles(), symbol, description, instrumentType, exactMatch);
          break;
        default:
          parseSymbolFiles(list, getStockFiles(), symbol, description, instrumentType, exactMatch);
          break;
      }
    }
    return list;
  }

  /** Helper method to iterate through a list of files and find the best symbol matches */
  private static void parseSymbolFiles(
      List symbolList,
      List symbolFiles,
      String symbol,
      String description,
      InstrumentType instrumentType,
      boolean exactMatch) {
    // Files that do not exist are skipped, and an exception while reading one file is printed
    // before the loop moves on to the next file.
    Iterator iter = symbolFiles.iterator();
    while (iter.hasNext()) {
      File file = (File) iter.next();
      if (!file.exists()) continue;
      try {
        LineNumberReader reader = new LineNumberReader(new FileReader(file));
        String buffer = reader.readLine();
        while (buffer != null) {
          // Reading the next line in finally lets each continue below advance the reader instead
          // of looping on the same line.
          try {
            // Fields are separated by '|': index 1 is the symbol, index 2 the description
            List t = CommonUtils.split(buffer, '|');
            if (t.size() < 3) continue;
            String sym = (String) t.get(1);
            String desc = (String) t.get(2);
            // Empty criteria match everything; otherwise the symbol filter goes through
            // CommonUtils.matches and the description filter through CommonUtils.compare.
            if (!CommonUtils.isEmpty(symbol) && !CommonUtils.matches(sym, symbol)) continue;
            if (!CommonUtils.isEmpty(description)
                && CommonUtils.compare(desc, description) < 0) continue;
            // Duplicates are found by a full scan of the result list, so the first file or type to
            // supply a symbol keeps its description and type.
            boolean found = false;
            Iterator iter2 = symbolList.iterator();
            while (iter2.hasNext()) {
              SymbolInfo2 as = (SymbolInfo2) iter2.next();
              if (CommonUtils.equalObjects(as.symbol, sym)) found = true;
            }
            if (!found) {
              symbolList.add(new SymbolInfo2(sym, desc, instrumentType));
            }
            // For an exact search, the line whose symbol equals the query stops reading this file
            // only; the remaining files of the same list are still read.
            if (exactMatch && CommonUtils.sameValue(symbol, sym) && symbolList.size() > 0) {
              break;
            }
          } finally {
            buffer = reader.readLine();
          }
        }
        reader.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** Builds the list of futures symbol files */
  private static List getFutureFiles() {
    // Paths are built whether or not each file exists, and parseSymbolFiles skips the missing
    // ones; an absent symbols folder yields an empty list.
    List list = new ArrayList();
    File symbolDir =
        new File(ChartDefaults.getConfigDir(), "elderio" + File.separator + "symbols");
    if (!symbolDir.exists()) return list;
    for (String s : futureFiles) {
      File f = new File(symbolDir, s);
      list.add(f);
    }
    return list;
  }

  /** Builds the list of forex symbol files */
  private static List getForexFiles() {
    List list = new ArrayList();
    File symbolDir =
        new File(ChartDefaults.getConfigDir(), "elderio" + File.separator + "symbols");
    if (!symbolDir.exists()) return list;
    for (String s : forexFiles) {
      File f = new File(symbolDir, s);
      list.add(f);
    }
    return list;
  }

  /** Builds the list of index symbol files */
  private static List getIndexFiles() {
    List list = new ArrayList();
    File symbolDir =
        new File(ChartDefaults.getConfigDir(), "elderio" + File.separator + "symbols");
    if (!symbolDir.exists()) return list;
    for (String s : indexFiles) {
      File f = new File(symbolDir, s);
      list.add(f);
    }
    return list;
  }

  /** Returns all files in the symbol directory that are not futures, forex or index lists */
  private static List getStockFiles() {
    // Every file in the symbols folder whose name is in none of the three arrays is returned as a
    // stock list, whatever its extension.
    List stockFiles = new ArrayList();
    File symbolDir =
        new File(ChartDefaults.getConfigDir(), "elderio" + File.separator + "symbols");
    if (!symbolDir.exists()) return stockFiles;
    for (File f : symbolDir.listFiles()) {
      String fileName = f.getName();
      // Despite its name, this flag marks a match in any of the three arrays.
      boolean futuresListFile = false;
      for (String s : futureFiles) {
        if (CommonUtils.sameValue(fileName, s)) {
          futuresListFile = true;
          break;
        }
      }
      for (String s : forexFiles) {
        if (CommonUtils.sameValue(fileName, s)) {
          futuresListFile = true;
          break;
        }
      }
      for (String s : indexFiles) {
        if (CommonUtils.sameValue(fileName, s)) {
          futuresListFile = true;
          break;
        }
      }
      if (!futuresListFile) {
        stockFiles.add(f);
      }
    }
    return stockFiles;
  }

  /** Verifies that every entry of the zip file extracts inside the target directory */
  private static void checkZipEntries(File zipFile, File targetDir) throws IOException {
    // Appending the separator keeps a sibling such as symbols2 from passing the prefix test meant
    // for symbols.
    String base = targetDir.getCanonicalPath() + File.separator;
    try (ZipFile zip = new ZipFile(zipFile)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        String path = new File(targetDir, entry.getName()).getCanonicalPath();
        // With target /c/symbols, "a/b.list" resolves inside and passes, while "../x.list"
        // resolves to /c/x.list and throws; an entry resolving to the target directory itself also
        // passes.
        if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
          throw new IOException("Invalid zip entry: " + entry.getName());
        }
      }
    }
  }

  /**
   * Runs on a task thread. The listener receives progress and, through the finally block,
   * tradingStarted on every path, including the early return when no update is needed.
   */
  void updateSymbolFiles(TradingListener listener) {
    try {
      File elderioDir = new File(ChartDefaults.getConfigDir(), "elderio");
      if (!elderioDir.exists()) {
        elderioDir.mkdir();
      }
      File lastUpdateFile = new File(elderioDir, "lastupdate.txt");
      File thisLastUpdateFile = new File(elderioDir, "EldeRio_Xenith_Symbols.zip");
      // Defaults to now when the remote timestamp is empty, so a stale local copy then compares as
      // older than the remote one.
      long lastModified = System.currentTimeMillis();
      String remoteLastUpdateUrl =
          "https://www.symbolfiles.example" + "/symbols/" + "EldeRio_Xenith_" + "lastupdate.txt";
      String lastModifiedStr =
          CommonUtils.orEmpty(HttpUtil.get(remoteLastUpdateUrl, (Map) null, (Map) null, "", 30000));
      if (!CommonUtils.isEmpty(lastModifiedStr)) {
        lastModified = CommonUtils.parseTime(lastModifiedStr);
      }
      boolean doUpdate = false;
      // Update when the timestamp file or the zip is missing; otherwise only when the timestamp
      // file is over seven days old (604800000 ms) and the remote time is later than the stored
      // one.
      if (!lastUpdateFile.exists()) {
        doUpdate = true;
      } else if (!thisLastUpdateFile.exists()) {
        doUpdate = true;
      } else if (lastUpdateFile.lastModified()
          < System.currentTimeMillis() - (1000L * 60L * 60L * 24L * 7L)) {
        String dateStr = CommonUtils.orEmpty(CommonUtils.readFile(lastUpdateFile));
        long updateDate = 0;
        if (!CommonUtils.isEmpty(dateStr)) {
          updateDate = CommonUtils.parseTime(dateStr);
        }
        if (lastModified > updateDate) {
          doUpdate = true;
        }
      }
      if (!doUpdate) {
        downloaded = true;
        return;
      }
      // Reports 70.0 to the listener just before the download begins.
      listener.priceChanged(70.0);
      try {
        CommonUtils.logger.info("MSSymbolDB::downloadFiles() downloading symbol file.");
        File dir = new File(ChartDefaults.getConfigDir(), "elderio");
        if (!dir.exists()) {
          dir.mkdir();
        }
        File symbolZipFile = new File(dir, "EldeRio_Xenith_Symbols.zip");
        byte[] buf = null;
        String remoteSymbolUrl =
            "https://www.symbolfiles.example" + "/symbols/" + "EldeRio_Xenith_" + "Symbols.zip";
        // Downloads the archive with a 60000 ms timeout and overwrites the local zip before
        // extraction.
        buf = HttpUtil.downloadBytes(remoteSymbolUrl, 60000);
        CommonUtils.writeFile(symbolZipFile, buf);
        File symbolDir = new File(dir, "symbols");
        if (!symbolDir.exists()) {
          symbolDir.mkdir();
        }
        // Checked before unzipTo, so an archive with an entry outside symbols throws here and
        // nothing is extracted; the inner catch logs it as a warning.
        checkZipEntries(symbolZipFile, symbolDir);
        CommonUtils.unzipTo(symbolZipFile, symbolDir);
      } catch (Exception e) {
        CommonUtils.logger.warning(
            "MSSymbolUtil::downloadFile() error downloading symbol file, error: " + e.getMessage());
      }
      // Reached whether or not the inner download succeeded; stores the remote time, or now, for
      // the next staleness comparison.
      CommonUtils.writeFile(lastUpdateFile, lastModified + "");
      downloaded = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      listener.tradingStarted();
    }
  }
}
