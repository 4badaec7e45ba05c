package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FileWebTest extends UITest
{
	// put/get/remove of a number, a string with quotes and backslashes, a split array and a
	// nested array read from the file; a new file object in a new run reads the same values.
	@Test
	public void objectFileKeepsValues() throws Exception
	{
		File f = new File(Files.createTempDirectory("o3").toFile(), "some.txt");
		Files.write(f.toPath(), "nest=[\\t[\\t1\\t\"a\"\\t]\\t-2.5\\t[\\t]\\t]\n".getBytes(StandardCharsets.ISO_8859_1));
		String p = f.getPath();
		String out = run("f = オブジェクトファイル ! \"" + p + "\" make.\n"
			+ "f ! \"n\" 3.25 put \"s\" \"say \\\"hi\\\" C:\\\\\" put \"a\" (\"x,y\" ! \",\" split) put.\n"
			+ "f ! \"n2\" (f ! \"nest\" get) put \"gone\" 1 put.\n"
			+ "コンソール ! (f ! \"s\" get) \"|\" (f ! \"n2\" get) puts.\n"
			+ "f ! \"gone\" remove.\n");
		assertEquals("say \"hi\" C:\\\\|[[1, a], -2.5, []]\n", out.replace("\r", ""));
		out = run("g = オブジェクトファイル ! \"" + p + "\" 生成.\n"
			+ "s = g ! \"s\" 取得. コンソール ! s ((g ! \"n\" 取得) == 3.25) (s == \"say \\\"hi\\\" C:\\\\\") puts.\n"
			+ "コンソール ! (g ! \"a\" get) (g ! \"n2\" get) (g ! \"gone\" get) (g ! \"zz\" get) puts.\n");
		assertEquals("say \"hi\" C:\\\\真真\n[x, y][[1, a], -2.5, []]未定義未定義\n", out.replace("\r", ""));
		// a file that cannot be written stops the run with the error
		out = run("f = オブジェクトファイル ! \"" + new File(f.getParentFile(), "no/x.txt").getPath() + "\" make. f ! \"k\" 1 put. コンソール ! \"saved\" puts.");
		assertEquals("", out);
		assertTrue(error(), error().contains("FileNotFoundException"));
	}

	// get fetches a page from a local server with its properties, sending the root's language;
	// an unreachable address gives undef.
	@Test
	public void webClientGetsPage() throws Exception
	{
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] lang = new String[1];
		srv.createContext("/", ex -> {
			lang[0] = ex.getRequestHeaders().getFirst("Accept-Language");
			byte[] b = "hello \"web\"\n世界".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("X-Test", "o3");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		srv.start();
		try {
			String out = run("p = webクライアント ! \"http://127.0.0.1:" + srv.getAddress().getPort() + "/index.html\" get.\n"
				+ "コンソール ! p \"|\" (p:retcode) (p:retmsg) \"|\" (p:body) \"|\" (p:header) puts.\n"
				+ "コンソール ! (webクライアント ! \"http://127.0.0.1/index.html\" 1 取得) puts.\n");
			assertTrue(out, out.startsWith("hello \"web\"\n世界|200OK|hello \"web\"\n世界|["));
			assertTrue(out, out.contains("X-test=[o3]"));
			assertTrue(out, out.endsWith("]\n未定義\n"));
			assertEquals(Locale.getDefault().getLanguage() + ";q=0.7,en;q=0.3", lang[0]);
		} finally {
			srv.stop(0);
		}
	}
}
