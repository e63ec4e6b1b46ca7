package com.melsanex.common.ui.util;

import java.util.EventListener;

/**
 * An interface that can be implemented anytime you need to know when a component is 
 * closing.  It is a marker interface.
 */
public interface ICloseListener extends EventListener {
  

}
