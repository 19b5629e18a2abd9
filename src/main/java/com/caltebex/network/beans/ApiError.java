/*
 * Jackson fills the two fields from the msg and error keys and ignores every other key. Each
 * getter needs a Context because the raw text goes through ErrorMessageUtil before it is returned;
 * only Jackson sets error, since it has no setter.
 */
package com.caltebex.network.beans;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error of a server response. Both texts are given in the language of the app through
 * {@link ErrorMessageUtil}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiError {

    @JsonProperty("msg")
    private String msg;

    @JsonProperty("error")
    private String error;

    public String getMsg(Context context) {
        return ErrorMessageUtil.getErrorMessageLocalized(context, msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError(Context context) {
        return ErrorMessageUtil.getErrorMessageLocalized(context, error);
    }
}
