/*
 * Adds an authorization flag and a token to the base server response.
 */
package app.license2;

public final class ExtendedServerResponse extends ServerResponse {	
	public boolean authorized;
	public String token;
}
