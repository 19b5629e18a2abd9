/*
 * Holds one page of notifications read from the JSON key notifications as the base bean's data
 * list, and takes the next paging token from the last notification in that page.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.EndlessSowtJsonBaseBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName(value = "")
public class UserNotification extends EndlessSowtJsonBaseBean<Notification>{

    @JsonProperty("notifications")
    private List<Notification> data;

    public UserNotification(){
        super();
    }

    public UserNotification(EndlessSowtJsonBaseBean<Notification> obj){
        super(obj);
    }

    @Override
    public List<Notification> getDataList() {
        return data;
    }

    @Override
    public void setDataList(List<Notification> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UserNotification{" +
                "data=" + data +
                "} " + super.toString();
    }

    @Override
    public String getNextId() {
        // Takes the last element's token, so a page of 3 uses index 2. An empty list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException.
        return getDataList().get(getDataList().size()-1).getNextId();
    }
}
