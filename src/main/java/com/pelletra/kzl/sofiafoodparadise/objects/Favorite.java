/*
 * Serializable wrapper that holds one favorite Recipe or Cuisine with a type tag and its database
 * row id. DataStoreFormat stores it as a blob. Equality and hash depend only on the id, so stored
 * favorites compare by row, while any favorites still at id 0 all equal one another.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import java.io.Serializable;

public class Favorite implements Serializable {
    private TYPE type;
    private int id = 0;
    private Cuisine cuisine;
    private Recipe recipe;
    /**
     * Not transient, so this selection flag is also written into the stored blob.
     */
    private boolean isSelected = false;

    public Favorite() {
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    /**
     * Copies the id into the wrapped object, so a Recipe or Cuisine taken out of the favorite
     * carries its row id. If neither object is set, only this id changes.
     */
    public void setId(int id) {
        this.id = id;
        if (cuisine != null)
            cuisine.setFavoriteId(id);
        else if (recipe != null)
            recipe.setFavoriteId(id);
    }

    public Cuisine getCuisine() {
        return cuisine;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    /**
     * Keeps only a Cuisine or Recipe and ignores any other object. It does not set the type, which
     * callers set separately.
     */
    public void setFavoriteObject(Object object) {
        if (object instanceof Cuisine) {
            cuisine = (Cuisine) object;
        } else if (object instanceof Recipe) {
            recipe = (Recipe) object;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Favorite && ((Favorite) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the id, which stays consistent with equals because equal ids
        // give equal strings.
        return String.valueOf(this.id).hashCode();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSeleted(boolean selected) {
        isSelected = selected;
    }


    public enum TYPE {
        CUISINE, RECIPE
    }
}
