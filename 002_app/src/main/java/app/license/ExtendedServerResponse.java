package app.license;

public final class ExtendedServerResponse extends ServerResponse
{
	public String license;
	public boolean offline;
	public boolean expired;
	public int graceDays;
	/** The update offered: its version and build, and whether it is a full install. */
	public boolean updateAvailable;
	public String version;
	public int buildSequence;
	public boolean fullInstall;
}
