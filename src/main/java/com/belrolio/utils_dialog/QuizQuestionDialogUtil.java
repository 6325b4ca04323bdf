/*
 * Builds and shows a quiz question dialog. It fills four radio options, an icon, a title, the
 * question and a points line from the QuizData. On submit, the checked option is turned into a key
 * from "opt1" to "opt4", the dialog is dismissed and the key goes to the caller's callback. If
 * nothing is checked, a localized toast is shown and the dialog stays open. Each call inflates and
 * shows a new dialog and keeps no state between calls.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.QuizData;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ToastUtil;

public class QuizQuestionDialogUtil {

    /**
     * The callback receives one of "opt1", "opt2", "opt3" or "opt4", never null, because a submit
     * with no selection only shows a toast.
     */
    public interface IQuizConfirmResponse {
        void onSubmit(String answer);
    }

    public static void showQuizQuestion(final QuizData quizData,
                                        final IQuizConfirmResponse confirmListener,
                                        Activity activity) {
        View alertDlgView = activity.getLayoutInflater().inflate(R.layout.dialog_quiz_detail, null);
        final RadioGroup group = (RadioGroup) alertDlgView.findViewById(R.id.quiz_question_radio_group);

        RadioButton rdb1 = (RadioButton) group.findViewById(R.id.question1_opt);
        rdb1.setText(quizData.opt1);
        RadioButton rdb2 = (RadioButton) group.findViewById(R.id.question2_opt);
        rdb2.setText(quizData.opt2);
        RadioButton rdb3 = (RadioButton) group.findViewById(R.id.question3_opt);
        rdb3.setText(quizData.opt3);
        RadioButton rdb4 = (RadioButton) group.findViewById(R.id.question4_opt);
        rdb4.setText(quizData.opt4);
        Drawable dbicon = quizData.getIconDrawable(activity.getPackageManager());
        ImageView icon = (ImageView) alertDlgView.findViewById(R.id.quiz_detail_icon);
        icon.setImageDrawable(dbicon);

        TextView title = (TextView) alertDlgView.findViewById(R.id.quiz_detail_title);
        title.setText(quizData.title);
        TextView question = (TextView) alertDlgView.findViewById(R.id.quiz_detail_question);
        question.setText(quizData.question);
        TextView points = (TextView) alertDlgView.findViewById(R.id.quiz_detail_kp);
        points.setText(quizData.pointsMsgStr);
        // The dialog is created before the button listeners so the anonymous classes can capture
        // it as a final local; the view is attached to it only at the end.
        final AlertDialog lastStepQuizDlg = new AlertDialog.Builder(activity).create();
        ImageButton btn_close = (ImageButton) alertDlgView.findViewById(R.id.offer_dialog_cancel_btn);
        // Close only dismisses the dialog; the listener is not called, so the caller gets no
        // answer in this case.
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                lastStepQuizDlg.dismiss();
            }
        });
        Button submitBtn = (Button) alertDlgView.findViewById(R.id.quiz_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, getCheckedRadioButtonId returns -1. That matches none of
                // the option ids, so selectedAnswer stays null and the error toast path runs.
                int radioid = group.getCheckedRadioButtonId();
                String selectedAnswer = null;
                if (radioid == R.id.question1_opt) {
                    selectedAnswer = "opt1";
                } else if (radioid == R.id.question2_opt) {
                    selectedAnswer = "opt2";
                } else if (radioid == R.id.question3_opt) {
                    selectedAnswer = "opt3";
                } else if (radioid == R.id.question4_opt) {
                    selectedAnswer = "opt4";
                }
                if (selectedAnswer != null) {
                    // The dialog is dismissed before the callback runs, so the listener always
                    // sees it already closed.
                    lastStepQuizDlg.dismiss();
                    confirmListener.onSubmit(selectedAnswer);
                } else {
                    String toastmsg = LocStringUtil.getLocString0(R.string.quiz_error_select_answer, activity);
                    ToastUtil.showToast1(toastmsg, activity);
                }
            }
        });
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        lastStepQuizDlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lastStepQuizDlg.setView(alertDlgView);
        lastStepQuizDlg.show();
    }
}
