package com.dralelia.model.entity;

/**
 * Posted when the driver reports that the fare was paid in cash.
 */
public class DriverCashInfoEvent {
}
