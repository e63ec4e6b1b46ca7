package app.chart.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melsanex.platform.databean.News;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NewsRowTest {
  @BeforeAll
  static void startJavaFx() { app.instrument.TestWorkspace.startFx(); }

  /** A row updated again with the same unviewed news (sort, relayout) still drops the bold once it is viewed. */
  @Test
  void sameItemAgainStillClearsBoldWhenViewed() {
    NewsRow row = new NewsRow();
    News news = new News("IBM", "1", "Headline", 0, null, null, null, null);
    row.updateItem(news, false);
    row.updateItem(news, false);
    news.setViewed(true);
    assertFalse(row.getStyleClass().contains("label-bold"));
  }
}
