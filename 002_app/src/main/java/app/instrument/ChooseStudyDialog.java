/*
 * Shows a list of study descriptors and records which ones the user confirmed. The public
 * constructor fills it with StudyFactory's strategy descriptors under the strategy title, while
 * subclasses can pass their own list and title key. The OK button stays disabled until something
 * is selected. OK, or a double click that clicks OK, copies the selection into selected, clears
 * movable and closes; Cancel only closes, so the caller reads getSelectedStudies once the dialog
 * is done.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StudyInfo;

import app.layout.UiUtil;
import app.study.StudyFactory;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Lists the supported strategies to choose from. OK (or a double click) keeps the selection;
 * Cancel leaves getSelectedStudies empty.
 */
public class ChooseStudyDialog extends BaseDialog {
  private JList list;
  /**
   * Starts empty and is replaced only by OK, so Cancel or closing the window leaves an empty list,
   * never null.
   */
  private List<StudyInfo> selected = new ArrayList<>();

  public ChooseStudyDialog(Container owner, boolean singleSelection) {
    this(owner, singleSelection, StudyFactory.getStrategyInfos(), "TITLE_CHOOSE_STRATEGY");
  }

  protected ChooseStudyDialog(Container owner, boolean singleSelection, List infos, String titleKey) {
    super(owner);
    setTitle(Messages.getString(titleKey));
    list = new JList(infos.toArray());
    // With single selection only one entry can be chosen; otherwise any set of ranges can be, so
    // getSelectedStudies may hold several entries.
    list.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.setEnabled(false);
    // Keeps OK in step with the selection: it is enabled once an entry is selected and disabled
    // again when the selection is cleared.
    list.addListSelectionListener(e -> okButton.setEnabled(!list.isSelectionEmpty()));
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click goes through okButton.doClick, so it runs the same listener as OK; the
        // empty check keeps it from firing with nothing selected.
        if (e.getClickCount() == 2 && !list.isSelectionEmpty()) okButton.doClick();
      }
    });
    okButton.addActionListener(e -> {
      // Copies the selected values into a new list owned by this dialog.
      selected = new ArrayList<>(list.getSelectedValuesList());
      // Cleared only on OK; InstrumentSelectionDialog in this package reports the same field as
      // isCancelled, so false here goes with a confirmed choice.
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    javax.swing.JScrollPane scroll = ComponentFactory.createScrollPane(list);
    scroll.setPreferredSize(new Dimension(300, 350));
    contentPanel.add(scroll, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  /** The studies chosen with OK; empty after Cancel. */
  public final List<StudyInfo> getSelectedStudies() {
    return selected;
  }
}
