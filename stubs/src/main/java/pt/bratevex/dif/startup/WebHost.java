/*
 * Stand-in for the web framework's application server: embedded Tomcat 9 with Jasper on localhost, at the
 * port of the setting web.port, serving the JSPs under META-INF/resources of every classpath jar or folder
 * and the framework's servlets listed in servlets().
 */
package pt.bratevex.dif.startup;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Servlet;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.JarResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

import pt.bratevex.dif.controller.stages.StageServlet;
import pt.bratevex.dif.sanitycheck.SanityCheckServlet;

public class WebHost {

	/** The framework's servlets by URL pattern; add a servlet here to have the host serve it. */
	static Map<String, Servlet> servlets() {
		Map<String, Servlet> servlets = new LinkedHashMap<String, Servlet>();
		servlets.put("/sanitycheck", new SanityCheckServlet());
		servlets.put("/page", new StageServlet());
		return servlets;
	}

	/** Builds (not starts) the host on localhost:port with the given servlets by URL pattern. */
	public static Tomcat build(int port, Map<String, ? extends Servlet> servlets) throws Exception {
		File base = Files.createTempDirectory("webhost").toFile();
		File docBase = new File(base, "root");
		docBase.mkdirs();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(base.getPath());
		tomcat.setHostname("localhost");
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "localhost");

		Context context = tomcat.addWebapp("", docBase.getPath());
		context.setParentClassLoader(WebHost.class.getClassLoader());
		context.setAllowCasualMultipartParsing(true); // uploaded documents
		StandardJarScanner scanner = new StandardJarScanner();
		scanner.setScanAllDirectories(true); // tag library descriptors in classpath folders too
		scanner.setScanManifest(false); // a jar manifest's Class-Path may name jars that are not there
		context.setJarScanner(scanner);

		WebResourceRoot resources = new StandardRoot(context);
		Enumeration<URL> urls = WebHost.class.getClassLoader().getResources("META-INF/resources");
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("jar".equals(url.getProtocol())) {
				String jar = url.getPath().substring(0, url.getPath().indexOf("!/"));
				resources.addJarResources(new JarResourceSet(resources, "/", new File(new URL(jar).toURI()).getPath(), "/META-INF/resources"));
			} else
				resources.addPreResources(new DirResourceSet(resources, "/", new File(url.toURI()).getPath(), "/"));
		}
		context.setResources(resources);

		for (Map.Entry<String, ? extends Servlet> servlet : servlets.entrySet()) {
			Tomcat.addServlet(context, servlet.getKey(), servlet.getValue());
			context.addServletMappingDecoded(servlet.getKey(), servlet.getKey());
		}
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(DIFStartupConfiguration.getSetting("web.port"));
		Tomcat tomcat = build(port, servlets());
		tomcat.start();
		System.out.println("Serving http://localhost:" + port + "/");
		tomcat.getServer().await();
	}
}
