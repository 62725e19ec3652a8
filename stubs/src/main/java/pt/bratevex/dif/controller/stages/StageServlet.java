// Stand-in for the web framework's stage dispatcher (the host's /page). After HTTP Basic login against the
// identity manager (the session keeps the user), page?stage=<StageClassSimpleName> makes the stage
// (StageInstance) if the user passes its @AccessControl groups, then:
// - with _event=<id>: writes the JSON of its @OnAJAX(id) handler (REST action: the HTTP method; JSON body),
//   or the stage result "JSONRaw" the handler set;
// - with _formsubmitstage=<stage>&_formsubmitname=<form>: runs the form's handlers (a multipart form's files
//   are DocumentRepositoryEntry parameters); for an @OnAJAXSubmit form (when it also has @OnSubmit handlers:
//   asked with the header X-Requested-With: XMLHttpRequest) it writes the handler's JSON response or
//   {success, errors, message} with the stage results, else it shows the view as below (StageInstance.show);
// - otherwise: runs its @Execute methods and shows its @View JSP with the request attributes stage (the
//   stage object), messages, errors (parameter id to message), context and resultMessages.
// The HTTP headers the stage added are sent. A stage that called redirectTo is not shown: the user is sent
// to page?stage=<that stage> with the redirect's parameters (and _redirects, the redirect count), whose page
// shows the result messages (a stage that is not there answers 404 with them). A handler's
// BusinessException answers {success: false, message}.
package pt.bratevex.dif.controller.stages;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import com.google.gson.GsonBuilder;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.logging.DIFLogger;

public class StageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String SESSION = "difSession";
	private static final String RESULT_MESSAGES = "resultMessages";

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		DIFSession session = login(request, response);
		if (session == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<ResultMessage> pending = (ArrayList<ResultMessage>) request.getSession().getAttribute(RESULT_MESSAGES);
		request.getSession().removeAttribute(RESULT_MESSAGES);
		try {
			Class<?> stageClass = StageInstance.find(request.getParameter("stage"));
			if (stageClass == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No stage " + request.getParameter("stage") + (pending == null ? "" : " " + pending));
				return;
			}
			if (!StageInstance.isAllowed(stageClass, session.getUser())) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "Not allowed to " + stageClass.getSimpleName());
				return;
			}
			String event = request.getParameter("_event");
			String form = stageClass.getSimpleName().equals(request.getParameter("_formsubmitstage")) ? request.getParameter("_formsubmitname") : null;
			Map<String, Object> parameters = new HashMap<String, Object>();
			request.getParameterMap().forEach((name, values) -> parameters.put(name, values[0]));
			if (request.getContentType() != null && request.getContentType().startsWith("multipart/form-data")) {
				for (Part part : request.getParts()) {
					if (part.getSubmittedFileName() != null && !part.getSubmittedFileName().isEmpty()) {
						parameters.put(part.getName(), new DocumentRepositoryEntry(part.getSubmittedFileName(), part.getContentType(),
								part.getInputStream().readAllBytes()));
					}
				}
			}
			RESTAction action = event == null ? null : RESTAction.valueOf(request.getMethod());
			String body = action == null || action == RESTAction.GET ? null : new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			DIFContext context = new DIFContext(stageClass.getSimpleName(), new DIFRequest(parameters, action, body), session,
					request.getParameter("_redirects") == null ? 0 : Integer.parseInt(request.getParameter("_redirects")));
			if (pending != null) {
				context.getResultMessages().addAll(pending);
			}
			StageInstance stage = StageInstance.create(stageClass, context, form);

			if (event != null) {
				try {
					Object result = stage.callEvent(event);
					context.getHTTPHeaders().forEach(response::setHeader);
					writeJSON(response, context.getStageResults().containsKey("JSONRaw") ? context.getStageResults().get("JSONRaw")
							: result instanceof IJSONResponse ? ((IJSONResponse) result).getResponse(context) : result);
				} catch (BusinessException e) {
					writeJSON(response, Map.of("success", false, "message", e.getMessage()));
				}
				return;
			}
			if (form != null && stage.hasSubmitHandler(OnAJAXSubmit.class, form)
					&& (!stage.hasSubmitHandler(OnSubmit.class, form) || "XMLHttpRequest".equals(request.getHeader("X-Requested-With")))) {
				Object handled = stage.submit(form, true);
				if (handled instanceof IJSONResponse) {
					writeJSON(response, ((IJSONResponse) handled).getResponse(context));
					return;
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>(context.getStageResults());
				result.remove("JSONRaw"); // an AJAX event's answer, not a submit's result
				result.put("success", !stage.getErrors().hasErrors());
				result.put("errors", stage.getErrors().getMessages());
				if (handled instanceof String) {
					result.put("message", handled);
				}
				writeJSON(response, result);
				return;
			}
			stage = StageInstance.show(stageClass, context, form);
			context.getHTTPHeaders().forEach(response::setHeader);
			if (context.getRedirect() != null) {
				request.getSession().setAttribute(RESULT_MESSAGES, context.getResultMessages());
				StringBuilder url = new StringBuilder("page?stage=").append(context.getRedirect());
				for (Map.Entry<String, Object> parameter : context.getRedirectParameters().entrySet()) {
					url.append('&').append(parameter.getKey()).append('=').append(URLEncoder.encode(String.valueOf(parameter.getValue()), StandardCharsets.UTF_8));
				}
				response.sendRedirect(url.append("&_redirects=").append(context.getRedirectCount() + 1).toString());
				return;
			}
			request.setAttribute("stage", stage.getStage());
			request.setAttribute("messages", stage.getMessages());
			request.setAttribute("errors", stage.getErrors().getMessages());
			request.setAttribute("context", context);
			request.setAttribute(RESULT_MESSAGES, context.getResultMessages());
			request.getRequestDispatcher("/" + stageClass.getAnnotation(View.class).target()).forward(request, response);
		} catch (Exception e) {
			DIFLogger.getLogger().error(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		}
	}

	/** The session's framework session; made from valid Basic credentials, else a 401 is sent and null returned. */
	private DIFSession login(HttpServletRequest request, HttpServletResponse response) throws IOException {
		DIFSession session = (DIFSession) request.getSession().getAttribute(SESSION);
		String header = request.getHeader("Authorization");
		if (session == null && header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			IIdentityManager identityManager = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
			try {
				if (credentials.length == 2 && identityManager.isIdentityValid(credentials[0], credentials[1])) {
					session = new DIFSession(identityManager.getUser(credentials[0]));
					request.getSession().setAttribute(SESSION, session);
				}
			} catch (Exception e) {
				DIFLogger.getLogger().error(e);
			}
		}
		if (session == null) {
			response.setHeader("WWW-Authenticate", "Basic realm=\"DIF\", charset=\"UTF-8\"");
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		}
		return session;
	}

	private static void writeJSON(HttpServletResponse response, Object result) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(result instanceof String ? (String) result : new GsonBuilder().serializeNulls().create().toJson(result == null ? Map.of() : result));
	}
}
