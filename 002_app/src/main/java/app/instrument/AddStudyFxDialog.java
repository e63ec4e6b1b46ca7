package app.instrument;

import app.study.StudyFactory;

/** Lists the supported indicators to add; see StrategyChooserDialog. */
public final class AddStudyFxDialog extends StrategyChooserDialog {

  public AddStudyFxDialog(boolean singleSelection) {
    super(singleSelection, StudyFactory.getIndicatorInfos(), "TITLE_ADD_STUDY");
  }
}
