/*
 * Read accessors implemented by the session-day message: the day list, its count and its elements
 * by index, and a presence check and a value for each of the four offsets.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read-only view of {@link CQGWebAPI$SessionDay}.
 */
public interface CQGWebAPI$SessionDayOrBuilder extends MessageOrBuilder {
  List<CQGWebAPI$DayOfWeek> getDayOfWeekList();
  int getDayOfWeekCount();
  CQGWebAPI$DayOfWeek getDayOfWeek(int index);
  boolean hasPreOpenOffset();
  long getPreOpenOffset();
  boolean hasOpenOffset();
  long getOpenOffset();
  boolean hasCloseOffset();
  long getCloseOffset();
  boolean hasPostCloseOffset();
  long getPostCloseOffset();
}
