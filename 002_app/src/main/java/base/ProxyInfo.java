/*
 * Holds proxy connection settings as plain mutable fields, read and written through getters and
 * setters with no validation. Callers fill in type, host, port and optional credentials, then
 * check the two flags to decide whether the proxy and its authentication apply.
 */
package base;

import java.net.Proxy;

public final class ProxyInfo
{
	/**
	 * @return proxy type
	 */
	public final Proxy.Type getType()
	{
		return type;
	}

	/**
	 * @param type proxy type
	 */
	public final void setType(Proxy.Type type)
	{
		this.type = type;
	}

	/**
	 * @return ip address/host name
	 */
	public final String getUrl()
	{
		return url;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return port number
	 */
	public final int getPort()
	{
		return port;
	}

	public final void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * @return login for authentication
	 */
	public final String getLogin()
	{
		return login;
	}

	public final void setLogin(String login)
	{
		this.login = login;
	}

	/**
	 * @return password for authentication
	 */
	public final String getPassword()
	{
		return password;
	}

	public final void setPassword(String password)
	{
		this.password = password;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * The two flags are independent: setting a login or password does not turn on authEnabled, and
	 * disabling the proxy leaves every other field as it was.
	 */
	public final boolean isAuthEnabled()
	{
		return authEnabled;
	}

	public final void setAuthEnabled(boolean authEnabled)
	{
		this.authEnabled = authEnabled;
	}

	@Override
	public final String toString()
	{
		// Builds a CRLF-separated multi-line dump of every field, in a fixed order that differs
		// from the order of declaration.
		return "ProxyInfo()\r\nenabled: " + enabled + "\r\ntype: " + type + "\r\nurl: " + url + "\r\n" +
				"port: " + port + "\r\nauth enabled: " + authEnabled + "\r\nlogin: " + login + "\r\npassword: " + password;
	}

	//  PRIVATE  //
 	private boolean enabled = false;
	/**
	 * Both flags start false, so a new instance describes a disabled proxy without authentication.
	 */
	private boolean authEnabled = false;
	/**
	 * The text fields start as empty strings, not null.
	 */
	private String url = "";
	/**
	 * With no initializer, port is 0 until setPort is called, and it is never range-checked.
	 */
	private int port;
	private String login = "";
	private String password = "";
	/**
	 * Defaults to HTTP; java.net.Proxy.Type also offers DIRECT and SOCKS.
	 */
	private Proxy.Type type = Proxy.Type.HTTP;
}
