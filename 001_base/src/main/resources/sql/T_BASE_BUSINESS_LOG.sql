CREATE TABLE T_BASE_BUSINESS_LOG (
    server_id   VARCHAR(64),
    request_id  VARCHAR(64),
    func_no     VARCHAR(32),
    func_desc   VARCHAR(256),
    error_code  VARCHAR(32),
    error_msg   VARCHAR(1024),
    start_time  VARCHAR(32),
    show_time   VARCHAR(32),
    total_time  VARCHAR(32),
    request     VARCHAR(4000),
    response    VARCHAR(4000)
);
