-- 示例商品表, 每次启动重建并填入 1500 行
drop table if exists goods;
create table goods (
	id bigint auto_increment primary key,
	code varchar(32) not null unique,
	name varchar(128) not null,
	price decimal(12, 2),
	status varchar(8),
	created datetime
) default charset = utf8mb4;
insert into goods (code, name, price, status, created)
	select concat('G', lpad(seq, 5, '0')), concat('商品', seq), seq * 1.5, seq % 2, timestamp('2024-01-01') + interval seq minute
	from seq_1_to_1500;
