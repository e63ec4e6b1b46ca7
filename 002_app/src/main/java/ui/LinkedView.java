package ui;

import com.melsanex.platform.databean.MWInstrument;

/** A view that follows a window's instrument link and takes the instrument chosen for the link. */
public interface LinkedView {
  void setInstrument(MWInstrument instrument);
}
