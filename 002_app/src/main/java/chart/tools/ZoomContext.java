/*
 * Holds a zoom state made of a timestamp, a bar size and a bar width in pixels. A time of -1 marks
 * the state as unset, which is what the two-argument constructor leaves behind.
 */
package chart.tools;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;

public final class ZoomContext {

  public final long getTime() {
    return this.time;
  }

  public final int getBarWidth() {
    return this.barWidth;
    
  }

  public final BarSize getBarSize() {
    return this.barSize;
  }

  public ZoomContext(long time, BarSize barSize, int barWidth) {
    this.time = time;
    
    this.barSize = barSize;
    this.barWidth = barWidth;
  }
  public final boolean isUnset()  {
    if(this.time == -1L) {
      return true;
    }  
    else {
      return false;
    }  
  }
  @Override
  public final String toString() {
        return "ZoomContext() " + CommonUtils.formatTime(this.time) + " barWidth: " + this.barWidth + " barSize: " + this.barSize;
  }

  

  /**
   * The -1 default is the only value isUnset treats as unset; the three-argument constructor
   * overwrites it.
   */
  private  long time = -1L;
  private  int barWidth;
  private  BarSize barSize;
  
  public ZoomContext(BarSize barSize, int barWidth) {
    this.barSize = barSize;
    this.barWidth = barWidth;
  }

}
