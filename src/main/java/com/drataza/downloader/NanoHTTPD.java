package com.drataza.downloader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Small embedded HTTP server on the loopback interface that serves the files below a root
 * directory, so that downloaded content can be played through http://127.0.0.1:port/. It answers
 * GET and HEAD, including single byte ranges ("Range: bytes=start-end"), and closes the connection
 * after each response. Each connection is handled on its own thread.
 */
public class NanoHTTPD {

    // listening socket, accepted by AcceptLoop
    final ServerSocket d;

    private final File rootDir;
    private final Thread acceptThread;

    public NanoHTTPD(int port, File rootDir) throws IOException {
        this.rootDir = rootDir;
        d = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new AcceptLoop(this));
        // As a daemon, the accept thread does not keep the process alive if stop is never called.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Closing the socket makes accept throw, which ends AcceptLoop.
     */
    public void stop() {
        try {
            d.close();
            // Waits for the accept thread to finish after the close; an interrupt during the wait
            // is ignored and stop returns anyway.
            acceptThread.join();
        } catch (IOException ioe) {
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Matching is on the lower-cased path, so "Index.M3U8" and "index.m3u8" both get the playlist
     * type; any other extension is sent as a generic byte stream.
     */
    private static String mimeType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".m3u8"))
            return "application/vnd.apple.mpegurl";
        if (lower.endsWith(".ts"))
            return "video/mp2t";
        if (lower.endsWith(".mp4"))
            return "video/mp4";
        return "application/octet-stream";
    }

    /**
     * One client connection: reads the request, sends the response, closes the socket.
     */
    final class a implements Runnable {
        private final Socket socket;

        /**
         * Building an instance is enough to serve the connection: the constructor starts its own
         * daemon thread running run.
         */
        a(Socket socket) {
            this.socket = socket;
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public final void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                // A null line means the client closed before sending anything; the finally block
                // still closes the socket.
                String requestLine = reader.readLine();
                if (requestLine == null)
                    return;
                StringTokenizer tokens = new StringTokenizer(requestLine);
                if (tokens.countTokens() < 2) {
                    sendError("400 Bad Request");
                    return;
                }
                String method = tokens.nextToken();
                String uri = tokens.nextToken();

                // header names are kept in lower case
                Map<String, String> headers = new HashMap<String, String>();
                String line;
                // Header reading stops at the first empty line, and a request body is never read.
                // Lines without a colon, or starting with one, are skipped.
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    int colon = line.indexOf(':');
                    if (colon > 0)
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }

                if (!method.equals("GET") && !method.equals("HEAD")) {
                    sendError("501 Not Implemented");
                    return;
                }
                // The lookup uses "range" in lower case because header names were lower-cased when
                // stored.
                serveFile(uri, headers.get("range"), method.equals("HEAD"));
            } catch (IOException ioe) {
            } finally {
                try {
                    socket.close();
                } catch (IOException ioe) {
                }
            }
        }

        private void serveFile(String uri, String range, boolean headOnly) throws IOException {
            int query = uri.indexOf('?');
            if (query >= 0)
                uri = uri.substring(0, query);
            // URLDecoder would turn '+' into a space, which is wrong in a path
            String path = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
            // Any decoded path containing "..", even inside a name such as "a..b.ts", is refused
            // with 403 before the file system is touched.
            if (path.contains("..")) {
                sendError("403 Forbidden");
                return;
            }
            File file = new File(rootDir, path);
            if (!file.isFile()) {
                sendError("404 Not Found");
                return;
            }

            long fileLength = file.length();
            long start = 0;
            long end = fileLength - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String spec = range.substring("bytes=".length());
                int minus = spec.indexOf('-');
                try {
                    long rangeStart = start;
                    long rangeEnd = end;
                    // With no '-' in the spec, minus is -1, no bound changes and partial stays
                    // false, so the whole file is sent with 200. A list such as "0-1,5-6" fails
                    // Long.parseLong and also falls back to the whole file.
                    if (minus == 0) {
                        // "-n": the last n bytes
                        rangeStart = Math.max(0, fileLength - Long.parseLong(spec.substring(1)));
                    } else if (minus > 0) {
                        rangeStart = Long.parseLong(spec.substring(0, minus));
                        // An open end such as "bytes=200-" keeps end at the last byte; a too large
                        // end is clamped, so "bytes=0-5000" on a 1000-byte file ends at 999.
                        if (minus < spec.length() - 1)
                            rangeEnd = Math.min(end, Long.parseLong(spec.substring(minus + 1)));
                    }
                    start = rangeStart;
                    end = rangeEnd;
                    partial = minus >= 0;
                } catch (NumberFormatException nfe) {
                    // malformed range: the whole file is sent
                }
                // For a 1000-byte file, "bytes=1000-" and "bytes=10-5" both get 416, and so does
                // "bytes=-0", since it sets start to 1000.
                if (partial && (start >= fileLength || start > end)) {
                    send("416 Requested Range Not Satisfiable", "text/plain", "Content-Range: bytes */" + fileLength + "\r\n",
                            new ByteArrayInputStream(new byte[0]), false);
                    return;
                }
            }

            // For "bytes=200-" on a 1000-byte file this is 800, and Content-Range reads
            // 200-999/1000. An empty file with no range gives end -1 and length 0, so a 200 with
            // an empty body is sent.
            long length = end - start + 1;
            InputStream data = new SizedFileInputStream(NanoHTTPD.this, file, length);
            try {
                data.skip(start);
                String extraHeaders = "Accept-Ranges: bytes\r\n";
                if (partial)
                    extraHeaders += "Content-Range: bytes " + start + "-" + end + "/" + fileLength + "\r\n";
                send(partial ? "206 Partial Content" : "200 OK", mimeType(path), extraHeaders, data, headOnly);
            } finally {
                // Closing in finally releases the file even when send throws because the client
                // has gone.
                data.close();
            }
        }

        private void sendError(String status) throws IOException {
            byte[] body = status.getBytes("ISO-8859-1");
            send(status, "text/plain", "", new ByteArrayInputStream(body), false);
        }

        /**
         * The body length is what data.available() reports, so a SizedFileInputStream sends
         * exactly the bytes of its range.
         */
        private void send(String status, String mimeType, String extraHeaders, InputStream data, boolean headOnly) throws IOException {
            // For HEAD, Content-Length is still the full body length, though no body bytes follow.
            long remaining = data.available();
            OutputStream out = socket.getOutputStream();
            String head = "HTTP/1.1 " + status + "\r\n"
                    + "Content-Type: " + mimeType + "\r\n"
                    + "Content-Length: " + remaining + "\r\n"
                    + extraHeaders
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes("ISO-8859-1"));
            if (!headOnly) {
                byte[] buffer = new byte[16 * 1024];
                while (remaining > 0) {
                    // Each read asks for at most the bytes still owed, so the stream is never read
                    // past the announced length.
                    int count = data.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (count == -1)
                        break;
                    out.write(buffer, 0, count);
                    remaining -= count;
                }
            }
            out.flush();
        }
    }
}
