package controller;

/**
 * Implemented by whatever must react when a watched file event fires.
 */
public interface WatchEventCallBackI {
	
	  /** callback on file event trigger ...    
	 * @param fileName
	 * @param actionType
	 * @param count
	 */
	public void FileEventAction(String fileName, String actionType, int count);
}
