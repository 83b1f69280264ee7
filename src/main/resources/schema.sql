-- Tables that the SQL of the program uses (PostgreSQL). Run at every start, so only CREATE ... IF NOT EXISTS.
-- The Spring Batch tables come from the Spring Batch script.

-- Organisation: accounts, groups, malls (plazas), floors, gates, zones, their relations
CREATE TABLE IF NOT EXISTS b_account (
    id bigserial PRIMARY KEY, unid text, name text
);
CREATE TABLE IF NOT EXISTS b_group (
    id bigserial PRIMARY KEY, name text, name_en text, pid bigint, account_id bigint
);
CREATE TABLE IF NOT EXISTS b_city (
    id bigserial PRIMARY KEY, zip_code text
);
CREATE TABLE IF NOT EXISTS b_mall (
    id bigserial PRIMARY KEY, unid text, name text, status integer, open_date date, area real, manager text,
    longitude text, latitude text, province_id integer, city_id text, account_id bigint, group_id bigint,
    intro text, external_id text, mall_no text, start_date date, end_date date,
    create_user integer, modify_user integer, create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS b_mall_opentime (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, type integer,
    start_time time, end_time time, start_date date, end_date date
);
CREATE TABLE IF NOT EXISTS b_floor (
    id bigserial PRIMARY KEY, unid text, mall_id bigint, account_id bigint, name text, status integer DEFAULT 1,
    map text, area real, floor_no text, floor_plan text, intro text, external_id text, create_user integer, modify_user integer
);
CREATE TABLE IF NOT EXISTS b_gate (
    id bigserial PRIMARY KEY, unid text, mall_id bigint, floor_id bigint, account_id bigint, name text, status integer,
    type integer, x integer, y integer, is_mall_gate integer, is_has_face integer, intro text, external_id text,
    create_user integer, modify_user integer
);
CREATE TABLE IF NOT EXISTS b_zone (
    id bigserial PRIMARY KEY, unid text, mall_id bigint, floor_id bigint, account_id bigint, name text, type integer,
    status integer, format_id integer, brand_id integer, shop_no text, location_no text, intro text, external_id text,
    create_user integer, modify_user integer
);
CREATE TABLE IF NOT EXISTS r_floor_gate (
    floor_id bigint, gate_id bigint, type integer
);
CREATE TABLE IF NOT EXISTS r_zone_gate (
    zone_id bigint, gate_id bigint, type integer
);

-- Devices and channels
CREATE TABLE IF NOT EXISTS b_device (
    id bigserial PRIMARY KEY, unid text, serialnum text, name text, status integer, mall_id bigint, account_id bigint,
    channel_count integer, mac text, local_ip text, software text, hardware text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS b_channel (
    id bigserial PRIMARY KEY, serialnum text, device_id bigint, device_serialnum text, gate_id bigint, mall_id bigint,
    account_id bigint, type integer, status integer
);
CREATE TABLE IF NOT EXISTS d_channel_snapshot (
    id bigserial PRIMARY KEY, device_id bigint, device_serialnum text, channel_id bigint, channel_serialnum text,
    width integer, height integer, snapshot text, gate_id bigint, mall_id bigint, account_id bigint,
    counttime timestamp, countdate date, hour integer, local_ip text
);
CREATE TABLE IF NOT EXISTS d_heatmap_background (
    id bigserial PRIMARY KEY, channel_id bigint, channel_serialnum text
);

-- Formats (018)
CREATE TABLE IF NOT EXISTS b_format (
    id bigserial PRIMARY KEY, unid text, name text, create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS b_sub_format (
    id bigserial PRIMARY KEY, unid text, name text, format_id bigint, format_unid text,
    create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);

-- Persons, person libraries and staff
CREATE TABLE IF NOT EXISTS d_person (
    id bigserial PRIMARY KEY, person_unid text, age_sum integer, age_count integer, gender_sum integer,
    gender_count integer, photo text, intro text
);
CREATE TABLE IF NOT EXISTS d_person_pic (
    id bigserial PRIMARY KEY, person_id bigint, pic text, feature_type integer, type integer, countdate date,
    recognition_id bigint
);
CREATE TABLE IF NOT EXISTS b_person_type (
    id bigserial PRIMARY KEY, unid text, account_id bigint
);
CREATE TABLE IF NOT EXISTS b_person (
    id bigserial PRIMARY KEY, person_unid text, mall_id bigint, type bigint, snapshot_count integer DEFAULT 0,
    last_time timestamp
);
CREATE TABLE IF NOT EXISTS b_staff (
    id bigserial PRIMARY KEY, person_id bigint, person_unid text, name text, position text, status integer,
    mall_id bigint, account_id bigint, intro text, gender integer, age integer, tel text, email text, photo text,
    create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_staff_face (
    id bigserial PRIMARY KEY, staff_id bigint, recognition_id bigint, face_pic text, face_pic_ext text, feature text,
    feature_ext text, original_person_uuid text, create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_staff_body (
    id bigserial PRIMARY KEY, staff_id bigint, recognition_id bigint, body_pic text, body_pic_ext text, feature text,
    feature_ext text, original_person_uuid text, create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);

-- Raw device data: counts, faces, heat map, retention
CREATE TABLE IF NOT EXISTS d_count_data (
    id bigserial PRIMARY KEY, device_serialnum text, channel_serialnum text, gate_id bigint, innum integer,
    outnum integer, counttime timestamp, countdate date, status integer
);
CREATE TABLE IF NOT EXISTS d_face_recognition_raw (
    id bigserial PRIMARY KEY, person_unid text, device_serialnum text, channel_serialnum text,
    face_pic text, face_pic_ext text, face_pic1 text, face_pic2 text, face_pic3 text, body_pic text, body_pic_ext text,
    showbody_pic text, showbody_pic_ext text, mood integer, age integer, gender integer, direction integer,
    counttime timestamp, countdate date, status integer, body_feature text, face_feature text, track_info text,
    track_length integer, track_frame_rate integer, happy_conf integer
);
CREATE TABLE IF NOT EXISTS d_heatmap_data_raw (
    id bigserial PRIMARY KEY, device_serialnum text, channel_serialnum text, x integer, y integer,
    fx real, fy real, rx real, ry real, size integer, score real, counttime timestamp, countdate date
);
CREATE TABLE IF NOT EXISTS d_retention_raw (
    id bigserial PRIMARY KEY, device_serialnum text, channel_serialnum text, gate_id bigint, num integer,
    counttime timestamp, countdate date
);
CREATE TABLE IF NOT EXISTS d_gate_retention (
    id bigserial PRIMARY KEY, gate_id bigint, mall_id bigint, account_id bigint, num integer,
    counttime timestamp, countdate date
);

-- Face captures and what is derived from them
CREATE TABLE IF NOT EXISTS d_face_recognition (
    id bigserial PRIMARY KEY, unid text, device_id bigint, channel_id bigint, gate_id bigint, mall_id bigint,
    account_id bigint, device_serialnum text, channel_serialnum text, person_unid text, person_type integer,
    face_pic text, face_pic_num integer, body_pic text, body_pic_num integer, face_feature text,
    face_feature_type integer, body_feature_type integer, face_score real, face_type integer,
    mood integer, age integer, gender integer, direction integer, happy_conf integer, track_info text, track_time integer,
    history_arrival_count integer, today_arrival_count integer, status integer, flag integer,
    counttime timestamp, countdate date, create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_face_recognition_record (
    id bigserial PRIMARY KEY, face_recognition_id bigint, face_recognition_unid text, person_unid text, countdate date,
    create_time timestamp DEFAULT now(), modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_residence (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, arrival_unid text, arr_face_pic text,
    arr_body_pic text, arr_mood integer, arrival_time timestamp, age integer, gender integer,
    leave_unid text, leave_face_pic text, leave_body_pic text, leave_mood integer, leave_time timestamp,
    residence_time integer, real integer, counttime timestamp, countdate date
);
CREATE TABLE IF NOT EXISTS d_mall_day_residence_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, person_num integer, total_residence_time bigint,
    count_date date
);
CREATE TABLE IF NOT EXISTS d_mall_day_history_arrive_count (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, countdate date,
    once integer, twice integer, third integer, fourth integer, fifth integer, more integer
);

-- Passenger counts: mall, gate, floor, zone by minute, hour and day
CREATE TABLE IF NOT EXISTS d_mall_minute_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, innum integer, outnum integer,
    outside_innum integer, outside_outnum integer, countdate date, counttime timestamp, hour integer,
    modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_mall_hour_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, innum integer, outnum integer,
    outside_innum integer, outside_outnum integer, countdate date, counttime timestamp, hour integer,
    modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_mall_day_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, innum integer, outnum integer,
    outside_innum integer, outside_outnum integer, countdate date, counttime timestamp,
    modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_gate_minute_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, gate_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, hour integer, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_gate_hour_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, gate_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, hour integer, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_gate_day_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, gate_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_floor_minute_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, hour integer, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_floor_hour_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, hour integer, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_floor_day_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, innum integer, outnum integer,
    countdate date, counttime timestamp, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_zone_minute_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, zone_id bigint, innum integer,
    outnum integer, outside_innum integer, outside_outnum integer, countdate date, counttime timestamp, hour integer,
    modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_zone_hour_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, zone_id bigint, innum integer,
    outnum integer, outside_innum integer, outside_outnum integer, countdate date, counttime timestamp, hour integer,
    modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_zone_day_count_data (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, zone_id bigint, innum integer,
    outnum integer, outside_innum integer, outside_outnum integer, countdate date, counttime timestamp,
    modify_time timestamp DEFAULT now()
);

-- Face statistics: mall, gate, floor, zone by hour and day (counts, and age stages as text)
CREATE TABLE IF NOT EXISTS d_mall_hour_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, countdate date, counttime timestamp, hour integer,
    person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_mall_day_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, countdate date, counttime timestamp,
    person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_gate_hour_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, gate_id bigint, countdate date, counttime timestamp,
    hour integer, person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_gate_day_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, gate_id bigint, countdate date, counttime timestamp,
    person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_floor_hour_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, countdate date, counttime timestamp,
    hour integer, person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_floor_day_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, countdate date, counttime timestamp,
    person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_zone_hour_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, zone_id bigint, countdate date,
    counttime timestamp, hour integer, person_count integer, person_mantime integer, custom_count integer,
    custom_mantime integer, male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
CREATE TABLE IF NOT EXISTS d_zone_day_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, account_id bigint, floor_id bigint, zone_id bigint, countdate date,
    counttime timestamp, person_count integer, person_mantime integer, custom_count integer, custom_mantime integer,
    male_count integer, male_mantime integer, female_count integer, female_mantime integer,
    staff_count integer, staff_mantime integer, male_stage text, female_stage text,
    new_custom_count integer, new_male_count integer, new_female_count integer, new_male_stage text, new_female_stage text,
    regular_custom_count integer, regular_male_count integer, regular_female_count integer,
    regular_male_stage text, regular_female_stage text, modify_time timestamp DEFAULT now()
);
-- counted by the 006 alarm
CREATE TABLE IF NOT EXISTS d_mall_face_recognition_sta (
    id bigserial PRIMARY KEY, mall_id bigint, countdate date
);

-- Settings and users
CREATE TABLE IF NOT EXISTS s_config_params (
    id bigserial PRIMARY KEY, mall_id bigint, key text, value text
);
CREATE TABLE IF NOT EXISTS s_datadic (
    id bigserial PRIMARY KEY, type text, key text
);
CREATE TABLE IF NOT EXISTS s_user (
    id bigserial PRIMARY KEY, login_name text, account_id bigint
);

-- Source tables of the 008 organisation sync
CREATE TABLE IF NOT EXISTS tbl_org_info (
    orgid text, orgname text, status integer, remarks text
);
CREATE TABLE IF NOT EXISTS tbl_foor_info (
    orgid text, foorid text, foorname text, zoneid text, status integer
);
CREATE TABLE IF NOT EXISTS tbl_zone_info (
    orgid text, zoneid text, zonename text, zoneattri integer, status integer
);
CREATE TABLE IF NOT EXISTS tbl_shop_info (
    zoneid text, foorid text, brandid text
);
CREATE TABLE IF NOT EXISTS tbl_brand_info (
    brandid text, formatsid integer
);
CREATE TABLE IF NOT EXISTS tbl_gate_info (
    orgid text, gateid text, gatename text, status integer
);
CREATE TABLE IF NOT EXISTS tbl_zonegate_relation (
    zoneid text, gateid text, flag integer, status integer
);
CREATE TABLE IF NOT EXISTS tbl_resource_log (
    status integer
);
-- Source tables of the 008 count sync: ids as in tbl_org_info, tbl_foor_info, tbl_zone_info, tbl_gate_info
CREATE TABLE IF NOT EXISTS tbl_account_day (orgid text, countdate date, counttime timestamp, innum integer, outnum integer, outside_innum integer, outside_outnum integer, modify_time timestamp DEFAULT now());
CREATE TABLE IF NOT EXISTS tbl_account_hour (LIKE tbl_account_day INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS tbl_account_minute (LIKE tbl_account_day INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS tbl_gate_day (orgid text, gateid text, countdate date, counttime timestamp, innum integer, outnum integer, modify_time timestamp DEFAULT now());
CREATE TABLE IF NOT EXISTS tbl_gate_hour (LIKE tbl_gate_day INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS tbl_account_gate_minute (LIKE tbl_gate_day INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS tbl_floor_day (orgid text, foorid text, countdate date, counttime timestamp, innum integer, outnum integer, modify_time timestamp DEFAULT now());
CREATE TABLE IF NOT EXISTS tbl_floor_hour (LIKE tbl_floor_day INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS tbl_shop_day (orgid text, foorid text, zoneid text, countdate date, counttime timestamp, innum integer, outnum integer, outside_innum integer, outside_outnum integer, modify_time timestamp DEFAULT now());
CREATE TABLE IF NOT EXISTS tbl_shop_hour (LIKE tbl_shop_day INCLUDING DEFAULTS);

-- Passenger-flow tables read by CheckDao of 011 (schema HD40)
CREATE SCHEMA IF NOT EXISTS hd40;
CREATE TABLE IF NOT EXISTS hd40.hdmid_pasflw_door (
    storecode text, doorcode text, bgndate timestamp
);
CREATE TABLE IF NOT EXISTS hd40.hdmid_pasflw_store (
    storecode text, groundcode text, bgndate timestamp
);
CREATE TABLE IF NOT EXISTS hd40.hdmid_pasflw_floor (
    storecode text, bgndate timestamp
);
