package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import app.layout.UiUtil;
import app.ui2.WizardDialog;

import javafx.scene.layout.BorderPane;

/**
 * A wizard for creating new scanners
 */
public final class ScannerWizardFX extends WizardDialog
{
  private ScanInfo scanInfo;
  private IntroPage introPanel;
  private InstrumentsWizardPage instrumentsPanel;
  private BarSizesPage barSizesPanel;
  private ElliottCriteriaStep ewCriteriaPanel;
  private TalnetiaCriteriaStep talnetiaCriteriaPanel;
  private StudiesWizardPage studiesPanel;
  private StudyCriteriaPage studyCriteriaPanel;

  /**
   * No owner goes to the super constructor. The focused stage becomes the owner after the pages
   * are added and the intro page is shown.
   */
  public ScannerWizardFX()
  {
    super(null, false);
    setTitle(getMessage("TITLE_NEW_SCAN_WIZARD"));
    setIcon(Enums.Icon.SCAN);

    scanInfo = new ScanInfo();

    introPanel = new IntroPage(this);
    instrumentsPanel = new InstrumentsWizardPage(this);
    barSizesPanel = new BarSizesPage(this);
    ewCriteriaPanel = new ElliottCriteriaStep(this);
    talnetiaCriteriaPanel = new TalnetiaCriteriaStep(this);
    studiesPanel = new StudiesWizardPage(this);
    studyCriteriaPanel = new StudyCriteriaPage(this);

    addPages(introPanel, instrumentsPanel, barSizesPanel, ewCriteriaPanel, talnetiaCriteriaPanel, studiesPanel, studyCriteriaPanel);
    // Each page has its own size: the window follows the page shown.
    ((BorderPane) getRootPane()).centerProperty().addListener((o, old, page) -> sizeToSceneLater());

    showPage(Panel.INTRO);

    setOwner(UiUtil.getFocusedStage());
  }

  public final ScanInfo getScanInfo()
  {
    return scanInfo;
  }

  public final Enums.ScanType getScanType()
  {
    return introPanel.getScanType();
  }
  
  public final StudyListPane getSelectedStudies()
  {
    return studiesPanel.getStudyListPane();
  }

  /**
   * Calls prepare on the intro, instruments and bar size pages, then only on the criteria pages
   * for scanInfo's type. An update failure is printed and returns false, so the wizard stays
   * open; otherwise returns true.
   */
  @Override
  public final boolean canFinish()
  {
    introPanel.prepare();
    instrumentsPanel.prepare();
    barSizesPanel.prepare();
    // This reads the type after the common pages are prepared. It must not be null, because
    // switching on a null enum throws NullPointerException outside the try.
    switch (scanInfo.getType())
    {
      case ELLIOTT_WAVE:
        ewCriteriaPanel.prepare();
        break;
      case TALNETIA:
        talnetiaCriteriaPanel.prepare();
        break;
      case STUDY:
        studiesPanel.prepare();
        studyCriteriaPanel.prepare();
        break;
      default:
        break;
    }
    try
    {
      scanInfo.update();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  enum Panel
  {
    INTRO, CHOOSE_INSTRUMENTS, CHOOSE_BAR_SIZES, CHOOSE_EW_CRITERIA, CHOOSE_TALNETIA_CRITERIA, CHOOSE_STUDIES, STUDY_CRITERIA
  };
}
