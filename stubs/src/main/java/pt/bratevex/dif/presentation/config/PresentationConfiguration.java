/*
 * Stand-in for the web framework's presentation settings: the maximum document size (bytes) of the
 * setting presentation.maxDocumentSize.
 */
package pt.bratevex.dif.presentation.config;

import pt.bratevex.dif.startup.DIFStartupConfiguration;

public class PresentationConfiguration {

	private static final PresentationConfiguration	INSTANCE	= new PresentationConfiguration();

	public static PresentationConfiguration getInstance() {
		return INSTANCE;
	}

	public Integer getMaxDocumentSize() {
		return Integer.valueOf(DIFStartupConfiguration.getSetting("presentation.maxDocumentSize"));
	}
}
