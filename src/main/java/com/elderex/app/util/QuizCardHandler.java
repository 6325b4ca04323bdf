/*
 * Binds quiz cards on the home screen and runs a quiz from tap to grading. initQuizContainer fills
 * a card, and initQuizClicked returns its tap listener, which opens the answer dialog when the
 * quiz's app is installed. The submit button sends the chosen option through QuizDetailHelper, and
 * the response callbacks show and hide one shared progress dialog. On success the quiz is removed
 * from the stored sorted list and the IQuizHandlerResponse listener is told. Then either a reward
 * popup or an incorrect-answer dialog appears. Dialogs use the HomeActivity given to the
 * constructor, and the parent HomeFragment's info bar is refreshed after a reward.
 */
package com.elderex.app.util;

import com.belrolio.util.TimeUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.QuizDetailHelper;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.User;
import com.elderex.app.model.UserQuiz;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.KiipUtil;
import com.elderex.app.ui.activity.HomeActivity;
import com.elderex.app.ui.fragment.HomeFragment;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class QuizCardHandler {

    /**
     * Called for every graded quiz, whatever the result, after the quiz has left the stored list.
     */
    public interface IQuizHandlerResponse {
        void onRemove(UserQuiz quizObject);
    }

    private IQuizHandlerResponse responseListener;
    private QuizDetailHelper detailHelper;
    private HomeFragment parent;
    private HomeActivity activity;
    /**
     * Built once in the constructor and reused by every grade request from this handler.
     */
    private ProgressDialog progressDialog;

    public QuizCardHandler(final HomeActivity activity, final HomeFragment parent, IQuizHandlerResponse responseListener) {
        this.activity = activity;
        this.parent = parent;
        // The submitting message is set once here, so each request only has to show and hide the
        // dialog.
        this.progressDialog = ViewUtil.initProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getString(R.string.process_submitting));

        detailHelper = new QuizDetailHelper();
        this.responseListener = responseListener;
    }

    /**
     * A null quiz leaves the card as it was. For a non-null quiz, getQuizRef() must be non-null,
     * because the title and question are read from it without a check.
     */
    public void initQuizContainer(RelativeLayout container, final UserQuiz userQuiz, final Activity activity) {
        if ( userQuiz != null ) {
            TextView titleTV = (TextView) container.findViewById(R.id.quiz_item_title);
            TextView desciptionTV = (TextView) container.findViewById(R.id.quiz_item_desc);
            ImageView iconImg = (ImageView) container.findViewById(R.id.quiz_item_icon);
            TextView kpTV = (TextView) container.findViewById(R.id.quiz_item_point);
            TextView newTV = (TextView) container.findViewById(R.id.quiz_item_new);
            RelativeLayout viewArea = (RelativeLayout) container.findViewById(R.id.quiz_item_view_container);
            TextView dateTV = (TextView) container.findViewById(R.id.quiz_item_date);

            titleTV.setText(userQuiz.getQuizRef().getTitle());
            desciptionTV.setText(userQuiz.getQuizRef().getQuestion());

            initQuizIcon(iconImg, userQuiz, activity);
            kpTV.setText( OfferWallUtil.getPlusKarmaPoints( Integer.toString(userQuiz.getPoints()), activity ) );

            // A graded quiz shows the date it was last updated; an ungraded one shows the date it
            // was created.
            if(userQuiz.getIsGraded()) {
                dateTV.setText(TimeUtil.convertToStringDateCalendarShort(userQuiz.getUpdated()));
            } else {
                dateTV.setText(TimeUtil.convertToStringDateCalendarShort(userQuiz.getCreated()));
            }

            viewArea.setVisibility(View.VISIBLE);
            // Only ungraded quizzes show the "new" badge. Both graded branches hide it with
            // INVISIBLE, which keeps its space in the layout.
            if(!userQuiz.getIsGraded()) {
                newTV.setVisibility(View.VISIBLE);
            } else if (userQuiz.getIsCorrect()) {
                newTV.setVisibility(View.INVISIBLE);
            } else {
                newTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * If the app is installed and has a device icon, that icon is used. If the app is installed
     * but has no device icon, the failure is logged and the server icon is used, if there is one.
     * If the app is not installed, the server icon is used, or the uninstalled placeholder when
     * there is none. With an installed app and no icon of either kind, the view keeps its previous
     * image, and any exception is only logged.
     */
    private void initQuizIcon(ImageView iconImg, UserQuiz userQuiz, final Activity activity) {
        // Grab the icon of the game (if on device, local icon is used, otherwise server icon is used)
        try {
            String installedPackageName = userQuiz.getQuizRef().getOfferPkg();
            if (MyUtil.foundPackageExistsOnDevice(installedPackageName, activity)) {
                Drawable myIcon = MyUtil.findIconOnDevice(installedPackageName, activity);
                if (myIcon != null) {
                    iconImg.setImageDrawable(myIcon);
                } else {
                    CrashUtil.log(new Exception("\"DiamondOfferAdapter1: Icon failure?"));
                    if (userQuiz.getQuizRef().getIcon() != null) {
                        ImageUtil.displayImageWhiteIcon(userQuiz.getQuizRef().getIcon(), iconImg, this.activity);
                    }
                }
            } else {
                if (userQuiz.getQuizRef().getIcon() != null) {
                    ImageUtil.displayImageWhiteIcon(userQuiz.getQuizRef().getIcon(), iconImg, this.activity);
                } else {
                    iconImg.setImageDrawable(ViewUtil.getImageDrawable(R.drawable.icon_uninstalled, activity));
                }
            }
        } catch (Exception e) {
            CrashUtil.logAppend("DiamondOfferAdapter2", e);
        }

    }

    /**
     * The returned listener uses this handler's activity, not one passed in, and checks the quiz's
     * state when it is tapped.
     */
    public View.OnClickListener initQuizClicked(HomeEntry homeEntry, final UserQuiz userQuiz) {
        final HomeEntry finalHomeEntry = homeEntry;

        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Activity activity = QuizCardHandler.this.activity;
                // A graded quiz only shows a toast. An ungraded quiz opens the dialog only if its
                // app is installed; otherwise the reinstall dialog built from the quiz is shown.
                if (userQuiz.getIsGraded()) {
                    MyUtil.showActivityToast(activity, activity.getString(R.string.quiz_completed));
                } else {
                    String pkgName = userQuiz.getQuizRef().getOfferPkg();
                    if (MyUtil.foundPackageExistsOnDevice(pkgName, activity)) {
                        showQuizDialog((HomeEntry) finalHomeEntry, userQuiz);
                    } else {
                        BonusUtil.initReinstallDialogKarmaQuiz(BonusUtil.convertInfoQuiz(userQuiz), activity).show();
                    }
                }
            }
        };
    }

    /**
     * Unlike the card, this dialog gets its icon from setQuizIcon, which does not check whether
     * the app is installed.
     */
    private void showQuizDialog(final HomeEntry homeEntry, final UserQuiz userQuiz) {
        final Activity activity = QuizCardHandler.this.activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_quiz_detail, null);
        final RadioButton option1 = (RadioButton) view.findViewById(R.id.question1_opt);
        final RadioButton option2 = (RadioButton) view.findViewById(R.id.question2_opt);
        final RadioButton option3 = (RadioButton) view.findViewById(R.id.question3_opt);
        final RadioButton option4 = (RadioButton) view.findViewById(R.id.question4_opt);

        TextView kpTV = (TextView) view.findViewById(R.id.quiz_detail_kp);
        TextView titleTV = (TextView) view.findViewById(R.id.quiz_detail_title);
        TextView questionTV = (TextView) view.findViewById(R.id.quiz_detail_question);

        ImageView iconImg = (ImageView) view.findViewById(R.id.quiz_detail_icon);
        titleTV.setText(userQuiz.getQuizRef().getTitle());
        questionTV.setText(userQuiz.getQuizRef().getQuestion());
        setQuizIcon(iconImg, userQuiz, activity);

        option1.setText(userQuiz.getQuizRef().getOpt1());
        option2.setText(userQuiz.getQuizRef().getOpt2());
        option3.setText(userQuiz.getQuizRef().getOpt3());
        option4.setText(userQuiz.getQuizRef().getOpt4());

        // 50 points, for example, gives "+50 " followed by the karma points label.
        kpTV.setText("+" + userQuiz.getPoints() + " " + activity.getString(R.string.general_karma_points));
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        // The close button only dismisses the dialog; nothing is sent.
        ImageButton cancelBtn = (ImageButton) view.findViewById(R.id.offer_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button submitBtn = (Button) view.findViewById(R.id.quiz_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no answer was selected
                int userAnswerSelected = -1;
                // The options map to 0 to 3 in order. If more than one were checked, the first in
                // this order would win.
                if(option1.isChecked()) {
                    userAnswerSelected = 0;
                } else if(option2.isChecked()) {
                    userAnswerSelected = 1;
                } else if(option3.isChecked()) {
                    userAnswerSelected = 2;
                } else if(option4.isChecked()) {
                    userAnswerSelected = 3;
                }

                // With no selection, the dialog stays open and a toast asks for an answer. With
                // one, the dialog closes before the request is sent. The user id comes from the
                // cached user info, which must be present.
                if (userAnswerSelected != -1) {
                    dialog.dismiss();

                    int userId = MyUtil.getUserInfoAll(activity).getUserInfo().getUserId();
                    detailHelper.startGradeQuiz(userId, userAnswerSelected, userQuiz, activity, createDetailResponse());
                } else {
                    MyUtil.showActivityToast(activity, activity.getString(R.string.quiz_error_select_answer));
                }
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Each call builds a new callback that uses this handler's progress dialog and activity. The
     * progress dialog is shown in onStartService and hidden in onFinally, whichever of onError or
     * onSuccess runs in between.
     */
    private QuizDetailHelper.IQuizDetailResponse createDetailResponse() {
        return new QuizDetailHelper.IQuizDetailResponse() {
            @Override
            public void onStartService() {
                ViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObject) {
                ServiceUtil.handleError(errorObject, activity);
            }

            @Override
            public void onSuccess(User user, UserQuiz userQuiz, int rewardAmount, int responseCode, String message) {
                // The returned user is stored before the grade result is handled.
                ServiceUtil.initUserInfo1(user, activity);

                handleGradeResult(userQuiz, rewardAmount, responseCode, message);
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Matches by id and removes only the first match. With no match, the list is saved back
     * unchanged. A null id on the graded quiz throws NullPointerException.
     */
    private void removeFromSortedList(UserQuiz userQuiz) {
        String gradedId = userQuiz.getId();

        ArrayList<UserQuiz> sortedList = SharedPrefUtil.getSortedQuizList(activity);
        for (int i=0; i < sortedList.size(); i++) {
            UserQuiz quizFromList = sortedList.get(i);
            if (gradedId.equals(quizFromList.getId())) {
                sortedList.remove(i);
                break;
            }
        }
        SharedPrefUtil.saveQuizList(activity, sortedList);
    }

    /**
     * The quiz leaves the stored list, and the listener is told, before the result is checked, so
     * a wrong answer removes it too. responseCode 1 means rewarded: the info bar is refreshed, the
     * reward popup shows and a sound plays. Any other code shows the incorrect dialog, with the
     * message inserted into that string's placeholder.
     */
    private void handleGradeResult(UserQuiz userQuiz, int rewardAmount, int responseCode, final String correctAnswer) {
        removeFromSortedList(userQuiz);

        responseListener.onRemove(userQuiz);

        // Now reward or not
        if(responseCode == 1) {
            parent.getInfoBarHelper().refreshAll(activity);
            showRewardPopup(userQuiz, rewardAmount);
            AudioUtil.playNewRewardNotice(activity);
        } else {
            Activity a = activity;
            String failTitle = a.getString(R.string.quiz_answer_incorrect_title);
            String failMsg = a.getString(R.string.quiz_answer_incorrect_msg, correctAnswer);
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setTitle(failTitle);
            builder.setMessage(failMsg);
            // An empty listener is enough here, because a button set through the builder closes
            // the dialog after onClick.
            builder.setPositiveButton(a.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The message is built from the amount as text and the quiz title.
     */
    private void showRewardPopup(final UserQuiz userQuiz, final int rewardAmount) {
        final Activity a = activity;

        ViewUtil.showRewardedPopup(
                rewardAmount,
                a.getString(R.string.quiz_answer_correct_msg,Integer.toString(rewardAmount),userQuiz.getQuizRef().getTitle()),
                createRewardConfirmClick(),
                a);
    }

    /**
     * On confirm, a KiipUtil moment named "karma_quiz_complete" is requested with the user id and
     * the advertising id. Its response callbacks do nothing. The static home fetch timestamp is
     * reset right after the request is made.
     */
    private ViewUtil.RewardConfirmClick createRewardConfirmClick() {
        return new ViewUtil.RewardConfirmClick() {
            @Override
            public void onClick() {
                // Triggers kiip reward
                final String userId = MyUtil.getUserIdStr(activity);
                final String gaid = MyUtil.fetchGoogleAdvId(activity);
                KiipUtil.showKiipMoment(new KiipUtil.KiipUserParams(userId, gaid), "karma_quiz_complete", activity, new KiipUtil.IKiipResponse() {
                    @Override
                    public void onKiipContent() {}

                    @Override
                    public void onKiipError() {}
                });

                HomeFragment.sFetchTS_HomePartial = 0L; // Always refresh!
            }
        };
    }

    /**
     * A static variant with no install check: any device icon wins, and otherwise the failure is
     * logged and the server icon is used. With neither, the view keeps its previous image, and
     * exceptions are only logged.
     */
    private static void setQuizIcon(ImageView iconImg, UserQuiz userQuiz, final Activity activity) {
        // Grab the icon of the game (if on device, local icon is used, otherwise server icon is used)
        try {
            Drawable myIcon = MyUtil.findIconOnDevice(userQuiz.getQuizRef().getOfferPkg(), activity);
            if (myIcon != null) {
                iconImg.setImageDrawable(myIcon);
            } else {
                CrashUtil.log(new Exception("QuizCardHandler1: Icon failure?"));
                if (userQuiz.getQuizRef().getIcon() != null) {
                    ImageUtil.displayImageWhiteIcon(userQuiz.getQuizRef().getIcon(), iconImg, activity);
                }
            }

        } catch (Exception e) {
            CrashUtil.logAppend("QuizCardHandler2", e);
        }
    }

}
