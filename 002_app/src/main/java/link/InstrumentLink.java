package link;

import com.melsanex.platform.databean.MWInstrument;

/** A group of linked views sharing one instrument; a window reports the link it belongs to. */
public interface InstrumentLink {
  /** The instrument currently shown by the linked views. */
  MWInstrument getInstrument();
}
