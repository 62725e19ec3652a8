// Stand-in for the web framework's stage dispatch: a stage object made for one request. It is built by
// the IoC registry (its @Inject fields), from the class enhanced with the source that annotation logics
// add for its fields (DEMAnnotationLogic bound under the annotation's full name), and given its @Context,
// its @Parameter values (request, a non-text value such as an uploaded document as it is; else session for SESSION scope, else default; a blank one null; the constraints
// required, email, date and maxsize=N checked for the parameters of the submitted form), its
// @InjectParameterErrors and its @InjectMessages (the stage class's messages file).
package pt.bratevex.dif.controller.stages;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.ConvertUtils;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import pt.bratevex.dif.codegen.util.ClassEnhancementContext;
import pt.bratevex.dif.codegen.util.IClassEnhancer;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmitValidationLogic;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.bytecode.holders.AnnotationHolder;
import pt.bratevex.utils.bytecode.holders.AttributeHolder;

public class StageInstance implements IClassEnhancer {

	static final String INIT_METHOD = "__Stage__InjectedAttributesInitMethod__";
	private static final String CONTEXT_FIELD = "__difContext";
	private static final Map<Class<?>, Class<?>> ENHANCED = new ConcurrentHashMap<Class<?>, Class<?>>();
	private static Map<String, Class<?>> stages;

	private final Object stage;
	private final IDIFContext context;
	private final ParameterErrors errors = new ParameterErrors();
	private final Map<String, String> messages;

