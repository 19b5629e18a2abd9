/*
 * Declares only a public no-argument constructor, with no state or behaviour of its own.
 */
package com.velrora.api.common;

public class ApiBus {
    public ApiBus() {
    }

}
