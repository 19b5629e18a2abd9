package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/**
 * Stand-in for the Simple Facebook library's profile listener (see SimpleFacebook).
 */
public abstract class OnProfileListener extends OnActionListener<Profile> {
}
