/*
 * Serializable base class holding a favorite row id as an int, which stays 0 until setFavoriteId
 * is called.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import java.io.Serializable;

abstract class ImpFavorite implements Serializable {
    private int favoriteId = 0;

    public void setFavoriteId(int id) {
        favoriteId = id;
    }

    public int getFavoriteId() {
        return favoriteId;
    }
}
