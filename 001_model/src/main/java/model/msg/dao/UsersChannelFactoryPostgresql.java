/*
 * Implements UsersChannelFactory by forwarding each data call, with its arguments unchanged, to
 * the singleton returned by UsersChannelPostgresqlHome.getHome(). Its only other job is to supply
 * PGOrderByClause as the ordering type. The class has no fields, so instances carry no state and
 * the home is fetched again on every call. Any new interface method needs a matching forwarder
 * here.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.UsersData;

import util.sql.OrderByClause;
import util.sql.PGOrderByClause;

public class UsersChannelFactoryPostgresql implements UsersChannelFactory {
	
	@Override
	public void deleteChannelRegistry(String userId, String channelId)
	throws SQLException{
		UsersChannelPostgresqlHome.getHome().deleteChannelRegistry(userId, channelId);
	}

	@Override
	public UsersData getChannelByIdentifier(String channelIdentifier)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelByIdentifier(channelIdentifier);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelsByUser(userId);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId,
			OrderByClause orderBy) throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelsByUser(userId, orderBy);
	}

	/**
	 * The language string passes through untouched, so any per-language handling happens in the
	 * home, not here.
	 */
	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId, String language)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelsByUser(userId, language);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId,
			String language, OrderByClause orderBy) throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelsByUser(userId, language, orderBy);
	}

	@Override
	public long getChannelsByUserCount(String userId)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getChannelsByUserCount(userId);
	}

	@Override
	public ArrayList<UsersData> getInvalidChannelsByUser(String userId)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getInvalidChannelsByUser(userId);
	}
	/**
	 * Same forwarding as the one-argument form; the language is passed straight to the home.
	 */
	@Override
	public ArrayList<UsersData> getInvalidChannelsByUser(String userId, String language)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getInvalidChannelsByUser(userId, language);
	}		
	/**
	 * This is the only method that is not delegated: it constructs a PGOrderByClause from
	 * maxProps, and that clause is what callers then hand back to the OrderByClause overloads
	 * above.
	 */
	@Override
	public OrderByClause getNewOrderByClause(int maxProps) {
		return new PGOrderByClause(maxProps);
	}

	@Override
	public UsersData getUserChannel(String userId, String channelId) 
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getUserChannel(userId, channelId);
	}
	@Override
	public UsersData getUserChannel(String userId, String channelId, String language) 
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getUserChannel(userId, channelId, language);
	}
	@Override
	public long getValidatedChannelsByUserCount(String userId)
	throws SQLException{
		return UsersChannelPostgresqlHome.getHome().getValidatedChannelsByUserCount(userId);
	}

	/**
	 * The five arguments are forwarded by position, so the parameter order here and in the home
	 * must stay aligned; swapping channelIdentifier and pinCode would store each in the other's
	 * place.
	 */
	@Override
	public void insertChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String channelValidated) 
	throws SQLException{
		UsersChannelPostgresqlHome.getHome().insertChannelRegistry(userId, channelId, channelIdentifier, pinCode, channelValidated);
	}

	/**
	 * The interface calls the fifth parameter channelStatus; here it is status, and it is
	 * forwarded in that same fifth slot, before channelValidated.
	 */
	@Override
	public void updateChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String status,
			String channelValidated) throws SQLException{
		UsersChannelPostgresqlHome.getHome().updateChannelRegistry(userId, channelId, channelIdentifier, pinCode, status, channelValidated);
	}

}
