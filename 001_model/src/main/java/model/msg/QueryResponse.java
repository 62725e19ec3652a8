package model.msg;

/**
 * Output of QueryHandler.processQuery; it carries no members yet.
 */
public class QueryResponse {
}
