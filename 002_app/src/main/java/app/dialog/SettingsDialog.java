package app.dialog;

import app.ui.ValidatedDialog;

public class SettingsDialog extends ValidatedDialog {
}