	private StageInstance(Class<?> stageClass, IDIFContext context, String form) throws Exception {
		this.context = context;
		messages = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class)
				.collectEntityMessagesFromRepository(stageClass).getMessages();
		Class<?> enhanced = ENHANCED.computeIfAbsent(stageClass, StageInstance::enhance);
		stage = DIFIoCRegistry.getRegistry().getImplementation(enhanced);
		if (enhanced != stageClass) {
			enhanced.getField(CONTEXT_FIELD).set(stage, context);
		}
		for (Field field : fields(stageClass)) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(Context.class)) {
				field.set(stage, context);
			} else if (field.isAnnotationPresent(InjectParameterErrors.class)) {
				field.set(stage, errors);
			} else if (field.isAnnotationPresent(InjectMessages.class)) {
				field.set(stage, messages);
			} else if (field.isAnnotationPresent(Parameter.class)) {
				field.set(stage, parameter(field, form));
			}
		}
		if (enhanced != stageClass) {
			invoke(enhanced.getMethod(INIT_METHOD));
		}
	}

	/** A new instance of the stage for the context; form: the name of the submitted form, or null. */
	public static StageInstance create(Class<?> stageClass, IDIFContext context, String form) throws Exception {
		return new StageInstance(stageClass, context, form);
	}

	/** The class with @StageDefinition of this simple name on the classpath, or null. */
	public static synchronized Class<?> find(String simpleName) throws Exception {
		if (stages == null) {
			stages = new ConcurrentHashMap<String, Class<?>>();
			ClassLoader loader = StageInstance.class.getClassLoader();
			for (String name : ClassPathScanner.classesContaining(loader, "pt/", StageDefinition.class)) {
				Class<?> type = Class.forName(name, false, loader);
				if (type.isAnnotationPresent(StageDefinition.class)) {
					stages.put(type.getSimpleName(), type);
				}
			}
		}
		return simpleName == null ? null : stages.get(simpleName);
	}

	/** Whether the user is in one of the groups of the stage's @AccessControl (the profile counts as a group). */
	public static boolean isAllowed(Class<?> stageClass, IDIFUser user) {
		AccessControl access = stageClass.getAnnotation(AccessControl.class);
		if (access == null) {
			return true;
		}
		Set<String> groups = new HashSet<String>(user.getGroupIDs());
		groups.add(user.getProfileID());
		for (String entry : access.groups()) {
			for (String group : entry.split("\\s*,\\s*")) {
				if (groups.contains(group)) {
					return true;
				}
			}
		}
		return false;
	}

	public Object getStage() {
		return stage;
	}

	public ParameterErrors getErrors() {
		return errors;
	}

	public Map<String, String> getMessages() {
		return messages;
	}

	/** Runs the @Execute methods. */
	public void execute() throws Exception {
		for (Method method : stage.getClass().getMethods()) {
			if (method.isAnnotationPresent(Execute.class)) {
				invoke(method);
			}
		}
	}

	/** The result of the @OnAJAX handler of the event. */
	public Object callEvent(String event) throws Exception {
		List<Method> handlers = handlers(OnAJAX.class, event);
		if (handlers.isEmpty()) {
			throw new NoSuchMethodException(stage.getClass().getSuperclass().getSimpleName() + " has no event " + event);
		}
		return invoke(handlers.get(0));
	}

	/** Runs the form's @OnSubmitValidationLogic, then (no parameter errors left) its @OnSubmit handlers, or its @OnAJAXSubmit ones when it has no other; the last result. */
	public Object submit(String form) throws Exception {
		return submit(form, !hasSubmitHandler(OnSubmit.class, form));
	}

	/** Runs the form's @OnSubmitValidationLogic, then, if no parameter errors are left, its @OnAJAXSubmit (ajax) or @OnSubmit handlers; the last result. */
	public Object submit(String form, boolean ajax) throws Exception {
		Object result = null;
		for (Class<? extends Annotation> type : List.of(OnSubmitValidationLogic.class, ajax ? OnAJAXSubmit.class : OnSubmit.class)) {
			if (type != OnSubmitValidationLogic.class && errors.hasErrors()) {
				break; // the form is refused
			}
			for (Method method : handlers(type, form)) {
				result = invoke(method);
			}
		}
		return result;
	}

	/**
	 * A request as the host shows it: the form's handlers run (then the stage is shown again, as a redirect to
	 * itself), and unless a redirect was asked for, its @Execute methods.
	 */
	public static StageInstance show(Class<?> stageClass, DIFContext context, String form) throws Exception {
		StageInstance stage = create(stageClass, context, form);
		if (form != null) {
			stage.submit(form, false);
			context.redirectedToItself();
		}
		if (context.getRedirect() == null) {
			stage.execute();
		}
		return stage;
	}

	public boolean hasSubmitHandler(Class<? extends Annotation> type, String form) throws Exception {
		return !handlers(type, form).isEmpty();
	}

	private List<Method> handlers(Class<? extends Annotation> type, String id) throws Exception {
		List<Method> methods = new ArrayList<Method>();
		List<Method> all = new ArrayList<Method>(Arrays.asList(stage.getClass().getMethods()));
		for (Class<?> c = stage.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (!java.lang.reflect.Modifier.isPublic(method.getModifiers()) && !method.isSynthetic()) {
					method.setAccessible(true); // protected handlers too
					all.add(method);
				}
			}
		}
		for (Method method : all) {
			Annotation annotation = method.getAnnotation(type);
			if (annotation != null && type.getMethod("value").invoke(annotation).equals(id)) {
				methods.add(method);
			}
		}
		return methods;
	}

	private Object invoke(Method method) throws Exception {
		try {
			return method.getParameterCount() == 1 ? method.invoke(stage, context) : method.invoke(stage);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(0, Arrays.asList(c.getDeclaredFields()));
		}
		return fields;
	}

	private Object parameter(Field field, String form) throws ParseException {
		Parameter parameter = field.getAnnotation(Parameter.class);
		String name = field.getName();
		Object value = context.getRequest().getParameter(name);
		if (value == null) {
			value = context.getRequest().getParameter(name.toLowerCase());
		}
		if (parameter.scope() == ParameterScope.SESSION) {
			if (value != null) {
				context.getSession().addAttribute("parameter." + name, value);
			} else {
				value = context.getSession().getAttribute("parameter." + name);
			}
		}
		String text = value == null ? null : value.toString().trim();
		if ((text == null || text.isEmpty()) && !parameter.defaultValue().isEmpty()) {
			text = parameter.defaultValue();
		}
		if (form != null && form.equals(parameter.linkToForm())) {
			check(name, text, parameter.constraints());
		}
		if (value != null && !(value instanceof String) && field.getType().isInstance(value)) {
			return value;
		}
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			return Date.class.isAssignableFrom(field.getType()) ? date(text) : ConvertUtils.convert(text, field.getType());
		} catch (ParseException | RuntimeException e) {
			return null;
		}
	}

	private void check(String name, String text, String constraints) {
		boolean blank = text == null || text.isEmpty();
		for (String constraint : constraints.split("\\s*,\\s*")) {
			String error = null;
			if (constraint.equals("required") && blank) {
				errors.addParameterError(name, new ParameterError("Required field", ParameterErrorType.MISSING));
				return;
			} else if (blank) {
				continue;
			} else if (constraint.equals("email") && !text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				error = "Invalid e-mail address";
			} else if (constraint.equals("date")) {
				try {
					date(text);
				} catch (ParseException e) {
					error = "Invalid date";
				}
			} else if (constraint.startsWith("maxsize=") && text.length() > Integer.parseInt(constraint.substring(8).trim())) {
				error = "At most " + constraint.substring(8).trim() + " characters";
			}
			if (error != null) {
				errors.addParameterError(name, new ParameterError(error, ParameterErrorType.CONSTRAINT));
			}
		}
	}

	/** A date as dd-MM-yyyy or yyyy-MM-dd. */
	private static Date date(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(text.matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd-MM-yyyy");
		format.setLenient(false);
		return format.parse(text);
	}

	/** The stage class, or its subclass with the source that annotation logics add (and getContext()). */
	private static Class<?> enhance(Class<?> stageClass) {
		try {
			ClassEnhancementContext enhancement = new ClassEnhancementContext();
			for (Field field : fields(stageClass)) {
				for (Annotation annotation : field.getAnnotations()) {
					String annotationName = annotation.annotationType().getCanonicalName();
					DEMAnnotationLogic logic = DIFIoCRegistry.get(DEMAnnotationLogic.class, annotationName);
					if (logic != null) {
						logic.addSourceCodeForAnnotation(null, enhancement, new AnnotationHolder(annotationName), new AttributeHolder(field.getName()));
					}
				}
			}
			String source = enhancement.getSource("CGStageInstance", INIT_METHOD);
			if (source.isEmpty()) {
				return stageClass;
			}
			ClassPool pool = new ClassPool(true);
			pool.appendClassPath(new LoaderClassPath(stageClass.getClassLoader()));
			CtClass enhanced = pool.makeClass(stageClass.getName() + "$$CGStageInstance", pool.get(stageClass.getName()));
			enhanced.addField(CtField.make("public " + IDIFContext.class.getName() + " " + CONTEXT_FIELD + ";", enhanced));
			enhanced.addConstructor(CtNewConstructor.defaultConstructor(enhanced));
			enhanced.addMethod(CtNewMethod.make("public " + IDIFContext.class.getName() + " getContext() { return " + CONTEXT_FIELD + "; }", enhanced));
			enhanced.addMethod(CtNewMethod.make("public void " + INIT_METHOD + "() { " + source + " }", enhanced));
			return enhanced.toClass(stageClass);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot enhance " + stageClass.getName() + ": " + e.getMessage(), e);
		}
	}
}
