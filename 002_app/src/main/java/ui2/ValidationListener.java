package ui2;

/**
 * Told by a FieldValidator each time its field passes or fails validation.
 */
public interface ValidationListener {
  void onValid();

  void onInvalid();
}
