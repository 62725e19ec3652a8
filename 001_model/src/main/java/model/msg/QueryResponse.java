package model.msg;

/**
 * Output of QueryHandler.processQuery; it carries no members.
 */
public class QueryResponse {
}
