/*
 * Plain data holder for one cuisine, filled through setters. Only id takes part in equality and
 * hashing, so the other fields may differ between copies that still match.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import java.util.LinkedList;

/**
 * A cuisine with its texts, its comma-separated photo links and the recipes it belongs to. Two
 * cuisines are equal when their ids match, so a screen's copy finds the stored favourite copy.
 */
public class Cuisine extends ImpFavorite {
    private int id;
    private String name;
    private String description;
    private String procedure;
    private String note;
    private String photo;
    /**
     * Holds Recipe objects, whose equality is also by id.
     */
    private LinkedList<Recipe> recipeArrayList;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public LinkedList<Recipe> getRecipeArrayList() {
        return recipeArrayList;
    }

    public void setRecipeArrayList(LinkedList<Recipe> recipeArrayList) {
        this.recipeArrayList = recipeArrayList;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and non-cuisines. For example, two cuisines with id 5 but
        // different notes are equal.
        return obj instanceof Cuisine && ((Cuisine) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Returns id, so equal cuisines share a hash code and hashed collections treat copies as
        // one entry; change both methods together.
        return id;
    }
}
