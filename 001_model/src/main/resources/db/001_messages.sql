-- Alerts and messaging data of 001_model (messages) and the SMS gateway campaigns (optimus).
-- Idempotent: loaded by scripts/db-setup.sh on every run.
create schema if not exists messages;
create schema if not exists optimus;

create table if not exists messages.alertspriorities (
    alertpriorityid bigint primary key,
    providerid smallint,
    automaticpurge boolean,
    prioritydescriptionid bigint
);

create table if not exists messages.alerts (
    alertid bigint primary key,
    name varchar(255) not null,
    messageid bigint,
    providerid smallint,
    event varchar(255),
    groupid bigint,
    delegateserviceconfigurationid varchar(255),
    delegatetargetstageid varchar(255),
    notifiermessageid bigint,
    alertpriorityid bigint
);

create table if not exists messages.alertsdetails (
    alertid bigint,
    key varchar(255),
    value text,
    primary key (alertid, key)
);

create table if not exists messages.channels (
    channelid bigint primary key,
    name varchar(255) not null,
    messageid bigint,
    providerid smallint,
    status boolean not null default true,
    pluginclass varchar(255),
    validate boolean,
    identifiermessageid bigint
);

create table if not exists messages.channelmessagingtypes (
    channelid bigint,
    messagingtypeid bigint,
    primary key (channelid, messagingtypeid)
);

create table if not exists messages.alertschannels (
    alertid bigint,
    channelid bigint,
    startdate timestamp,
    enddate timestamp,
    status boolean not null default true,
    primary key (alertid, channelid)
);

create table if not exists messages.alertsubscriptions (
    alertid bigint,
    channelid bigint,
    userid bigint,
    primary key (alertid, channelid, userid)
);

create table if not exists messages.monitoredalerts (
    alertid bigint,
    groupid bigint,
    alerttype varchar(64),
    primary key (alertid, groupid)
);

create table if not exists messages.processedalerts (
    id bigint primary key,
    creationdate timestamp,
    tablename varchar(255),
    tablerowid varchar(255),
    purge boolean not null default false,
    firstaccessdate timestamp,
    userid bigint,
    alertid bigint
);

create table if not exists messages.queries (
    queryid bigint primary key,
    name varchar(255) not null,
    code varchar(64),
    messageid bigint,
    providerid smallint,
    queryhandler varchar(255),
    groupid bigint,
    pinrequired boolean
);

create table if not exists messages.querieschannels (
    queryid bigint,
    channelid bigint,
    startdate timestamp,
    enddate timestamp,
    status boolean not null default true,
    primary key (queryid, channelid)
);

create table if not exists messages.querysubscriptions (
    queryid bigint,
    channelid bigint,
    userid bigint,
    primary key (queryid, channelid, userid)
);

-- A user's identifier (e-mail address, MSISDN, ...) on each channel.
create table if not exists messages.userschannels (
    userid bigint,
    channelid bigint,
    identifier varchar(255),
    pincode varchar(64),
    status boolean not null default true,
    validated boolean not null default false,
    primary key (userid, channelid)
);

-- Message texts by provider, language and message id (the store behind AlertMessagesHome).
create table if not exists messages.messagetranslations (
    providerid smallint,
    language varchar(16),
    messageid bigint,
    messagetext text,
    primary key (providerid, language, messageid)
);

create table if not exists optimus.campaigns (
    id bigint primary key,
    campaignid bigint,
    campaigncode varchar(64) unique,
    campaignstatus boolean
);
