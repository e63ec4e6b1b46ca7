/*
 * A URLClassLoader that exposes its protected findClass publicly as findClassByName.
 */
package com.melsanex.platform.common;

import java.net.URL;
import java.net.URLClassLoader;

public final class PluginClassLoader extends URLClassLoader
{
  public PluginClassLoader(URL[] urls) {
    super(urls);
  }

  public PluginClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  /**
   * findClass searches only this loader's URLs and skips parent delegation and the already-loaded
   * check that loadClass makes. Calling it twice for one name tries to define the class again.
   */
  public final Class findClassByName(String className) throws ClassNotFoundException {
    return super.findClass(className);
  }
}
