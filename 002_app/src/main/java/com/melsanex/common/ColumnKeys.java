/*
 * Declares named DataField constants, one per string, for code that implements or refers to this
 * interface. Each constant is constructed once when the interface initializes. In every entry the
 * string passed to DataField is identical to the field's own name, so a constant's name shows the
 * exact text it carries.
 */
package com.melsanex.common;

import base.DataField;

/**
 * This class is responsible for creating <code>DataField</code> objects for the
 * database columns defined in the COMMON database tables.
 *
 */
public interface ColumnKeys {
	/**
	 * Each entry calls new DataField separately, so a DataField built elsewhere from the same text
	 * is never the same reference as one of these. Compare by == only when both sides come from
	 * this interface.
	 */
	public static final DataField IS_ACTIVE = new DataField("IS_ACTIVE");
	public static final DataField CREATED = new DataField("CREATED");
	public static final DataField DEFAULT = new DataField("DEFAULT");
	public static final DataField LAST_MODIFIED = new DataField("LAST_MODIFIED");
	public static final DataField DATA = new DataField("DATA");
	public static final DataField DATE = new DataField("DATE");
	public static final DataField END_DATE = new DataField("END_DATE");
	public static final DataField END = new DataField("END");
	public static final DataField FEATURE = new DataField("FEATURE");
	public static final DataField FEATURE_ID = new DataField("FEATURE_ID");
	public static final DataField FEATURE_NAME = new DataField("FEATURE_NAME");
	public static final DataField USERNAME = new DataField("USERNAME");
	public static final DataField ID = new DataField("ID");
	public static final DataField START_TIME = new DataField("START_TIME");
	public static final DataField END_TIME = new DataField("END_TIME");
	public static final DataField INTERVAL = new DataField("INTERVAL");
	public static final DataField IP_ADDRESS = new DataField("IP_ADDRESS");
	public static final DataField LOCALE = new DataField("LOCALE");
	public static final DataField LOCATION = new DataField("LOCATION");
	public static final DataField NAME = new DataField("NAME");
	public static final DataField XML = new DataField("XML");
	/**
	 * PASSWORD, PASSWORD_FILTER and the SU_ password entries hold only a name string, not any
	 * password value.
	 */
	public static final DataField PASSWORD = new DataField("PASSWORD");
	public static final DataField PASSWORD_FILTER = new DataField("PASSWORD_FILTER");
	public static final DataField PATH = new DataField("PATH");
	public static final DataField START = new DataField("START");
	public static final DataField START_DATE = new DataField("START_DATE");
	public static final DataField STATE = new DataField("STATE");
	public static final DataField SYS_USER_ID = new DataField("SYS_USER_ID");
	public static final DataField SYS_USERNAME = new DataField("SYS_USERNAME");
	public static final DataField SU_FIRST_NAME = new DataField("SU_FIRST_NAME");
	public static final DataField SU_LAST_NAME = new DataField("SU_LAST_NAME");
	public static final DataField SU_COMMENTS = new DataField("SU_COMMENTS");
	public static final DataField SU_EMAIL = new DataField("SU_EMAIL");
	public static final DataField SU_OLD_PASSWORD = new DataField("SU_OLD_PASSWORD");
	public static final DataField SU_NEW_PASSWORD = new DataField("SU_NEW_PASSWORD");	
	public static final DataField SU_VERIFY_PASSWORD = new DataField("SU_VERIFY_PASSWORD");
	/**
	 * The ADMIN_ entries parallel SYS_USER_ID and SYS_USERNAME above. Their strings keep the
	 * prefix, so the two sets carry distinct text.
	 */
	public static final DataField ADMIN_USER_ID = new DataField("ADMIN_USER_ID");
	public static final DataField ADMIN_USERNAME = new DataField("ADMIN_USERNAME");
	public static final DataField ADMIN_FEATURE_ID = new DataField("ADMIN_FEATURE_ID");
	
}
