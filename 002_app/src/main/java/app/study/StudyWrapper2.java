package app.study;

import app.chart.Graph;
import app.drawing2.StudyModel;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.Study;

/**
 * A chart component that shows a study, or one plot of it, from the study model it is drawn
 * from.
 */
public abstract class StudyWrapper2 extends ChartComponentBase {

  protected StudyWrapper2(StudyModel model, Graph graph) {
    super(model, graph);
  }

  /** The study model this component draws. */
  public final StudyModel getStudyContext() { return (StudyModel) getStyle(); }

  public final StudyInfo getStudyInfo() {
    StudyModel m = getStudyContext();
    return m == null ? null : m.getStudyInfo();
  }

  /** The descriptor of the plot shown, which names its tab. */
  public final Plot getDescriptor() { return getPlot2(); }

  public abstract Plot getPlot2();
  public abstract String getPlotName();
  public abstract String getTitle2();
  public abstract Study getStudy();
  public abstract DrawContext getDrawContext();
  public abstract DataContext getDataContext();
  protected abstract DataSeriesImpl getMainSeries();
}
