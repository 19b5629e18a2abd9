/*
 * Result object for the access-token step that carries the twitter4j User; SignInFragment turns
 * that user's id into a Twitter sign-in.
 */
package app.velrora.com.auth.twitter.beans;

import app.velrora.com.service.beans.ServiceResult;

import twitter4j.User;

public class TwitterAccessTokenResult extends ServiceResult
{
    private User currentLoggedInUser;


    public User getCurrentLoggedInUser()
    {
        return currentLoggedInUser;
    }


    public void setCurrentLoggedInUser(User currentLoggedInUser)
    {
        this.currentLoggedInUser = currentLoggedInUser;
    }
}
