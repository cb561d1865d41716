/*
 * Callback interface that receives a level number and the clicked view.
 */
package logo.quiz.commons;

import android.view.View;

public interface OnLevelClickListener {

	public void onClick(int fromLevel, View view);

}
