package app.db;

/**
 * <pre>
 * <b>Title:         JndiNames</b>
 * <b>Description:   JNDI names used by the system. They are kept in
 *                   non-final static fields to allow their reassignment.</b>
 * </pre>
 */
public final class JndiNames{

	/**
	 * Non-final so it can be reassigned; each read sees the current value.
	 */
	public static String defaultDataSourceName = "jdbc/defaultDS";

}
