package app.study;

public abstract class StudyWrapper2 {
}
