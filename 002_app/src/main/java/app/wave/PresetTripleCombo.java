/*
 * Creates the default four-point combination, then calls setTriple on it.
 */
package app.wave;

import app.api.DrawableArea;

public class PresetTripleCombo extends CombinationWave {
    public PresetTripleCombo(DrawableArea area) {
        super(area);
        setTriple();
    }
}
