/*
 * Minimal error envelope read straight from raw response bytes. It is used to spot an error reply
 * before a body is treated as other content.
 */
package com.tellario.lehocommkit2.api;

import java.io.Serializable;

import org.json.JSONObject;

public class Error implements Serializable {

    public String err;
    public String errInfo;
    public String errUserMsg;


    public boolean isSuccess() {
        return BaseResponse.ERR_OK.equalsIgnoreCase(err);
    }

    @Override
    public String toString() {
        return "Error{" +
                "err='" + err + '\'' +
                ", errInfo='" + errInfo + '\'' +
                ", errUserMsg='" + errUserMsg + '\'' +
                '}';
    }


    /**
     * 解析数据
     *
     * @return 解析失败返回 null，否则通过 {@link Error#err} 判断合法性
     */
    public static Error parser(byte[] jsonData, String charset) {
        // Failures such as an unknown charset name, or text that is not a JSON object, print the
        // stack trace and end in null. Absent fields become empty strings, so {"errInfo":"a"}
        // yields err "" and isSuccess() false.
        JSONObject json;
        Error error;
        try {
            json = new JSONObject(new String(jsonData, charset));
            error = new Error();
            error.err = json.optString("err", "");
            error.errInfo = json.optString("errInfo", "");
            error.errUserMsg = json.optString("errUserMsg", "");
            return error;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
