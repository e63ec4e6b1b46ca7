/*
 * Scans directories for MASTER and XMASTER index files and turns their entries either into symbol
 * lists or into sorted bar sets read from the matching data files. read2 and loadData read a
 * directory in place; any other path is first copied into a randomly named folder under the
 * download directory, which is deleted afterwards. loadData goes through readTree and readFolder,
 * which filter entries by the requested symbols, build an EldeRioReader per entry, parse the file
 * with readDataFile2 and hand both to the DataLoadListener. A TradingListener, when given,
 * receives three units per entry and is polled through isMovable2 to stop early.
 */
package elderio;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import app.io.TradingListener;
import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.WapBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Instances only carry one entry's metadata to the DataLoadListener; readFolder sets the private
 * fields directly.
 */
public class EldeRioReader {
  private String symbol, description;
  private java.io.File file;
  private int recordLength, fieldCount, timeframe;

  public final String getSymbol() { return symbol; }
  public final String getDescription() { return description; }
  public final java.io.File getFile() { return file; }
  public final int getRecordLength() { return recordLength; }
  public final int getFieldCount() { return fieldCount; }
  public final int getTimeframe() { return timeframe; }

  public static List read2(java.io.File dir) {
    if (dir.isDirectory()) return readDirectory(dir);
    java.io.File tmp = new java.io.File(ChartDefaults.getDownloadDir(), "elderio_tmp"+CommonUtils.randomInt(0, 1000));
    // A leftover folder with the same random name is removed first, so the copy does not merge
    // into old files.
    if (tmp.exists()) {
      CommonUtils.AppLogger.info("EldeRioReader::read() deleting existing elderio directory");
      CommonUtils.deleteFile(tmp);
    }
    try {
      CommonUtils.copyRecursively(dir, tmp);
      List<SymbolInfo> l = readDirectory(tmp);
      return l;
    } finally {
      CommonUtils.deleteFile(tmp);
    }
  }

  public static void loadData(TradingListener listener, List symbols, java.io.File dir, DataLoadListener l) {
    if (dir.isDirectory()) {
      readTree(listener, l, symbols, dir);
      return;
    }
    java.io.File tmp = new java.io.File(ChartDefaults.getDownloadDir(), "elderio_tmp"+CommonUtils.randomInt(0, 1000));
    if (tmp.exists()) {
      CommonUtils.AppLogger.info("EldeRioReader::read() deleting existing elderio directory");
      CommonUtils.deleteFile(tmp);
    }
    try {
      CommonUtils.copyRecursively(dir, tmp);
      readTree(listener, l, symbols, tmp);
    } finally {
      CommonUtils.deleteFile(tmp);
    }
  }

  /**
   * Recurses into subdirectories at any depth, so a tree yields the symbols of all its index
   * files, the current folder's first; a folder without an index adds nothing.
   */
  private static List readDirectory(java.io.File dir) {
    List<SymbolInfo> l = new ArrayList<SymbolInfo>();
    List<FileEntry> master = readMaster2(dir);
    if (master != null) {
      for (FileEntry e : master) {
        l.add(new SymbolInfo(e.symbol, e.description));
      }
    }
    java.io.File[] dirs = dir.listFiles();
    if (dirs != null) {
      for (java.io.File f : dirs) {
        if (!f.equals(dir) && f.isDirectory()) {
          l.addAll(readDirectory(f));
        }
      }
    }
    return l;
  }

  /**
   * Reads the given folder and its direct subfolders only, one level deep, unlike readDirectory;
   * the isMovable2 check stops before the next subfolder.
   */
  private static void readTree(TradingListener listener, DataLoadListener l, List symbols, java.io.File dir) {
    readFolder(listener, l, symbols, dir);
    java.io.File[] dirs = dir.listFiles();
    if (dirs != null) {
      for (java.io.File f : dirs) {
        if (listener != null && listener.isMovable2()) break;
        if (!f.equals(dir) && f.isDirectory()) {
          readFolder(listener, l, symbols, f);
        }
      }
    }
  }
  
