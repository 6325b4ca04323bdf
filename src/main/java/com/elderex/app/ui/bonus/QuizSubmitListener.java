/*
 * Sends the answer entered in a quiz dialog for grading. It uses the quiz id reached through
 * QuizClickListener and the callbacks from BonusPageAdapter.initResponse, which handle the loader,
 * the result dialog and the row removal.
 */
package com.elderex.app.ui.bonus;

import com.belrolio.http_request.GradeQuizRequest;
import com.belrolio.utils_dialog.QuizQuestionDialogUtil;

/// Sends the submitted quiz answer for grading
class QuizSubmitListener implements QuizQuestionDialogUtil.IQuizConfirmResponse {

   final QuizClickListener quizClickListener;

   QuizSubmitListener(QuizClickListener quizClickListener) {
      this.quizClickListener = quizClickListener;
   }

   @Override
   public void onSubmit(String quizQuestionResponse) {

      GradeQuizRequest gradeQuizRequest = new GradeQuizRequest();
      gradeQuizRequest.startGradeQuiz(
         quizClickListener.quizData.quizStrId,
         quizQuestionResponse,
         quizClickListener.adapter.mActivity,
         quizClickListener.adapter.initResponse(quizClickListener.quizData));
   }
}
