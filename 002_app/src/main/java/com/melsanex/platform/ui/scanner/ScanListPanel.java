/*
 * JavaFX validation pane that shows a ScanInfo's scan list in an FxInstrumentPanel. It reports
 * dirty while the shown items differ from that list, and refresh copies the items back into the
 * ScanInfo. An empty list counts as an error.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.FxInstrumentPanel;
import app.ui.Refreshable2;
import app.ui.ValidationPane;

public final class ScanListPanel extends ValidationPane {
  private FxInstrumentPanel studyList;
  private ScanInfo scanInfo;

  public ScanListPanel(Refreshable2 refreshable, ScanInfo scanInfo) {
    super(refreshable);
    this.scanInfo = scanInfo;
    studyList = new FxInstrumentPanel();
    studyList.setItems(scanInfo.getScanList());
    setCenter(studyList);
  }

  @Override
  public final boolean isDirty() {
    if (!CommonUtils.isEqual(studyList.getItems(), scanInfo.getScanList())) return true;
    return false;
  }

  @Override
  public final void refresh() {
    scanInfo.setScanList(studyList.getItems());
  }

  @Override
  public final boolean hasErrors() {
    return CommonUtils.isEmpty(studyList.getItems());
  }

}
