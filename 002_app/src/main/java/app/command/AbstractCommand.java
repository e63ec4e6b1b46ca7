package app.command;

import app.db.JndiNames;
import base.DataField;
import com.melsanex.common.Context;
import com.melsanex.common.ColumnKeys;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorKeys;
import com.melsanex.common.MWException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all commands.  This abstract class also
 * provides logic for resolving parameters.
 */
public abstract class AbstractCommand implements Command, ColumnKeys {
  /**
   * Method called to execute the command.
   * @return The return value from the command
   */
  @Override
  public final Object execute2() {
    // The clock is read only when stats logging is on; otherwise the start time stays 0.
    long startTime = Context.isStatsLogEnabled() ? System.currentTimeMillis() : 0;
    try {
      return doExecute2();
    } finally {
      // This runs even when doExecute2 throws, so failed commands are timed and counted too.
      if (Context.isStatsLogEnabled()) {
        int time = (int)(System.currentTimeMillis() - startTime);
        if (Context.isStatsShowCommand()) {
          CommonUtils.AppLogger.info("Exec Time for command: "+getName2()+": "+time+" ms");
        }
        advanceCallCount();
      }
    }
  }
  
  /**
   * Called to actually execute the command.  
   * @return The return value from the command
   */
  protected abstract Object doExecute2();
  
  /**
   * Get a description of the command to be execute, suitable for display in 
   * the UI if necessary
   * @return The description of the command
   */
  public final String getDescription() { return description; }
  
  /**
   * Set the description of the command to be render in the UI
   */
  @Override
  public final void setDescription(String d) { description=d; }
  
  /**
   * Validate that all required parameters are set and properly typed
   * @throws MWException
   */
  public final void validateParameters() throws MWException {
    // A null name list means the command has no required parameters, so validation always passes.
    if (getParameterNames() == null) return;
    String params[] = getParameterNames();
    for (String name : params) {
      // A parameter set to null counts as missing, the same as one that was never set.
      if (parameterValues.get(name) == null) 
        throw new MWException(ErrorKeys.PARAMETER_MISSING, getName2(), name);
    }
  }
  
  /**
   * Get the name of this command.
   * @return The name of the command
   */
  public final String getName2() { return name; }
  
  /**
   * Set the name of this command.
   */
  @Override
  public final void setName(String name) { this.name=name; }
  
  /**
   * Set the value of a parameter associated with the specified field.
   * @param field The field to lookup
   * @param value The value for the parameter
   */
  @Override
  public final void setParameter(DataField field, Object value) {
    // Values are keyed by the field's id, so two fields with the same id share one value.
    parameterValues.put(field.getId(), value);
  }
  
  /**
   * A missing condition or an unset value counts as met: the callers take a parameter's value
   * only when it is not (e.g. END_DATE, REPLACE_EXISTING), whatever that value is.
   */
  public final boolean isConditionMet(DataField condition) {
    if (condition == null) return true;
    return lookupValue(condition.getId()) == null;
  }
  
  /**
   * Lookup a field with the specified ID and return its value
   * @param id
   * @return The value of the parameter
   */
  private Object lookupValue(String id) {
    return parameterValues.get(id);
  }

  /**
   * Get the value of a parameter associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  @Override
  public final Object getParameter(DataField field) {
    return parameterValues.get(field.getId());
  }

  /** True when the parameter of the field is set to a non-null value. */
  public final boolean hasParameter(DataField field) {
    return lookupValue(field.getId()) != null;
  }
  
  /**
   * Get the value of a parameter as a String associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  public final String getStringParameter(DataField field) {
    Object val = lookupValue(field.getId());
    if (val == null) return null;
    // The result is interned, so equal values return the same String instance.
    return CommonUtils.asString(val, -1).intern();
  }
  
  /**
   * Get the value of a parameter as an int associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  public final int getIntParameter(DataField field) {
    Object val = lookupValue(field.getId());
    return CommonUtils.asInt(val);
  }
  
  /**
   * Get the value of a parameter as an integer associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  @Override
  public final Integer getIntegerParameter(DataField field) {
    Object val = lookupValue(field.getId());
    return CommonUtils.asInteger(val);
  }
  
  /**
   * Get the value of a parameter as an long associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  public final Long getLongParameter(DataField field) {
    Object val = lookupValue(field.getId());
    return CommonUtils.asLong(val);
  }
  
  /**
   * Get the value of a parameter as a Boolean associated with the specified field
   * @param field The field to lookup
   * @return The value of the parameter
   */
  public final Boolean getBooleanParameter(DataField field) {
    Object val = lookupValue(field.getId());
    // The primitive result is boxed back into a Boolean.
    return CommonUtils.asBoolean(val).booleanValue();
  }
  
  /**
   * Converts the given fields to their ids.
   */
  protected static String[] toNames(DataField...fields) {
    // The ids keep the order of the given fields. No fields gives an empty array.
    String[] s = new String[fields.length];
    for (int i = 0; i < fields.length; i++)
      s[i] = fields[i].getId();
    return s;
  }
  
  /**
   * The default implementation returns null.
   * @return All parameter names
   */
  public String[] getParameterNames() {
    // Subclasses override this to list the ids that validateParameters requires to be non-null.
    return null;
  }

  // Counts executions, wrapping back to zero at 200
  private static synchronized void advanceCallCount() {
    // Synchronized on the class so that concurrent commands don't lose increments. The counter
    // runs from 0 to 199, and the 200th call resets it to 0.
    callCount += 1;
    if (callCount >= 200) {
      callCount = 0;
    }
  }

  //Data
  private Map parameterValues = new HashMap(); //Map<String, Object>
  /**
   * Shared by every command instance.
   */
  private static int callCount = 0;
  private String aliases[] = null;
  private String tags[] = null;
  private String name = "";
  private String description = JndiNames.defaultDataSourceName;
}
