// Stand-in for the web framework's class enhancement context: the Java source that annotation logics
// add to the methods of an enhanced class ("CGStageInstance": a stage instance), by class and method.
package pt.bratevex.dif.codegen.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClassEnhancementContext {

	private final Map<String, StringBuilder> methods = new LinkedHashMap<String, StringBuilder>();

	public ClassEnhancementContext addEnhancement(String className, String methodName, String source) {
		methods.computeIfAbsent(className + "#" + methodName, k -> new StringBuilder()).append(source).append('\n');
		return this;
	}

	/** The source added to the method of the class (empty when none). */
	public String getSource(String className, String methodName) {
		StringBuilder source = methods.get(className + "#" + methodName);
		return source == null ? "" : source.toString();
	}
}
