package com.raltafen.map.info.enums;

/**
 * Stand-in for the map-info service's line types.
 */
public enum LineType {

    LINE_TYPE_NORMAL;

}
