/*
 * Callback handed a StudyInfo by whoever it is registered with.
 */
package app.study;

import com.melsanex.platform.databean.StudyInfo;

public interface StudyInfoListener {
	public void onStudyInfo(StudyInfo info);
}
