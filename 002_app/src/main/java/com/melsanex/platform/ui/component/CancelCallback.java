package com.melsanex.platform.ui.component;

/** Simple callback interface for cancellable actions */
public interface CancelCallback
{ public void onCancel();
}
