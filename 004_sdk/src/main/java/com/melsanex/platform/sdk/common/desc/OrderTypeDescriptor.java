/*
 * Describes an order type setting chosen from an array of Enums.OrderType options, either all
 * constants or a caller-supplied subset. Both editors start from the order type stored in
 * Settings, else the default, and write each change back to Settings under this descriptor's name.
 * Both the Swing and the JavaFX combo box are disabled for general settings.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Setting descriptor used for specifying an Order Type setting that allows the user to select
 * between Market, Limit, Stop... etc.
 */
public class OrderTypeDescriptor extends SettingDescriptor {
    /**
     * Delegates with every Enums.OrderType constant as the option list.
     */
    public OrderTypeDescriptor(String id, String label, Enums.OrderType defaultOrderType) {
        this(id, label, defaultOrderType, Enums.OrderType.values());
    }

    public OrderTypeDescriptor(String id, String label, Enums.OrderType defaultOrderType,
                               Enums.OrderType[] options) {
        super(id, label, defaultOrderType);
        // The array is stored as given; unlike InputDescriptor, the default is not adjusted to lie
        // within it.
        this.options = options;
    }

    @Override
    public Enums.OrderType getDefaultValue() {
        return (Enums.OrderType) super.getDefaultValue();
    }

    /**
     * This is for internal use. Do not call directly!
     */
    @Override
    public JComponent createInput(Settings settings, boolean isGeneralSettings) {
        JComboBox cb = ComponentFactory.createComboBox(options);
        cb.setFocusable(false);
        Enums.OrderType orderType = settings.getOrderType(getName());
        if (orderType == null) orderType = getDefaultValue();
        if (orderType != null) cb.setSelectedItem(orderType);
        // Item events fire for the deselected and then the selected entry. Each one stores
        // getSelectedItem, so Settings ends with the new choice.
        cb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                settings.setOrderType(getName(), (Enums.OrderType) cb.getSelectedItem());
            }
        });
        if (isGeneralSettings) cb.setEnabled(false);
        return cb;
    }

    /**
     * This is for internal use. Do not call directly!
     */
    @Override
    public Node createInputFX(Settings settings, boolean isGeneralSettings) {
        Enums.OrderType orderType = settings.getOrderType(getName());
        if (orderType == null) orderType = getDefaultValue();
        // The option array and the initial value go to UiUtil.createComboBox together, and the
        // listener stores each new value.
        ComboBox<Enums.OrderType> fxbox = UiUtil.createComboBox(options, orderType);
        fxbox.valueProperty().addListener((obs, ov, nv) -> settings.setOrderType(getName(), nv));
        if (isGeneralSettings) fxbox.setDisable(true);
        return fxbox;
    }

    private Enums.OrderType[] options;
}
