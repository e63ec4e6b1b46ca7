/*
 * Swing settings page for six order-display chart defaults, laid out as a grid of label and
 * control rows under an explanatory text. buildLayout creates the controls from ChartDefaults and
 * attaches listeners that call notifyChanged on edits. save writes the six controls back to
 * ChartDefaults, and isDirty reports whether any control differs from its stored value. The
 * controls exist only after buildLayout, so save and isDirty depend on it having run first.
 */
package app.chart.settings;

import app.layout.UiUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class OrderDisplayPanel extends SettingsPage
{
    public OrderDisplayPanel(PreferencesDialog dialog) {
        super(dialog);
    }

    @Override
    public final String getTitle() {
        return Messages.getString("TITLE_ORDER_DISPLAY");
    }

    @Override
    protected final void buildLayout()
    {
        // A single GridBagConstraints object is reused for every cell. add copies the constraints,
        // so each later change to c only affects components added after that change.
        setLayout(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.gridx=0;
        c.gridwidth=1;
        c.fill=GridBagConstraints.BOTH;
        c.gridy=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.weightx=0;
        c.weighty=0;

        // The intro text is sized against PreferencesDialog.defaultWidth, spans three columns,
        // takes all horizontal weight and has 5 pixels of space below it.
        WindowTheme theme=WindowTheme.getTheme();
        JEditorPane editor=ComponentFactory.createEditorPane();
        editor.setText(Messages.getString("MSG_ORDER_DISPLAY"));
        editor.setForeground(theme.DIALOG_FONT_COLOR);
        editor.setPreferredSize(UiUtil.computePreferredSize(editor, PreferencesDialog.defaultWidth));
        c.gridwidth=3;
        c.weightx=1;
        c.insets.top=0;
        c.insets.bottom=5;
        add(editor, c);

        // Goes back to single-column cells with no horizontal weight. The left inset of 5 and
        // bottom inset of 2 set here stay in c, so they apply to every following row, including
        // the filler.
        c.gridy++;
        c.gridx=0;
        c.gridwidth=1;
        c.weightx=0;
        c.insets.left=5;
        c.insets.bottom=2;
        add(createLabel(Messages.getString("LBL_ORDER_ALIGN")), c);
        alignCombo=ComponentFactory.createComboBox(new Object[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT });
        c.gridx++;
        add(alignCombo, c);
        // The stored alignment is selected here, before the listeners are attached below, so
        // loading the initial value does not call notifyChanged.
        alignCombo.setSelectedItem(ChartDefaults.getPrimaryAlign());

        c.gridy++;
        c.gridx=0;
        add(createLabel(Messages.getString("LBL_SHOW_BUTTONS")), c);
        showButtons=ComponentFactory.createCheckBox("", ChartDefaults.isMarkers());
        c.gridx++;
        add(showButtons, c);

        c.gridy++;
        c.gridx=0;
        add(createLabel(Messages.getString("LBL_SHOW_ORDER_LINES")), c);
        showOrderLines=ComponentFactory.createCheckBox("", ChartDefaults.isLabels());
        c.gridx++;
        add(showOrderLines, c);

        c.gridy++;
        c.gridx=0;
        add(createLabel(Messages.getString("LBL_SHOW_FILLED_ORDERS")), c);
        showFilledOrders=ComponentFactory.createCheckBox("", ChartDefaults.isPnlVisible());
        c.gridx++;
        add(showFilledOrders, c);

        c.gridy++;
        c.gridx=0;
        add(createLabel(Messages.getString("LBL_SHOW_FILLED_LINES")), c);
        showFilledLines=ComponentFactory.createCheckBox("", ChartDefaults.isPriceLines());
        c.gridx++;
        add(showFilledLines, c);

        c.gridy++;
        c.gridx=0;
        add(createLabel(Messages.getString("LBL_FILLED_ORDER_ALIGN")), c);
        filledAlignCombo=ComponentFactory.createComboBox(new Object[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT });
        c.gridx++;
        add(filledAlignCombo, c);
        filledAlignCombo.setSelectedItem(ChartDefaults.getSecondaryAlign());

        // Listeners are added only once every control holds its stored value. Swing fires item
        // events on a combo for both the deselected and the newly selected item, so one change can
        // reach notifyChanged twice. The check boxes use action listeners instead.
        alignCombo.addItemListener(new OrderAlignListener(this));
        filledAlignCombo.addItemListener(new FilledAlignListener(this));
        showButtons.addActionListener(new ShowButtonsListener(this));
        showOrderLines.addActionListener(new ShowOrderLinesListener(this));
        showFilledLines.addActionListener(new ShowFilledLinesListener(this));
        showFilledOrders.addActionListener(new ShowFilledOrdersListener(this));

        // Filler that takes the remaining space so the rows stay at the top
        JPanel panel=new JPanel();
        panel.setOpaque(false);
        c.gridwidth=3;
        // No earlier cell sets weighty, so this row is the only one with vertical weight and
        // receives all the extra height.
        c.weighty=1;
        c.fill=GridBagConstraints.BOTH;
        c.gridx=0;
        c.gridy++;
        add(panel, c);
    }

    @Override
    public final void save()
    {
        // Writes all six controls without first checking isDirty. The casts assume each combo
        // still holds one of its three Align items.
        ChartDefaults.setPrimaryAlign((Enums.Align)alignCombo.getSelectedItem());
        ChartDefaults.setSecondaryAlign((Enums.Align)filledAlignCombo.getSelectedItem());
        ChartDefaults.setMarkers(showButtons.isSelected());
        ChartDefaults.setLabels(showOrderLines.isSelected());
        ChartDefaults.setPriceLines(showFilledLines.isSelected());
        ChartDefaults.setPnlVisible(showFilledOrders.isSelected());
    }

    @Override
    public final boolean isDirty()
    {
        // Combo selections are compared by identity, which matches equal Align enum constants. A
        // mismatch in any one of the six pairs makes the page dirty.
        if(alignCombo.getSelectedItem()==ChartDefaults.getPrimaryAlign()
            && showButtons.isSelected()==ChartDefaults.isMarkers()
            && showOrderLines.isSelected()==ChartDefaults.isLabels()
            && showFilledLines.isSelected()==ChartDefaults.isPriceLines()
            && filledAlignCombo.getSelectedItem()==ChartDefaults.getSecondaryAlign()
            && showFilledOrders.isSelected()==ChartDefaults.isPnlVisible()) return false;
        else return true;
    }

    /**
     * Assigned only in buildLayout. Each field maps to one ChartDefaults property:
     * showFilledOrders to PnlVisible, showFilledLines to PriceLines, showOrderLines to Labels and
     * showButtons to Markers.
     */
    private JComboBox alignCombo;
    private JCheckBox showButtons, showOrderLines, showFilledLines;
    private JComboBox filledAlignCombo;

    private JCheckBox showFilledOrders;
}
