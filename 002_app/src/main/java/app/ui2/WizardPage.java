package app.ui2;

public abstract class WizardPage {
}
