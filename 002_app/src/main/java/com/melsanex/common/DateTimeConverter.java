/*
 * Converts LocalDateTime values to and from text for JavaFX controls, using one date-time pattern,
 * fixed at construction, in both directions.
 */
package com.melsanex.common;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

final class DateTimeConverter extends StringConverter
{
  private String pattern;
  
  DateTimeConverter(String string)
  {
    pattern = string;
  }
  
  @Override
  public final Object fromString(String text)
  {
    // Parses text using the same display pattern that toString formats with.
    return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
  }
  @Override
  public final String toString(Object value)
  {
    // The formatter is rebuilt from the pattern on every call, and a value of any other type fails
    // this cast.
    LocalDateTime ldt = ((LocalDateTime) value);
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
    return formatter.format(ldt);
  }

}
