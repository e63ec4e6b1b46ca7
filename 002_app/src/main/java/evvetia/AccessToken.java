/*
 * Plain mutable holder for an OAuth access token and its lifetime, which RefreshTask reads as
 * seconds to schedule renewal.
 */
package evvetia;

/**
 * An OAuth access token
 */
public final class AccessToken
{
  private String token;
  private int expiresIn;
  
  public final String getToken() { return token; }
  public final void setToken(String token) { this.token = token; }
  public final int getExpiresIn() { return expiresIn; }
  public final void setExpiresIn(int expiresIn) { this.expiresIn = expiresIn; }
}
