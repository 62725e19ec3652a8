package model.msg;

/**
 * Input of QueryHandler.processQuery; it carries no members yet.
 */
public class QueryRequest {
}
