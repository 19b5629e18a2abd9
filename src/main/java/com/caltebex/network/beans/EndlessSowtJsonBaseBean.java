/*
 * Adds to the base response a list of items whose storage is left to subclasses, so each can bind
 * the list to its own JSON field. The abstract accessors are marked JsonIgnore, so Jackson does
 * not map the list or the next token a second time under their getter names.
 */
package com.caltebex.network.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * A response holding one page of a list; subclasses map the list to its JSON name and give the
 * token of the next page.
 *
 * @param <T> the type of the list items.
 */
public abstract class EndlessSowtJsonBaseBean<T> extends SowtJsonBaseBean implements NextToken {

    public EndlessSowtJsonBaseBean() {
    }

    /**
     * Copies status, errors and a new list holding the same items.
     */
    public EndlessSowtJsonBaseBean(EndlessSowtJsonBaseBean<T> obj) {
        super(obj);
        // A null source or a null list leaves the list unset. The copy gets its own list but
        // shares the item objects, so adding items to one list does not change the other.
        if (obj != null && obj.getDataList() != null) {
            setDataList(new ArrayList<T>(obj.getDataList()));
        }
    }

    @JsonIgnore
    public abstract List<T> getDataList();

    @JsonIgnore
    public abstract void setDataList(List<T> data);

    @JsonIgnore
    @Override
    public abstract String getNextId();
}
