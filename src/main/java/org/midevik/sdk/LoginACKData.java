package org.midevik.sdk;

/**
 * Login reply; its public fields are what gets serialised to JSON for the native handler.
 */
public class LoginACKData extends Data {

        /***返回字段 渠道标识**/
        public String pnCode;

        /***返回字段 渠道登录票据**/
        public String ck;

        /***返回字段 用户账号**/
        public String username;

        /***返回字段 返回Token校验参数**/
        public String passport;

        /***返回字段 返回参数时间**/
        public String time;

}
