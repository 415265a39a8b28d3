package com.pelletra.kzl.sofiafoodparadise.objects;

/**
 * A recipe category. Two recipes are equal when their ids match, so a screen's copy finds the
 * stored favourite copy.
 */
public class Recipe extends ImpFavorite {
    private int id;
    private String name;
    private String photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Recipe && ((Recipe) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
