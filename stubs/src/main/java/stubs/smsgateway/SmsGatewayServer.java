/*
 * Replacement for the SMS gateway's SOAP web service (the remote server that velbeza's client calls),
 * on localhost: the operations the SMS plugin calls, answered in document/literal SOAP 1.1 from its
 * own state. Campaigns are kept in memory; each SMS sent is printed and listed by GET /sent; a reply to
 * a campaign's code is posted to /reply (form fields code, msisdn, text) and handed out once by
 * GetCampaignUnreadReplies. Result codes: 0 done, 1 wrong user or password, 2 unknown campaign,
 * 3 invalid or missing value.
 */
package stubs.smsgateway;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsGatewayServer {

	public static final String	NS	= "http://smspro.optimus.pt/smspro/";

	private static class Campaign {
		String			name;
		boolean			active;
		List<String>	codes	= new ArrayList<String>();
		List<String[]>	unread	= new ArrayList<String[]>();
	}

	private final HttpServer				http;
	private final String					user;
	private final String					password;
	private final Map<Integer, Campaign>	campaigns	= new TreeMap<Integer, Campaign>();
	private final List<String>				sent		= new ArrayList<String>();
	private int								lastId		= 0;

	/** Builds the server on localhost:port (0: any free port); start() opens it. */
	public SmsGatewayServer(int port, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::soap);
		http.createContext("/reply", this::reply);
		http.createContext("/sent", exchange -> answer(exchange, 200, "text/plain", String.join("\n", sentMessages())));
	}

	public static void main(String[] args) throws IOException {
		SmsGatewayServer server = new SmsGatewayServer(Integer.getInteger("smsgateway.port", 18088),
				System.getProperty("smsgateway.user", "alertas"), System.getProperty("smsgateway.password", "smspro"));
		server.start();
		System.out.println("SMS gateway on http://localhost:" + server.getPort() + "/ (Ctrl-C stops it)");
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Each SMS sent so far: its recipients (;-separated), a tab and its text. */
	public synchronized List<String> sentMessages() {
		return new ArrayList<String>(sent);
	}

	/** Records a reply from msisdn to the campaign holding code; false if no campaign holds it. */
	public synchronized boolean receiveReply(String code, String msisdn, String text) {
		for (Campaign campaign : campaigns.values()) {
			if (campaign.codes.contains(code)) {
				Date now = new Date();
				campaign.unread.add(new String[] { text, msisdn, new SimpleDateFormat("yyyy-MM-dd").format(now),
						new SimpleDateFormat("HH:mm").format(now) });
				return true;
			}
		}
		return false;
	}

	private void reply(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		boolean known = receiveReply(form.get("code"), form.get("msisdn"), form.get("text"));
		answer(exchange, known ? 200 : 404, "text/plain", known ? "reply stored\n" : "no campaign has code " + form.get("code") + "\n");
	}

	private void soap(HttpExchange exchange) throws IOException {
		String response;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element request = firstChild(firstChild(envelope, "Body"), null);
			Map<String, String> in = new HashMap<String, String>();
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getLocalName(), n.getTextContent());
				}
			}
			String op = request.getLocalName();
			StringBuilder out = new StringBuilder();
			int result = user.equals(in.get("username")) && password.equals(in.get("password")) ? operation(op, in, out) : 1;
			response = "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + result + "</" + op + "Result>" + out + "</"
					+ op + "Response>";
		} catch (Exception e) {
			status = 500;
			response = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		answer(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + response
				+ "</soap:Body></soap:Envelope>");
	}

	/** Runs one operation on the state, appends its out parameters to out and gives its result code. */
	private synchronized int operation(String op, Map<String, String> in, StringBuilder out) {
		switch (op) {
		case "SendSMSSelId":
			String recipients = in.get("recipient");
			if (recipients == null || !recipients.matches("[0-9]+(;[0-9]+)*") || in.get("message") == null) {
				return 3;
			}
			sent.add(recipients + "\t" + in.get("message"));
			System.out.println("SMS to " + recipients + " (" + in.get("reference") + "): " + in.get("message"));
			return 0;
		case "AdAeternumCreateCampaign":
			Campaign created = new Campaign();
			created.name = in.get("campaignName");
			created.active = Boolean.parseBoolean(in.get("isActive"));
			campaigns.put(++lastId, created);
			out.append(element("campaignId", String.valueOf(lastId)));
			return 0;
		case "AdAeternumGetCampaigns":
		case "GetCampaigns":
			out.append("<campaigns>").append("<Campaign/>".repeat(campaigns.size())).append("</campaigns>");
			return 0;
		case "AdAeternumAddCodeToCampaign":
		case "AdAeternumActivateCampaign":
		case "AdAeternumDeactivateCampaign":
		case "AdAeternumGetCampaign":
		case "GetCampaignUnreadReplies":
		case "DeleteCampaign":
			Campaign campaign = campaigns.get(Integer.valueOf(in.get("campaignId")));
			return campaign == null ? 2 : campaignOperation(op, campaign, in, out);
		default:
			throw new UnsupportedOperationException("Operation " + op + " is not offered by this gateway");
		}
	}

	private int campaignOperation(String op, Campaign campaign, Map<String, String> in, StringBuilder out) {
		if (op.equals("AdAeternumAddCodeToCampaign")) {
			String code = in.get("code");
			if (code == null || code.isEmpty() || campaigns.values().stream().anyMatch(c -> c.codes.contains(code))) {
				return 3;
			}
			campaign.codes.add(code);
		} else if (op.equals("AdAeternumActivateCampaign") || op.equals("AdAeternumDeactivateCampaign")) {
			campaign.active = op.equals("AdAeternumActivateCampaign");
		} else if (op.equals("AdAeternumGetCampaign")) {
			out.append(element("name", campaign.name)).append(element("active", String.valueOf(campaign.active))).append("<tags>");
			for (String code : campaign.codes) {
				out.append(element("string", code));
			}
			out.append("</tags>");
		} else if (op.equals("GetCampaignUnreadReplies")) {
			out.append("<replies>");
			for (String[] reply : campaign.unread) {
				out.append("<ReplyStr>").append(element("strMessage", reply[0])).append(element("strMSISDN", reply[1]))
						.append(element("strMessageDate", reply[2])).append(element("strMessageTime", reply[3])).append("</ReplyStr>");
			}
			out.append("</replies>");
			campaign.unread.clear();
		} else {
			campaigns.values().remove(campaign);
		}
		return 0;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("No " + (localName == null ? "operation" : localName) + " element in the request");
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
