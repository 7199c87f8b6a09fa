package controller;

public interface WatchEventCallBackI {
	
	  /** callback on file event trigger ...    
	 * @param directory
	 * @param filename
	 * @param event_kind
	 */
	public void FileEventAction(String directory, String filename , int event_kind);
}
