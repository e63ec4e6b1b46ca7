/*
 * Builds an SMA study model through StudyFactory, sets a line width and dash on it, then a colour.
 * It then checks on the first path's PathInfo that the colour change kept the width, the dash and
 * the path's visibility.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.*;

import app.study.StudyFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.PathInfo;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** A study's line colour is changed from the toolbar: the line keeps its width and dash. */
class StudyLineColorTest
{
  @Test
  void lineColorChangeKeepsWidthAndDash()
  {
    ChartDefaults.initDefaults();
    StudyModel sma = StudyFactory.createStudyConfig(StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA")));
    // The first key from getPaths names the path that the later setters are checked against.
    String key = (String) sma.getSettings().getPaths().iterator().next();
    sma.setLineWidth(3f);
    sma.setDashPattern(new float[] {4f, 2f});
    sma.setLineColor(Color.RED);
    // The PathInfo is looked up after all three setters have run, so the assertions see the
    // settings as they now stand.
    PathInfo pi = sma.getSettings().getPath(key);
    assertEquals(Color.RED, pi.getColor());
    assertTrue(pi.isShowPath());
    assertEquals(3f, pi.getWidth());
    assertArrayEquals(new float[] {4f, 2f}, pi.getDash());
  }
}
