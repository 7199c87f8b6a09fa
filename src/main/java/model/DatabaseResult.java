package model;

// one passed item of the student's result list
public class DatabaseResult {
	public int testID;
	public String passCode;
}
