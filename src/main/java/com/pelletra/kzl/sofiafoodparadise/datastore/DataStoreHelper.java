/*
 * Contract for storing, listing and deleting favorite recipes and cuisines. DataStoreFormat
 * implements it with serialized rows keyed by an integer favorite id.
 */
package com.pelletra.kzl.sofiafoodparadise.datastore;

import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import java.util.ArrayList;

public interface DataStoreHelper {
    void setObject(Object object);

    ArrayList<Favorite> getObject();

    ArrayList<Recipe> getFavoriteRecipe();

    ArrayList<Cuisine> getFavoriteCuisine();

    int delete(Favorite object);

    int delete(int id);
}
