package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Car type chosen on another screen, returned as the "car_type" extra.
 */
public class CarType implements Serializable {
}
