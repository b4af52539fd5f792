/*
 * Holds one friend-list result: the converted users, which are never null after construction, and
 * the auth-type index they were fetched with.
 */
package com.quanenix.momo;

import java.util.ArrayList;

public class MomoFriendsData {
	public ArrayList<MomoUser> users;
	public int type;

    public MomoFriendsData() {
        users = new ArrayList<MomoUser>();
    }
}
