/*
 * Adapts the given FenlaBexListener's readLevel1Data2 call to Runnable, so it can run wherever a
 * Runnable is accepted.
 */
package app.fenlabex;

final class Level1ReadTask implements Runnable {
	private FenlaBexListener client;

	Level1ReadTask(FenlaBexListener client) {
		this.client = client;
	}

	@Override
	public final void run() {
		client.readLevel1Data2();
	}
}
