/*
 * Carries the authorization url from TwitterAuthenticationService to its bus subscriber, beside
 * the error that ServiceResult holds.
 */
package app.velrora.com.auth.twitter.beans;

import app.velrora.com.service.beans.ServiceResult;

/**
 * Bus result of the Twitter request-token step; carries the url of Twitter's authorization page
 * when there is no error.
 */
public class TwitterAuthorizationUrlResult extends ServiceResult
{
    /**
     * Stays null when the request-token step failed.
     */
    private String authorizationUrl;


    public String getAuthorizationUrl()
    {
        return authorizationUrl;
    }


    public void setAuthorizationUrl(String authorizationUrl)
    {
        this.authorizationUrl = authorizationUrl;
    }
}
