package com.sromku.simple.fb.listeners;

/**
 * Stand-in for the Simple Facebook library's publish listener (see SimpleFacebook): completes with
 * the new post's id.
 */
public abstract class OnPublishListener extends OnActionListener<String> {
}
