/*
 * Holds one index entry's symbol, data file name, record layout, date range and timeframe code,
 * and maps that code to bar minutes: 'I' uses idaTime (1 when zero), 'W' gives 10080, 'M' 43200
 * and anything else 1440.
 */
package elderio;

import com.melsanex.common.CommonUtils;

final class FileEntry {
  String symbol, description, fileName;
  int recordLength, fieldCount;
  char timeframeCode;
  long firstDate, lastDate;
  short idaTime;
  
  final int getBarMinutes() {
    if (timeframeCode == 'I') {
      if (idaTime == 0) return 1;
      return idaTime;
    } else if (timeframeCode == 'W') {
      return 10080;
    } else if (timeframeCode == 'M') {
      return 43200;
    }
    return 1440;
  }
  
  @Override
  public final String toString() { 
    return symbol+" "+description+" file: "+fileName+" fieldCount: "+fieldCount+" recordLength: "+recordLength
      +" timeframe: "+timeframeCode+" firstDate: "+CommonUtils.formatDate(firstDate)+" lastDate: "+CommonUtils.formatDate(lastDate);
  }
}
