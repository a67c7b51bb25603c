package servers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.ByteCipher;

/**
 * A stand-in for the game's score server and update server, for trying the game on this machine.
 * It is not the real servers: it keeps the submitted scores in memory while it runs.
 *
 * GET /submit_en.jsp?en=... reads the name and the best score out of the score form (decrypted
 * with the game's own ByteCipher and key) and answers the top list, best first, "entry@entry@...".
 * GET /checkversion.jsp?...&vg=... answers "N" when vg is the version it was started with, else
 * "Y@download url", or "A@download url@notes url" when it was given a notes URL.
 *
 * Usage: GameServers PORT VERSION [DOWNLOAD_URL [NOTES_URL]]
 */
public final class GameServers {

    private final HttpServer server;
    private final String version;
    private final String downloadUrl;
    private final String notesUrl;
    /** name -> best score */
    private final Map<String, Integer> scores = new HashMap<String, Integer>();

    public GameServers(int port, String version, String downloadUrl, String notesUrl) throws IOException {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.notesUrl = notesUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_en.jsp", this::submit);
        server.createContext("/checkversion.jsp", this::checkVersion);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange ex) throws IOException {
        String en = query(ex).get("en");
        String[] parts = null;
        if (en != null) {
            String[] numbers = en.split(":");
            byte[] data = new byte[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                data[i] = Byte.parseByte(numbers[i]);
            }
            // TopScoreTask's key
            byte[] plain = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes()).decrypt(data);
            parts = plain == null ? null : new String(plain).split(":", -1);
        }
        if (parts == null || parts.length < 4) {
            answer(ex, 400, "bad form");
            return;
        }
        // id:max_top:name:best:vj:vc:vg:p:u
        int max = Integer.parseInt(parts[1]);
        String name = parts[2];
        int best = Integer.parseInt(parts[3]);
        List<String> top = new ArrayList<String>();
        synchronized (scores) {
            Integer old = scores.get(name);
            if (old == null || old < best) {
                scores.put(name, best);
            }
            List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
            list.sort((a, b) -> b.getValue() - a.getValue());
            for (int i = 0; i < list.size() && i < max; i++) {
                top.add((i + 1) + ". " + list.get(i).getKey() + " " + list.get(i).getValue());
            }
        }
        answer(ex, 200, String.join("@", top));
    }

    private void checkVersion(HttpExchange ex) throws IOException {
        String vg = query(ex).get("vg");
        if (version.equals(vg)) {
            answer(ex, 200, "N");
        } else if (notesUrl == null) {
            answer(ex, 200, "Y@" + downloadUrl);
        } else {
            answer(ex, 200, "A@" + downloadUrl + "@" + notesUrl);
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: GameServers PORT VERSION [DOWNLOAD_URL [NOTES_URL]]");
            System.exit(2);
        }
        String download = args.length > 2 ? args[2] : "http://localhost/TrafficJam.jad";
        GameServers s = new GameServers(Integer.parseInt(args[0]), args[1], download, args.length > 3 ? args[3] : null);
        System.out.println("Score and update stand-in on http://localhost:" + s.getPort() + "/ (version " + args[1] + ")");
    }
}
