/*
 * Gann fan tool switched to the grid Gann type and grid mode right after base construction.
 */
package app.quameto;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.GannType;

public class GannGrid extends GannFanTool {

  public GannGrid(DrawableArea area) {
    super(area);
    getSettings().setGannType(GannType.GRID);
    this.setGridMode(true);
  }
}
