package com.raltafen.map.info.model;

import java.io.Serializable;

/**
 * Stand-in for the map-info service's domain: a group of maps that routes may cross.
 */
public class Domain implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
