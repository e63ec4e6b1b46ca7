/*
 * Lets the user pick a dock layout from image buttons, with one tab for each supported page type.
 * The outcome is reported through three fields that package listeners write. The toggle and
 * double-click listeners set selectedLayout and enable OK. OK clears the inherited movable flag
 * and Cancel sets it. Reset, shown only when the parent is a Console, sets resetRequested and
 * clears the flag. After the dialog closes, callers read getSelectedLayout, isResetRequested and
 * isCancelled.
 */
package app.instrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.Console;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public final class LayoutDialog extends BaseDialog {
    /**
     * Null until a layout button is selected or double-clicked; OK stays disabled until then.
     */
    DockLayout selectedLayout;
    /**
     * Becomes true only after the user confirms the reset prompt.
     */
    boolean resetRequested = false;

    /**
     * Sets the title and icon, then calls dismiss; the components are built in onBeforeClose.
     */
    public LayoutDialog(Window owner) {
        super(owner);
        setTitle(Messages.getString("TITLE_CHOOSE_LAYOUT"));
        setIconResource("images/icons/action/layout.png");
        dismiss();
    }

    @Override
    protected final void onBeforeClose() {
        // Builds three rows: the message, the tabbed chooser that takes the spare height through
        // weighty 1, and the button row. fill 1 and anchor 17 are GridBagConstraints BOTH and
        // WEST.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.fill = 1;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        JEditorPane editorPane = ComponentFactory.createEditorPane();
        editorPane.setText(Messages.getString("MSG_CHOOSE_LAYOUT"));
        editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 740));
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        constraints.insets.bottom = 5;
        contentPanel.add(editorPane, constraints);

        constraints.gridy++;
        constraints.fill = 1;
        constraints.weighty = 1.0;

        TabbedDockStation dockStation = new TabbedDockStation();
        if (CommonUtils.isMac()) {
            dockStation.setBackground(Colors.MAC_BG);
        }
        // All docking actions are switched off so the station serves only as a tab strip; its
        // 740-pixel width matches the message width.
        dockStation.setMinimized(false);
        dockStation.setDetached(false);
        dockStation.setPinned(false);
        dockStation.setMaximized(false);
        dockStation.setDetachable(false);
        dockStation.setCloseable(false);
        dockStation.setActive(true);
        dockStation.setPreferredSize(new Dimension(740, 470));
        dockStation.setOpaque(false);
        contentPanel.add(dockStation, constraints);

        JPanel buttonPanel = new JPanel(new FlowLayout(1));
        if (CommonUtils.isMac()) {
            buttonPanel.setBackground(Colors.MAC_BG);
        }
        buttonPanel.setOpaque(false);

        JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        JButton resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_LAYOUT"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        buttonPanel.add(okButton);
        // Reset is added only when the parent is a Console; OK and Cancel are always present.
        if (this.getParent() instanceof Console) {
            buttonPanel.add(resetButton);
        }
        buttonPanel.add(cancelButton);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        constraints.insets.top = 0;
        constraints.insets.bottom = 5;
        constraints.insets.right = 0;
        constraints.fill = 1;
        contentPanel.add(buttonPanel, constraints);

        // One ButtonGroup spans every tab, so choosing a layout on one tab deselects the choice on
        // another, and selectedLayout matches the single selected button.
        ButtonGroup layoutGroup = new ButtonGroup();
        GridBagConstraints itemConstraints = new GridBagConstraints();
        itemConstraints.gridy = 0;
        itemConstraints.gridx = 0;
        itemConstraints.gridwidth = 1;
        itemConstraints.fill = 1;
        itemConstraints.anchor = 17;
        itemConstraints.weighty = 0.0;
        itemConstraints.weightx = 0.0;

        DockItem2 firstTabItem = null;
        for (PageType pageType : PageType.getSupportedTypes()) {
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setOpaque(false);
            if (CommonUtils.isMac()) {
                gridPanel.setBackground(Colors.MAC_BG);
            }

            JScrollPane scrollPane = ComponentFactory.createScrollPane(gridPanel);
            scrollPane.setPreferredSize(new Dimension(740, 450));

            DockItem2 tabItem = new DockItem2(pageType.toString(), scrollPane);
            tabItem.setIcon(pageType.getIcon());
            dockStation.addTab(tabItem);
            if (firstTabItem == null) {
                firstTabItem = tabItem;
            }

            // The row and column counters restart for each tab's own grid panel.
            itemConstraints.gridy = 0;
            itemConstraints.gridx = 0;
            itemConstraints.weighty = 0.0;
            int layoutIndex = 0;
            for (DockLayout dockLayout : pageType.getLayouts()) {
                JToggleButton toggleButton = new JToggleButton(new ImageIcon(dockLayout.getImage(), ""));
                layoutGroup.add(toggleButton);
                toggleButton.addActionListener(new LayoutToggleListener(this, toggleButton, dockLayout, okButton));
                toggleButton.addMouseListener(new LayoutDoubleClickListener(this, dockLayout, okButton));

                // Four buttons per row: gridy rises before indexes 0, 4 and 8. So layouts 0 to 3
                // land on row 1, columns 0 to 3, and layout 4 starts row 2 at column 0; row 0
                // stays empty.
                if (layoutIndex % 4 == 0) {
                    ++itemConstraints.gridy;
                    itemConstraints.gridx = 0;
                } else {
                    ++itemConstraints.gridx;
                }

                gridPanel.add(toggleButton, itemConstraints);
                ++layoutIndex;
            }

            // A transparent filler with weighty 1 below the last row takes the spare height,
            // keeping the buttons at the top of the tab.
            ++itemConstraints.gridy;
            itemConstraints.gridx = 0;
            itemConstraints.weighty = 1.0;
            gridPanel.add(UiUtil.createTransparentPanel(), itemConstraints);
        }

        // Opens on the first tab, with OK disabled until a toggle or double-click enables it.
        dockStation.selectTab(firstTabItem);
        okButton.setEnabled(false);
        cancelButton.addActionListener(new LayoutCancelListener(this));
        okButton.addActionListener(new LayoutOkListener(this));
        resetButton.addActionListener(new LayoutResetListener(this));
        // Packing after all tabs are filled sizes the dialog to the largest content.
        pack();
    }

    public final boolean isResetRequested() { return resetRequested; }

    public final DockLayout getSelectedLayout() { return selectedLayout; }

    // Lets the listeners set the flag inherited from the base dialog
    static boolean markMovable(LayoutDialog dialog, boolean value) {
        // Sets movable true whatever value is passed; through isCancelled this reports the dialog
        // as cancelled.
        dialog.movable = true;
        return true;
    }

    /**
     * Clears movable so that isCancelled reports an accepted choice.
     */
    static boolean clearMovable(LayoutDialog dialog, boolean value) {
        dialog.movable = false;
        return false;
    }

    static boolean clearMovableOnReset(LayoutDialog dialog, boolean value) {
        // Called by the reset path; clearing the flag keeps a confirmed reset from reading as a
        // cancel.
        dialog.movable = false;
        return false;
    }

    /** BaseDialog keeps the cancelled flag as movable. */
    public boolean isCancelled() { return movable; }
}
