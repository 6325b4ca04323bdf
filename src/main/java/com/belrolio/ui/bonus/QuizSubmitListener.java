package com.belrolio.ui.bonus;

import android.app.Activity;

import com.belrolio.http_request.GradeQuizRequest;
import com.belrolio.utils_dialog.QuizQuestionDialogUtil;

/**
 * Sends the chosen answer for grading. The adapter's callback removes the quiz afterwards and
 * shows either a reward or a result dialog.
 */
class QuizSubmitListener implements QuizQuestionDialogUtil.IQuizConfirmResponse {

    final QuizClickListener clickListener;

    QuizSubmitListener(QuizClickListener quizClickListener) {
        this.clickListener = quizClickListener;
    }

    @Override
    public void onSubmit(String str) {
        GradeQuizRequest gradeQuizRequest = new GradeQuizRequest();
        String str2 = this.clickListener.quizData.quizStrId;
        Activity activity = this.clickListener.adapter.mActivity;
        QuizClickListener quizClickListener = this.clickListener;
        gradeQuizRequest.startGradeQuiz(str2, str, activity, this.clickListener.adapter.initResponse(quizClickListener.quizData));
    }
}
