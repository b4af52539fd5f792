/*
 * Plain record for one listed user, with the name kept as raw bytes.
 */
package com.quanenix.momo;

public class MomoUser {
	public String 	id;
	public byte[] 	name;
	public int	 	sex;
	public int		distance;
	public float	score;
	public int		is_player;
	public String	city;
}
