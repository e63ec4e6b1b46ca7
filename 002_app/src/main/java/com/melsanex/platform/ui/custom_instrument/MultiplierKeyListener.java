/*
 * Calls notifyUpdated after every key release in the multiplier field, so Next is recomputed as
 * the user types.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MultiplierKeyListener extends KeyAdapter
{

    private DependenciesPanel panel;

    MultiplierKeyListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void keyReleased(KeyEvent e)
    {
        panel.notifyUpdated();
    }
}
