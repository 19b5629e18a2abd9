package com.sromku.simple.fb.listeners;

/**
 * Stand-in for the Simple Facebook library's base listener (see SimpleFacebook): every callback
 * does nothing unless overridden.
 */
public abstract class OnActionListener<T> {

    public void onComplete(T response) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }

    public void onThinking() {
    }
}
