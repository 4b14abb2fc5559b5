/*
 * Exposes native allocation tracking through instance methods that forward to static native calls,
 * so every instance sees the same process-wide native state. The static initializer loads the
 * native library when the class first loads, before any of these methods can run, and keeps the
 * load result in libraryLoaded. The doc comments describe starting logging under an identifier,
 * reading the current total, dumping the log, and cleaning up.
 */
package com.drataza.lvmediaplayer;

import com.drataza.LVLibraryLoader;

/***
 *  LVMemoryManager provides SDK integrator visibility into memory allocations made by the SDK
 ***/
public class LVMemoryManager {
	
    /* ********************************************************************** */
    /* INNER DATA                                                             */
    /* ********************************************************************** */

	private static boolean libraryLoaded = false;
	
    /* ********************************************************************** */
    /* INITIALIZATION                                                         */
    /* ********************************************************************** */
    static {
    	// Runs once per class load; the natives below need this library loaded before their first
    	// call.
    	libraryLoaded = LVLibraryLoader.loadLibrary();
    }

    /* ********************************************************************** */
    /* JNI METHODS                                                            */
    /* ********************************************************************** */

	private static final native int native_getCurrentAlloc();
	private static final native void native_dump();
	private static final native void native_start(String iIdentifier);
	private static final native void native_cleanup();
    /* ********************************************************************** */
    /* PUBLIC METHODS                                                         */
    /* ********************************************************************** */
	
	/***
	 * Start memory allocation logging
	 */
	public void start(String iIdentifier) {
		native_start(iIdentifier);
	}
	
	/***
	 * Get current allocation total
	 */
	public int getCurrentAlloc() {
		return native_getCurrentAlloc();
	}
	
	/***
	 * Dump allocations log
	 */
	public void dump() {
		native_dump();
	}
	
	/***
	 * Cleanup
	 */
	public void cleanup() {
		native_cleanup();
	}

}
