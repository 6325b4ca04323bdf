/*
 * Grades one quiz answer on a background task and reports the result through an
 * IQuizDetailResponse callback. startGradeQuiz turns progress on, then builds a SafeAsyncTask that
 * maps the choice index to an answer key and posts encrypted parameters in gradeQuiz. gradeQuiz
 * writes its outcome into the shared fields (points, quizResult, answer, user, errorMsg,
 * respCode), which deliverResult and buildErrorObject read back once the task completes. Only one
 * grading runs at a time: gradeTask stays non-null while in flight and is cleared in onFinally,
 * which also turns progress off.
 */
package com.elderex.app.http_request;

import android.app.Activity;

import com.belrolio.crypt.CryptUtil;
import com.elderex.app.model.User;
import com.elderex.app.model.UserQuiz;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.SafeAsyncTask;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.Strings;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class QuizDetailHelper  {

    private IQuizDetailResponse response;
    private String errorMsg;
    private int respCode;
    private User user;
    /**
     * points, quizResult and answer come from the last server reply; quizResult is -1 when not
     * graded, 1 when correct and 0 when wrong.
     */
    private int points;
    private int quizResult;
    private String answer;

    private SafeAsyncTask<Boolean> gradeTask = null;

    public void startGradeQuiz(int userId, int choice, UserQuiz quiz, Activity activity, IQuizDetailResponse response) {
        // A call made while a grade is in flight is dropped, and its callback is not stored, so
        // only the first caller hears back.
        if (gradeTask != null) {
            return;
        }
        this.response = response;
        // The start callback runs on the caller's thread before the task is created.
        this.response.onStartService(); // flip UI: progress ON
        gradeTask = createGradeTask(userId, choice, quiz, activity);
        gradeTask.execute();
    }

    private SafeAsyncTask<Boolean> createGradeTask(final int userId, final int choice, final UserQuiz quiz, final Activity activity) {
        return new SafeAsyncTask<Boolean>()
        {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // The error carries whatever errorMsg and respCode gradeQuiz had set before the
                // throw, plus the full exception text.
                if (response != null) {
                    response.onError(buildErrorObject(e));
                }
            }

            @Override
            public Boolean call() throws Exception
            {
                return runGrade();
            }

            @Override
            public void onSuccess(final Boolean arg0) throws Exception {
                onResult(arg0);
            }

            public Boolean runGrade() throws Exception {
                // A null quiz fails without a request, and gradeQuiz does not run, so the error
                // reuses errorMsg and respCode from any earlier run.
                if (quiz == null) {
                    return false;
                }
                String quizAns;
                // Indices 0 to 3 map to "opt1" to "opt4" (for example, 2 becomes "opt3"); any
                // other value, such as -1 or 4, is sent as "none".
                if (choice == 0) {
                    quizAns = "opt1";
                } else if (choice == 1) {
                    quizAns = "opt2";
                }  else if (choice == 2) {
                    quizAns = "opt3";
                } else if (choice == 3) {
                    quizAns = "opt4";
                } else {
                    quizAns = "none";
                }
                // The quiz's own id goes as the quizIndex string, while the referenced quiz
                // supplies the numeric quizId.
                return gradeQuiz(activity, userId, quiz.getId(), quiz.getQuizRef().getQuizId(), quizAns);

            }

            public void onResult(final Boolean result) {
                deliverResult(quiz, result);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // The task is cleared before the callback, so onFinally can start a new grade
                // without it being dropped.
                gradeTask = null;
                try {
                    if (response != null) {
                        response.onFinally(); // flip UI: progress OFF
                    }
                } catch (Exception e) {
                    CrashUtil.logAppend("homeFetchFinally: ", e);
                }
            }
        };
    }

    // caller in non UI thread
    private boolean gradeQuiz(Activity activity, int userId, String quizIndex, int quizId, String quizAns) {
        // Resetting first keeps a failed run from reporting the points, result or user of an
        // earlier one.
        errorMsg = null;
        respCode = -1;
        points = 0;
        quizResult = -1; // not graded
        answer = null;
        user = null;

        Map<String, String> param = new HashMap<>();
        param.put("userId", Integer.toString(userId));
        param.put("quizId", Integer.toString(quizId));
        param.put("quizIndex", quizIndex);
        param.put("quizAns", quizAns);

        // If encryption yields no payload, no request is made and the encryption error message is
        // reported instead.
        CryptUtil.EncryptObject encryptObj = HttpUtil.createRequestEncrypted(param, activity);
        String urlString = HttpUtil.getBaseURL() + "/user/grade_quiz";

        if (encryptObj.dataEncodedStr != null) {
            HttpRequest response = HttpUtil.requestPOST(urlString, encryptObj.dataEncodedStr);

            respCode = response.code();
            String responseBody = Strings.toString(response.buffer());

            // Only a success code leads to decrypting; any other code reports the auth-failed
            // message, with respCode kept for the error object.
            if (ServiceUtil.isSuccessCode((respCode))) {
                try {
                    // decrypt the result and process JSON return object //
                    String decryptedStr = CryptUtil.decryptResponse(activity, responseBody);

                    JSONObject json = null;
                    json = (JSONObject) new JSONParser().parse(decryptedStr);

                    // A missing or wrongly typed key throws, either on the cast or on unboxing
                    // null, and falls into the catch below as an auth failure.
                    boolean isCorrect = (Boolean) json.get("isCorrect");
                    Long pointsEarned = (Long) json.get("points");

                    answer = (String) json.get("ans");
                    user = User.extractUserInfo("userInfo", json);

                    if (isCorrect) {
                        quizResult = 1;
                    } else {
                        quizResult = 0;
                    }
                    // The server's Long is narrowed to int.
                    points = pointsEarned.intValue();

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = LocStringUtil.getErrorAuthFailed(activity);
                    return false;
                }
            } else {
                errorMsg = LocStringUtil.getErrorAuthFailed(activity);
                return false;
            }
        } else {
            errorMsg = encryptObj.errorMsg;
            return false;
        }
    }

    // caller in UI thread
    private void deliverResult(UserQuiz quiz, boolean success) {
        // On success, exceptions thrown by the callback are swallowed, so they do not reach
        // onException.
        if (success) {
            try {
                response.onSuccess(user, quiz, points, quizResult, answer);
            } catch (Exception e) { }

        } else {
            if (response != null) {
                response.onError(buildErrorObject(null));
            }
        }
    }

    /**
     * e is null for failures that gradeQuiz reported by returning false, so techErrorMsg is filled
     * only when the task threw.
     */
    private ServiceUtil.ErrorObject buildErrorObject(Exception e) {
        ServiceUtil.ErrorObject obj = new ServiceUtil.ErrorObject();
        obj.errorMsg = errorMsg;
        obj.respCode = respCode;
        if (e != null) {
            obj.techErrorMsg = MyUtil.getFullStringFromException(e);
        }
        return obj;
    }

    /**
     * onStartService comes first and onFinally comes last, with onSuccess or onError reported
     * between them.
     */
    public interface IQuizDetailResponse {
        void onSuccess(User user, UserQuiz quiz, int points, int quizResult, String answer);
        void onError(ServiceUtil.ErrorObject error);
        void onStartService();
        void onFinally();
    }
}
