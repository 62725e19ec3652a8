/*
 * Holds the process-wide QueryFactory, created once as a QueryFactoryPostgresql when the class
 * loads. getFactory hands every caller that same instance.
 */
package model.msg.dao;

public class QueryFactoryHome
{
  //--------------------------------------------------------------------------------------------------------
  private static QueryFactory instance = null;
  //--------------------------------------------------------------------------------------------------------
  static
  {
    // Runs at class initialisation, before any getFactory call, so callers never see the initial
    // null.
    instance = new QueryFactoryPostgresql();
  }
  //--------------------------------------------------------------------------------------------------------
  public static QueryFactory getFactory( )
  {
    //---
    return instance;
    //---
  }
  //--------------------------------------------------------------------------------------------------------
}
