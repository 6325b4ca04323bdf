/*
 * Gson-mapped quiz entry in two levels. The outer object holds the user's attempt: ids, timestamps
 * as text, isGraded, isCorrect and points. The nested QuizRef holds the quiz itself, with its
 * question and four options. SharedPrefUtil stores lists of these under its sorted quiz key and
 * reads them back through a TypeToken of ArrayList<UserQuiz>.
 */
package com.elderex.app.model;

import java.io.Serializable;

/**
 * A quiz of the legacy quiz list (read with Gson): the quiz itself and the user's grading of it.
 */
public class UserQuiz implements Serializable {
    private String id;
    private String created;
    private String updated;
    /**
     * A missing key leaves these flags false, so an absent isCorrect reads the same as a false
     * one.
     */
    private boolean isGraded;
    private boolean isCorrect;
    private int points;
    private QuizRef quizRef;

    /**
     * Serializable because it is a field of this Serializable class. The options are four separate
     * fields rather than a list, so they are read one by one through opt1 to opt4.
     */
    public static class QuizRef implements Serializable {
        private int quizId;
        private String title;
        private String question;
        private String icon;
        private String offerPkg;
        private String opt1;
        private String opt2;
        private String opt3;
        private String opt4;

        public int getQuizId() {
            return quizId;
        }

        public String getTitle() {
            return title;
        }

        public String getQuestion() {
            return question;
        }

        public String getIcon() {
            return icon;
        }

        public String getOfferPkg() {
            return offerPkg;
        }

        public String getOpt1() {
            return opt1;
        }

        public String getOpt2() {
            return opt2;
        }

        public String getOpt3() {
            return opt3;
        }

        public String getOpt4() {
            return opt4;
        }
    }

    public String getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public boolean getIsGraded() {
        return isGraded;
    }

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public int getPoints() {
        return points;
    }

    public QuizRef getQuizRef() {
        return quizRef;
    }
}
