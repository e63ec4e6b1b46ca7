package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.TrendLine;
import app.drawing2.ChartDrawing;
import flagM.ChangeRecord;
import app.quameto.GannAngle;
import app.chart.Graph;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;
import drawings.FibBars;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javafx.scene.control.Button;

/**
 * A <code>ComponentPropertiesDialog</code> is used to display all the settings associated with a single
 * AbstractDrawComponent.
 */
public class ComponentPropertiesDialog extends SettingsDialog {
  public ComponentPropertiesDialog(AbstractDrawComponent component) {
    setTitle(getMessage("TITLE_COMPONENT_PROPERTIES", new Object[] {component.getTypeName()}));
    setIcon(Icon.PROPERTIES);
    this.component = component;

    // Save and reset defaults buttons
    if (!CommonUtils.isEmpty(component.getStudy().getSourceId())) {
      // createButton(label, action) makes each button the dialog's cancel button: Cancel is kept.
      Button cancel = cancelButton;
      Button save = createButton("BTN_SAVE_DEFAULTS", (e) -> {
        // Apply first so the saved config includes edits not yet applied.
        applyChanges();
        StringWriter sw = new StringWriter();
        component.getStudy().writeXml(new PrintWriter(sw), "");
        // Key format "component;" + source id, which must match the lookups in reset and the
        // updater below.
        ElementDefault ed = new ElementDefault("component;" + component.getStudy().getSourceId(), ElementType.COMPONENT);
        ed.setConfig(sw.toString());
        try {
          ed.update();
        } catch (Exception e1) {
          e1.printStackTrace();
          showError(Messages.getString("TITLE_UNEXPECTED_ERROR"), e1.toString());
        }
      });
      Button reset = createButton("BTN_RESET_DEFAULTS", (e) -> {
        ElementDefault ed = ElementDefault.find("component;" + component.getStudy().getSourceId());
        try {
          if (ed != null) ed.delete();
        } catch (Exception e1) {
          e1.printStackTrace();
          showError(Messages.getString("TITLE_UNEXPECTED_ERROR"), e1.toString());
        }
      });
      cancelButton = cancel;
      setButtons(new Button[] {okButton, applyButton, save, reset, cancelButton});
      addUpdater(() -> {
        // Reset is enabled only while a saved default exists for this key.
        reset.setDisable(ElementDefault.find("component;" + component.getStudy().getSourceId()) == null);
      });
    }
    // Overridable methods run here during construction, before a subclass's field initializers.
    // When a condition is false the tab stays null and is still passed to addPage.
    if (hasOptionsTab()) optionsTab = new FormatTab(this,this.component);
    if (Entitlements.hasVisibility()) featureTab = new VisibilityTab(this,component);
    if (supportsRatiosTab()) ratiosTab = new RatiosTab(this,(DrawingComponent)component);

    showSelectedPage();

    addTabs();
  }

  @Override
  public final int getPreferredWidth() {
    return 600;
  }

  @Override
  public final int getPreferredHeight() {
    return 470;
  }

  /** Returns the component that originally provided the properties for this dialog. */
  public final AbstractDrawComponent getComponent() {
    return component;
  }

  /** Shorthand for getComponent().getStudy() */
  public final ChartDrawing getComponentData() {
    return component.getStudy();
  }

  public final Graph getDataContext() {
    return component.getGraph2();
  }

  /**
   * Selects the Fib Ratios tab and activates it, if the tab is supported for the component.
   */
  public final void addRatiosTab() {
    // Returns silently when not entitled, not supported, or when ratios are off for this
    // component.
    if (!Entitlements.hasFeature(Feature.FIBONACCI)) return;
    if (!supportsRatiosTab()) return;
    DrawingComponent path=(DrawingComponent)component;
    if (!path.getRatioSettings().isEnabled()) return;
    selectPage("TAB_RATIOS");
    // ratiosTab is non-null here because the constructor created it under the same
    // supportsRatiosTab() check.
    ratiosTab.activate2();
  }

  protected boolean hasOptionsTab() {
    return true;
  }

  protected void showSelectedPage() {}

  protected void addTabs() {
    addPage(mainTab);
    addPage(optionsTab);
    addPage(featureTab);
    addPage(ratiosTab);
  }

  protected boolean supportsRatiosTab() {
    // Without the advanced Fib/Gann entitlement only trend lines and expansions get ratios. With
    // it, any DrawingComponent does, except FibBars, GannAngle and ElliottWaveFigure.
    if (!Entitlements.hasAdvFibOrGann()) {
      if (component instanceof TrendLine || component instanceof ExpansionComponent) return true;
      return false;
    }

    if (!(component instanceof DrawingComponent)) return false;
    if (component instanceof FibBars || (component instanceof GannAngle) || (component instanceof ElliottWaveFigure)) return false;
    return true;
  }

  @Override
  protected final void applyChanges() {
    // Drawings locked through their menu's lock and components with no parent are never edited.
    if (component == null || component.getStudy().isLocked() || component.getParent() == null) return;
    FigureModel figureModel = component.getParent().getModel();
    if (figureModel == null) return;
    try {
      figureModel.beginUpdate();
      // The ChangeRecord is opened before the pages are deactivated and ended after the repaint, so it
      // covers every change this apply makes. endUpdate in finally keeps beginUpdate and endUpdate
      // paired even if a step throws.
      ChangeRecord cr = new ChangeRecord(component.getStudy(), figureModel);
      for (Page page : pages)
        page.deactivate();
      component.reset();
      component.invalidate();
      cr.end();
      figureModel.applyEdit(cr);
    } finally {
      figureModel.endUpdate();
    }
  }

  private AbstractDrawComponent component;

  protected Page mainTab, optionsTab;
  private RatiosTab ratiosTab;
  protected VisibilityTab featureTab;
}
