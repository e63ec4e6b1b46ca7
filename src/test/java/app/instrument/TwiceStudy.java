package app.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** A study as an SDK jar brings one (ImportStudiesTest puts it in a jar): twice the close, and a study log entry at the last bar. */
@StudyHeader(namespace = "test", id = "TWICE", name = "Twice", label = "Twice")
public class TwiceStudy extends Study {
  public enum Values { V }

  @Override
  public void initialize(Defaults defaults) {
    createSD();
    createRD().exportValue(new ValueDescriptor(Values.V, "V", null));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    ctx.getDataSeries().setDouble(index, Values.V, 2.0 * ctx.getDataSeries().getClose(index));
    if (index == ctx.getDataSeries().size() - 1) info("twice the close at bar " + index);
  }
}
