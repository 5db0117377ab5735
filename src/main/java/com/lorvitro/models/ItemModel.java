package com.lorvitro.models;

import java.util.ArrayList;

/**
 * An entry of a searchable spinner (a city with its areas, a make with its models, a colour or a
 * year). Two entries are equal when their names are, and an entry also equals a String holding
 * its name, so a saved choice can be selected again by its name alone.
 */
public class ItemModel {
    private String name;
    private ArrayList<String> areas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<String> areas) {
        this.areas = areas;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ItemModel) {
            o = ((ItemModel) o).name;
        }
        return name != null && name.equals(o);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
