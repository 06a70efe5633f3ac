/*
 * A static questions-and-answers screen that inflates fragment_questions_answers and reports the
 * app_setting_questions_and_answers string as its screen name.
 */
package com.lorlavia.vkmusic.ui;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_questions_answers)
public class QuestionsAnswersFragment extends BaseFragment {

    @Override
    public String screenName() {
        return getString(R.string.app_setting_questions_and_answers);
    }

}
