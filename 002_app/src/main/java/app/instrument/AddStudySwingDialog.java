package app.instrument;

import app.study.StudyFactory;

import java.awt.Container;
import java.util.List;

import com.melsanex.platform.databean.StudyInfo;

/** Lists the supported indicators to add; getAddedStudies holds what OK confirmed. */
public final class AddStudySwingDialog extends ChooseStudyDialog {

  public AddStudySwingDialog(Container owner, boolean singleSelection) {
    super(owner, singleSelection, StudyFactory.getIndicatorInfos(), "TITLE_ADD_STUDY");
  }

  public final List<StudyInfo> getAddedStudies() {
    return getSelectedStudies();
  }
}
