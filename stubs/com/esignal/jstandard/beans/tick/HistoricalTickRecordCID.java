// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.tick.HistoricalTickRecordCID (no registry serves that API): a tick
// history record that carries a CID.
package com.esignal.jstandard.beans.tick;

public class HistoricalTickRecordCID extends HistoricalTickRecord {
}
