/*
 * Read accessors implemented by the holiday message: presence checks and values for the date and
 * the name, with the name offered as text or as UTF-8 bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of {@link CQGWebAPI$SessionHoliday}.
 */
public interface CQGWebAPI$SessionHolidayOrBuilder extends MessageOrBuilder {
  boolean hasHolidayDate();
  long getHolidayDate();
  boolean hasHolidayName();
  String getHolidayName();
  ByteString getHolidayNameBytes();
}
