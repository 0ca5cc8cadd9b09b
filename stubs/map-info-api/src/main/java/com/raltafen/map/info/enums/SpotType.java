package com.raltafen.map.info.enums;

/**
 * Stand-in for the map-info service's spot types.
 */
public enum SpotType {

    /**
     * An ordinary spot of the map.
     */
    FIRST_SPOT,
    /**
     * A spot hanging off its parent spot; routes go through the parent.
     */
    SECOND_SPOT;

}
