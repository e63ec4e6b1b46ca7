/*
 * Opens a stream on a class-loader resource as a privileged action, either directly or through a
 * URL connection with caching switched off so that the resource is reread. run returns null when
 * the loader cannot find the resource.
 */
package com.melsanex.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

final class ResourceStreamAction implements PrivilegedExceptionAction
{
  private boolean uncached;
  private ClassLoader classLoader;
  private String resourceName;

  ResourceStreamAction(boolean uncached, ClassLoader classLoader, String resourceName)
  {
    this.uncached = uncached;
    this.classLoader = classLoader;
    this.resourceName = resourceName;
  }


  public final Object run() throws IOException
  {
    InputStream is = null;
    if (uncached)
    {
      URL resURL = classLoader.getResource(resourceName);
      if (resURL != null)
      {
        URLConnection resConn = resURL.openConnection();
        if (resConn != null)
        {
          // Without this, the connection may serve a cached copy of the resource.
          resConn.setUseCaches(false);
          is = resConn.getInputStream();
        }
      }
    }
    else
      is = classLoader.getResourceAsStream(resourceName);
    return is;
  }

}
