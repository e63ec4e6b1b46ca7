package com.melsanex.common;

import java.io.Serializable;

/**
 * Class representing a name-value pair for use in configurable elements such as lists, tables, etc.
 */
public final class NameValue implements Serializable
{

  /**
   * Construct a name value with the given name and integer base=10
   * @param name The name for the item (what the user will see)
   * @param value The integer value associated with the item
   */
  public NameValue(String name, int value)
  {
    this(name, new Integer(value));
  }

  /**
   * Construct a name value with the given name and value.  The value can be used to store
   * any value (e.g. another object such as class or interface name) where the name represents
   * the user visible translated value.
   * @param name The name for the item (what the user will see)
   * @param value The value associated with the item
   */
  public NameValue(String name, Object value)
  {
    // Names and String values are interned, so equal strings share one instance and the identity
    // check in equals usually settles the answer.
    this.name = (name == null ? name : name.intern());
    if (value instanceof String)
      this.value = ((String)value).intern();
    else 
      this.value = value;
  }

  /**
   * Construct a name value with the given name.  The localized message is not kept and the value is null.
   * @param name The name for the item (what the user will see)
   * @param message Localized message (not stored)
   */
  public NameValue(String name, LocalizedMessage message)
  {
    // The message argument only selects this constructor; the value is always null.
    this.name = (name == null ? name : name.intern());
    this.value = null;
  }

  /**
   * The name to display
   * @return Name
   */
  public final String getName()
  {
    return name;
  }

  /**
   * The value associated with the item.
   * @return value
   */
  public final Object getValue()
  {
    return value;
  }

  /**
   * Returns the display name, so list and table cells rendering this object show the name; null
   * when the name is null.
   */
  public final String toString()
  {
    return name;
  }

  /**
   * Indicates whether the other object is a NameValue with the same name
   * @param other Other object
   * @return boolean
   */
  @Override
  public final boolean equals(Object other)
  {
    // Only the name is compared; two items with different values but the same name are equal.
    if (!(other instanceof NameValue))
      return false;
    NameValue nv = (NameValue)other;
    if (name == nv.name) return true; // equal or both null so true
    if (name == null || nv.name == null) return false; // exactly one is null
    return name.equals(nv.name);
  }

  @Override
  public final int hashCode()
  {
    return (name == null ? 0 : name.hashCode());
  }

  @Override
  protected final void finalize() throws Throwable
  {
    name = null;
    value = null;
    super.finalize();
  }

  private String name;
  private Object value;

}
