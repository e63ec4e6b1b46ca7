/*
 * Read-only contract shared by the SessionInfo message and its builder. Callers can test presence
 * bits and read the scalars, the name as text or UTF-8 bytes, and the day and holiday lists
 * without knowing which of the two they hold.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$SessionInfoOrBuilder
	extends MessageOrBuilder {

	// required uint32 session_id = 1;
	boolean hasSessionId();
	int getSessionId();

	// optional sint64 from_utc_time = 2;
	boolean hasFromUtcTime();
	long getFromUtcTime();

	// optional sint64 to_utc_time = 3;
	boolean hasToUtcTime();
	long getToUtcTime();

	// required string name = 4;
	boolean hasName();
	/**
	 * getName and getNameBytes return the same value, as decoded text and as UTF-8 bytes
	 * respectively.
	 */
	String getName();
	ByteString getNameBytes();

	// repeated .WebAPI_1.SessionDay session_day = 5;
	List<CQGWebAPI$SessionDay>
		getSessionDayList();
	CQGWebAPI$SessionDay getSessionDay(int index);
	int getSessionDayCount();
	/**
	 * In the message class these return the same elements as getSessionDayList, typed as the
	 * OrBuilder view.
	 */
	List<? extends CQGWebAPI$SessionDayOrBuilder>
		getSessionDayOrBuilderList();
	CQGWebAPI$SessionDayOrBuilder getSessionDayOrBuilder(
		int index);

	// repeated .WebAPI_1.SessionHoliday session_holiday = 6;
	List<CQGWebAPI$SessionHoliday>
		getSessionHolidayList();
	CQGWebAPI$SessionHoliday getSessionHoliday(
		int index);
	int getSessionHolidayCount();
	List<? extends CQGWebAPI$SessionHolidayOrBuilder>
		getSessionHolidayOrBuilderList();
	CQGWebAPI$SessionHolidayOrBuilder
		getSessionHolidayOrBuilder(
			int index);

	// optional bool is_primary = 7;
	boolean hasIsPrimary();
	/**
	 * Returns false when unset. Use hasIsPrimary to tell an absent flag from an explicit false.
	 */
	boolean getIsPrimary();
}
