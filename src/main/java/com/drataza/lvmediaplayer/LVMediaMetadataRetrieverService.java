package com.drataza.lvmediaplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Bound service. Clients send Messages through the Messenger, and queued files are scanned one
 * after another on a single worker thread. Replies use what 1 for success and what 2 when a file
 * cannot be opened.
 */
public class LVMediaMetadataRetrieverService extends Service {

	/*
	 * Interface 
	 */
	private final int MSG_ENQUEUE_SCAN_TASK = 3;
	private final int MSG_START_PROCESSING = 4;
	private final int MSG_STOP_PROCESSING = 5;
	private final int MSG_FLUSH_ALL_TASKS = 6;
	
	private final Messenger messenger = new Messenger(new IncomingHandler());
	
    private final class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ENQUEUE_SCAN_TASK:
            	if (null != msg.obj) {
            		/*
            		 * Message from app to scan metadatas/thumbnails for a file
            		 * The task is queued and the working thread is started
            		 */
            		MediaRequest	request = (MediaRequest)msg.obj;

            		/*
            		 * Build a new task object from info found into the file path
            		 * and client
            		 */
            		ScanTask newTask = new ScanTask();
            		newTask.filePath = request.getFilePath();
            		// Cast to int because the id travels back in the reply's arg1.
            		newTask.requestId = (int)request.getRequestId();
            		newTask.replyTo = msg.replyTo;
            		// arg1 and arg2 give the thumbnail size. If either is zero, no thumbnail is
            		// made.
            		newTask.thumbWidth = msg.arg1;
            		newTask.thumbHeight = msg.arg2;
            		synchronized (pendingTasks) {
            			pendingTasks.add(newTask);
            		}

            		/*
            		 * Start the working thread
            		 */
            		startProcessThread();
            	}
                
                break;
            case MSG_START_PROCESSING:
            	if (false == startProcessThread()) {
                    Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: processing task is not started"); 
            	}
            	break;
            case MSG_STOP_PROCESSING:
                /*
                 * Stop the working thread if already launched
                 */
            	Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: STOP_PROCESSING event");
            	if (false == stopProcessThread()) {
                    Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: processing task is not stopped"); 
            	}

            	break;
            case MSG_FLUSH_ALL_TASKS:
            	/*
            	 * Stop the working thread
            	 */
                Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: FLUSH_COMMANDS event");
            	// The worker is stopped before the queue is cleared, so no old task is started or
            	// answered after the flush.
            	if (false == stopProcessThread()) {
                    Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: processing task is not stopped"); 
            	}

                /*
                 * Flush the list of tasks to be executed
                 */
                if (false == flushTasks()) {
                    Log.i("LVMediaMetadataRetrieverService", "IncomingHandler: commands are not flushed"); 
                }
            	
