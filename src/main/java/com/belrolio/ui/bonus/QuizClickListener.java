/*
 * Handles a tap on a quiz entry: the first tap for a quiz id marks it viewed in preferences and
 * asks the adapter to reload, and every tap opens the quiz question dialog, whose submit is
 * handled by a QuizSubmitListener.
 */
package com.belrolio.ui.bonus;

import android.app.Activity;
import android.view.View;

import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.model.QuizData;
import com.belrolio.utils_dialog.QuizQuestionDialogUtil;
import com.elderex.app.ui.bonus.BonusPageAdapter;

public class QuizClickListener implements View.OnClickListener {

    final BonusPageAdapter adapter;
    final QuizData quizData;

    public QuizClickListener(BonusPageAdapter bonusPageAdapter, QuizData quizData) {
        this.adapter = bonusPageAdapter;
        this.quizData = quizData;
    }


    @Override
    public void onClick(View view) {
        Activity activity = this.adapter.mActivity;
        // The viewed flag is keyed by the quiz string id, so the reload runs once per quiz until
        // that flag is deleted.
        if (!LibSharedPrefBool.getBooleanFlag2(
                LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED,
                this.quizData.quizStrId,
                activity)) {
            LibSharedPrefBool.setBooleanFlag2(
                    LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED,
                    this.quizData.quizStrId,
                    true,
                    activity);
            this.adapter.reloadHomeWall1();
        }
        QuizSubmitListener quizSubmitListener = new QuizSubmitListener(this);
        QuizData quizData = this.quizData;
        QuizQuestionDialogUtil.showQuizQuestion(quizData, quizSubmitListener, activity);
    }
}
