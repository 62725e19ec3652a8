// Stand-in for the web framework's class enhancer: what builds a stage's enhanced class.
package pt.bratevex.dif.codegen.util;

public interface IClassEnhancer {
}
