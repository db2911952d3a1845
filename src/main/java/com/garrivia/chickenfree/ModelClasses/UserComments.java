package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/**
 * The comments of one recipe: the server's total count and the comments held, by index.
 */
public class UserComments {

    private String total_count;
    private final ArrayList<String> userNames = new ArrayList<>();
    private final ArrayList<String> userComments = new ArrayList<>();

    public UserComments() {
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public void setUserComment(String name, String value, int index) {
        userNames.add(index, name);
        userComments.add(index, value);
    }

    public String getUserName(int index) {
        return userNames.get(index);
    }

    public String getUserComment(int index) {
        return userComments.get(index);
    }

    /**
     * The number of comments held.
     */
    public int getCount() {
        return userComments.size();
    }
}
