/*
 * Runs one wave search as a task and keeps its outcome. When useDefaultBase is set, execute calls
 * WaveFinder.findWave with the context and pattern; otherwise it calls
 * WaveFinder.findWaveInContext with the stored wave and wave type. It then notifies the listener.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.io.TradingListener;

import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;

import task.AbstractTask;

public final class WaveSearchTask extends AbstractTask {
	private DataContext2 context;
	private WavePattern result;
	private WavePattern wave;
	private WaveType waveType;
	private Wave patternWave;
	private boolean useDefaultBase;
	private TradingListener callback;
	private int callbackId;
	
	public WaveSearchTask(DataContext2 context, WavePattern wave, WaveType waveType, Wave currentPattern, boolean useDefaultBase, TradingListener callback, int callbackId) {
		super("PatternTask:"+currentPattern);
		this.context=context;
		this.patternWave=currentPattern;
		this.useDefaultBase = useDefaultBase;
		this.callback=callback;
		this.callbackId=callbackId;
		this.wave=wave;
		this.waveType = waveType;
	}

	@Override
	public void execute() {
		
		if (useDefaultBase ) {
			
			result=WaveFinder.findWave(this.context, this.patternWave);	
		} else {
			result=WaveFinder.findWaveInContext(context, this.wave, this.waveType,patternWave);
		}
		
		
		// The listener gets only callbackId, but result is assigned before this call, so reading
		// getResult from it sees the new value.
		if (callback != null) callback.balanceChanged(callbackId);

	}
	
	public WavePattern getResult() {return result;}

}
