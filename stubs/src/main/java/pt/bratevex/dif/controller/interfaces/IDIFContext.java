// Stand-in for the web framework's stage context: the stage's request and session.
package pt.bratevex.dif.controller.interfaces;

public interface IDIFContext {

	String getStage();

	IDIFRequest getRequest();

	IDIFSession getSession();
}
