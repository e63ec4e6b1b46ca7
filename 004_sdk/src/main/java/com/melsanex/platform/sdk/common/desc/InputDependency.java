package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class allows you to specify dependencies between inputs. In other words, when <i>someInput</i> changes, should <i>relatedInput</i> be changed.
 */
public class InputDependency
{
	/**
	 * Construct a new dependency with the ID of the source {@link InputDescriptor} and the IDs of each
	 * dependent input.
	 * @param source The ID (name) of the {@link InputDescriptor} that is the source. When this setting changes the dependent fields
	 * are notified
	 * @param fields The IDs (names) of the {@link InputDescriptor}'s that depend on the value of the <i>source</i> input.
	 */
  public InputDependency(String source, String... fields)
  {
    this.source = source;
    for(String str : fields)
    {
      if (str != null) dependentFields.add(str);
    }
  }

  /**
   * This method is invoked when the source input changes its value.
   * @param settings The current Settings
   * @param inputMap The input values
   */
  public void onSourceUpdated(Settings settings, Map<String, Object[]> inputMap) {}

  /**
   * Get the ID of the source input.
   */
  public String getSource() { return source; }

  /**
   * Get the list of IDs of the dependent fields.
   */
  public List getDependentFields() { return dependentFields; }

  /**
   * Get the {@link SettingsDescriptor}.
   */
  public SettingsDescriptor getSettingsDescriptor() { return sd; }
  /** This is for internal use. Do not call directly! */
  public void setSettingsDescriptor(SettingsDescriptor sd) { this.sd = sd; }

  private String source;
  private List dependentFields = new ArrayList();
  private SettingsDescriptor sd;
}
