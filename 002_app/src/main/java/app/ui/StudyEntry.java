/*
 * Pairs a Study with its StudyModel and pushes the model's getSettings3 value into the study, both
 * at construction and again in toString. The label returned therefore reflects the model's current
 * settings, and toString changes the study's settings as a side effect.
 */
package app.ui;

import app.drawing2.StudyModel;

import com.melsanex.platform.sdk.study.Study;

public final class StudyEntry {
    private Study study;
    private StudyModel settings;

    public StudyEntry(Study study, StudyModel settings) {
        this.study = study;
        this.settings = settings;
        study.setSettings(settings.getSettings3());
    }

    public final Study getStudy() {
        return this.study;
    }

    public final StudyModel getSettings() {
        return this.settings;
    }

    @Override
    public final String toString() {
        study.setSettings(settings.getSettings3());
        return study.getLabel();
    }
}
