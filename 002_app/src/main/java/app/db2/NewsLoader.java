/*
 * Loads recent NEWS_HISTORY items, newest first, into NewsDirectory. Afterwards it records the
 * latest release or update time seen and signals that loading is done. The query and registration
 * sit inside a lock, while the two NewsDirectory calls run after it is released.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class NewsLoader extends DbCommand implements ParamKeys
{
  public NewsLoader() { }
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    long now = System.currentTimeMillis();
    // 62 days is 62 × 86,400,000 = 5,356,800,000 ms before now.
    long cutoff = now - (1000L * 60 * 60 * 24 * 62);
    long latest = 0;
    // String literals are interned by the JVM, so this locks against any other code that
    // synchronizes on the same literal.
    synchronized("$SYNC_NEWS_HISTORY$") {
      PreparedStatement stmt;
      synchronized (conn) {
        stmt = conn.prepareStatement("SELECT ID, SYMBOLS, HEADLINE_ID, HEADLINE, RELEASED, UPDATED, SOURCE_ID, URL, KEYWORDS, VIEWED, SRVC_TYPE FROM NEWS_HISTORY WHERE RELEASED > ? ORDER BY RELEASED DESC");
      }
      // Combined with ORDER BY RELEASED DESC, the 2000-row cap keeps the most recently released
      // items within the window.
      stmt.setMaxRows(2000);
      stmt.setTimestamp(1, new Timestamp(cutoff));
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        NewsSource source = null;
        int id = rs.getInt("SOURCE_ID");
        // A NULL SOURCE_ID leaves source null rather than looking up id 0.
        if (!rs.wasNull())
          source = NewsSource.get(id);
        // RELEASED is never NULL here, because the WHERE comparison excludes NULL values.
        long released = rs.getTimestamp("RELEASED").getTime();
        String type = rs.getString("SRVC_TYPE");
        ServiceType serviceType = null;
        if (!CommonUtils.isEmpty(type)) {
          try {
            // An unknown service type name is ignored, and serviceType stays null.
            serviceType = ServiceType.valueOf(type);
          }
          catch(Exception e) {}
        }
        News news = new News(rs.getString("SYMBOLS"), rs.getString("HEADLINE_ID"), rs.getString("HEADLINE"), released, source, rs.getString("URL"), rs.getString("KEYWORDS"), serviceType);
        Timestamp ts = rs.getTimestamp("UPDATED");
        if (ts != null)
          news.setUpdated(ts.getTime());
        news.setId(rs.getInt("ID"));
        news.setViewed(CommonUtils.toBoolean(rs.getString("VIEWED")));
        NewsDirectory.registerNoCreate(news);
        // latest ends as the maximum of all release and update times seen. It stays 0 when no rows
        // match.
        if (news.getReleased() > latest)
          latest = news.getReleased();
        if (news.getUpdated() > latest)
          latest = news.getUpdated();
      }
      rs.close();
      stmt.close();
    }
    NewsDirectory.setLatestSinceLastShutdown(latest);
    NewsDirectory.notifyLoaded();

    return null;
  }

}
