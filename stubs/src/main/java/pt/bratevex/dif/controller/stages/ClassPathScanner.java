// Part of the stage dispatch stand-in: finds the classes under a package folder of the classpath
// (folders and jars) whose class file names an annotation, without loading the others.
package pt.bratevex.dif.controller.stages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

final class ClassPathScanner {

	private ClassPathScanner() {}

	static List<String> classesContaining(ClassLoader loader, String folder, Class<?> annotation) throws Exception {
		String marker = "L" + annotation.getName().replace('.', '/') + ";";
		List<String> names = new ArrayList<String>();
		Enumeration<URL> roots = loader.getResources(folder);
		while (roots.hasMoreElements()) {
			URL root = roots.nextElement();
			if ("jar".equals(root.getProtocol())) {
				try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
					for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
						JarEntry entry = entries.nextElement();
						if (entry.getName().startsWith(folder) && entry.getName().endsWith(".class")) {
							try (InputStream in = jar.getInputStream(entry)) {
								add(names, entry.getName(), in, marker);
							}
						}
					}
				}
			} else {
				Path base = new File(root.toURI()).toPath().resolve("../".repeat(folder.split("/").length)).normalize();
				try (Stream<Path> files = Files.walk(new File(root.toURI()).toPath())) {
					for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
						try (InputStream in = Files.newInputStream(file)) {
							add(names, base.relativize(file).toString().replace(File.separatorChar, '/'), in, marker);
						}
					}
				}
			}
		}
		return names;
	}

	private static void add(List<String> names, String path, InputStream in, String marker) throws IOException {
		if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(marker)) {
			names.add(path.substring(0, path.length() - 6).replace('/', '.'));
		}
	}
}
