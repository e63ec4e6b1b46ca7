/*
 * Package-private holder pairing an untyped entry list with a names array that starts out null.
 */
package com.melsanex.platform.service.rithmic;

import java.util.ArrayList;
import java.util.List;

final class ServiceOptions {
  List entries = new ArrayList();
  String names[];
}
