package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * An input dependency that automatically enables or disables dependent controls when the source input
 * is enabled or disabled. Note that the source setting must have a Boolean, PathInfo, ShadeInfo, 
 * BarInfo, or GuideInfo value in order for this handler to perform properly.
 */
public class EnabledDependency extends InputDependency {
  /**
   * Constructor
   * @param source the unique name of the source input; the value of this input is monitored for changes
   * @param dependentFields a list of unique input names that will be affected or updated based
   * on the value of the source input
   */
  public EnabledDependency(String source, String... dependentFields) { super(source, dependentFields); }
  /**
   * Constructor
   * @param srcValue the source value when to trigger the dependency behavior
   * @param source the unique name of the source input; the value of this input is monitored for changes
   * @param dependentFields a list of unique input names that will be affected or updated based
   * on the value of the source input
   */
  public EnabledDependency(boolean srcValue, String source, String... dependentFields) { 
    // The flag is stored inverted. Dependents are enabled when the source's boolean equals the
    // srcValue passed in. With srcValue=false, a source of true disables them.
    super(source, dependentFields);
    this.srcValue = !srcValue;
  }
  
  /* Handler triggered when the source input is updated. */
  @SuppressWarnings("rawtypes")
  public void onSourceUpdated(Settings settings, Map fields) {
    Object obj = settings.getSetting(getSource());
    // Does nothing while the source has no value, so dependents keep their current state.
    if (obj == null) return;
    
    // Value types other than those listed count as false.
    boolean val = false;
    if (obj instanceof Boolean) val = (Boolean)obj;
    else if (obj instanceof PathInfo) val = ((PathInfo)obj).isEnabled();
    else if (obj instanceof ShadeInfo) val = ((ShadeInfo)obj).isEnabled();
    else if (obj instanceof BarInfo) val = ((BarInfo)obj).isEnabled();
    else if (obj instanceof GuideInfo) val = ((GuideInfo)obj).isEnabled();

    // With the single-argument constructor, srcValue is false, so dependents simply follow the
    // source's enabled state.
    boolean srcEnable = val != srcValue;
    for (String dst: (List<String>)getDependentFields()) {
      Object target;
      // The on-screen control is toggled only if it was built. The descriptor's enabled flag below
      // is updated even without a control.
      if (fields != null && (target = fields.get(dst)) != null) {
        if (target instanceof JComponent) ((JComponent)target).setEnabled(srcEnable);
        else if (target instanceof Node) ((Node)target).setDisable(!srcEnable);
      }
      SettingsDescriptor sd = getSettingsDescriptor();
      SettingDescriptor sd2;
      if (sd != null && (sd2 = sd.getSetting(dst)) != null) {
        sd2.setEnabled(srcEnable);
      }
    }
  }

  private Boolean srcValue = false;
}
