/*
 * Reads channel rows from the PostgreSQL messages schema: all active channels, one channel by id
 * or name, the channels tied to a messaging type, or the channels a user has subscribed to for an
 * alert or query while that link is within its time window. Each reader gets its own repository
 * connection from DataUtil, binds numeric ids parsed from strings, turns each row into a
 * ChannelData through the inherited curRowData, and closes statement and connection in a finally
 * block. The language overloads first run the matching plain reader and then fill each channel's
 * description from AlertMessagesHome. One shared instance is handed out by getHome, and no state
 * is kept between calls.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import model.dao.DataUtil;
import model.msg.ChannelData;

public class ChannelPostgresqlHome extends ChannelHome{

    /**
     * Joins a user's alert subscription to the alert's channel assignment. A row counts only while
     * the assignment is enabled and the current time lies between its start and end dates, with
     * both ends included by BETWEEN. The channel's own status is not checked here, unlike the
     * plain channel lookups. Parameters are userid first, then alertid.
     */
    private static final String Q_GET_ALERT_USER_CHANNELS = 
            "select "+
                "chns.channelid as Id, "+
                "chns.name as Name,"+
                "chns.messageid as Message,"+
                "chns.providerid as Provider,"+
                "chns.status as Status,"+
                "chns.pluginclass as PluginClass,"+
                "chns.validate as Validate, "+
                "chns.identifierMessageId as IdentifierMessageId "+
            "from "+
                "messages.channels chns, "+
                "messages.alertsubscriptions alrtSubs, "+
                "messages.alertschannels alrtChnls   "+
            "where "+
                "alrtSubs.userid = ?  and   "+
                "alrtSubs.alertid = ?  and   "+
                "chns.channelid = alrtSubs.channelid  and   "+
                "chns.channelid = alrtChnls.channelid  and   "+
                "alrtChnls.alertid = alrtSubs.alertid  and   "+
                "current_timestamp "+
                    "between alrtChnls.startdate and alrtChnls.enddate  and   "+
                "alrtChnls.status = true ";

    private static final String Q_GET_ALL_CHANNELS = 
            "select "+
                "chnls.channelid as Id, "+
                "chnls.name as Name, "+
                "chnls.messageid as Message, "+
                "chnls.providerid as Provider, "+
                "chnls.status as Status, "+
                "chnls.pluginclass as PluginClass, "+
                "chnls.validate as Validate, "+
                "chnls.identifierMessageId as IdentifierMessageId "+
            "from messages.channels chnls ";

    /**
     * Returns the same eight aliased columns as every other channel query here, limited to
     * channels whose status is true; getAllChannels reads this query.
     */
    private static final String Q_GET_ALL_CHANNLES_ACTIVE = 
            "select "+
                "chnls.channelid as Id, "+
                "chnls.name as Name, "+
                "chnls.messageid as Message, "+
                "chnls.providerid as Provider, "+
                "chnls.status as Status, "+
                "chnls.pluginclass as PluginClass, "+
                "chnls.validate as Validate, "+
                "chnls.identifierMessageId as IdentifierMessageId "+
            "from messages.channels chnls  "+
            "where chnls.status = true ";

    /**
     * Because of the status filter, the id of an inactive channel yields no row, so getChannelById
     * returns null for it just as it does for an unknown id.
     */
    private static final String Q_GET_CHANNEL_BY_ID = 
            "select "+
                "chnls.channelid as Id, "+
                "chnls.name as Name, "+
                "chnls.messageid as Message, "+
                "chnls.providerid as Provider, "+
                "chnls.status as Status, "+
                "chnls.pluginclass as PluginClass, "+
                "chnls.validate as Validate, "+
                "chnls.identifierMessageId as IdentifierMessageId "+
            "from messages.channels chnls  "+
            "where chnls.status = true "+
            " and chnls.channelid = ? ";

    private static final String Q_GET_CHANNEL_BY_NAME = 
            "select "+
                "chnls.channelid as Id, "+
                "chnls.name as Name, "+
                "chnls.messageid as Message, "+
                "chnls.providerid as Provider, "+
                "chnls.status as Status, "+
                "chnls.pluginclass as PluginClass, "+
                "chnls.validate as Validate, "+
                "chnls.identifierMessageId as IdentifierMessageId "+
            "from messages.channels chnls  "+
            "where chnls.status = true "+
            " and chnls.name = ? ";

    /**
     * Links channels to one messaging type through channelmessagingtypes, again keeping only
     * active channels.
     */
    private static final String Q_GET_CHANNELS_BY_MESSAGING_TYPE = 
            "select "+
                "chnls.channelid as Id, "+
                "chnls.name as Name, "+
                "chnls.messageid as Message, "+
                "chnls.providerid as Provider, "+
                "chnls.status as Status, "+
                "chnls.pluginclass as PluginClass, "+
                "chnls.validate as Validate, "+
                "chnls.identifierMessageId as IdentifierMessageId "+
            "from messages.channels chnls , messages.channelmessagingtypes msgtypes  "+
            "where chnls.channelid = msgtypes.channelid  and   "+
                "msgtypes.messagingtypeid = ? "+
                " and chnls.status = true ";

    /**
     * Works like the alert join but is keyed on a query subscription and narrowed to one channel,
     * with parameters in the order userid, queryid, channelid.
     */
    private static final String Q_GET_QUERY_USER_CHANNEL = 
            "select "+
                "chns.channelid as Id, "+
                "chns.name as Name,"+
                "chns.messageid as Message,"+
                "chns.providerid as Provider,"+
                "chns.status as Status,"+
                "chns.pluginclass as PluginClass,"+
                "chns.validate as Validate, "+
                "chns.identifierMessageId as IdentifierMessageId "+
            "from "+
                "messages.channels chns, "+
                "messages.querysubscriptions qrsSubs, "+
                "messages.querieschannels qrsChnls  "+
            "where qrsSubs.userid = ?  and   "+
                "qrsSubs.queryid = ?  and   "+
                "qrsSubs.channelid = ?  and   "+
                "chns.channelid = qrsSubs.channelid and   "+
                "chns.channelid = qrsChnls.channelid and   "+
                "qrsChnls.queryid = qrsSubs.queryid  and   "+
                "current_timestamp "+
                    "between qrsChnls.startdate and qrsChnls.enddate  and   "+
                "qrsChnls.status = true ";

    /**
     * Uses the same join as the single-channel query without the channelid condition, so it yields
     * every channel of the user's query subscription that is currently inside its window.
     */
    private static final String Q_GET_QUERY_USER_CHANNELS = 
            "select "+
                "chns.channelid as Id, "+
                "chns.name as Name,"+
                "chns.messageid as Message,"+
                "chns.providerid as Provider,"+
                "chns.status as Status,"+
                "chns.pluginclass as PluginClass,"+
                "chns.validate as Validate, "+
                "chns.identifierMessageId as IdentifierMessageId "+
            "from "+
                "messages.channels chns, "+
                "messages.querysubscriptions qrsSubs, "+
                "messages.querieschannels qrsChnls  "+
            "where "+
                "qrsSubs.userid = ?  and   "+
                "qrsSubs.queryid = ?  and   "+
                "chns.channelid = qrsSubs.channelid and   "+
                "chns.channelid = qrsChnls.channelid and   "+
                "qrsChnls.queryid = qrsSubs.queryid  and   "+
                "current_timestamp "+
                    "between qrsChnls.startdate and qrsChnls.enddate  and   "+
                "qrsChnls.status = true ";

    /**
     * count(*) with no GROUP BY always yields exactly one row, and PostgreSQL names its column
     * count, which is the label isChannelForMessagingType reads.
     */
    private static final String Q_IS_CHANNEL_FOR_MESSAGING_TYPE = 
            "select count(*) from messages.channelmessagingtypes msgtypes  "+
            "where  " +
                " msgtypes.messagingtypeid = ? and msgtypes.channelid = ? " ;
            
    /**
     * Created eagerly when the class loads; the class holds no per-call fields, so all callers
     * share this instance through getHome.
     */
    private static ChannelPostgresqlHome instance = new ChannelPostgresqlHome();

    public static ChannelPostgresqlHome getHome(){
        return instance;
    }

    /**
     * The statement binds userId before alertId, the reverse of the argument order. Long.parseLong
     * throws NumberFormatException for a null or non-numeric id before the query runs, and that
     * exception propagates unchecked. An empty list means the user has no live subscription for
     * the alert.
     */
    @Override
    public ArrayList<ChannelData> getAlertUserChannels(String alertId, String userId) throws SQLException{

        ArrayList<ChannelData> retValue = new ArrayList<ChannelData>();

        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_ALERT_USER_CHANNELS);
            st.setLong(1, Long.parseLong(userId));
            st.setLong(2, Long.parseLong(alertId));
            ResultSet result = st.executeQuery();
            while(result.next()){
                ChannelData tmp = curRowData(result, ChannelHome.DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        }finally{
            // Closing the statement also closes its ResultSet under JDBC rules. Each close has its
            // own empty catch, so a failed statement close still lets the connection close. The
            // same catch absorbs the NullPointerException raised when an earlier step threw before
            // st or connection was assigned.
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }
    
    /**
     * Despite the name, this returns only active channels, because it runs the status-filtered
     * query.
     */
    @Override
    public ArrayList<ChannelData> getAllChannels() throws SQLException{

        ArrayList<ChannelData> retValue = new ArrayList<ChannelData>();

        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_ALL_CHANNLES_ACTIVE);
            ResultSet result = st.executeQuery();
            while(result.next()){
                ChannelData tmp = curRowData(result, DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }


    /**
     * Loads the active channels, then sets each description to the text for the given language. An
     * SQLException passes through unchanged. Any other exception, such as a NamingException or
     * CreateException from the message lookup, is printed and rethrown as a new SQLException that
     * carries only its message.
     */
    @Override
    public ArrayList<ChannelData> getAllChannels(String language) throws SQLException{
        ArrayList<ChannelData> retValue = null;
        try{
            retValue = getAllChannels();  
            int listSize = retValue.size();
            for(int cIndex = 0; cIndex < listSize; cIndex++){
                ChannelData channel = retValue.get(cIndex);
                setChannelDescriptionMessage(channel, language);
            }
            return retValue;
        }catch(SQLException se){
            throw se;
        }catch(Exception e){
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Reads at most the first matching row and returns null when no active channel has that id.
     */
    @Override
    public ChannelData getChannelById(String id) throws SQLException{

        ChannelData retValue = null;

        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_CHANNEL_BY_ID);
            st.setLong(1, Long.parseLong(id));
            ResultSet result = st.executeQuery();
            if(result.next()){
                retValue = curRowData(result, DATA_OBJECT_CLASS);
            }
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }

    @Override
    public ChannelData getChannelById(String id, String language) throws SQLException{
        ChannelData retValue = null;
        try{
            retValue = getChannelById(id);
            // retValue may be null here. setChannelDescriptionMessage skips null, so in that case
            // this method returns null rather than failing.
            setChannelDescriptionMessage(retValue, language);
            return retValue;
        }catch(SQLException se){
            throw se;
        }catch(Exception e){
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Matches the name with SQL equality against active channels only; when nothing matches, the
     * result is null.
     */
    @Override
    public ChannelData getChannelByName(String channelName) throws SQLException{

        ChannelData retValue = null;

        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_CHANNEL_BY_NAME);
            st.setString(1, channelName);
            ResultSet result = st.executeQuery();
            if(result.next()){
                retValue = curRowData(result, DATA_OBJECT_CLASS);
            }
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }

    @Override
    public ArrayList<ChannelData> getChannelsByMessagingType(String messagingType) throws SQLException{

        ArrayList<ChannelData> retValue = new ArrayList<ChannelData>();

        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_CHANNELS_BY_MESSAGING_TYPE);
            // The messaging type arrives as a string but must parse as a long: "3" binds 3, while
            // "email" throws NumberFormatException.
            st.setLong(1, Long.parseLong(messagingType));
            ResultSet result = st.executeQuery();
            while(result.next()){
                ChannelData tmp = curRowData(result, DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }

    /**
     * Follows the same pass-through and wrapping rules for exceptions as the language overload of
     * getAllChannels.
     */
    @Override
    public ArrayList<ChannelData> getChannelsByMessagingType(String messagingType, String language) throws SQLException{
        ArrayList<ChannelData> retValue = null;
        try{
            retValue = getChannelsByMessagingType(messagingType);
            int listSize = retValue.size();
            for(int cIndex = 0; cIndex < listSize; cIndex++){
                ChannelData channel = retValue.get(cIndex);
                setChannelDescriptionMessage(channel, language);
            }
            return retValue;
        }catch(SQLException se){
            throw se;
        }catch(Exception e){
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Binds userId, queryId and channelId in the query's order, not in the argument order. If
     * several assignment rows match, only the first row read is returned; if none matches, the
     * result is null.
     */
    @Override
    public ChannelData getQueryUserChannel(String queryId, String channelId, String userId) throws SQLException{

        ChannelData retValue = null;
        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_QUERY_USER_CHANNEL);
            st.setLong(1, Long.parseLong(userId));
            st.setLong(2, Long.parseLong(queryId));
            st.setLong(3, Long.parseLong(channelId));
            ResultSet result = st.executeQuery();
            if(result.next()){
                retValue = curRowData(result, ChannelHome.DATA_OBJECT_CLASS);
            }else
                retValue = null;
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }
    
    /**
     * Collects every channel of the user's subscription to this query that is currently inside its
     * window; the list is empty when there is none.
     */
    @Override
    public ArrayList<ChannelData> getQueryUserChannels(String queryId, String userId) throws SQLException{

        ArrayList<ChannelData> retValue = new ArrayList<ChannelData>();
        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_QUERY_USER_CHANNELS);
            st.setLong(1, Long.parseLong(userId));
            st.setLong(2, Long.parseLong(queryId));
            ResultSet result = st.executeQuery();
            while(result.next()){
                ChannelData tmp = curRowData(result, ChannelHome.DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }

    /**
     * messagingType is bound first and channelId second, the reverse of the argument order.
     */
    @Override
    public boolean isChannelForMessagingType(String channelId,
            String messagingType) throws SQLException {

        boolean retValue = false;
        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_IS_CHANNEL_FOR_MESSAGING_TYPE);
            st.setLong(1, Long.parseLong(messagingType));
            st.setLong(2, Long.parseLong(channelId));
            ResultSet result = st.executeQuery();
            if(result.next()){
                int count = result.getInt("count");
                // Any positive count gives true, so one link row is enough; a count of 0 gives
                // false.
                retValue = count > 0 ? true : false;
            }else
                retValue = false;
        }finally{
            try{st.close();}catch(Throwable e1){}
            try{connection.close();}catch(Throwable e1){}
        }
        return retValue;
    }
    
    /**
     * Looks up the description text for the channel's provider and the given language. The message
     * key is the channel's message when that is non-null and non-empty; otherwise it is the name
     * with "Name" appended, so a channel named "Email" with an empty message uses the key
     * "EmailName". A null channel is left alone, which lets single-channel callers pass a missing
     * result straight through.
     */
    private void setChannelDescriptionMessage(ChannelData channel, String language)
            throws SQLException, NamingException, CreateException {
        if(channel != null){
            channel.setChannelDescription(
                    AlertMessagesHome.getInstance().getMessage(
                channel.getProvider(),
                    language, 
                        (channel.getMessage() != null && !"".equals(channel.getMessage()) ?
                            channel.getMessage():
                                channel.getName() + "Name")));
        }
    }
}
