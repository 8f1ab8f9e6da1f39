package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * A service the city offers (taxi, private car …), one entry of the allowCar list.
 */
public class CityService implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CityService)) {
            return false;
        }
        CityService other = (CityService) o;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
