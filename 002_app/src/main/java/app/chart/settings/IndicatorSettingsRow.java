/*
 * Swing panel that lays out one indicator's edit button, a 5-pixel strut and the enabled box in a
 * horizontal row. It hands itself to the three listener classes, which read its package-private
 * fields. The price-line box and edit button follow the enabled box through updateFromControls.
 */
package app.chart.settings;

import app.api.ImageCache;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.UpdateListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class IndicatorSettingsRow extends JPanel
{
    /**
     * Package-private so the listeners can copy check box states into the indicator and reach the
     * update listener.
     */
    IndicatorInfo indicator;
    JCheckBox priceLineCheckBox;
    JCheckBox enabledCheckBox;
    private JButton editButton;
    /**
     * Null until setUpdateListener is called; each listener checks for null before calling it.
     */
    UpdateListener updateListener;

    public IndicatorSettingsRow(IndicatorInfo indicator)
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        this.indicator = indicator;

        enabledCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), indicator.isEnabled());
        priceLineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_PRICE_LINE"), indicator.isShowLine());
        editButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/edit.png"));

        add(editButton);
        add(Box.createHorizontalStrut(5));
        add(enabledCheckBox);

        editButton.addActionListener(new EditButtonListener(this));
        enabledCheckBox.addActionListener(new EnabledCheckListener(this));
        priceLineCheckBox.addActionListener(new PriceLineCheckListener(this));

        // Run once here so the price-line box and edit button start enabled only if the indicator
        // was enabled.
        updateFromControls();
    }

    final void updateFromControls()
    {
        priceLineCheckBox.setEnabled(enabledCheckBox.isSelected());
        editButton.setEnabled(enabledCheckBox.isSelected());
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (enabled)
        {
            enabledCheckBox.setEnabled(enabled);
            priceLineCheckBox.setEnabled(enabledCheckBox.isSelected());
        }
        else
        {
            enabledCheckBox.setEnabled(false);
            priceLineCheckBox.setEnabled(false);
        }
    }

    public final IndicatorInfo getIndicator()
    {
        return indicator;
    }

    public final void setUpdateListener(UpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }
}
