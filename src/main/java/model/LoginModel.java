package model;

import common.GlobalData;
import common.UserData;

import controller.Controller;

import model.connector.WebConnector;

public class LoginModel {

	// log in to the lab server; on a pass the user, the courses and the token are kept in GlobalData
	public static boolean CheckLogin(String username, String password) {
		try {
			if (!Controller.isProgramUpToDate()) {
				System.out.println("A newer version of EPT LAB is on the server: please download and use it.");
				return false;
			}
			if (!WebConnector.login(username, password)) {
				return false;
			}
			UserData userData = new UserData();
			userData.Username = username;
			userData.courses = WebConnector.getCourse();
			GlobalData.xUserData = userData;
			GlobalData.xUserToken = WebConnector.LoginWithToken(username, password);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
