/*
 * A JSP tag that, when its end tag is processed, queues the scripts for an identity card signing
 * dialog in the page's document contributions. It first stores a maximum document size in the DIF
 * session, taken from the session if present and otherwise from the presentation configuration. It
 * then builds download and upload URLs plus a submit query string from the tag attributes set
 * through the setters. With these it writes a page script that defines showIdentityCard, which
 * creates a 'dif.ui.IdentityCard' Ext component and shows it. The Ext base library, Ext CSS and
 * identityCard.js are queued with it, and any failure surfaces as a JspException.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.identitycard;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

public class IdentityCardSignTag extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Stage id used in the submit query string and in every generated link.
	 */
	private String				stage;
	/**
	 * Used for the download link only when downloadDocumentId is null.
	 */
	private String				downloadEvent;
	private String				downloadDocumentId;
	private String				uploadEvent;
	/**
	 * Form field name for the uploaded document; null or empty falls back to "docEntry".
	 */
	private String				uploadDocumentParam;
	private String				extraParams;
	private String				title;
	private String				helpLink;
	private String				succesCallBackFunc;
	private String				failureCallBackFunc;

	/**
	 * Registers the identity card JavaScript contributions on end of tag
	 * 
	 * @exception JspException
	 *                Indicates a problem in processing of the current tag.
	 */
	@Override
	protected void customDoEndTag()
			throws JspException {

		// Collected locally and registered only at the end, so an exception partway leaves no
		// partial set on the page.
		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();
		try {
			// The session value must be an Integer; any other type fails the cast and becomes a
			// JspException.
			Integer maxDocumentSize = (Integer) getDIFSession().getAttribute("MaxDocumentSize");
			if (maxDocumentSize == null) {
				maxDocumentSize = PresentationConfiguration.getInstance().getMaxDocumentSize();
			}
			// Written back so later readers of the session find the value even when it came from
			// the configuration.
			getDIFSession().addAttribute("MaxDocumentSize", maxDocumentSize);
			
			getDIFSession().addAttribute("INVALID_BROWSER_ACCEPTED",true);

			String documentParam = getUploadDocumentParam();
			if (StringUtils.isEmpty(getUploadDocumentParam()))
				documentParam = "docEntry";

			// Builds a query string, e.g. stage "S1", upload event "up" and extras "a=1" give
			// "_formsubmitstage=S1&_formsubmitname=up&a=1". Blank extras add no trailing "&".
			StringBuffer uploadParams = new StringBuffer();
			// A null stage or upload event is appended as the text "null" by string concatenation.
			uploadParams.append("_formsubmitstage=" + this.getStage());
			uploadParams.append("&");
			uploadParams.append("_formsubmitname=" + this.getUploadEvent());
			if (StringUtils.isNotBlank(this.getExtraParams())) {
				uploadParams.append("&");
				uploadParams.append(this.getExtraParams());
			}
			
			String downloadLink;
			// A document id wins over the event: id "42" gives a stage link with "docID=42",
			// otherwise "_event=" plus the download event.
			if (this.getDownloadDocumentId() != null)
				downloadLink = HttpUtils.getBaseURL() + HttpUtils.getStageLink(this.getStage(), "doc", "docID=" + this.getDownloadDocumentId());
			else
				downloadLink = HttpUtils.getBaseURL() + HttpUtils.getStageLink(this.getStage(), "doc", "_event=" + this.getDownloadEvent());			
			// The upload link carries no extra arguments; the stage and event travel in
			// extraParams instead.
			String uploadLink = HttpUtils.getBaseURL() + HttpUtils.getStageLink(this.getStage());
			
			// Declared in HEAD scope so the component is one page-wide variable; each
			// showIdentityCard call replaces it.
			contributions.add(new JavaScriptDocumentContribution(ScriptletScope.HEAD," var extvar_identityCard;\n"));

			StringBuffer functions = new StringBuffer();
			functions.append(" showIdentityCard = function(params){\n");
			functions.append("     extvar_identityCard = Ext.create('dif.ui.IdentityCard',{\n");
			functions.append("     title: '" + this.getTitle() + "',\n");
			functions.append("     sessionId: '" + this.pageContext.getSession().getId() + "',\n");
			functions.append("     logLevel:'" + DIFStartupConfiguration.getLogLevel() + "',\n");
			functions.append("     downloadURL: '" + downloadLink + "',\n");
			functions.append("     uploadURL: '" + uploadLink + "',\n");
			functions.append("     formDocumentParam: '" + documentParam + "',\n");
			// Optional keys are written only when non-blank, so the component sees them as absent
			// otherwise.
			if (StringUtils.isNotBlank(this.getHelpLink()))
				functions.append("     helpLink:\"" + this.getHelpLink() + "\",\n");
			if (StringUtils.isNotBlank(this.getSuccesCallBackFunc()))
				functions.append("     succesCallBackFunc:\"" + this.getSuccesCallBackFunc() + "\",\n");
			if (StringUtils.isNotBlank(this.getFailureCallBackFunc()))
				functions.append("     failureCallBackFunc:\"" + this.getFailureCallBackFunc() + "\",\n");		
			// Kept as the last key because it has no trailing comma; the entries above all end
			// with one.
			functions.append("     extraParams:'" + uploadParams + "'\n");
			functions.append("});\n");
			functions.append(" extvar_identityCard.show(params);\n");
			functions.append("}\n");

			// The function is registered on load, so showIdentityCard exists only after the page
			// has loaded.
			JavaScriptDocumentContribution funcSnippet = new JavaScriptDocumentContribution("callIdentityCard");
			funcSnippet.setScope(ScriptletScope.ON_LOAD);
			funcSnippet.addJavaScriptSnippet(functions.toString());
			contributions.add(funcSnippet);
			
			// The cast requires the configured web UI JavaScript API implementation to be
			// Ext-based.
			AbstractWebUIJavascriptExtImpl extGen = (AbstractWebUIJavascriptExtImpl) this.getWebUIJavascriptAPI().getAPIImpl();
			contributions.addAll(extGen.getExtLib(ExtDependencyLibs.ExtBaseScript, this.getWebUIModeDescriptor()));
			contributions.addAll(extGen.getExtCSSContributions());

			// The version query argument gives the script URL a version suffix, so a new version
			// yields a new URL.
			contributions.add(new JavaScriptDocumentContribution("identityCardJS", "js/identityCard.js?v=" + HttpUtils.getVersion()));

			this.getContributions().addContributions(contributions);

		} catch (Exception exception) {
			// Every failure above, including a bad cast, is wrapped so the JSP sees one exception
			// type.
			throw new JspException("Could not write to the page!", exception);
		}

	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDownloadDocumentId() {
		return downloadDocumentId;
	}

	public void setDownloadDocumentId(String downloadDocumentId) {
		this.downloadDocumentId = downloadDocumentId;
	}

	public String getDownloadEvent() {
		return downloadEvent;
	}

	public void setDownloadEvent(String downloadEvent) {
		this.downloadEvent = downloadEvent;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getFailureCallBackFunc() {
		return failureCallBackFunc;
	}

	public void setFailureCallBackFunc(String failureCallBackFunc) {
		this.failureCallBackFunc = failureCallBackFunc;
	}

	public String getHelpLink() {
		return helpLink;
	}

	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getSuccesCallBackFunc() {
		return succesCallBackFunc;
	}

	public void setSuccesCallBackFunc(String succesCallBackFunc) {
		this.succesCallBackFunc = succesCallBackFunc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUploadDocumentParam() {
		return uploadDocumentParam;
	}

	public void setUploadDocumentParam(String uploadDocumentParam) {
		this.uploadDocumentParam = uploadDocumentParam;
	}

	public String getUploadEvent() {
		return uploadEvent;
	}

	public void setUploadEvent(String uploadEvent) {
		this.uploadEvent = uploadEvent;
	}

}
