package app.license;

public final class ExtendedServerResponse extends ServerResponse
{
	public String license;
	public boolean offline;
	public boolean expired;
	public int graceDays;
}
