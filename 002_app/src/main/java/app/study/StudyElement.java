package app.study;

import com.melsanex.platform.databean.StudyInfo;

/** A study on a graph that is worked out again as its bars change. */
public interface StudyElement {
  StudyInfo getDefinition();

  /** Runs the study again over the current bar. */
  void recalculate();
}