  private static void readFolder(TradingListener listener, DataLoadListener l, List symbols, java.io.File dir) {
    List<FileEntry> master = readMaster2(dir);
    if (CommonUtils.isEmpty(master)) return;
    // Each entry counts three units: a skipped or missing entry reports all three at once, a
    // loaded one reports 1 after parsing and 2 after the DataLoadListener returns, and an entry
    // whose read throws reports only what was done before the failure.
    if (listener != null) listener.priceChanged(master.size()*3);
    List<String> syms = null;
    // A null or empty symbols list loads every entry; otherwise it must hold SymbolInfo objects,
    // whose symbols are matched exactly against the index.
    if (!CommonUtils.isEmpty(symbols)) {
      syms = new ArrayList();
      Iterator<SymbolInfo> it = symbols.iterator();
      while(it.hasNext()) {
        SymbolInfo s = it.next();
        syms.add(s.getSymbol());
      }
    }


    java.io.File file;
    for (FileEntry e : master) {
      if (listener != null && listener.isMovable2()) break;
      if (syms != null && !syms.contains(e.symbol)) {
        if (listener != null) listener.balanceChanged(3);
        continue;
      }
      if (syms == null || syms.contains(e.symbol)) {
        // The stored name is tried first and then its lower-case form, for case-sensitive file
        // systems.
        file = new java.io.File(dir, e.fileName);
        if (!file.exists()) {
          file = new java.io.File(dir, e.fileName.toLowerCase());
        }
        if (!file.exists()) {
          CommonUtils.AppLogger.warning("EldeRioReader::readData() data file not found! "+e.fileName);
          if (listener != null) listener.balanceChanged(3);
          continue;
        }
        EldeRioReader reader = new EldeRioReader();
        reader.symbol = e.symbol;
        reader.description = e.description;
        reader.file = file;
        reader.timeframe = e.getBarMinutes();
        reader.fieldCount = e.fieldCount;
        reader.recordLength = e.recordLength;
        try {
          if (listener != null) listener.priceChangedFor(Messages.getString("MSG_IMPORTING_DATA", e.symbol), 0);
          SortedSet bars = readDataFile2(listener, file, e);
          if (listener != null) listener.balanceChanged(1);
          l.dataLoaded(reader, bars, listener);
          if (listener != null) listener.balanceChanged(2);
        } catch (Exception ex) {
          CommonUtils.AppLogger.warning("EldeRioReader::readData() error reading file: "+file);
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Reads records until the first read error, normally end of file, or 10,000,000 records; the
   * header's record count is only logged. If isMovable2 turns true, the bars read so far are
   * returned with the stream closed.
   */
  private static SortedSet readDataFile2(TradingListener listener, java.io.File file, FileEntry e) throws FileNotFoundException {
    SortedSet<Bar> data = new TreeSet<Bar>();
    EldeRioInputStream in = new EldeRioInputStream(new FileInputStream(file));
    int numRecords;
    try {
      // The header fills one whole record: 2 skipped bytes, the 2-byte record count, then
      // recordLength-4 bytes, so with 7 fields (28 bytes) the first bar starts at offset 28.
      in.skipBytes(2);
      numRecords = in.readUnsignedShort();
      in.skipBytes(e.recordLength-4);
    } catch (Throwable t) {
      in.close();
      throw rethrow(t);
    }
    float[] values = new float[e.fieldCount];
    long start = System.currentTimeMillis();
    // Every bar starts with the size from getBarMinutes; for intraday entries without idaTime that
    // is 1 minute, corrected below.
    BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, e.getBarMinutes());
    CommonUtils.AppLogger.info("EldeRioReader::readDataFile() symbol: "+e.symbol+" file: "+e.fileName
        +" records: "+numRecords+" fields: "+e.fieldCount+" timeframe: "+e.timeframeCode+" idaTime: "+e.idaTime);
    float open, high, low, close, volume, tradeCnt;
    BaseBar bar;
    if (e.timeframeCode == 'I') {
      // Intraday records hold a date and a time before the price fields, so two fewer values are
      // read per record.
      values = new float[e.fieldCount-2];
      try {
        for(int i=0; i<10000000; i++) {
          if (listener != null && listener.isMovable2()) {
            in.close();
            return data;
          }
          long dt = in.readFloatDate().getTime();
          // parse time
          float tm = in.readFloat();
          // The time float is split by decimal digits: 93000 gives hr 9 and min 30, adding 9.5
          // hours to the date; the last two digits are dropped.
          int hr = (int)Math.floor(tm/10000);
          int min = (int)(tm-hr*10000)/100;
          dt += hr*3600000L+min*CommonUtils.MILLIS_PER_MINUTE;
          // read values
          for(int j=0; j<values.length; j++) {
            values[j] = in.readFloat();
          }
          // Fields are taken as low, open, high, close, volume and trade count; missing or zero
          // open, high and close fall back to low, and a positive trade count makes a WapBar
          // instead of a BaseBar.
          low = values[0];
          open = values.length > 1 ? values[1] : low;
          if (open == 0) open = low;
          high = values.length > 2 ? values[2] : low;
          if (high == 0) high = low;
          close = values.length > 3 ? values[3] : low;
          if (close == 0) close = low;
          volume = values.length > 4 ? values[4] : 0;
          tradeCnt = values.length > 5 ? values[5] : 0;
          if (tradeCnt > 0) {
            bar = new WapBar(barSize, dt, open, high, low, close, (long)volume, (int)tradeCnt, 0, 0);
          } else {
            bar = new BaseBar(barSize, dt, open, high, low, close, (long)volume);
          }
          data.add(bar);
        }
      } catch (Exception ex) {
        // the end of the file ends the loop
      }
      if (e.idaTime == 0 && data.size() > 0) {
        // no bar size given: take the smallest gap between the first bars
        long minGap = Long.MAX_VALUE;
        // count holds the gaps measured; the loop stops after 31 gaps, so at most the first 32
        // bars are examined, and a single bar leaves count at 0 and a 30-minute default.
        int count = 0;
        long last = 0;
        for (Bar b : data) {
          if (count > 30) break;
          long t = b.getTime();
          if (last == 0) {
            last = t;
            continue;
          }
          long gap = t - last;
          if (gap < minGap) minGap = gap;
          last = t;
          count++;
        }
        int minutes = count == 0 ? 30 : (int)(minGap/CommonUtils.MILLIS_PER_MINUTE);
        // The smallest gap is rounded down to 1440, 60, 30, 5 or 1 minutes: a 15-minute gap
        // becomes 5 and a 90-minute gap becomes 60.
        if (minutes >= 1440) minutes = 1440;
        else if (minutes >= 60) minutes = 60;
        else if (minutes >= 30) minutes = 30;
        else if (minutes >= 5) minutes = 5;
        else if (minutes > 0) minutes = 1;
        // A result of 1 equals the size the bars already have, so they are left as they are.
        if (minutes != 1) {
          BarSize detected = BarSize.getBarSize(BarSizeType.LINEAR, minutes);
          for (Bar b : data) {
            b.setBarSize(detected);
          }
        }
      }
    } else {
      try {
        for(int i=0; i<10000000; i++) {
          if (listener != null && listener.isMovable2()) {
            in.close();
            return data;
          }
          for(int j=0; j<values.length; j++) {
            values[j] = in.readFloat();
          }
          // Daily and longer records carry the date as the first float, so each field index is one
          // higher than in the intraday branch.
          long dt = CommonUtils.convertDate((int)values[0]);
          low = values[1];
          open = values.length > 2 ? values[2] : low;
          if (open == 0) open = low;
          high = values.length > 3 ? values[3] : low;
          if (high == 0) high = low;
          close = values.length > 4 ? values[4] : low;
          if (close == 0) close = low;
          volume = values.length > 5 ? values[5] : 0;
          tradeCnt = values.length > 6 ? values[6] : 0;
          if (tradeCnt > 0) {
            bar = new WapBar(barSize, dt, open, high, low, close, (long)volume, (int)tradeCnt, 0, 0);
          } else {
            bar = new BaseBar(barSize, dt, open, high, low, close, (long)volume);
          }
          data.add(bar);
        }
      } catch (Exception ex) {
        // the end of the file ends the loop
      }
    }
    in.close();
    CommonUtils.AppLogger.info("EldeRioReader::readDataFile() symbol: "+e.symbol+" bars: "+data.size()+" elapsed: "+(System.currentTimeMillis()-start));
    return data;
  }

  /**
   * Reads MASTER, or master, and appends the XMASTER entries. If MASTER lists nothing, the XMASTER
   * list replaces it, and null comes back only when MASTER is missing and XMASTER is missing or
   * empty.
   */
  private static List readMaster2(java.io.File dir) {
    try {
      List<FileEntry> list = null;
      java.io.File file = new java.io.File(dir, "MASTER");
      if (!file.exists()) {
        file = new java.io.File(dir, "master");
      }
      if (file.exists()) {
        EldeRioInputStream in = new EldeRioInputStream(new FileInputStream(file));
        list = new ArrayList();
        try {
        // The first byte is the entry count; with the 52 skipped bytes the header spans 53 bytes,
        // the same as each entry read below.
        int num = in.readUnsignedByte();
        in.skipBytes(52);
        CommonUtils.AppLogger.info("EldeRioReader::readMaster() records: " + num);
        FileEntry e;
        for (int i = 0; i<num; i++) {
          e = new FileEntry();
          // The data file is named from a one-byte number, so byte 5 gives F5.DAT.
          e.fileName = "F"+in.readUnsignedByte()+".DAT";
          in.readShort();
          in.skipBytes(1);
          e.fieldCount = in.readUnsignedByte();
          // Each field is a 4-byte float, so 7 fields make a 28-byte record.
          e.recordLength= e.fieldCount << 2;
          in.skipBytes(2);
          e.description = in.readString(16).trim();
          in.skipBytes(1);
          in.readUnsignedByte();
          e.firstDate = in.readFloatDate().getTime();
          e.lastDate = in.readFloatDate().getTime();
          e.timeframeCode = (char)in.readUnsignedByte();
          e.idaTime = in.readShort();
          e.symbol = in.readString(14).trim();
          in.skipBytes(1);
          in.readUnsignedByte();
          in.skipBytes(1);
          list.add(e);
        }
        } finally {
          in.close();
        }
        CommonUtils.AppLogger.info("EldeRioReader::readMaster() returning records: " + list.size());
      }
      // check for the xmaster file
      List xmaster = readXMaster2(dir);
      if (!CommonUtils.isEmpty(xmaster)) {
        if (!CommonUtils.isEmpty(list)) {
          list.addAll(xmaster);
        } else {
          list = xmaster;
        }
      }
      return list;
    } catch (FileNotFoundException ex) {
      throw rethrow(ex);
    }
  }

  /**
   * Returns null when neither XMASTER nor xmaster exists. The header spans 150 bytes (10 skipped,
   * a 2-byte count, 138 skipped), and each entry read below also spans 150 bytes.
   */
  private static List readXMaster2(java.io.File dir) throws FileNotFoundException {
    java.io.File file = new java.io.File(dir, "XMASTER");
    if (!file.exists()) {
      file = new java.io.File(dir, "xmaster");
    }
    if (!file.exists()) {
      return null;
    }
    EldeRioInputStream in = new EldeRioInputStream(new FileInputStream(file));
    List list = new ArrayList();
    try {
    in.skipBytes(10);
    int num =in.readUnsignedShort();
    in.skipBytes(138);
    CommonUtils.AppLogger.info("EldeRioReader::readXMaster() records: " + num);
    FileEntry e;
    int f;
    for (int i = 0; i<num; i++) {
      e = new FileEntry();
      in.skipBytes(1);
      e.symbol = in.readString(15).trim();
      e.description = in.readString(24).trim();
      in.skipBytes(21);
      e.timeframeCode = (char)in.readUnsignedByte();
      in.skipBytes(3);
      f = in.readUnsignedShort();
      // The file number here is 16 bits wide and names an .MWD file: 1234 gives F1234.MWD.
      e.fileName = "F"+f+".MWD";
      
      in.skipBytes(3);
      // one field for each bit set in the field mask
      int w = in.readUnsignedByte();
      e.fieldCount = 0;
      if ((w&1) == 1) ++e.fieldCount;
      if ((w&2) == 2) ++e.fieldCount;
      if ((w&4) == 4) ++e.fieldCount;
      if ((w&8) == 8) ++e.fieldCount;
      if ((w&16) == 16) ++e.fieldCount;
      if ((w&32) == 32) ++e.fieldCount;
      if ((w&64) == 64) ++e.fieldCount;
      if ((w&128) == 128) ++e.fieldCount;      
      if ((w&256) == 256) ++e.fieldCount;
      e.recordLength= e.fieldCount << 2;
      
      
      in.skipBytes(9);
      e.firstDate = in.readIntDate().getTime();
      in.skipBytes(20); 
      e.lastDate = in.readIntDate().getTime();
      // These two dates are read only to move past them.
      in.readIntDate();
      in.skipBytes(4);
      in.readIntDate();
      in.skipBytes(30);
      list.add(e);
    }
    } finally {
      in.close();
    }
    CommonUtils.AppLogger.info("EldeRioReader::readXMaster() returning records: " + list.size());
    return list;
  }

  /** Throws a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
