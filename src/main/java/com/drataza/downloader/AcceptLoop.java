/*
 * Loops forever, passing each result of httpd.d.accept() into a new inner a instance; the first
 * IOException ends run quietly.
 */
package com.drataza.downloader;

import java.io.IOException;

/**
 * Socket listener loop
 */
final class AcceptLoop implements Runnable {
	final NanoHTTPD httpd;
	
	AcceptLoop(NanoHTTPD httpd) {
		this.httpd = httpd;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				httpd.new a(httpd.d.accept());
			}
		} catch (IOException ioe) {
		}
	}
}
