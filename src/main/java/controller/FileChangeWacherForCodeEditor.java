/*
 * Watches one directory for created, modified and deleted entries on a background thread and
 * reports events for chosen file names to a single callback. addDirectoryToWatch builds the
 * thread, addFileToWatch and addEventCallBack configure it, startWatch launches it and stopWatch
 * ends it by closing the watch service. The file list, callback and on/off flag are plain fields
 * read by the watcher thread while other threads may change them.
 */
package controller;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;

public class FileChangeWacherForCodeEditor {
	Thread theWacherThread = null;
	boolean signelToStop = false;
	WatchService watchService;
	boolean turnOffEvent = false;
	/**
	 * Names compared against each event's context, which is the entry's name relative to the
	 * watched directory, such as "B1xx.java", not a full path.
	 */
	ArrayList<String> FileToWatch = new ArrayList<>();
	
	
	WatchEventCallBackI callBackFunction;
	public void addEventCallBack(WatchEventCallBackI CB) {
		callBackFunction = CB;
	}

	public void addFileToWatch(String fileName) {
		FileToWatch.add(fileName);
	}
	/**
	 * Replaces the file list with an empty one, so files added before this call are dropped; call
	 * it first, then addFileToWatch.
	 */
	public void addDirectoryToWatch(final String dir) {
		FileToWatch = new ArrayList<>();
		
		theWacherThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					watchService = FileSystems.getDefault().newWatchService();

					Path path = Paths.get(dir);

					path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY,
							StandardWatchEventKinds.ENTRY_DELETE);

					WatchKey key;
					boolean valid = true;
					// Stops when the key is no longer valid, for example when the directory is
					// deleted, or when the stop flag is set.
					while (valid && !signelToStop) {
						key = watchService.take();
						// Brief pause after a key arrives, so events raised close together are
						// drained by a single pollEvents call.
						Thread.sleep(50);
						for (WatchEvent<?> event : key.pollEvents()) {
							System.out.println("Event kind : " + event.kind() + " - File : " + event.context()+"  "+event.count()); 
							
							
							for(String fileName: FileToWatch) {
								String kind = event.kind().toString();
								if( kind.equals("ENTRY_MODIFY") || kind.equals("ENTRY_CREATE") || kind.equals("ENTRY_DELETE") ) {
									if(event.context().toString().equals(fileName)){
										if(callBackFunction != null) {
											if(!turnOffEvent) {
												callBackFunction.FileEventAction(fileName,event.kind().toString(),event.count());
											}
										}
									}
								}
							}
						}
						// The key must be reset before it can deliver further events; false means
						// the registration has ended and the loop exits.
						valid = key.reset();
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (ClosedWatchServiceException e) {
					// thrown when stopWatch() closes the service
					System.out.println("[/DRASATRA_01/src/controller/FileChangeWacherForCodeEditor.java]\n INTERRUPT EXCEPTION ON FILE WACHER MAYBE : CLOSE WACHER (NORMALLY)");
				}
				
				
			}
		});
		
	}
	public void startWatch() {
		signelToStop = false;
		theWacherThread.start();
		
	}
	public void stopWatch() {
		signelToStop = true;
		try {
			// Closing the service makes the blocked take() throw ClosedWatchServiceException,
			// which is what ends the watcher thread.
			watchService.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		FileChangeWacherForCodeEditor fc = new FileChangeWacherForCodeEditor();
		fc.addDirectoryToWatch("C:\\Users\\sampleuser\\Desktop\\");
		fc.addFileToWatch("B1xx.java");
		fc.addEventCallBack(new WatchEventCallBackI() {
			@Override
			public void FileEventAction(String fileName, String actionType, int count) {
				System.out.println(" >>>>>   Event kind : " + actionType + " - File : " + fileName+"  --count -- "+count);
				
			}
		});
		fc.startWatch();
		while (true) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Suppresses or restores callback delivery without stopping the thread; events seen while off
	 * are discarded, not queued.
	 */
	public void setTurnOnEvent() {
		turnOffEvent = false;
		
	}
	public void setTurnOffEvent() {
		turnOffEvent = true;
		
	}
	public boolean isNowEventTurnOn() {
		return !turnOffEvent;
	}
}
