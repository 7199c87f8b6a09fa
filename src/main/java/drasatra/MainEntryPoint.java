package drasatra;

import view.NTLogin;

/*
 * ONLY ENTRY 
 * 
 */
public class MainEntryPoint {


	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {

    	// Startup goes only through the login shell.
    	NTLogin.OpenNTloginShell(); //open login shell

	}

}
