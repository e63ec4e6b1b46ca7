/*
 * Saves one `News` item, taken from the NEWS_HISTORY parameter, as an upsert keyed by headline ID.
 * When the headline ID is non-empty and a row with it exists, the stored symbols, keywords and
 * viewed flag are merged into the bean and that row is updated. Otherwise a new row is inserted
 * and its generated identity is written back to the bean. Both paths commit. The whole operation
 * holds the lock on "$SYNC_NEWS_HISTORY$", and each `prepareStatement` call also synchronizes on
 * the connection.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class NewsHistoryCmd extends DbCommand implements ParamKeys 
{
  private static String[] dependencies = toNames(NEWS_HISTORY);
  
  public NewsHistoryCmd()
  {
  }
  
  private Void saveNewsHistory(Connection conn) throws SQLException
  {
    News news = (News)getParameter(NEWS_HISTORY);
    synchronized("$SYNC_NEWS_HISTORY$") {
  
      // An empty headline ID skips the lookup and always inserts, so such items never update an
      // existing row.
      if(!CommonUtils.isEmpty(news.getHeadlineId())) {  // see if a headline in the DB
        PreparedStatement ps;
        synchronized(conn) {
          ps = conn.prepareStatement("SELECT ID, SYMBOLS, KEYWORDS, VIEWED FROM NEWS_HISTORY WHERE HEADLINE_ID = ?");
        }
        ps.setString(1, news.getHeadlineId());
        ResultSet rs = ps.executeQuery();
        // Merge rules: stored symbols are added to the bean's, and stored keywords are used only
        // when the incoming ones are empty. A stored VIEWED value that `CommonUtils.isTrue`
        // rejects forces the item to unviewed, but nothing here turns an unviewed item into a
        // viewed one.
        if(rs.next()) {
          news.setId(rs.getInt("ID"));
          news.addSymbols(rs.getString("SYMBOLS"));
          if(CommonUtils.isEmpty(news.getKeywords()))
            news.setKeywords(rs.getString("KEYWORDS"));
          if(!CommonUtils.isTrue(rs.getString("VIEWED")))
            news.setViewed(false);

          rs.close();
          ps.close();
          
          synchronized(conn) {
            ps = conn.prepareStatement("UPDATE NEWS_HISTORY SET SYMBOLS = ?, HEADLINE = ?, RELEASED = ?, UPDATED = ?, " +
                                        "URL = ?, KEYWORDS = ?, VIEWED = ?, SRVC_TYPE = ? WHERE ID = ?");
          }
          ps.setString(1, CommonUtils.nullToEmpty(news.getSymbols()));
          ps.setString(2, CommonUtils.nullToEmpty(news.getHeadline()));
          // RELEASED is always written. UPDATED is written only when positive, otherwise as NULL,
          // so 0 means "never updated".
          ps.setTimestamp(3, new Timestamp(news.getReleased()));
          if(news.getUpdated() > 0)
            ps.setTimestamp(4, new Timestamp(news.getUpdated()));
          else
            ps.setNull(4, Types.TIMESTAMP);
          ps.setString(5, CommonUtils.nullToEmpty(news.getUrl()));
          ps.setString(6, CommonUtils.nullToEmpty(news.getKeywords()));
          if(news.isViewed())
            ps.setString(7, "Y");
          else
            ps.setString(7, "N");
          if(news.getService() == null)
            ps.setNull(8, Types.CHAR);
          else
            ps.setString(8, news.getService().name());
          // The update targets the ID read from the matching row, which was also copied into the
          // bean above.
          ps.setInt(9, news.getId());
          ps.executeUpdate();
          ps.close();
          conn.commit();
          // Returning here after the commit skips the insert path below.
          return null;
        }
        // No row matched the headline ID, so control falls through to the insert.
        rs.close();
        ps.close();
      }
      PreparedStatement ps;
      synchronized(conn) {
        ps = conn.prepareStatement("INSERT INTO NEWS_HISTORY (SYMBOLS, HEADLINE_ID, HEADLINE, RELEASED, " +
                                    "UPDATED, SOURCE_ID, URL, KEYWORDS, VIEWED, SRVC_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      }
      ps.setString(1, CommonUtils.nullToEmpty(news.getSymbols()));
      ps.setString(2, CommonUtils.nullToEmpty(news.getHeadlineId()));
      ps.setString(3, CommonUtils.nullToEmpty(news.getHeadline()));
      ps.setTimestamp(4, new Timestamp(news.getReleased()));
      if(news.getUpdated() > 0)
        ps.setTimestamp(5, new Timestamp(news.getUpdated()));
      else
        ps.setNull(5, Types.TIMESTAMP);

      // SOURCE_ID is written only on insert; the update path never changes it.
      if(news.getSource() == null)
        ps.setNull(6, Types.INTEGER);
      else
        ps.setInt(6, news.getSource().getID());
  
      ps.setString(7, CommonUtils.nullToEmpty(news.getUrl()));
      ps.setString(8, CommonUtils.nullToEmpty(news.getKeywords()));
      if(news.isViewed())
        ps.setString(9, "Y");
      else
        ps.setString(9, "N");
      if(news.getService() == null)
        ps.setNull(10, Types.CHAR);
      else
        ps.setString(10, news.getService().name());
      ps.executeUpdate();
      ps.close();
      
      // `IDENTITY_VAL_LOCAL` returns the identity generated by the latest insert on this
      // connection, so it must run on the same connection right after `executeUpdate`.
      Integer newsId = SqlHelper.queryInt(conn, "values IDENTITY_VAL_LOCAL()");
      news.setId(newsId);
      conn.commit();
    }
    return null;
  }

  @Override
  public final String[] getParameterNames() { return dependencies; }

  @Override
  protected final Object execute(Connection connection) throws SQLException 
  {
    // The saved row's ID reaches callers through the bean, not through this null return value.
    return saveNewsHistory(connection); 
  }
}
