/*
 * Stand-in for the video site's search pages, which can't be reached here: an HTTP server on
 * 127.0.0.1 with a catalogue it builds itself. /search/page:N?q=WORDS serves page N (18 clips a
 * page) of the clips whose title holds every word of q, as HTML with the JSON that the search
 * screen reads; /thumb/ID.png and /thumb/ID-play.png serve a one-colour PNG.
 */
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Serves a fixed catalogue of 240 clips, one per colour, animal and action triple, each built from
 * its index alone; the constructor starts the server, so url() works at once. A search splits q on
 * spaces and plus signs, keeps the clips whose title holds each word whole, and slices those hits
 * to the requested page, leaving the data array empty past the last page.
 */
public class SearchServer {

	public static final int PER_PAGE = 18;
	static final String[] COLOURS = {"Red", "Blue", "Green", "Black", "White", "Yellow"};
	static final String[] ANIMALS = {"Cat", "Dog", "Horse", "Bird", "Fish", "Fox", "Owl", "Bear"};
	static final String[] ACTIONS = {"Running", "Sleeping", "Dancing", "Jumping", "Eating"};

	private final HttpServer server;
	private final String base;

	/** Port 0 takes a free one. */
	public SearchServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search/", this::search);
		server.createContext("/thumb/", this::thumb);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String url() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** Clip i is titled from its index, so every colour, animal and action pairs once. */
	public static String title(int i) {
		return COLOURS[i % 6] + " " + ANIMALS[i / 6 % 8] + " " + ACTIONS[i / 48 % 5];
	}

	public static int clipId(int i) {
		return 1000 + i;
	}

	public static List<Integer> find(String q) {
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = 0; i < COLOURS.length * ANIMALS.length * ACTIONS.length; i++) {
			boolean all = true;
			for (String word : q.toLowerCase(Locale.ROOT).split("[\\s+]+"))
				all &= (" " + title(i).toLowerCase(Locale.ROOT) + " ").contains(" " + word + " ");
			if (all)
				hits.add(i);
		}
		return hits;
	}

	private void search(HttpExchange ex) throws IOException {
		int page = Integer.parseInt(ex.getRequestURI().getPath().substring("/search/page:".length()));
		String query = ex.getRequestURI().getQuery();
		List<Integer> hits = find(query == null ? "" : query.substring(query.indexOf("q=") + 2));
		int last = Math.max(1, (hits.size() + PER_PAGE - 1) / PER_PAGE);
		StringBuilder data = new StringBuilder();
		for (int n = (page - 1) * PER_PAGE; n >= 0 && n < Math.min(hits.size(), page * PER_PAGE); n++) {
			int i = hits.get(n), id = clipId(i);
			data.append(data.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
					"{\"clip\":{\"uri\":\"/videos/%d\",\"name\":\"%s\",\"link\":\"%s/%d\",\"duration\":%d,"
							+ "\"pictures\":{\"sizes\":[{\"link\":\"%s/thumb/%d.png\",\"link_with_play_button\":\"%s/thumb/%d-play.png\"}]},"
							+ "\"stats\":{\"plays\":%d},\"metadata\":{\"connections\":{\"likes\":{\"total\":%d}}}}}",
					id, title(i), base, id, 20 + i * 37 % 5000, base, id, base, id, i * 113, i * 7 % 50));
		}
		StringBuilder html = new StringBuilder("<html><head><title>Search: " + hits.size() + " videos</title>");
		for (int s = 0; s < 7; s++)
			html.append("<script>var s").append(s).append(" = ").append(s).append(";</script>");
		html.append(String.format(Locale.ROOT, "<script>var data = {\"ads\":{},\"api\":{\"initial_json\":{\"per_page\":%d,\"total\":%d,"
				+ "\"paging\":{\"last\":\"/search?page=%d\"},\"data\":[%s]}},\"is_dev\":0};</script></head><body></body></html>",
				PER_PAGE, hits.size(), last, data));
		send(ex, "text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
	}

	private void thumb(HttpExchange ex) throws IOException {
		boolean play = ex.getRequestURI().getPath().endsWith("-play.png");
		BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 18; y++)
				image.setRGB(x, y, (play ? Color.DARK_GRAY : Color.LIGHT_GRAY).getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
