/*
 * Script object that fetches a page by HTTP GET. get takes the URL first, then an optional port
 * and encoding, and puts the port into the URL. It sends the request with an Accept-Language built
 * from the root's _langcode property. It returns the page text as a string object whose properties
 * hold the headers, status code, status message and raw body, and any failure yields the shared
 * undefined value.
 */
package o3;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class OxWebClient extends OxObject {
	private static final long serialVersionUID = -5381468645365211627L;

	static OxWebClient system = new OxWebClient();

	public OxWebClient() {
		cname = "OxWebClient";
		setSelfProp();

		parent = OxRoot.getRoot();
	}

	@Override
	public String getTypeName() {
		return UI.getMsg("WebClientObjName");
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	int defaultPortNo = 80;

	public OxObject make(OxObject ctx, OxObject args[]) {
		return new OxWebClient();
	}

	public OxObject get(OxObject ctx, OxObject args[]) {
		if (args.length < 1)
			return OxUndef.getUndef();

		int port = defaultPortNo;
		String encoding = "UTF-8";
		// Each later argument is taken as the port if it converts to a number, otherwise as the
		// encoding name, and a later one overrides an earlier one: (url, 8080, "Shift_JIS") gives
		// port 8080 and that encoding.
		for (int i = 1; i < args.length; i++) {
			if (isToNumber(args[i]))
				port = toInt(args[i]);
			else
				encoding = args[i].toString();
		}

		OxObject ret;

		String urlpath = args[0].toString();
		try {
			// A URL that names its own port is left as it is.
			Pattern pipat = Pattern.compile("(http://[^/:]+)(/.*$)");
			Matcher mat = pipat.matcher(args[0].toString());
			mat.find();
			urlpath = mat.group(1) + ":" + port + mat.group(2);
		} catch (Exception e) {

		}

		try {
			URL url = new URL(urlpath);
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setRequestMethod("GET");
			// Redirects are not followed, so a 3xx reply comes back with its own status code
			// instead of the target page.
			urlconn.setInstanceFollowRedirects(false);
			String lang = OxRoot.getRoot().getProp("_langcode").toString();
			if (lang == null || lang.equals(""))
				lang = "ja";
			urlconn.setRequestProperty("Accept-Language", lang + ";q=0.7,en;q=0.3");
			urlconn.connect();

			Vector<OxObject> header = new Vector<OxObject>();
			Map<String, List<String>> headers = urlconn.getHeaderFields();
			for (Iterator<String> it = headers.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				header.add(new OxString(key + "=" + headers.get(key)));
			}

			int code = urlconn.getResponseCode();
			String msg = urlconn.getResponseMessage();

			// The page's text is read whole, its line breaks included.
			StringBuilder body = new StringBuilder();
			// For a status of 400 or more getInputStream throws, so the call returns undefined.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlconn.getInputStream(), encoding));
			while (true) {
				int ch = reader.read();
				if (ch == -1)
					break;
				body.append((char) ch);
			}
			reader.close();
			urlconn.disconnect();

			// Java-style escapes such as \n are resolved in the string value, while the body
			// property keeps the text as received.
			ret = new OxString(StringEscapeUtils.unescapeJava(body.toString()));
			ret.putProp("header", new OxArray(header));
			ret.putProp("retcode", new OxString(String.valueOf(code)));
			ret.putProp("retmsg", new OxString(msg));
			ret.putProp("body", new OxString(body.toString()));

		} catch (Exception e) {
			ret = OxUndef.getUndef();
		}
		return ret;
	}

	static {
		try {
			HashMap<String, Method> m;

			m = (HashMap<String, Method>) OxObject.methstab.get("OxObject").clone();
			OxObject.methstab.put("OxWebClient", m);

			CmdAlias.set(OxWebClient.class, "webClient", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

}
