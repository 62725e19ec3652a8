package model.msg;

/**
 * Input of QueryHandler.processQuery; it carries no members.
 */
public class QueryRequest {
}
