-- The repository database's people, read by the ComQuest stand-in (profiles and targets: comquest.properties).
create schema if not exists comquest;
create table if not exists comquest.individuo (
	id_individuo varchar(40) primary key,
	perfil varchar(20) not null,
	grupo varchar(40),
	nome varchar(200),
	email_institucional varchar(200),
	email_pessoal varchar(200),
	consentimento char(1)
);
