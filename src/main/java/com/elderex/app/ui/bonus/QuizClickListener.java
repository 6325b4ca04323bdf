/*
 * Handles a tap on a quiz row. The first tap for a quiz id stores a viewed flag under
 * PREFIX_QUIZ_STRID_VIEWED and reloads the bonus page, and every tap then opens the question
 * dialog, whose submit goes to QuizSubmitListener.
 */
package com.elderex.app.ui.bonus;

import android.app.Activity;
import android.view.View;

import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.model.QuizData;
import com.belrolio.utils_dialog.QuizQuestionDialogUtil;

/// Marks a quiz as viewed and shows its question dialog when clicked
class QuizClickListener implements View.OnClickListener {

   final BonusPageAdapter adapter;
   final QuizData quizData;

   QuizClickListener(BonusPageAdapter adapter, QuizData quizData) {
      this.adapter = adapter;
      this.quizData = quizData;
   }

   @Override
   public void onClick(View v) {

      Activity activity = adapter.mActivity;
      // The flag is stored per quiz id, and BonusPageAdapter.initResponse deletes it once grading
      // succeeds.
      boolean hasViewed = LibSharedPrefBool.getBooleanFlag2(
         LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED,
         quizData.quizStrId, activity);
      if (!hasViewed) {
         // saves the flag into shared preferences
         LibSharedPrefBool.setBooleanFlag2(
            LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED,
            quizData.quizStrId, true, activity);
         /// update to remove new flag
         adapter.reloadHomeWall1();
      }

      QuizQuestionDialogUtil.IQuizConfirmResponse responseListener = new QuizSubmitListener(this);
      QuizQuestionDialogUtil.showQuizQuestion(quizData, responseListener, activity);
   }
}
