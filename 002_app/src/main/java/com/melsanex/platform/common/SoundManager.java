/*
 * Plays a chosen audio file when an order or connection event reaches its listener callbacks, and
 * beeps for preset alerts. Each callback maps its event to one stored file and hands it to
 * playSoundFile. That method checks the mute flag and the file, opens a javax.sound Clip, starts
 * it and returns at once; the clip closes itself when playback stops. The settings are plain
 * fields read at each play, so a change takes effect on the next event.
 */
package com.melsanex.platform.common;

import app.io.TradingListener;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import java.awt.Toolkit;
import java.io.File;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * The sounds played on order and connection events and for alerts. A null file means no sound
 * for that event; disableSounds silences them all. The console registers the one instance as a
 * connection and order listener; ChartDefaults saves and reads the files.
 */
public class SoundManager implements ConnectionListener2, TradingListener {
  /**
   * Created when the class loads; getInstance returns this same object on every call.
   */
  private static final SoundManager instance = new SoundManager();

  private File orderCreatedFile, orderModifiedFile, orderRejectedFile, orderCancelledFile, orderFilledFile;
  private File partiallyFilledFile, connectedFile, disconnectedFile, alertActivatedFile;
  private boolean disableSounds;

  public static SoundManager getInstance() { return instance; }

  public File getOrderCreatedFile() { return orderCreatedFile; }
  public void setOrderCreatedFile(File f) { orderCreatedFile = f; }
  public File getOrderModifiedFile() { return orderModifiedFile; }
  public void setOrderModifiedFile(File f) { orderModifiedFile = f; }
  public File getOrderRejectedFile() { return orderRejectedFile; }
  public void setOrderRejectedFile(File f) { orderRejectedFile = f; }
  public File getOrderCancelledFile() { return orderCancelledFile; }
  public void setOrderCancelledFile(File f) { orderCancelledFile = f; }
  public File getOrderFilledFile() { return orderFilledFile; }
  public void setOrderFilledFile(File f) { orderFilledFile = f; }
  public File getPartiallyFilledFile() { return partiallyFilledFile; }
  public void setPartiallyFilledFile(File f) { partiallyFilledFile = f; }
  public File getConnectedFile() { return connectedFile; }
  public void setConnectedFile(File f) { connectedFile = f; }
  public File getDisconnectedFile() { return disconnectedFile; }
  public void setDisconnectedFile(File f) { disconnectedFile = f; }
  public File getAlertActivatedFile() { return alertActivatedFile; }
  public void setAlertActivatedFile(File f) { alertActivatedFile = f; }
  public boolean isDisableSounds() { return disableSounds; }
  public void setDisableSounds(boolean b) { disableSounds = b; }

  /** The system's own alert sound. */
  public void playPresetSound() {
    if (!disableSounds) Toolkit.getDefaultToolkit().beep();
  }

  /** Plays the file without waiting for it; a missing or unreadable file is only logged. */
  public void playSoundFile(File file) {
    // null is tested before exists(), so an unset file never dereferences null; a saved file later
    // deleted from disk is silent too.
    if (disableSounds || file == null || !file.exists()) return;
    try {
      Clip clip = AudioSystem.getClip();
      try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
        // open loads the stream's audio into the clip, so the try can close the stream right after
        // while the clip keeps playing.
        clip.open(in);
      } catch (Exception ex) {
        // Frees the line if opening fails, then rethrows to the outer catch, which logs it.
        clip.close();
        throw ex;
      }
      // Registered before start, so even a very short clip's STOP is seen; closing there releases
      // the line for later sounds.
      clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
      clip.start();
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("SoundManager::playSoundFile() " + file + ": " + e.getMessage());
    }
  }

  @Override public void connected(AbstractService service) { playSoundFile(connectedFile); }
  @Override public void disconnected(AbstractService service, String error) { playSoundFile(disconnectedFile); }
  @Override public void orderCreated(MWOrder o) { playSoundFile(orderCreatedFile); }
  @Override public void orderModified(MWOrder o) { playSoundFile(orderModifiedFile); }
  @Override public void orderRejected(MWOrder o) { playSoundFile(orderRejectedFile); }
  @Override public void orderCancelled(MWOrder o) { playSoundFile(orderCancelledFile); }
  @Override public void orderFilled(MWOrder o) { playSoundFile(orderFilledFile); }
  /**
   * Plays each time an update arrives for an order that is partially filled, so several updates
   * can repeat the sound; other updates are silent.
   */
  @Override public void orderUpdated(MWOrder o) { if (o.isPartiallyFilled()) playSoundFile(partiallyFilledFile); }
}
