create table if not exists users (
	id bigint primary key,
	login varchar(64) not null,
	passwd varchar(64) not null
);
