/*
 * Callback with one hook for a preset update and one for a cancellation.
 */
package app.dom;

public interface PresetCallback
{
  void onUpdate();
  
  void onCancel();
}
