/*
 * Relays study chooser changes to the wizard, so Next is enabled only while the choose-studies
 * page reports that it has studies.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class StudiesChangedListener implements UpdateListener {
  private ChooseStudiesPane owner;

  StudiesChangedListener(ChooseStudiesPane owner) {
    this.owner = owner;
  }

  @Override public final void updated() {
    owner.owner.setNextEnabled(owner.isAvailable());
  }
}
