/*
 * Adds generated code for the InjectBackOfficeUser annotation during class enhancement. When a
 * stage attribute carries that annotation, a statement is added to the stage's injected-attributes
 * init method. The statement assigns the attribute a back-office user built by UsersUtil from the
 * stage context.
 */
package pt.bratevex.dif.dem.annotations.mailnet;

import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.exception.codegen.DIFCodeGenerationException;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class MailNetAnnotationLogic extends DEMAnnotationLogic {

    public MailNetAnnotationLogic(String annotationFQName, String annotationName, boolean isPrimary) {
        super(annotationFQName, annotationName, isPrimary);
    }

    @Override
    public void addSourceCodeForAnnotation(IClassEnhancer classEnhancer, ClassEnhancementContext classEnhancementContext, AnnotationHolder annotation, AttributeHolder attribute) throws ResourceNotFoundException, DIFCodeGenerationException {
        String attributeName = attribute.getName();
        String annotationName = annotation.getName();

        // Other annotations handled by this logic add no code. The attribute name is pasted into
        // the statement, so a field named user yields
        // "this.user=...newBackOfficeUser(getContext());".
        if (annotationName.equals(InjectBackOfficeUser.class.getCanonicalName())) {
            classEnhancementContext.addEnhancement("CGStageInstance", "__Stage__InjectedAttributesInitMethod__", "this." + attributeName + "=pt.bratevex.dif.dem.annotations.mailnet.users.UsersUtil.newBackOfficeUser(getContext());");
        }
    }
}
