/*
 * Background task that requests historical news for a rotating set of stock instruments. execute
 * loops until terminated, sleeping five minutes (300000 ms) between rounds and skipping a round
 * while GoogleUtil reports rate limiting. Each remaining round calls pollNews for the next batch
 * of the instrument list that addInstruments and removeInstruments maintain.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;

import task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

public final class NewsPoller extends AbstractTask {
	private AbstractService service;

	public NewsPoller(AbstractService service) {
		this.service = service;
	}
	
	@Override
	public void execute() {
		iTerminated = false;
		while(!iTerminated) {
			try {
				// An interrupted sleep is only printed; the termination check straight after it
				// decides whether to stop.
				Thread.sleep(300000);
			}
			catch(Exception e) { e.printStackTrace(); }
			if(iTerminated) return;

			if(GoogleUtil.isRateLimited()) continue;
			pollNews();
		}
	}

	private List<MWInstrument> instruments = new ArrayList<MWInstrument>();
	private int nextIndex = 0;
	
	// Requests news for the next batch of 15 instruments, wrapping around at the end of the list
	private void pollNews() {
		int lastIndex = Math.min(instruments.size(), nextIndex + 15);
		for(int i = nextIndex; i < lastIndex; i++) {
			try {
				MWInstrument instr = instruments.get(i);
				if(instr.isStock()) 
					service.requestHistoricalNews(instr, 0);
			}
			catch(Exception e) {
				CommonUtils.log.info("GoogleNewsPoller::pollNews() " + e.getMessage());
				// A failing request ends the batch early, but nextIndex still advances by 15, so
				// the rest of that batch waits until the next full cycle.
				break;
			}
		}
		nextIndex += 15;
		// With 40 instruments the batches cover 0-14, 15-29 and 30-39, after which nextIndex
		// becomes 45 and resets to 0.
		if(nextIndex >= instruments.size()) nextIndex = 0;
	}

	public void addInstruments(List<MWInstrument> list) {
		if(CommonUtils.isEmpty(list)) return;
		for(MWInstrument instr : list) {
			// Duplicates, found through the instruments' equals, and non-stock instruments are
			// dropped.
			if(!instruments.contains(instr) && instr.isStock()) instruments.add(instr);
		}
	}

	public void removeInstruments(List<MWInstrument> list) {
		if(CommonUtils.isEmpty(list)) return;
		for(MWInstrument instr : list) {
			instruments.remove(instr);
		}
	}
}
