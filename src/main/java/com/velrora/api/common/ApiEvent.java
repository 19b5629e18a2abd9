/*
 * Carries one call's outcome: a typed result and a numeric code, both filled in through setters
 * after construction. SignUp fixes the result type to User, and ApiEventProxy wraps any event and
 * exposes its code as an id.
 */
package com.velrora.api.common;

import com.velrora.api.model.User;

public abstract class ApiEvent<T> {
    private T result;
    private long code;

    protected ApiEvent() {
    }

    public static class SignUp extends ApiEvent<User> {
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public long getCode() {
        return code;
    }

    public static class ApiEventProxy {
        protected ApiEvent<?> apiEvent;

        public ApiEventProxy(ApiEvent<?> apiEvent) {
            this.apiEvent = apiEvent;
        }

        public ApiEvent<?> getApiEvent() {
            return apiEvent;
        }

        /**
         * Reads the wrapped event's code, so it is 0, the long default, until setCode has been
         * called.
         */
        public long getId() {
            return apiEvent.getCode();
        }
    }
}