            	break;
            default:
            	super.handleMessage(msg);
            }
        }
    }
    
	
	/*
	 * LV's attributes declaration and inline methods definitions
	 */
	private final class ScanTask {
		public int 		requestId = 0;
		public String 	filePath = null;
    	public Messenger replyTo = null;
    	public int		thumbWidth = 0;
    	public int		thumbHeight = 0;
	}
	
	private ArrayList	pendingTasks = null;
	boolean				ready = false;
	
	/*
	 * LV's internal methods declaration
	 */
	private boolean		startProcessThread()
	{
		if (null == processThread) {
			processThread = new ProcessThread();
		}
		else {
			// A terminated Thread cannot be restarted, so a new one is created. A live worker
			// that has not yet found the list empty picks up the newly queued task by itself.
			boolean finished;
			synchronized (pendingTasks) {
				finished = processThread.finished;
			}
			if ((processThread.getState() == Thread.State.TERMINATED) || finished) {
				processThread = new ProcessThread();
			}
		}
		
		// start() on a running thread throws IllegalThreadStateException, so it is called only
		// when the thread is not alive.
		if (false == processThread.isAlive()) {
			processThread.start();
		}

		return true;
	}
	
	/**
	 * This is static because processThread is static. stopThread only sets a flag that the loop
	 * checks between steps, so join waits for the current file's native calls to finish.
	 */
	private static boolean stopProcessThread()
	{
		if (null != processThread) {
			// stop current thread 
			processThread.stopThread();
	    	
	    	try {
	    		Log.d("LVMediaMetadataRetrieverService", "stopProcessTask: wait for thread");
				processThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	Log.d("LVMediaMetadataRetrieverService", "stopProcessTask: end of thread");
	    	// Cleared so the next start creates a fresh thread.
	    	processThread = null;
		}
		
		return true;
	}
	
	private boolean		flushTasks()
	{
        synchronized (pendingTasks) {
        	pendingTasks.clear();
        }

        
		return true;
	}

	
	/*
	 * Android's overriden defined methods implementation (lifecycles, binding
	 */
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
       	Log.v("LVMediaMetadataRetrieverService", "onBind");
        return messenger.getBinder();
	}
	
    /* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
       	Log.v("LVMediaMetadataRetrieverService", "onCreate");

		pendingTasks = new ArrayList(0);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.v("LVMediaMetadataRetrieverService", "onDestroy:"); 
		
        // Stop the worker thread 
        stopProcessThread();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("LVMediaMetadataRetrieverService", "onStartCommand:"); 
		
		// START_STICKY asks the system to restart the service after it is killed. The queue is
		// rebuilt empty in onCreate.
		return START_STICKY;
	}
	
    /*
     * Working thread management
     */
	private static ProcessThread	processThread = null;
	
	private final class ProcessThread extends Thread {
		private volatile boolean cancelled = false;
		private boolean finished = false;
		
		public final void run() {
			LVMediaMetadataRetriever retriever;
			int fileOK;
			ScanTask task = null;
		
			/*
			 * Get first task from the list
			 */
			synchronized (pendingTasks) {
				if (0 == pendingTasks.size()) {
					Log.w("LVMediaMetadataRetrieverService.processThread", "Error, no scanner info in list");					
				}
				else {
					task = (ScanTask) pendingTasks.get(0);
				}
				finished = (null == task);
			}
			
			
			/*
			 * LV: extract metadata
			 */
			try {
				retriever = new LVMediaMetadataRetriever();
			} catch (IllegalStateException e) {
				// If native setup fails, the thread ends and queued tasks stay in the list until
				// the next start.
				return;
			}
			
			/*
			 * While task is not null and not cancelled, process each task
			 * task starts with the first task in the list
			 */
			while ((null != task) && (false == cancelled)) {
				// open file
				fileOK = 0;
				// fileOK stays 0 when open fails. The task is still removed below, so the loop
				// moves on to the next one.
				try {
					retriever.open(task.filePath);
					fileOK = 1;
				} catch (Exception e) {
					  Log.e("LVMediaMetadataRetrieverService.processThread", "Error when trying to retrieve info for file '" + task.filePath + "'");
					  // close file and go to next
					  retriever.close();
					  if ((null != task.replyTo) && (false == cancelled)) {
						  // The failure reply carries what 2 with both args 0, not the request id.
						  Message msg = Message.obtain(null, 2, 0, 0);
						  try {
							  task.replyTo.send(msg);
						  } catch (RemoteException e1) {
							  e1.printStackTrace();
						  }
					  }
				}


				/*
				 * If everything went fine for opening the file OK and getting
				 * metadatas 
				 */
				
				if (true != cancelled) {
				
					if (1 == fileOK) {
						int 					duration;
						Bitmap 					videoThumbnailBMP = null;
						LVMediaInfos			mediaInfos = null;
						DRMInfos				drmInfos = null;
						/*
						 * Get duration, thumbnail and MediaInfos/DRMInfos
						 */
						duration = retriever.getDuration();
						
						if ((task.thumbWidth != 0) && (task.thumbHeight != 0)) {
							videoThumbnailBMP = retriever.getVideoThumbnail(task.thumbWidth, task.thumbHeight);
						}
						
						mediaInfos = retriever.getMediaInfos();
						
						drmInfos = retriever.getDRMInfos();
						// One retriever serves every file, so it is closed after each one.
						retriever.close();
		    			/*
		    			 * Construct a message with info retrieved from metadatas
		    			 */
						
						LVMediaMetadata mediaMetadata = new LVMediaMetadata();
						mediaMetadata.setMediaDuration(duration);
						if (null != videoThumbnailBMP) {
							mediaMetadata.setMediaThumbnail(videoThumbnailBMP);
						}
						mediaMetadata.setMediaInfos(mediaInfos);
						mediaMetadata.setMediaDRMInfos(drmInfos);				      

		    			/*
		    			 * Send message with info to client
		    			 */
		    			if ((null != task.replyTo) && (false == cancelled)) {
			  				// The success reply carries the request id in arg1 and the metadata in
			  				// obj.
			  				Message msg = Message.obtain(null, 1, task.requestId, 0);
			  				msg.obj = mediaMetadata;
			  				try {
			  					task.replyTo.send(msg);
			  				} catch (RemoteException e) {
			  					e.printStackTrace();
			  				}
		    			}
					}
	    					
					// The current task is the list head and is removed only after its reply.
					// Removal and the next lookup share one lock, so a task enqueued in between is
					// still picked up.
					synchronized (pendingTasks) {
						/*
						 * Remove current task from list
						 */
						if (false == cancelled) {
							try {
								pendingTasks.remove(0);
							}
							catch (IndexOutOfBoundsException e) {
								task = null;
							}
						}
		
						/*
		    			 * Get next task from list
		    			 */
		    			if (false == cancelled) {
		    				try {
		    					task = (ScanTask) pendingTasks.get(0);
		    				}
		    				catch (IndexOutOfBoundsException e) {
		    					task = null;
		    				}
		    			}
		    			finished = (null == task);
					}
				}
				else if (1 == fileOK) {
					retriever.close();
				}
    		}
			Log.i("LVMediaMetadataRetrieverService.processThread", "END OF WORKING THREAD FOR METADATAS");
		}

		public final void stopThread() {
			cancelled = true;
		}
	}	
}
