// Stand-in for the news-feed server (news.example/cn): serves the feed's JSON and the news pages from files in a folder, on 127.0.0.1.
package newsfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * GET /cn answers the folder's file "cn" (the feed, {"newsURL": ...}); GET /name answers the file "name".
 * Files are read at each request, so a feed naming this server's own address may be written after start.
 */
public class NewsFeedServer implements HttpHandler {

	private final File mDir;
	private final HttpServer mServer;
	private final List<String> mServed = new Vector<String>();

	/** Port 0 picks a free port. */
	public NewsFeedServer(File dir, int port) throws IOException {
		mDir = dir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/** The address for the app's "newsFeedURL" setting. */
	public String getFeedURL() {
		return getURL("cn");
	}

	public String getURL(String name) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/" + name;
	}

	/** The paths answered so far, in order. */
	public List<String> getServed() {
		return mServed;
	}

	public void stop() {
		mServer.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		File file = new File(mDir, name);
		System.out.println("NewsFeedServer: GET " + exchange.getRequestURI());
		byte[] body;
		int status = 200;
		if (name.length() > 0 && name.indexOf('/') < 0 && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			mServed.add(name);
			exchange.getResponseHeaders().set("Content-Type", name.equals("cn") ? "application/json" : "text/html; charset=utf-8");
		} else {
			body = ("not found: " + name).getBytes("UTF-8");
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** java newsfeed.NewsFeedServer FOLDER [PORT]: serves FOLDER until stopped and prints the feed's address. */
	public static void main(String[] args) throws IOException {
		NewsFeedServer server = new NewsFeedServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(server.getFeedURL());
	}
}
