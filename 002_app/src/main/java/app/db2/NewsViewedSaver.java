/*
 * Stores a single News item's viewed flag as "Y" or "N" on its NEWS_HISTORY row, found by the
 * item's id, and returns null.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NewsViewedSaver extends DbCommand implements ParamKeys {
	private static String[] tableNames=DbCommand.toNames(NEWS_HISTORY);
	
	@Override public final String[] getParameterNames() {
		return tableNames;
	}

	@Override protected final Object execute(Connection con) throws SQLException {
		return persist(con);
	}
	
	private Void persist(Connection con) throws SQLException {
		News news = (News)getParameter(NEWS_HISTORY);
		// String literals are interned, so this lock is shared across the JVM with any code that
		// synchronizes on the same literal text, which serializes those updates.
		synchronized("$SYNC_NEWS_HISTORY$") {
			PreparedStatement stmt;
			synchronized(con) {
				stmt = con.prepareStatement("UPDATE NEWS_HISTORY SET VIEWED = ? WHERE ID = ?");
			}
			if (news.isViewed()) stmt.setString(1, "Y");
			else stmt.setString(1, "N");
			stmt.setInt(2, news.getId());
			
			stmt.executeUpdate();
			stmt.close();
		}
		return null;
	}
}
