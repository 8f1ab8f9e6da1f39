package com.dralelia.model.entity;

import java.util.List;

/**
 * Posted when the city's service list has been loaded (or failed to load). refresh tells whether
 * the list differs from the cached one.
 */
public class AllServicesEvent {
    private boolean refresh;
    private List<CityService> services;

    public AllServicesEvent(boolean refresh, List<CityService> services) {
        this.refresh = refresh;
        this.services = services;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
