/*
 * Adapts the given FenlaBexListener's readLevel2Data2 call to Runnable, so it can run wherever a
 * Runnable is accepted.
 */
package app.fenlabex;

final class Level2ReadTask implements Runnable {
	private FenlaBexListener client;

	Level2ReadTask(FenlaBexListener client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.readLevel2Data2();
	}
}
