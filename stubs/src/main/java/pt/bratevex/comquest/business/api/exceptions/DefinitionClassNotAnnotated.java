// Stand-in for ComQuest (the maker's targeting product): a profile definition class without its annotation.
package pt.bratevex.comquest.business.api.exceptions;

public class DefinitionClassNotAnnotated extends Exception {

	private static final long serialVersionUID = 1L;
}
