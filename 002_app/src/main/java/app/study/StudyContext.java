package app.study;

import app.drawing2.StudyModel;

/** What runs a study: the model it was made from, and where the signals it raises go. */
public interface StudyContext {
  StudyModel getStudyModel();

  void fireSignal(Object key);
}
