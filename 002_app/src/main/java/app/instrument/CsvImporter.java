/*
 * Works out the layout of a delimited price file and then reads its rows by that layout. It finds
 * the separator, the column of each field, the date format, the tick size and the bar size in
 * minutes, using the file name and the first lines of the file. detectFormat2 must run first: the
 * read methods, splitLine and parseTimestamp all use the indexes, separator, dateFormat and
 * monthNames that it stores on the instance. It handles three kinds of first line: a short header,
 * a full header, or no header, in which case columns are guessed from the values of a data row. A
 * sample of up to 16 data rows then sets the tick size, the date format, the multi-symbol flag
 * and, if the name gave none, the bar size.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance holds the detected layout of one file at a time; each call to detectFormat2 resets
 * that layout first.
 */
public final class CsvImporter  
{
  /**
   * Constructor
   */
  public CsvImporter(TimeZone zone) 
  { 
    // The zone may be null, in which case the detected date format keeps its default zone.
    timeZone = zone;
  }

  /**
   * Detect the format of an ASCII file including the symbol and bar size.
   */
  public final void detectFormat2(File inputFile) throws MWException  
  {
    // The reader is declared outside the try so the general catch can close it.
    BufferedReader r = null;
    try 
    {
      // Every detected value is reset so that a second call does not inherit columns or flags from
      // an earlier file.
      file = inputFile;
      dateFormat = null;
      symbol = null;
      instrument = null;
      barSize = 0;
      parsed = false;
      multiSymbol = false;
      monthNames = false;
      rth = null;

      symbolIndex = -1;
      openInterestIndex = -1;
      openIndex = closeIndex = highIndex = lowIndex = -1;
      volumeIndex = -1;
      dateIndex = timeIndex = -1;
      nameIndex = -1;
      tickSize = .01;

      // The name is upper-cased, so the extension, unit and RTH/ETH checks below do not depend on
      // letter case.
      String name = inputFile.getName().toUpperCase();
      separator = ',';
      spaceDelimited = false;
      r = new BufferedReader(new FileReader(inputFile));
      // Blank lines at the start of the file are skipped before the first line is examined.
      String line = r.readLine();
      while (CommonUtils.isEqual(line, "")) line = r.readLine();
      if (line != null)
      {
        if (line.indexOf(',') < 0) // must not be comma delimited, read next line and see if its a header
          line = r.readLine();
      }

      // A file with no usable line is rejected, and so is a .CSV or .TXT file whose examined line
      // has no comma.
      if (line == null || ((name.endsWith(".CSV") || name.endsWith(".TXT")) && line.indexOf(',') < 0))
      {
        r.close();
        throw new MWException(Messages.getString("E_CSV_NOT_CSV_FILE"));
      }

      // A .PRN file without commas switches to space-delimited mode, which splitLine passes on to
      // the tokenizer.
      if (name.endsWith(".PRN") && line.indexOf(',') < 0)
      {
        separator = ' ';
        spaceDelimited = true;
      }

      String desc = name;
      // The extension is cut at the last dot. A name whose only dot is its first character is left
      // whole, because the test needs a dot after position 0.
      if (desc.indexOf('.') > 0)
        desc = desc.substring(0, desc.lastIndexOf('.'));

      parsed = true;

      // Determine symbol
      String prefix = "";
      // The 11-character prefix is taken from the full name and only when the name without its
      // extension is at least that long.
      if (desc.length() >= 11)
        prefix = name.substring(0, 11);

      // A name shaped like yyyy-MM-dd-SYM-....CSV marks a multi-symbol daily file. The text up to
      // the next '-' goes to fileSymbol, and symbol stays null.
      if (prefix.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d-") && name.length() > 11)// File name starts with a yyyy-MM-dd- date
      {
        desc = desc.substring(11);
        fileSymbol = CommonUtils.split(desc, '-').get(0);         
        multiSymbol = true;
        barSize = 24 * 60;
      }
      else // File name: SYMBOL [-] SIZE UNIT [-] [RTH|ETH]
      {      
        // Example: "ES - 5 MIN - RTH" splits into [ES, -, 5, MIN, -, RTH]. The "-" at position 1
        // is skipped, so d = "5" and car = 3. MIN gives barSize 5, then the "-" at position 4 is
        // skipped and RTH sets rth to TRUE.
        List<String> list = CommonUtils.split(desc, ' ');
        symbol = list.get(0);

        if (list.size() > 2)
        {
          int car = 1;
          String d = list.get(car);
          if (CommonUtils.isEqual(d, "-") || CommonUtils.isEqual(d, ""))
            d = list.get(++car);
          ++car;

          // Units must match exactly in upper case. An unknown unit leaves barSize at 0, so the
          // bar size is then worked out from the data. The final check accepts only 1, 5, 30 or
          // 1440 minutes; for example "1 HOUR" gives 60 and is rejected there.
          if (CommonUtils.isInteger(d) && list.size() > car)
          {
            int dur = CommonUtils.parseInt(d);
            if (CommonUtils.isEqual(list.get(car), "MIN"))
              barSize = dur;
            else if (CommonUtils.isEqual(list.get(car), "HOUR"))
              barSize = dur * 60;
            else if (CommonUtils.isEqual(list.get(car), "DAY"))
              barSize = dur * 60 * 24;
            else if (CommonUtils.isEqual(list.get(car), "DAYS"))
              barSize = dur * 60 * 24;
            else if (CommonUtils.isEqual(list.get(car), "WEEK"))
              barSize = dur * 60 * 24 * 7;
            else if (CommonUtils.isEqual(list.get(car), "MONTH"))
              barSize = dur * 60 * 24 * 30;

          }

          // The optional trailing session token may be preceded by a lone "-". Anything other than
          // RTH or ETH leaves rth null.
          if (list.size() > car + 1)
          {
            d = list.get(++car);
            if ((CommonUtils.isEqual(d, "-") || CommonUtils.isEqual(d, "")) && list.size() > car + 1)
              d = list.get(++car);

            if (CommonUtils.equalsIgnoreCase(d, "RTH"))
              rth = Boolean.TRUE;
            else if (CommonUtils.equalsIgnoreCase(d, "ETH"))
              rth = Boolean.FALSE;
          }
        }
      }

      List<String> headers = splitLine(line);
      // This branch handles a header of at most three columns that mentions a date, such as date,
      // value and volume.
      if (headers.size() <= 3 && (line.toUpperCase().indexOf("DTYYYYMMDD") >= 0 || line.toUpperCase().indexOf("DATE") >= 0)) 
      { // Short header: date, time, close/value and volume
        for (int i = 0; i < headers.size(); ++i)
        {
          String val = headers.get(i);
          String uval = val.toUpperCase();
          // DTYYYYMMDD is tested before DATE. TIME counts only as <TIME> or "TIME" in quotes, so a
          // header like DATETIME is taken as the date.
          val = uval.trim();
          if (val.indexOf("DTYYYYMMDD") >= 0)
          {
            dateFormat = new SimpleDateFormat("yyyyMMdd");
            dateIndex = i;
          }
          else if (val.indexOf("DATE") >= 0)
            dateIndex = i;
          else if (val.indexOf("<TIME>") >= 0 || val.indexOf("\"TIME\"") >= 0)
            timeIndex = i;
          else if ((closeIndex < 0) && (val.indexOf("CLOSE") >= 0 || val.indexOf("VALUE") >= 0 || val.indexOf("SETTLE") >= 0 || val.indexOf("RATE") >=0))
            closeIndex = i;
          else if ((volumeIndex < 0) && (val.indexOf("VOLUME") >= 0))
            volumeIndex = i;
          else if ((volumeIndex < 0) && (val.indexOf("VOL") >= 0))
            volumeIndex = i;
        }
        if (closeIndex < 0 || dateIndex < 0)
        {
          CommonUtils.AppLogger.warning("ImportFormat::detectFormat() unrecognized header: " + line);
          r.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
        // With a single price column, open, high and low all read the close column, so every bar
        // comes out flat.
        highIndex = lowIndex = openIndex = closeIndex;
      }
      else if (line.toUpperCase().indexOf("DTYYYYMMDD") >= 0 || line.toUpperCase().indexOf("DATE") >= 0)  // Full header
      {
        boolean closeFound = false;
        // The order of the tests matters. Ticker or symbol is tested first, then NAME. Open
        // interest is tested before OPEN, so OPENINT is not taken as the open. The first CLOSE is
        // fixed, and SETTLE or RATE only fill the close until a CLOSE appears. For HIGH, LOW and
        // VOLUME the last matching column wins.
        for (int i = 0; i < headers.size(); ++i)
        {
          String val = headers.get(i);
          String uval = val.toUpperCase().trim();
          if (uval.indexOf("TICKER") >= 0 || uval.indexOf("SYMBOL") >= 0)
          {
            symbolIndex = i;
            multiSymbol = true;
          }
          else if (uval.indexOf("NAME") >= 0)
            nameIndex = i;
          else if (uval.indexOf("OPENINT") >= 0 || uval.indexOf("OPEN INT") >= 0 || uval.indexOf("INTEREST") >= 0)
            openInterestIndex = i;
          else if (uval.indexOf("O/I") >= 0)
            openInterestIndex = i;
          else if (uval.indexOf("DTYYYYMMDD") >= 0)
          {
            dateFormat = new SimpleDateFormat("yyyyMMdd");
            dateIndex = i;
          }
          else if (uval.indexOf("DATE") >= 0)
            dateIndex = i;
          else if (uval.indexOf("<TIME>") >= 0 || uval.indexOf("\"TIME\"") >= 0)
            timeIndex = i;
          else if (uval.indexOf("OPEN") >= 0)
            openIndex = i;
          else if (!closeFound && (uval.indexOf("CLOSE") >= 0))
          {
            closeIndex = i;
            closeFound = true;
          }
          else if ((uval.indexOf("SETTLE") >= 0) && !closeFound)
            closeIndex = i;
          else if ((uval.indexOf("RATE") >= 0) && !closeFound)
            closeIndex = i;
          else if (uval.indexOf("HIGH") >= 0)
            highIndex = i;
          else if (uval.indexOf("LOW") >= 0)
            lowIndex = i;
          else if (uval.indexOf("VOLUME") >= 0)
            volumeIndex = i;
          else if (uval.indexOf("VOL") >= 0)
            volumeIndex = i;
        }
        // Only a close column is mandatory in a full header.
        if (closeIndex < 0)
        {
          CommonUtils.AppLogger.warning("ImportFormat::detectFormat() unrecognized header: " + line);
          r.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }
      else // no headers
      {
        // With no header, the line already read is dropped and the next line is used to guess
        // columns. Each guess skips the columns claimed before it, so the order date, time,
        // symbol, volume, open interest, prices matters.
        line = r.readLine();
        List<String> list = splitLine(line);
        dateIndex = -1;
        for (int i=0; i < list.size(); i++)
        {
          String val = list.get(i);
          // The date is the first value that CommonUtils.parseDate accepts.
          if (CommonUtils.parseDate(val) != null)
          {
            dateIndex = i;
            break;
          }
        }

        timeIndex = -1;
        for (int i=0; i < list.size(); i++)
        {
          String val = list.get(i);
          if (i == dateIndex) continue;         
          // A time is a value of 4 to 8 characters with a colon after its first character, such as
          // 9:30 or 09:30:00.
          if (val.length() >= 4 && val.length() <= 8 && val.indexOf(':') > 0)
          {
            timeIndex = i;
            break;
          }
        }

        symbolIndex = -1;
        for (int i=0; i < list.size(); i++)
        {
          String val = list.get(i);
          if (i == dateIndex) continue;         
          if (i == timeIndex) continue;         
          // The symbol is the first alphabetic value longer than two characters, so a two-letter
          // ticker is not found here.
          if (val.length() > 2 && CommonUtils.isAlpha(val))
          {
            symbolIndex = i;
            break;
          }
        }


        volumeIndex = -1;
        int max = 0;
        // Volume is the largest integer column. Because of the >= test, ties go to the later
        // column, and negative integers are never chosen because max starts at 0.
        for (int i=0; i < list.size(); i++)
        {
          if (i == dateIndex) continue;         
          if (i == symbolIndex) continue;         
          if (i == timeIndex) continue;         
          if (!CommonUtils.isInteger(list.get(i))) continue;
          int v = CommonUtils.parseInt(list.get(i));
          if (v >= max)
          {
            volumeIndex = i;
            max = v;
          }
        }

        openInterestIndex = -1;
        // Open interest is guessed only for rows of more than six columns, as the smallest integer
        // left unclaimed.
        if (list.size() > 6)
        {
          int min = Integer.MAX_VALUE;
          for (int i=0; i < list.size(); i++)
          {
            if (i == dateIndex) continue;         
            if (i == symbolIndex) continue;         
            if (i == volumeIndex) continue;         
            if (i == timeIndex) continue;         
            if (!CommonUtils.isInteger(list.get(i))) continue;
            int v = CommonUtils.parseInt(list.get(i));
            if (v < min)
            {
              openInterestIndex = i;
              min = v;
            }
          }
        }

        highIndex = lowIndex = openIndex = closeIndex = -1;

        double l = 0, h = 0, o = 0, c = 0;
        // Remaining numbers fill open, high, low and close in column order. The open is filled
        // only when the row has more than four columns. With eight or more columns, values without
        // a decimal point are skipped. A zero value counts as unset, so the next number refills
        // that slot.
        for (int i=0; i < list.size(); i++)
        {
          if (i == dateIndex) continue;         
          if (i == symbolIndex) continue;
          if (i == volumeIndex) continue;         
          if (i == openInterestIndex) continue;         
          if (i == timeIndex) continue;         
          String val = list.get(i);
          if (list.size() > 7 && val.indexOf('.') < 0) continue;
          if (!CommonUtils.isNumber(val)) continue;

          double v = CommonUtils.parseDouble(val);
          if (o == 0 && list.size() > 4) 
          {
            o = v;
            openIndex = i;
          }
          else if (h == 0) 
          { 
            h = v;
            highIndex = i;
          }
          else if (l == 0) 
          {
            l = v;
            lowIndex = i;
          }
          else if (c == 0) 
          {
            c = v;
            closeIndex = i;
          }
        }

        // These swaps sort the guessed columns so that low holds the smallest value and high the
        // largest. Example: values 10, 9, 12, 11 are first assigned as o=10, h=9, l=12, c=11. The
        // swaps then give low=9, high=12, open=10, close=11, and each index moves with its value.
        if (l > o && openIndex >= 0)
        {
          int tmpIndex = lowIndex;
          double tmp = l;
          lowIndex = openIndex;
          l = o;
          openIndex = tmpIndex;
          o = tmp;
        }

        if (l > c)
        {
          int tmpIndex = lowIndex;
          double tmp = l;
          lowIndex = closeIndex;
          l = c;
          closeIndex = tmpIndex;
          c = tmp;
        }


        if (l > h)
        {
          int tmpIndex = lowIndex;
          double tmp = l;
          lowIndex = highIndex;
          l = h;
          highIndex = tmpIndex;
          h = tmp;
        }

        if (h < o && openIndex >= 0)
        {
          int tmpIndex = highIndex;
          double tmp = h;
          highIndex = openIndex;
          h = o;
          openIndex = tmpIndex;
          o = tmp;
        }


        if (h < c)
        {
          int tmpIndex = highIndex;
          double tmp = h;
          highIndex = closeIndex;
          h = c;
          closeIndex = tmpIndex;
          c = tmp;
        }

        // A guessed layout needs a date, a high, and at least one of low or close.
        if (dateIndex < 0 || highIndex < 0 || (lowIndex < 0 && closeIndex < 0))
        {
          r.close();
          throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
        }
      }

      // This is the first data row. In the no-header case it is the row after the one used for
      // guessing.
      line = r.readLine();
      if (line == null)
      {
        CommonUtils.AppLogger.warning("ImportFormat::detectFormat() no data");
        r.close();
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
      }

      List<String> list = splitLine(line);
      // A symbol column in the data replaces the symbol taken from the file name.
      if (symbolIndex >= 0)
        symbol = readSymbol(list);

      if (nameIndex >= 0)
        this.name = readName(list);

      List<String> timeList = new ArrayList<String>();
      List<String> dateList = new ArrayList<String>();
      dateList.add(list.get(dateIndex));

      if (timeIndex >= 0)
        timeList.add(list.get(timeIndex));

      // Precision is the largest value CommonUtils.getPrecision returns over the sampled prices.
      // The open is checked only on this first row.
      int precision;
      if (openIndex >= 0)
        precision = CommonUtils.getPrecision(readOpen(list));
      else
        precision = CommonUtils.getPrecision(readClose(list));

      int prec = CommonUtils.getPrecision(readClose(list));
      if (prec > precision)
        precision = prec;

      prec = CommonUtils.getPrecision(readHigh(list));
      if (prec > precision)
        precision = prec;

      prec = CommonUtils.getPrecision(readLow(list));
      if (prec > precision)
        precision = prec;

      int count = 0;
      String storedSym = "";
      boolean multi = false;
      // Up to 15 more rows are sampled. Two consecutive non-empty symbols that differ, ignoring
      // case, mark the file as multi-symbol.
      while (count < 15 && (line = r.readLine()) != null)
      {
        list = splitLine(line);
        dateList.add(list.get(dateIndex));
        if (timeIndex >= 0)
          timeList.add(list.get(timeIndex));

        prec = CommonUtils.getPrecision(readClose(list));
        if (prec > precision)
          precision = prec;

        prec = CommonUtils.getPrecision(readHigh(list));
        if (prec > precision)
          precision = prec;

        prec = CommonUtils.getPrecision(readLow(list));
        if (prec > precision)
          precision = prec;

        if (symbolIndex >= 0)
        {
          String nsym = readSymbol(list);
          if (!CommonUtils.isEmpty(nsym) && !CommonUtils.isEmpty(storedSym) && !CommonUtils.equalsIgnoreCase(storedSym, nsym))
            multi = true;
          storedSym = nsym;
        }
        count++;
      }

      r.close();

      // The sample can only turn multiSymbol on. It never clears a flag set by the file name or by
      // a symbol header.
      if (!multiSymbol)
        multiSymbol = multi;

      // Example: a precision of 2 gives a tick of 0.01, and a precision of 0 or less gives 1.0.
      if (precision <= 0)
        tickSize = 1.0;
      else
        tickSize = Math.pow(10.0, -precision);

      // This replaces any format set from the header. If it fails, the error reports the date of
      // the last sampled row.
      dateFormat = CommonUtils.detectDateFormat(dateList);
      if (dateFormat == null)
      {
        CommonUtils.AppLogger.warning("ImportFormat::detectFormat() Invalid date format: " + list.get(dateIndex));
        throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_DATE_FORMAT, list.get(dateIndex));   
      }
      // Month-name formats turn off the letter-to-digit replacement in readDateString, because
      // month names contain those letters.
      if (dateFormat.toPattern().indexOf("MMM") >= 0)
        monthNames = true;
      if (timeZone != null)
        dateFormat.setTimeZone(timeZone);

      if (barSize <= 0)
      {
        // This upper bound stays in place when no positive gap is found, for example with a single
        // row, and it then maps to daily bars.
        long diff = 31557600000L; // 365.25 days

        if (!CommonUtils.isEmptyCollection(timeList))
        {
          long prevTime = 0;
          for (String item : timeList)
          {
            // Example: times 09:30, 09:35 and 09:40 give a smallest gap of 300000 ms, which is 5
            // minutes.
            long time = parseTimeOfDay(item);

            if (prevTime == 0) prevTime = time;
            else
            {
              // Only negative time-of-day deltas are filtered. A zero delta (duplicate times) leads
              // to the daily fallback, and a negative delta (past midnight) is skipped.
              long delta = time - prevTime;
              if (delta >= 0 && delta < diff)
                diff = delta;
            }
            prevTime = time;
          }
        }
        else 
        {
          long prevTime = 0;
          for (String item : dateList)
          {
            // Without a time column, gaps between parsed dates are used. Unparseable dates are
            // skipped, zero gaps are ignored and negative gaps are made positive.
            String time = CommonUtils.normalizeDate(item);
            try 
            {
              time = dateFormat.parse(time).getTime() + "";           
            }
            catch (Exception e)
            {
              CommonUtils.AppLogger.warning("ImportFormat::detectFormat() invalid date: " + item);           
              continue;
            }
            long time2 = Long.parseLong(time);

            if (prevTime == 0) prevTime = time2;
            else
            {
              long delta = time2 - prevTime;
              if (delta < 0)
                delta = -delta;
              if (delta < diff && delta > 0)
                diff = delta;
            }
            prevTime = time2;
          }
        }

        if (diff <= 0)
          diff = -diff;
        // Minutes are rounded down to a supported size. 1440 or more gives 1440, 30 to 1439 gives
        // 30, 5 to 29 gives 5, and 1 to 4 gives 1. For example, 60-minute data becomes 30.
        barSize = (int)(diff / CommonUtils.MILLIS_PER_MINUTE);

        if (barSize >= 24 * 60)
          barSize = 24 * 60;
        else if (barSize >= 30)
          barSize = 30;
        else if (barSize >= 5)
          barSize = 5;
        else if (barSize > 0)
          barSize = 1;
        // A zero means duplicate times or a gap under one minute.
        if (barSize == 0)
        {
          CommonUtils.AppLogger.warning("ImportFormat::detectFormat() unable to detect bar size, assuming daily bars: " + inputFile.getName());
          barSize = 24 * 60;
        }
      }

      // This check covers both a bar size taken from the name and one worked out from the data.
      if (barSize > 0 && !CommonUtils.isOneOf(barSize, 1, 5, 30, 24 * 60))
        throw new MWException(ErrorCodes.E_IMPORT_INVALID_BAR_SIZE);


      // The instrument is looked up only when a symbol came from the name or from the first data
      // row.
      if (!CommonUtils.isEmpty(symbol))
        instrument = MWInstrument.get(symbol); 

    } catch (MWException e) {
      // Detection errors pass through unchanged.
      throw e;
    }       
    catch(Exception e) 
    {
      // Any other failure, such as an I/O error or an index outside a row, closes the reader and
      // is wrapped as E_IMPORT_DETECT_FORMAT.
      e.printStackTrace();        
      if (r != null)
      {
        try { r.close(); } catch (Exception ce) { }
      }
      throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage());
    }
  }

  public final float readOpen(List<String> line)
  {
    // All numeric readers return 0 when the column was not detected or the row is too short.
    // Quotes are removed before parsing.
    if (openIndex < 0 || openIndex >= line.size()) return 0;
    return CommonUtils.parseFloat(stripQuotes(line.get(openIndex)));
  }

  public final float readHigh(List<String> line)
  {
    if (highIndex < 0 || highIndex >= line.size()) return 0;
    return CommonUtils.parseFloat(stripQuotes(line.get(highIndex)));
  }

  public final float readLow(List<String> line)
  {
    if (lowIndex < 0 || lowIndex >= line.size()) return 0;
    return CommonUtils.parseFloat(stripQuotes(line.get(lowIndex)));
  }

  public final float readClose(List<String> line)
  {
    if (closeIndex < 0 || closeIndex >= line.size()) return 0;
    return CommonUtils.parseFloat(stripQuotes(line.get(closeIndex)));
  }

  public final long readVolume(List<String> line)
  {
    if (volumeIndex < 0 || volumeIndex >= line.size()) return 0;
    // Volume and open interest are parsed as long; the prices are parsed as float.
    return CommonUtils.parseLong(stripQuotes(line.get(volumeIndex)));
  }

  public final long readOpenInterest(List<String> line)
  {
    if (openInterestIndex < 0 || openInterestIndex >= line.size()) return 0;
    return CommonUtils.parseLong(stripQuotes(line.get(openInterestIndex)));
  }

  /** 
   * Returns null for single symbol formats
   */
  public final String readSymbol(List<String> line)
  {
    // Unlike the numeric readers, the value is returned with any quotes left in place.
    if (symbolIndex < 0 || symbolIndex >= line.size()) return null;
    return line.get(symbolIndex);
  }

  public final String readName(List<String> line)
  {
    if (nameIndex < 0 || nameIndex >= line.size()) return null;
    return line.get(nameIndex);
  }

  public final double getTickSize()
  {
    // This is .01 until a detection sets it from the sampled precision.
    return tickSize;
  }

  public final List<String> splitLine(String line)
  {
    // This uses the separator and space mode from the last detection.
    return CommonUtils.tokenize(line, separator, spaceDelimited);
  }

  public final long parseTimestamp(List<String> line)
  {
    // Returns -1 for an empty row or any parse failure. Before a successful detection dateFormat
    // is null, so the call falls into the catch and returns -1.
    if (CommonUtils.isEmptyCollection(line)) return -1;
    String dateStr = readDateString(line);
    long time = 0;
    dateStr = CommonUtils.normalizeDate(dateStr);
    try 
    {
      // The date is parsed in dateFormat's zone, and the time of day is added as plain
      // milliseconds.
      time = dateFormat.parse(dateStr).getTime();
      if (timeIndex >= 0)
        time += parseTimeOfDay(line.get(timeIndex));
    } catch (Exception e) { 
      e.printStackTrace();
      CommonUtils.AppLogger.warning("ImportFormat:getTime() invalid time: " + dateStr); 
      time = -1;
    }
    return time;
  }

  private static long parseTimeOfDay(String time)
  {
    // Colons and dots are removed, then the length picks the layout. Seconds are ignored. Example:
    // "09:35:20" becomes "093520", which gives 9 h 35 m = 34500000 ms. Other lengths, such as
    // "930", give 0.
    if (CommonUtils.isEmpty(time)) return 0;
    if (time.indexOf(':') >= 0)
      time = CommonUtils.replace(time, ":", "");
    if (time.indexOf('.') >= 0)
      time = CommonUtils.replace(time, ".", "");

    int hour = 0;
    int min = 0;      
    if (time.length() == 6) // hhmmss
    {
      hour = CommonUtils.parseInt(time.substring(0, 2));
      min = CommonUtils.parseInt(time.substring(2, 4));
    }
    else if (time.length() == 5) // hmmss
    {
      hour = CommonUtils.parseInt(time.substring(0, 1));
      min = CommonUtils.parseInt(time.substring(1, 3));
    }
    else if (time.length() == 4) // hhmm
    {
      hour = CommonUtils.parseInt(time.substring(0, 2));
      min = CommonUtils.parseInt(time.substring(2, 4));
    }
    time = hour*60*60*1000 + min*60*1000 + "";
    return Long.parseLong(time);
  }

  private String readDateString(List<String> list)
  {
    if (CommonUtils.isEmptyCollection(list)) return "";
    // This needs a detected date column; it throws when dateIndex is still -1.
    String s = list.get(dateIndex);
    if (!monthNames)
    {
      // Replace common non-digits
      s = CommonUtils.replace(s, "l", "1");
      // Lower-case l becomes 1 and upper-case O becomes 0, but only when the format has no month
      // names.
      s = CommonUtils.replace(s, "O", "0");
    }
    return s;
  }

  /**
   * Return the symbol ticker value for the file.
   * Use the readSymbol method to get the symbol value for a particular line.
   * @return the symbol
   */
  public final String getSymbol()
  {
    // Taken from the first token of the file name, then replaced by the first data row's symbol
    // column when one is detected.
    return symbol;
  }

  /**
   * Set the ticker symbol
   */
  public final void setSymbol(String symbol)
  {
    this.symbol = symbol;
  }

  /**
   * Returns the symbol taken from a file name that starts with a yyyy-MM-dd- date.
   */
  public final String getFileSymbol()
  {
    // Assigned only for file names that start with a yyyy-MM-dd- date.
    return fileSymbol;
  }

  public final String getName()
  {
    // Taken from the first data row when a NAME column is found.
    return name;
  }

  /**
   * Return the MWInstrument that matched a single instrument ticker, may be null
   * @return The matched instrument or null
   */
  public final MWInstrument getInstrument()
  {
    // Set by MWInstrument.get at the end of a detection that found a symbol, or by setInstrument.
    return instrument;     
  }


  /**
   * Set the MWInstrument for the file
   * @param instrument The instrument
   */
  public final void setInstrument(MWInstrument instrument)
  {
    this.instrument = instrument;
  }


  /**
   * Return the bar size for the file in minutes.
   * @return The bar size in minutes
   */
  public final int getBarSize()
  {
    // After a successful detection this is 1, 5, 30 or 1440, unless it was changed by setBarSize.
    return barSize;
  }

  public final void setBarSize(int barSize)
  {
    // The value is stored without the check that detection applies.
    this.barSize = barSize;
  }

  /**
   * Returns the RTH/ETH flag given in the file name, or null if there is none
   */
  public final Boolean getRth()
  {
    return rth;
  }

  /**
   * Return the file being detected
   * @return The data file
   */
  public final File getFile()
  {
    return file;
  }


  public final boolean isParsed()
  {
    // This becomes true once the first line passes the extension checks, even if detection fails
    // later.
    return parsed;
  }

  /**
   * Return TRUE if the file is detected to be a "multi-symbol" file.
   * @return TRUE for multi-symbol file
   */
  public final boolean isMultiSymbol()
  {
    // This is set by a date-prefixed file name, a ticker or symbol header, or differing symbols in
    // the sampled rows.
    return multiSymbol;
  }

  /**
   * Return the time zone used to parse the dates of the file, may be null
   * @return The time zone
   */
  public final TimeZone getTimeZone()
  {
    return timeZone;
  }

  private static String stripQuotes(String str)
  {
    // Every double and single quote is removed, wherever it appears in the value.
    str = CommonUtils.replace(str, "\"", "");
    return CommonUtils.replace(str, "'", "");
  }


  private boolean multiSymbol = false;
  private String symbol, name, fileSymbol;
  private MWInstrument instrument;
  private File file;

  // Column indexes, -1 is not set
  private int symbolIndex = -1;
  /**
   * Column indexes are set by detectFormat2 and read by the read methods.
   */
  private int openIndex = -1;
  private int closeIndex = -1;
  private int highIndex = -1;
  private int lowIndex = -1;
  private int volumeIndex = -1;
  private int openInterestIndex = -1;
  private int dateIndex = -1;
  private int timeIndex = -1;
  private int nameIndex = -1;

  /**
   * The smallest price step, stored as a power of ten.
   */
  private double tickSize = .01;

  /**
   * This is replaced after detection by the format found from the sampled dates, with the zone
   * applied.
   */
  private SimpleDateFormat dateFormat;
  private boolean monthNames = false;

  private TimeZone timeZone;
  private int barSize = 0;
  private Boolean rth = null;

  private boolean parsed = false;

  /**
   * This is ',' unless a .PRN file without commas switches it to ' '.
   */
  private char separator = ',';
  private boolean spaceDelimited = false;

}
