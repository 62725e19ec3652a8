// Stand-in for the web framework's annotation logic: bound in the IoC registry under the annotation's
// full name, it adds source code to the classes that the host enhances for fields bearing the annotation.
package pt.bratevex.dif.dem;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class DEMAnnotationLogic {

	public DEMAnnotationLogic(String annotationFQName, String annotationName, boolean isPrimary) {}

	public void addSourceCodeForAnnotation(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext, AnnotationHolder annotation,
			AttributeHolder attribute) throws ResourceNotFoundException, DIFCodeGenerationException {}
}
