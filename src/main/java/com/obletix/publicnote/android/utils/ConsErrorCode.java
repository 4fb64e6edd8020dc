/*
 * Pairs each error code string with a display message, and several constants carry an empty
 * message. The setters change the constant itself, so a change is seen by every user of that
 * constant for the rest of the process.
 */
package com.obletix.publicnote.android.utils;

public enum ConsErrorCode {
    USER_NON_EXIST("E10001","该用户还没有在系统存在"),
    AUTO_LOGIN_FAIL("E10002","用户自动登陆不成功"),
    E10003("E10003",""),
    E10004("E10004",""),
    E20001("E20001",""),
    E20002("E20002",""),
    NOTE_BE_DEL("E30001","纸条已经删除"),
    /**
     * Carries the same code string as E10004, so matching on the code alone finds both constants.
     */
    USER_REFUSED("E10004","该用户已禁止登录"),
    ERROR_PASSWORD("E10005","密码错误"),
    TOKEN_INVALID("E002","token无效");

    private String errorCode;
    private String errorMsg;
    ConsErrorCode(String code,String msg){
        this.errorCode=code;
        this.errorMsg=msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
