/*
 * Swing panel for choosing and ordering columns: an available list on the left, a selected list on
 * the right, move buttons between them and up/down buttons beside them. Each move edits the
 * backing lists first, then refreshes both JLists with setListData, then calls notifyListeners.
 * The small listener classes in this package hold a reference to the panel and call its
 * package-private move methods. The selection listeners read availableList and selectedList
 * directly to enable their buttons. setColumns or setWatchList load state, and updateWatchList
 * writes the current selection back to a WatchList.
 */
package app.ui;

import app.columns.ColumnConfig;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ColumnSelectionPanel extends JPanel {
    /**
     * Listeners told after each change; addUpdateListener keeps duplicates out by equals.
     */
    private List updateListeners = new ArrayList();
    /**
     * These are package-private so the helper listeners can reach them. The two lists are the
     * models behind availableList and selectedList, and both JLists are refilled from them after
     * every change.
     */
    List availableColumns = new ArrayList();
    List selectedColumns = new ArrayList();
    JList availableList;
    JList selectedList;

    /**
     * Starts with the ChartDefaults list as the selection and ServiceHome's detail columns as the
     * pool. layoutComponents must run first because setColumns writes into the JLists it creates.
     */
    public ColumnSelectionPanel() {
        this.layoutComponents();
        this.setColumns(ChartDefaults.getLinearBarSizes(), ServiceHome.getDetailColumns());
    }

    /**
     * Same order as the default constructor: the JLists must exist before setColumns fills them.
     */
    public ColumnSelectionPanel(List selectedItems, List availableItems) {
        this.layoutComponents();
        this.setColumns(selectedItems, availableItems);
    }

    /**
     * Removes the children and nulls every field. Any later call on this panel, including a
     * listener firing, then ends in a NullPointerException.
     */
    public final void dispose() {
        this.removeAll();
        this.updateListeners = null;
        this.availableColumns = null;
        this.selectedColumns = null;
        this.availableList = null;
        this.selectedList = null;
    }

    /**
     * Builds a six-column GridBag. Row 0 holds the two labels, spanning columns 0-2 and 3-5. Row 1
     * holds the available list (columns 0-1), the move buttons (2), the selected list (3-4) and
     * the up/down buttons (5). The two lists split extra width at weightx 0.5 each and take all
     * extra height.
     */
    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        // fill 1 is GridBagConstraints.BOTH; the horizontal alignment 10 below is
        // SwingConstants.LEADING.
        constraints.fill = 1;
        constraints.weighty = 0.0D;
        constraints.weightx = 0.0D;
        constraints.gridwidth = 3;
        constraints.insets.bottom = 5;
        constraints.insets.left = 2;
        JLabel availablelabel = ComponentFactory.createLabel(Messages.getString("LBL_AVAILABLE_COLUMNS"), true);
        availablelabel.setHorizontalAlignment(10);
        this.add(availablelabel, constraints);
        constraints.gridx = 3;
        JLabel selectedlabel = ComponentFactory.createLabel(Messages.getString("LBL_COLUMNS"), true);
        selectedlabel.setHorizontalAlignment(10);
        this.add(selectedlabel, constraints);
        this.availableList = new JList();
        JScrollPane availableListp = new JScrollPane(this.availableList);
        // Width 180 with height 0 leaves the list's height to the weighty of its grid cell.
        availableListp.setPreferredSize(new Dimension(180, 0));
        availableListp.setOpaque(false);
        ++constraints.gridy;
        constraints.gridx = 0;
        constraints.insets.bottom = 0;
        constraints.insets.left = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.5D;
        constraints.weighty = 1.0D;
        this.add(availableListp, constraints);
        JPanel selectionbuttons = new JPanel();
        selectionbuttons.setOpaque(false);
        // Axis 1 is BoxLayout.Y_AXIS, so the buttons stack vertically.
        selectionbuttons.setLayout(new BoxLayout(selectionbuttons, 1));
        JButton addbutton = ComponentFactory.createButton(">");
        JButton removebutton = ComponentFactory.createButton("<");
        JButton addallbutton = ComponentFactory.createButton(">>");
        JButton removeallbutton = ComponentFactory.createButton("<<");
        // Add and remove start disabled until their list has a highlight; nothing here disables
        // the two all buttons.
        addbutton.setEnabled(false);
        removebutton.setEnabled(false);
        selectionbuttons.add(addbutton);
        selectionbuttons.add(removebutton);
        selectionbuttons.add(addallbutton);
        selectionbuttons.add(removeallbutton);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        // anchor 10 is CENTER and fill 0 is NONE, so the button stack keeps its natural size.
        constraints.anchor = 10;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.insets.right = 7;
        constraints.insets.left = 7;
        this.add(selectionbuttons, constraints);
        this.selectedList = new JList();
        JScrollPane selectedListp = new JScrollPane(this.selectedList);
        selectedListp.setPreferredSize(new Dimension(180, 0));
        // 22 is VERTICAL_SCROLLBAR_ALWAYS, so the scrollbar shows even when the list fits.
        selectedListp.setVerticalScrollBarPolicy(22);
        constraints.gridx = 3;
        constraints.gridwidth = 2;
        constraints.weightx = 0.5D;
        constraints.weighty = 1.0D;
        // anchor 17 is WEST.
        constraints.anchor = 17;
        constraints.fill = 1;
        constraints.insets.right = 0;
        constraints.insets.left = 0;
        this.add(selectedListp, constraints);
        JPanel sortbuttons = new JPanel();
        sortbuttons.setOpaque(false);
        sortbuttons.setLayout(new BoxLayout(sortbuttons, 1));
        JButton upbutton = ComponentFactory.createButton(Messages.getString("BTN_UP"));
        JButton downbutton = ComponentFactory.createButton(Messages.getString("BTN_DOWN"));
        upbutton.setEnabled(false);
        downbutton.setEnabled(false);
        sortbuttons.add(upbutton);
        sortbuttons.add(downbutton);
        constraints.gridx = 5;
        constraints.gridwidth = 1;
        constraints.anchor = 10;
        constraints.fill = 0;
        constraints.insets.left = 7;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        this.add(sortbuttons, constraints);
        // The selection listeners toggle the buttons. A double click on either list moves its
        // highlighted columns to the other list, and each button gets its own action class.
        this.availableList.addListSelectionListener(new SelectionButtonEnabler(this, addbutton));
        this.selectedList.addListSelectionListener(new ButtonStateUpdater(this, removebutton, upbutton, downbutton));
        this.availableList.addMouseListener(new AvailableDoubleClickListener(this));
        this.selectedList.addMouseListener(new SelectedDoubleClickListener(this));
        addbutton.addActionListener(new AddColumnAction(this));
        removebutton.addActionListener(new RemoveColumnAction(this));
        addallbutton.addActionListener(new AddAllColumnsAction(this));
        removeallbutton.addActionListener(new FirstPanelActionListener(this));
        upbutton.addActionListener(new SecondPanelActionListener(this));
        downbutton.addActionListener(new MoveDownAction(this));
    }

    public final List getSelectedColumns() {
        return this.selectedColumns;
    }

    public final List getAvailableColumns() {
        return this.availableColumns;
    }

    /**
     * Works on copies of both inputs, so later moves never change the caller's lists. Example:
     * selected [B] with available [A, B, C] leaves available [A, C]. List.remove drops only the
     * first equal entry for each selected column.
     */
    public final void setColumns(List selected, List available) {
        this.selectedColumns = new ArrayList(selected);
        this.availableColumns = new ArrayList(available);

        for (ColumnConfig col : (List<ColumnConfig>) this.selectedColumns) {
            this.availableColumns.remove(col);
        }

        this.availableList.setListData(this.availableColumns.toArray());
        this.selectedList.setListData(this.selectedColumns.toArray());
    }

    /**
     * A listener already registered, compared by equals, is ignored, so each one is told once per
     * change.
     */
    public final void addUpdateListener(UpdateListener listener) {
        if (this.updateListeners.contains(listener)) {
            return;
        }

        this.updateListeners.add(listener);
    }

    /**
     * Calls listeners in registration order on the calling thread.
     */
    final void notifyListeners() {
        for (UpdateListener listener : (List<UpdateListener>) this.updateListeners) {
            listener.updated();
        }
    }

    /**
     * Keeps only the watch list's visible columns, in their order, as the selection. A null watch
     * list gives an empty selection with every detail column available.
     */
    public final void setWatchList(WatchList wl) {
        ArrayList columns = new ArrayList();
        if (wl != null) {
            for (ColumnConfig col : wl.getColumns()) {
                if (col.visible) {
                    columns.add(col);
                }
            }
        }

        this.setColumns(columns, ServiceHome.getDetailColumns());
    }

    /**
     * Passes the panel's live selected list, not a copy. A null watch list is ignored.
     */
    public final void updateWatchList(WatchList wl) {
        if (wl == null) {
            return;
        }

        wl.updateColumns(this.getSelectedColumns());
    }

    /**
     * Reads the highlighted values before clearing the highlight, because clearing empties
     * getSelectedValuesList. Clearing also fires SelectionButtonEnabler, which disables the add
     * button.
     */
    final void addSelectedColumns() {
        List selected = this.availableList.getSelectedValuesList();
        this.availableList.setSelectedIndices(new int[0]);

        // Columns are appended to the end of the selection in the order they were highlighted.
        for (Object col : selected) {
            this.availableColumns.remove(col);
            this.selectedColumns.add((ColumnConfig) col);
        }

        this.availableList.setListData(this.availableColumns.toArray());
        this.selectedList.setListData(this.selectedColumns.toArray());
        // Looks up each moved column's new index, scrolls to it and highlights all of them, which
        // enables remove, up and down. Example: selection [X] plus A and C becomes [X, A, C] with
        // indices [1, 2].
        int[] indices = new int[selected.size()];

        for (int i = 0; i < selected.size(); ++i) {
            indices[i] = this.selectedColumns.indexOf(selected.get(i));
            this.selectedList.ensureIndexIsVisible(indices[i]);
        }

        this.selectedList.setSelectedIndices(indices);
        this.notifyListeners();
    }

    /**
     * Mirror of addSelectedColumns. Highlighted selected columns are appended to the end of the
     * available list, not put back where they were, and are highlighted there.
     */
    final void removeSelectedColumns() {
        List selected = this.selectedList.getSelectedValuesList();
        this.selectedList.setSelectedIndices(new int[0]);

        for (Object col : selected) {
            this.selectedColumns.remove(col);
            this.availableColumns.add((ColumnConfig) col);
        }

        this.availableList.setListData(this.availableColumns.toArray());
        this.selectedList.setListData(this.selectedColumns.toArray());
        int[] indices = new int[selected.size()];

        for (int i = 0; i < selected.size(); ++i) {
            indices[i] = this.availableColumns.indexOf(selected.get(i));
            this.availableList.ensureIndexIsVisible(indices[i]);
        }

        this.availableList.setSelectedIndices(indices);
        this.notifyListeners();
    }

    /**
     * Appends the whole pool to the selection. availableColumns is then replaced with a new empty
     * list rather than cleared, so a list obtained earlier from getAvailableColumns keeps its old
     * contents.
     */
    final void addAllColumns() {
        for (ColumnConfig col : (List<ColumnConfig>) this.availableColumns) {
            this.selectedColumns.add(col);
        }

        this.availableColumns = new ArrayList();
        this.availableList.setListData(this.availableColumns.toArray());
        this.selectedList.setListData(this.selectedColumns.toArray());
        this.notifyListeners();
    }

    /**
     * Reverse of addAllColumns. selectedColumns is replaced rather than cleared, so a list
     * obtained earlier from getSelectedColumns keeps the old entries.
     */
    final void removeAllColumns() {
        for (ColumnConfig col : (List<ColumnConfig>) this.selectedColumns) {
            this.availableColumns.add(col);
        }

        this.selectedColumns = new ArrayList();
        this.availableList.setListData(this.availableColumns.toArray());
        this.selectedList.setListData(this.selectedColumns.toArray());
        this.notifyListeners();
    }

    /**
     * Moves each highlighted column up one place, visiting them top to bottom. A column stays put
     * at index 0, or when the column just above it was also highlighted and stayed, so a block at
     * the top keeps its order. Example: [A, B, C, D] with B and C highlighted gives [B, C, A, D]
     * and highlights 0 and 1; with A and B highlighted nothing moves.
     */
    final void moveSelectedUp() {
        List selected = this.selectedList.getSelectedValuesList();
        int[] indices = new int[selected.size()];
        int index = 0;
        int previousIndex = -1;
        // a column only moves up if it doesn't collide with the one moved just before it
        for (Object col : selected) {
            int position = this.selectedColumns.indexOf(col);
            if (position > 0 && position > previousIndex + 1) {
                position--;
                this.selectedColumns.remove(col);
                this.selectedColumns.add(position, (ColumnConfig) col);
            }
            indices[index++] = position;
            previousIndex = position;
        }
        this.selectedList.setListData(this.selectedColumns.toArray());
        this.selectedList.setSelectedIndices(indices);
        // indices[0] belongs to the first column visited, the topmost, so the view scrolls to it.
        this.selectedList.ensureIndexIsVisible(indices[0]);
        this.notifyListeners();
    }

    /**
     * moveSelectedUp in the other direction. The selection is reversed so columns are visited
     * bottom to top, and a column stays put at the last index or when the one just below it
     * stayed. Example: [A, B, C, D] with B and C highlighted gives [A, D, B, C] with indices [3,
     * 2], so the view scrolls to the lowest row.
     */
    final void moveSelectedDown() {
        List selected = this.selectedList.getSelectedValuesList();
        Collections.reverse(selected);
        int[] indices = new int[selected.size()];
        int index = 0;
        int lastIndex = this.selectedColumns.size() - 1;
        // One past the end, so the first column visited is limited only by lastIndex.
        int previousIndex = lastIndex + 1;
        // walk from the bottom so a column only moves down if the slot below it is free
        for (Object col : selected) {
            int position = this.selectedColumns.indexOf(col);
            if (position < lastIndex && position < previousIndex - 1) {
                position++;
                this.selectedColumns.remove(col);
                this.selectedColumns.add(position, (ColumnConfig) col);
            }
            indices[index++] = position;
            previousIndex = position;
        }
        this.selectedList.setListData(this.selectedColumns.toArray());
        this.selectedList.setSelectedIndices(indices);
        this.selectedList.ensureIndexIsVisible(indices[0]);
        this.notifyListeners();
    }
}
