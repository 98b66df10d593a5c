package com.zenvomex.foodiransinglerestaurantapp.models;

import java.util.List;

/**
 * A delivery zone of the branch config, with its areas.
 */
public class ZoneModel {
    String Name;
    List<AreaModel> Areas;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<AreaModel> getAreas() {
        return Areas;
    }

    public void setAreas(List<AreaModel> areas) {
        Areas = areas;
    }
}
