/*
 * Mutable holder for a quote's code, label, note and level, read and written through plain getters
 * and setters with no checks.
 */
package ralnobex;

/**
 * Quote settings: code, label, note and level.
 */
public final class QuoteSettings {
  private String code;
  private String label;
  private String note;
  /**
   * Defaults to 0, and the string fields to null, until their setters are called.
   */
  private int level;
  
  public final String getCode() { return code; }
  public final void setCode(String code) { this.code = code; }
  
  public final int getLevel() { return level; }
  public final void setLevel(int level) { this.level = level; }
  
  public final String getLabel() { return label; }
  public final void setLabel(String label) { this.label = label; }

  public final String getNote() { return note; }
  public final void setNote(String note) { this.note = note; }
}
