/*
 * Holds the settings for one signal alert: whether it is enabled, which bar sizes and interval it
 * applies to, and how it notifies, whether by alert, by a sound file or preset sound, or by email
 * with an optional image. Several defaults are read from ChartDefaults when an instance is
 * created. clone, equals, hashCode and update all work over the same twelve fields.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtils.isEqual;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.File;
import java.util.Objects;

public class SignalSettings implements Cloneable
{
  public String getKey()
  {
    return iKey;
  }

  public void setKey(String key)
  {
    this.iKey = key;
  }

  public boolean isEnabled()
  {
    return iEnabled;
  }

  public void setEnabled(boolean enabled)
  {
    iEnabled = enabled;
  }

  public boolean isAllBarSizes()
  {
    return iAllBarSizes;
  }

  public void setAllBarSizes(boolean allBarSizes)
  {
    iAllBarSizes = allBarSizes;
  }

  public void setBarSize(BarSize barSize)
  {
    this.iBarSize = barSize;
  }

  public BarSize getBarSize()
  {
    return iBarSize;
  }

  public void setInterval(int interval)
  {
    iInterval = interval;
  }

  public int getInterval()
  {
    return iInterval;
  }

  public boolean isShowAlert()
  {
    return iShowAlert;
  }

  public void setShowAlert(boolean showAlert)
  {
    iShowAlert = showAlert;
  }

  public boolean isPlaySound()
  {
    return iPlaySound;
  }

  public void setPlaySound(boolean playSound)
  {
    iPlaySound = playSound;
  }

  public boolean isUsePresetSound()
  {
    return iUsePresetSound;
  }

  public void setUsePresetSound(boolean usePresetSound)
  {
    iUsePresetSound = usePresetSound;
  }

  public File getSoundFile()
  {
    return iSoundFile;
  }

  public void setSoundFile(File soundFile)
  {
    iSoundFile = soundFile;
  }

  public boolean isSendEmail()
  {
    return iSendEmail;
  }

  public void setSendEmail(boolean sendEmail)
  {
    iSendEmail = sendEmail;
  }

  public boolean isAttachImage()
  {
    return iAttachImage;
  }

  public void setAttachImage(boolean attachImage)
  {
    iAttachImage = attachImage;
  }

  public String getEmailAddress()
  {
    return iEmailAddress;
  }

  public void setEmailAddress(String emailAddress)
  {
    iEmailAddress = emailAddress;
  }

  /**
   * Shallow copy: the clone shares the BarSize and File references. Returns null if cloning fails.
   */
  public SignalSettings clone()
  {
    try
    {
      SignalSettings obj = (SignalSettings) super.clone();
      return obj;
    } catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Checks every field; iBarSize is compared by reference, and the string and file fields are
   * compared through isEqual.
   */
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof SignalSettings)) return false;
    SignalSettings that = (SignalSettings)o;
    if (iEnabled != that.iEnabled) return false; 
    if (iAllBarSizes != that.iAllBarSizes) return false;
    if (iShowAlert != that.iShowAlert) return false;
    if (iPlaySound != that.iPlaySound) return false;
    if (iUsePresetSound != that.iUsePresetSound) return false;
    if (iSendEmail != that.iSendEmail) return false;
    if (iAttachImage != that.iAttachImage) return false;
    if (iBarSize != that.iBarSize) return false;
    if (iInterval != that.iInterval) return false;
    if (!isEqual(iEmailAddress, that.iEmailAddress)) return false;
    if (!isEqual(iKey, that.iKey)) return false;
    if (!isEqual(iSoundFile, that.iSoundFile)) return false;
    return true;
  }

  /**
   * Uses the same twelve fields that equals compares.
   */
  public int hashCode()
  {
    return Objects.hash(iEnabled, iAllBarSizes, iShowAlert, iPlaySound, iUsePresetSound, iSendEmail,
        iAttachImage, iBarSize, iInterval, iEmailAddress, iKey, iSoundFile);
  }

  /**
   * Copies every field from other, including the key, with object fields shared by reference; a
   * null argument leaves this object unchanged.
   */
  public void update(SignalSettings other)
  {
    if (other == null) return;
    
    this.iKey = other.iKey;
    this.iEnabled = other.iEnabled;
    this.iAllBarSizes = other.iAllBarSizes;
    this.iShowAlert = other.iShowAlert;
    this.iPlaySound = other.iPlaySound;
    this.iUsePresetSound = other.iUsePresetSound;
    this.iSendEmail = other.iSendEmail;
    this.iEmailAddress = other.iEmailAddress;
    this.iAttachImage = other.iAttachImage;
    this.iBarSize = other.iBarSize;
    this.iInterval = other.iInterval;
    this.iSoundFile = other.iSoundFile;
  }

  private String iKey;
  private boolean iEnabled = false;
  /**
   * Defaults to applying to all bar sizes, while iBarSize stays null until it is set.
   */
  private boolean iAllBarSizes = true;
  /**
   * These defaults are read from ChartDefaults once, when each instance is created, so later
   * changes there do not affect settings that already exist.
   */
  private boolean iShowAlert = ChartDefaults.isBorders();
  private boolean iPlaySound = ChartDefaults.isShadows();
  private boolean iUsePresetSound = true;
  private boolean iSendEmail = ChartDefaults.isHistory();
  private boolean iAttachImage = ChartDefaults.isTotals();
  private String iEmailAddress = ChartDefaults.getEmailTo();
  private BarSize iBarSize = null;
  private int iInterval;
  private File iSoundFile;
}
