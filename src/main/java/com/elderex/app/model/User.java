/*
 * Gson-mapped user. Each private field takes the JSON value under the key of the same name, and
 * any key absent from the JSON leaves 0, false or null. The nested Profile, Social, Twitter and
 * Inviter classes are Serializable because they are fields of this Serializable class, and Java
 * serialisation fails on a field whose class is not. extractUserInfo bridges the json-simple
 * objects and Gson by re-serialising the inner object to text.
 */
package com.elderex.app.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.simple.JSONObject;

/**
 * The legacy user object ("userInfo" inside "userAll"), read with Gson; the field names are the
 * JSON keys.
 */
public class User implements Serializable {
    private int userId;
    private Profile profile;
    private String obscuredEmail;
    private String status;
    private int currentBalance;
    private Inviter inviter;
    private int rewardLevel;
    private float rewardPercent;
    private int qualifiedInvites;
    private int totalInviteEarning;
    private int inviteePoints;
    private int totalOffersCompleted;
    private int totalVideosCompleted;
    private String email;
    /**
     * Gson matches the keys isAdjust and isAppsFlyer to these fields by name; their getters put
     * get in front rather than using is.
     */
    private boolean isAdjust;
    private boolean isAppsFlyer;
    private Social social;
    private String regDate;

    public static class Profile implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    /**
     * The social networks linked to the account.
     */
    public static class Social implements Serializable {
        private Twitter twitter;

        public Twitter getTwitter() {
            return twitter;
        }
    }

    public static class Twitter implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    public static class Inviter implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    /**
     * Null when the key is missing or the object does not read as a user.
     */
    public static User extractUserInfo(String key, JSONObject json) {
        // Any exception leaves the result null: a null json fails at get, a value that is not a
        // JSONObject fails the cast, and text Gson cannot map fails in fromJson. For example,
        // {"userInfo": "x"} gives null, while {"userInfo": {"userId": 5}} gives a User with userId
        // 5 and every other field at its default.
        User user = null;
        try {
            JSONObject userJson = (JSONObject) json.get(key);
            if (userJson != null) {
                user = new Gson().fromJson(userJson.toJSONString(), User.class);
            }
        } catch (Exception e) {
        }
        return user;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Null when the JSON had no profile object, so getProfile().getUsername() needs a null check
     * first.
     */
    public Profile getProfile() {
        return profile;
    }

    public String getObscuredEmail() {
        return obscuredEmail;
    }

    public String getStatus() {
        return status;
    }

    public int getCurrentBalance() {
        return currentBalance;
    }

    public Social getSocial() {
        return social;
    }

    public Inviter getInviter() {
        return inviter;
    }

    public int getRewardLevel() {
        return rewardLevel;
    }

    public float getRewardPercent() {
        return rewardPercent;
    }

    public int getQualifiedInvites() {
        return qualifiedInvites;
    }

    public int getTotalInviteEarning() {
        return totalInviteEarning;
    }

    public int getInviteePoints() {
        return inviteePoints;
    }

    public int getTotalOffersCompleted() {
        return totalOffersCompleted;
    }

    public int getTotalVideosCompleted() {
        return totalVideosCompleted;
    }

    public String getEmail() {
        return email;
    }

    public boolean getIsAdjust() {
        return isAdjust;
    }

    public boolean getIsAppsFlyer() {
        return isAppsFlyer;
    }

    public String getRegDate() {
        return regDate;
    }
}
