/*
 * Starts the embedded Tomcat host once on port 18090 and checks the identity card tag through the
 * HTML its JSP pages return over HTTP. Most tests load the test page with stage S, upload event
 * up, download event down and title T plus chosen attributes, then look for the generated script
 * entries. assertInOrder checks that several fragments appear in a given order.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.identitycard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.startup.WebHost;

/** The tag on pages served by the web host's JSP engine (the test page passes request parameters on as attributes). */
class IdentityCardSignTagTest {

	private static final int	PORT	= 18090;
	private static final String	BASE	= "http://localhost:" + PORT + "/";
	private static Tomcat		host;

	@BeforeAll
	static void startHost() throws Exception {
		System.setProperty("web.port", String.valueOf(PORT));
		host = WebHost.build(PORT, Collections.emptyMap());
		host.start();
	}

	@AfterAll
	static void stopHost() throws Exception {
		host.stop();
		// stop halts the host and destroy releases its components, so the port is free again
		// afterwards.
		host.destroy();
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The test page with the given attribute parameters (name, value, name, value, ...). */
	private static String page(String... params) throws Exception {
		// Names are appended as given and only values are URL-encoded, so page("extra", "a=1")
		// sends extra=a%3D1.
		StringBuilder query = new StringBuilder("identitycard-test.jsp?stage=S&uploadEvent=up&downloadEvent=down&title=T");
		for (int i = 0; i < params.length; i += 2)
			query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		HttpResponse<String> response = get(query.toString());
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	private static void assertInOrder(String text, String... parts) {
		int at = -1;
		for (String part: parts) {
			// Searching from at + 1 makes each part start after the start of the previous part;
			// the first search begins at index 0.
			int next = text.indexOf(part, at + 1);
			assertTrue(next > at, "missing or out of order: " + part + "\n" + text);
			at = next;
		}
	}

	@Test
	void examplePageRegistersTheFunctionAndItsScripts() throws Exception {
		HttpResponse<String> response = get("identitycard/example.jsp");
		String html = response.body();
		// Keeps the value between JSESSIONID= and the first semicolon; the test fails if no cookie
		// was set.
		String sessionId = response.headers().firstValue("Set-Cookie").orElseThrow().replaceAll("JSESSIONID=([^;]*).*", "$1");

		assertEquals(200, response.statusCode(), html);
		assertInOrder(html, " var extvar_identityCard;", "window.addEventListener('load'", " showIdentityCard = function(params){",
				"title: 'Identity card'", "sessionId: '" + sessionId + "'", "logLevel:'INFO'",
				"downloadURL: '" + BASE + "page?stage=IdentityCardExample&_action=doc&_event=download'",
				"uploadURL: '" + BASE + "page?stage=IdentityCardExample'", "formDocumentParam: 'docEntry'", "helpLink:\"help.html\"",
				"extraParams:'_formsubmitstage=IdentityCardExample&_formsubmitname=upload&origin=example'\n});",
				"<script type=\"text/javascript\" id=\"ExtBaseScript\" src=\"js/ext/ext-all.js\">",
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"js/ext/resources/css/ext-all.css\"/>",
				"<script type=\"text/javascript\" id=\"identityCardJS\" src=\"js/identityCard.js?v=1.0\">",
				"Maximum document size: 5242880 bytes");
	}

	@Test
	void sessionGetsTheConfiguredSizeUnlessItHoldsOne() throws Exception {
		// Without a size attribute the session gets 5242880, the same maximum the example page
		// prints; with size 77 that value is kept.
		assertTrue(page().contains("session: 5242880 true"));
		assertTrue(page("size", "77").contains("session: 77 true"));
	}

	@Test
	void downloadLinkByDocumentIdEvenEmptyElseByEvent() throws Exception {
		assertTrue(page("docId", "5").contains("downloadURL: '" + BASE + "page?stage=S&_action=doc&docID=5',"));
		// An empty docId still selects the document link, with docID left blank; only a missing
		// docId falls back to the event link.
		assertTrue(page("docId", "").contains("downloadURL: '" + BASE + "page?stage=S&_action=doc&docID=',"));
		assertTrue(page().contains("downloadURL: '" + BASE + "page?stage=S&_action=doc&_event=down',"));
	}

	@Test
	void uploadFieldFallsBackToDocEntry() throws Exception {
		assertTrue(page().contains("formDocumentParam: 'docEntry',"));
		assertTrue(page("docParam", "").contains("formDocumentParam: 'docEntry',"));
		assertTrue(page("docParam", "file").contains("formDocumentParam: 'file',"));
	}

	@Test
	void optionalEntriesOnlyWhenGivenAndExtraParamsLast() throws Exception {
		// Blank help and extra values count as not given: no helpLink or callbacks appear, and
		// extraParams holds only the form stage and name.
		String plain = page("help", " ", "extra", " ");
		assertFalse(plain.contains("helpLink") || plain.contains("succesCallBackFunc") || plain.contains("failureCallBackFunc"), plain);
		assertTrue(plain.contains("formDocumentParam: 'docEntry',\n     extraParams:'_formsubmitstage=S&_formsubmitname=up'\n});"), plain);

		String full = page("help", "h.html", "ok", "done", "fail", "failed", "extra", "a=1");
		// Given values add helpLink and the two callbacks in this order, and extra is appended to
		// extraParams after an ampersand.
		assertInOrder(full, "helpLink:\"h.html\",", "succesCallBackFunc:\"done\",", "failureCallBackFunc:\"failed\",",
				"extraParams:'_formsubmitstage=S&_formsubmitname=up&a=1'\n});");
	}

	@Test
	void failureInsideGivesJspExceptionAndNoContributions() throws Exception {
		// A non-numeric size makes the tag fail, so the page answers 500 with the tag's
		// JspException and none of its script.
		HttpResponse<String> response = get("identitycard-test.jsp?stage=S&size=bad");
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("javax.servlet.jsp.JspException: Could not write to the page!"), response.body());
		assertFalse(response.body().contains("extvar_identityCard"));
	}
}
