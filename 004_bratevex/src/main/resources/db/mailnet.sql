-- MAILnet's tables come from its Hibernate mapping; the recipients of custom target lists are read by SQL
-- (CustomTargetListManager).
create schema if not exists mailnet;
create table if not exists mailnet.custom_target_list_entry (
	id bigserial primary key,
	custom_target_list_id bigint not null,
	name varchar(255),
	email varchar(255)
);
