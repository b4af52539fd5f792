/*
 * Holds one ranking result: a user list that starts empty, plus the player's own score, rank and
 * city.
 */
package com.quanenix.momo;

import java.util.ArrayList;

public class MomoRankData {
	public int type;
	public ArrayList<MomoUser> users;
	public float selfScore;
	public int selfRank;
	public String city;
	
	public MomoRankData()
	{
		users = new ArrayList<MomoUser>();
	}
}
