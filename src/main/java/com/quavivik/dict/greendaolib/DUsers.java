package com.quavivik.dict.greendaolib;

/**
 * Entity mapped to table "DUSERS".
 */
public class DUsers {

    private Long userID;
    private String userName;

    public DUsers() {
    }

    public DUsers(Long userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
