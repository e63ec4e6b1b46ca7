package app.instrument;

import com.melsanex.platform.databean.StudyInfo;

import app.study.StudyFactory;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/**
 * Lists the supported strategies; OK (or a double click) keeps the selection. After Cancel
 * isCancelled is true and getSelectedStudies is empty.
 */
public class StrategyChooserDialog extends ValidatedDialog {
  private List<StudyInfo> selected = new ArrayList<>();
  private ListView list;

  public StrategyChooserDialog(boolean singleSelection) {
    this(singleSelection, StudyFactory.getStrategyInfos(), "TITLE_CHOOSE_STRATEGY");
  }

  protected StrategyChooserDialog(boolean singleSelection, List infos, String titleKey) {
    setTitle(getString(titleKey));
    list = createListView(300, 350, !singleSelection);
    list.getItems().setAll(infos);
    Button ok = createButton("BTN_OK", true, e -> {
      selected = new ArrayList<>(list.getSelectionModel().getSelectedItems());
      forceClose(false);
    });
    list.getSelectionModel().selectedItemProperty().addListener((o, old, item) -> updateOkState());
    list.setOnMouseClicked(e -> { if (e.getClickCount() == 2 && !ok.isDisabled()) ok.fire(); });
    addButtons(ok, createCancelButton());
    setContent(list);
  }

  /** OK needs a selected entry (the dialog rechecks it when shown). */
  @Override
  public final void updateOkState() {
    if (okButton != null) okButton.setDisable(list.getSelectionModel().getSelectedItem() == null);
  }

  public final List<StudyInfo> getSelectedStudies() {
    return selected;
  }
}
