package com.melsanex.common;

/**
 * Interface indicating that the object can be converted to a database value
 */
public interface DatabaseValued {
  /**
   * @return Object converted to a database value
   */
	public Object databaseValue();
}
