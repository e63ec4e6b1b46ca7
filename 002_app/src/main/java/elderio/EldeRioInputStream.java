/*
 * Reads little-endian integers, fixed-width NUL-padded strings, a four-byte float encoding and
 * dates packed as year*10000+month*100+day from a wrapped stream, for the index and data readers.
 * Every I/O failure, end of file included, is rethrown unchecked through rethrow, so callers catch
 * Exception to find where the data ends.
 */
package elderio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class EldeRioInputStream extends InputStream {
  private DataInputStream in;

  public EldeRioInputStream(InputStream ins) {
    in = new DataInputStream(ins);
  }

  public final int readUnsignedByte() {
    try {
      return in.readUnsignedByte();
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  /** Reads a little-endian short, taking the second byte as signed. */
  public final short readShort() {
    try {
      return (short)(in.readUnsignedByte() | (in.readByte()<<8));
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  public final int readUnsignedShort() {
    try {
      // Low byte first: bytes 0x34 then 0x12 give 0x1234, which is 4660.
      return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  public final float readFloat() {
    try {
      int b0 = to(in.readUnsignedByte());
      int b1 = to(in.readUnsignedByte());
      int b2 = to(in.readUnsignedByte());
      int b3 = to(in.readUnsignedByte());
      // All-zero bytes mean zero; without this check the exponent would become -2, whose shifted
      // bits set the sign and turn the result into a large negative value.
      if(b0 == 0 && b1 == 0 && b2 == 0 && b3 == 0)
        return 0;
      // The bytes are assembled low byte first; the top byte holds the exponent, bit 23 the sign
      // and the low 23 bits the mantissa, and each is moved into its IEEE float position. Example:
      // bytes 00 00 00 81 give exponent 129-2=127, sign 0 and mantissa 0, so 1.0f.
      int mant = (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
      int exp = (mant >>> 24) - 2;
      return Float.intBitsToFloat(mant & 0x7fffff | exp << 23 | ((mant >> 16) & 0x80) << 24);
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  public final Date readFloatDate() {
    return decodeDate((int) readFloat());
  }

  public final Date readIntDate() {
    try {
      // Four bytes, low byte first with only the top one signed, form the packed date number.
      return decodeDate(in.readUnsignedByte() | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16) | (in.readByte() << 24));
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  private Calendar cal = new GregorianCalendar();

  /**
   * Splits year*10000+month*100+day; years below 1000 get 1900 added. Example: 990315 gives 15
   * March 1999 and 1230115 gives 15 January 2023, both at midnight local time.
   */
  private Date decodeDate(int i) {
    int day = i % 100;
    int month = i / 100 % 100;
    int year = i / 100 / 100;
    year = year < 1000 ? year + 1900 : year;
    // The calendar is shared across calls, so clearing drops every field left by the previous
    // date.
    cal.clear();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month - 1);
    cal.set(Calendar.DAY_OF_MONTH, day);
    // makes the calendar compute its fields
    cal.get(Calendar.YEAR);
    return cal.getTime();
  }

  public final String readString(int maxLen) {
    try {
      StringBuffer buf = new StringBuffer();
      char b;
      // maxLen is decremented before each byte, so after a NUL it counts the bytes still unread in
      // the field: with maxLen 16 and "ABC" plus NUL, four bytes are read and 12 skipped. Without
      // a NUL the loop ends with maxLen at -1 and nothing is skipped.
      while (maxLen-- > 0 && (b = (char) in.readUnsignedByte()) != 0) {
        buf.append(b);
      }
      // skip the rest of the fixed-width field
      if (maxLen > 0) {
        skipBytes(maxLen);
      }
      return buf.toString();
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  @Override
  public final int read() throws IOException {
    return in.read();
  }

  @Override
  public final int read(byte[] buf, int pos, int len) throws IOException {
    return in.read(buf, pos, len);
  }

  @Override
  public final int available() throws IOException {
    return in.available();
  }

  @Override
  public final void close() {
    try {
      in.close();
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  public final void skipBytes(int n) {
    try {
      // readFully makes a short stream fail with an end-of-file error instead of skipping fewer
      // bytes; n of zero or less does nothing.
      if (n > 0)
        in.readFully(new byte[n]);
    } catch (Exception ex) {
      throw rethrow(ex);
    }
  }

  private static int to(int val) {
    if(val < 0)
      val = 256 + val;
    return val;
  }

  /** Throws a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
