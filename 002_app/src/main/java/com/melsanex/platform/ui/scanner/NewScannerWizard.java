/*
 * Builds a page-based wizard that fills one ScanInfo for a new scan. The constructor registers
 * each page together with the page before it and the page after it, and every criteria page leads
 * to FINISH. When the wizard finishes, onResult reads the pages back into scanInfo: the scan type,
 * instruments and bar sizes always, then only the criteria pages that match the chosen type. It
 * then calls update, and getScanInfo returns that same object.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;

import app.layout.UiUtil;
import app.ui2.ActionButton;
import app.ui2.WizardModel;

import java.awt.Window;

/**
 * A wizard for creating new scanners
 */
public final class NewScannerWizard extends WizardModel
{
  private ScanInfo scanInfo;

  public NewScannerWizard(Window owner)
  {
    super(owner, false);
    setTitle(Messages.getString("TITLE_NEW_SCAN_WIZARD"));

    scanInfo = new ScanInfo();

    ActionButton btn;

    // The third and fourth arguments name the neighbouring pages: INTRO has null before it and
    // CHOOSE_INSTRUMENTS after it.
    btn = new ActionButton(Panel.INTRO, new NewScannerWelcomePage(this), null, Panel.CHOOSE_INSTRUMENTS);
    addButton(btn);

    btn = new ActionButton(Panel.CHOOSE_INSTRUMENTS, new InstrumentsPanel(this), Panel.INTRO, Panel.CHOOSE_BAR_SIZES);
    addButton(btn);

    // Here the bar sizes page leads on to the Elliott criteria page, and the other criteria and
    // study pages also point back to CHOOSE_BAR_SIZES.
    btn = new ActionButton(Panel.CHOOSE_BAR_SIZES, new BarSizesPanel(this), Panel.CHOOSE_INSTRUMENTS, Panel.CHOOSE_EW_CRITERIA);
    addButton(btn);

    btn = new ActionButton(Panel.CHOOSE_EW_CRITERIA, new ElliottScanCriteriaPage(this), Panel.CHOOSE_BAR_SIZES, "FINISH");
    btn.setLabel(Messages.getString("BTN_SAVE"));
    addButton(btn);

    btn = new ActionButton(Panel.CHOOSE_TALNETIA_CRITERIA, new TalnetiaCriteriaPage(this), Panel.CHOOSE_BAR_SIZES, "FINISH");
    btn.setLabel(Messages.getString("BTN_SAVE"));
    addButton(btn);

    // The study criteria editor and the study chooser are wired to each other in both directions
    // before either one is registered as a page.
    ChooseStudiesPane studyChooser = new ChooseStudiesPane(this);
    StudyCriteriaPanel studyCriteriaPanel = new StudyCriteriaPanel(this);
    studyCriteriaPanel.getStudyPanel().linkTo(studyChooser.getStudyChooser());
    studyChooser.getStudyChooser().setChangeHandler(studyCriteriaPanel.getStudyPanel());
    btn = new ActionButton(Panel.CHOOSE_STUDIES, studyChooser, Panel.CHOOSE_BAR_SIZES, Panel.STUDY_CRITERIA);
    addButton(btn);

    btn = new ActionButton(Panel.STUDY_CRITERIA, studyCriteriaPanel, Panel.CHOOSE_STUDIES, "FINISH");
    btn.setLabel(Messages.getString("BTN_SAVE"));
    addButton(btn);

    setStartPage(Panel.INTRO);
    // The dialog has a fixed size and cannot be resized, so every page must fit in 700x470.
    dialog.setSize(700, 470);
    dialog.setResizable(false);

    if (owner != null) UiUtil.centerOnWindow(owner, dialog);
  }

  public final ScanInfo getScanInfo()
  {
    return scanInfo;
  }

  @Override
  protected final void onResult(int action)
  {
    // action 0 finishes the wizard
    if (action == 0)
    {
      try
      {
        // scanInfo is set in the constructor, so this only recreates it if it has become null.
        if (scanInfo == null) scanInfo = new ScanInfo();

        if (scanInfo != null)
        {
          // Each page is fetched by its key and cast to the class registered for it in the
          // constructor, so changing a registration breaks these casts.
          NewScannerWelcomePage pg = (NewScannerWelcomePage)getPage(Panel.INTRO);
          pg.getScanTypeChooser().saveTo(scanInfo);

          InstrumentsPanel ip = (InstrumentsPanel)getPage(Panel.CHOOSE_INSTRUMENTS);
          ip.getInstrumentList().save(scanInfo);

          BarSizesPanel bs = (BarSizesPanel)getPage(Panel.CHOOSE_BAR_SIZES);
          bs.getBarSizeEditor().saveScanInfo(scanInfo);

          // Only the criteria for the chosen type are written, and pages for other types are
          // ignored even if they were edited.
          if (scanInfo.getType() == ScanType.ELLIOTT_WAVE)
          {
            ElliottScanCriteriaPage ewCriteriaPanel = (ElliottScanCriteriaPage)getPage(Panel.CHOOSE_EW_CRITERIA);
            ewCriteriaPanel.getCriteriaPanel().writeTo(scanInfo);
          }
          else if (scanInfo.getType() == ScanType.TALNETIA)
          {
            TalnetiaCriteriaPage talnetiaCriteriaPage = (TalnetiaCriteriaPage)getPage(Panel.CHOOSE_TALNETIA_CRITERIA);
            talnetiaCriteriaPage.getCriteriaEditor().saveScanInfo(scanInfo);
          }
          else if (scanInfo.getType() == ScanType.STUDY)
          {
            // For study scans the criteria are saved before the chosen studies are written.
            StudyCriteriaPanel pn = (StudyCriteriaPanel)getPage(Panel.STUDY_CRITERIA);
            pn.getStudyPanel().saveScanInfo(scanInfo);
            
            ChooseStudiesPane pn2 = (ChooseStudiesPane)getPage(Panel.CHOOSE_STUDIES);
            pn2.getStudyChooser().writeTo(scanInfo);
          }
        }
        // update runs for every type. If it or any save above throws, the trace is printed and the
        // return skips super.onResult for this action.
        scanInfo.update();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return;
      }
    }
    super.onResult(action);
  }

  /**
   * Keys used both when registering buttons and in getPage lookups.
   */
  enum Panel { INTRO, CHOOSE_INSTRUMENTS, CHOOSE_BAR_SIZES, CHOOSE_EW_CRITERIA, CHOOSE_TALNETIA_CRITERIA, CHOOSE_STUDIES, STUDY_CRITERIA };
}
