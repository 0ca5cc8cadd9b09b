/*
 * Load states; ordinals 0 and 1 match the documented weightType codes.
 */
package com.raltafen.route.service.enums;

public enum WeightType {

    /**
     * 空载
     */
    NO_LOAD,
    /**
     * 满载
     */
    FULL_LOAD;

}
