/*
 * Plain holder for the logged-in user's id, name and course list.
 */
package common;

import java.util.ArrayList;

import model.Course2;

public class UserData {
	public long UserID;
	public String Username;
	public ArrayList<Course2> courses;
	
	public UserData() {
		
	}
}
