// Stand-in for the app's HLS streams, any host: /live/<channel>/index.m3u8 (the URL of LoginService's /look/stream)
// and /vod/<seconds>/index.m3u8 are master playlists of three bitrates; each bitrate's media playlist has 10 s
// segments, live as a window over the time of day without an end, VOD of the given length with an end. Segments
// are MPEG-TS null packets, nothing to decode; the two audio renditions (Dutch, English) are in them.
package nl.prirotor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamService {

    private static final int[] BITRATES = {400000, 800000, 1600000};
    private static final String[] RESOLUTIONS = {"480x270", "960x540", "1280x720"};
    private static final int SEGMENT = 10;
    private static final Pattern PATH = Pattern.compile("/(live|vod)/([^/]+)/(?:(\\d+)/)?(index\\.m3u8|(\\d+)\\.ts)");

    private StreamService() {
    }

    static void register(HttpsServer server) {
        server.createContext("/live/", StreamService::handle);
        server.createContext("/vod/", StreamService::handle);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            StandInServer.record(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestURI().getRawPath());
            Matcher m = PATH.matcher(path);
            boolean live = m.matches() && m.group(1).equals("live");
            byte[] body = null;
            if (m.matches() && (live || m.group(2).matches("\\d+"))) {
                int length = live ? 0 : Integer.parseInt(m.group(2));
                if (m.group(3) == null && m.group(5) == null) {
                    body = master().getBytes(StandardCharsets.UTF_8);
                } else if (m.group(3) != null && m.group(5) == null) {
                    body = media(live, length).getBytes(StandardCharsets.UTF_8);
                } else if (m.group(3) != null) {
                    long n = Long.parseLong(m.group(5));
                    body = new byte[188 * (int) Math.min(SEGMENT, live ? SEGMENT : Math.max(0, length - n * SEGMENT))];
                    for (int i = 0; i < body.length; i += 188) {
                        body[i] = 0x47;
                        body[i + 1] = 0x1f;
                        body[i + 2] = (byte) 0xff;
                        body[i + 3] = 0x10;
                    }
                }
            }
            if (body == null || body.length == 0) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            StandInServer.send(exchange, 200, path.endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl", body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String master() {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"Nederlands\",LANGUAGE=\"nl\",DEFAULT=YES\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=NO\n");
        for (int i = 0; i < BITRATES.length; i++) {
            playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(BITRATES[i]).append(",RESOLUTION=").append(RESOLUTIONS[i]).append(",AUDIO=\"audio\"")
                    .append('\n').append(BITRATES[i]).append("/index.m3u8\n");
        }
        return playlist.toString();
    }

    /** Live: the three segments before now, numbered by the time of day. VOD: every segment of the length. */
    private static String media(boolean live, int length) {
        long first = live ? System.currentTimeMillis() / 1000 / SEGMENT - 3 : 0;
        long count = live ? 3 : (length + SEGMENT - 1) / SEGMENT;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long n = first; n < first + count; n++) {
            playlist.append("#EXTINF:").append(live ? SEGMENT : Math.min(SEGMENT, length - n * SEGMENT)).append(".0,\n")
                    .append(n).append(".ts\n");
        }
        return playlist.append(live ? "" : "#EXT-X-ENDLIST\n").toString();
    }
}
