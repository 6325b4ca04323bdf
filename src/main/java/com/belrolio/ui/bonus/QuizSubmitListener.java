/*
 * Sends the answer from the quiz dialog for grading, using the quiz id and activity held by the
 * originating click listener and a new GradeQuizRequest for each submit.
 */
package com.belrolio.ui.bonus;

import com.belrolio.http_request.GradeQuizRequest;
import com.belrolio.utils_dialog.QuizQuestionDialogUtil;

class QuizSubmitListener implements QuizQuestionDialogUtil.IQuizConfirmResponse {

    final QuizClickListener clickListener;

    QuizSubmitListener(QuizClickListener quizClickListener) {
        this.clickListener = quizClickListener;
    }

    @Override
    public void onSubmit(String answer) {
        new GradeQuizRequest().startGradeQuiz(clickListener.quizData.quizStrId, answer,
                clickListener.adapter.mActivity, clickListener.adapter.initResponse(clickListener.quizData));
    }
}
