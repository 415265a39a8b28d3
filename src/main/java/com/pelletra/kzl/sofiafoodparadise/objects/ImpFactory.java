/*
 * Settings shared by the loaders (id, process type, page), plus the error kinds reported to
 * listeners and the request kinds a loader can build.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

public interface ImpFactory {
    public void setId(int id);

    public int getId();

    public void set(TYPE_PROCESS type);

    public void set(TYPE_PROCESS type, int id);


    public int getCurrentPage();

    public void setPage(int page);

    enum TYPE_ERROR {DATA_ERROR, CONNECTION_ERROR, NULL_PARENT, EMPTY_DATA, NO_ERROR}

    enum TYPE_PROCESS {ID, ALL, LIKE, RECIPE_ID}
}
