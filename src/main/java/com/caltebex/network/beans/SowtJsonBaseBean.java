/*
 * Jackson maps status and errors from each response and skips every other key, and subclasses add
 * their own payload fields on top. The copy constructor lets a subclass carry these two values
 * over into a new object.
 */
package com.caltebex.network.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Base of every server response: a status flag and, when it is false, the errors that explain it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SowtJsonBaseBean {

    @JsonProperty("status")
    private boolean status;

    @JsonProperty("errors")
    private List<ApiError> errors;

    public SowtJsonBaseBean() {
    }

    /**
     * Copies status and assigns the very same errors list, not a new one; a null source leaves
     * status false and errors null.
     */
    public SowtJsonBaseBean(SowtJsonBaseBean obj) {
        if (obj != null) {
            setStatus(obj.isStatus());
            setErrors(obj.getErrors());
        }
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<ApiError> getErrors() {
        return errors;
    }

    public void setErrors(List<ApiError> errors) {
        this.errors = errors;
    }
}
