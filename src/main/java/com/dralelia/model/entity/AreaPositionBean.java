package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Position of the chosen interval-route area, handed to the booking screen as the "areaPosition"
 * extra.
 */
public class AreaPositionBean implements Serializable {
}
