// Stand-in for the web framework's REST actions: the HTTP method of a grid's request.
package pt.bratevex.dif.controller.objects;

public enum RESTAction {
	GET, POST, PUT, DELETE
}
