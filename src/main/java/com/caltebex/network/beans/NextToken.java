/*
 * Exposes one accessor, getNextId, through which implementers supply a string identifier.
 */
package com.caltebex.network.beans;

public interface NextToken {
	public String getNextId();
}
