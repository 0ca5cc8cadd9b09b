package com.raltafen.map.info.model.custom;

import com.raltafen.map.info.model.Domain;

import java.io.Serializable;

/**
 * Stand-in for the map-info service's answer to which domain a map is bound to.
 */
public class MapDomianExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Domain domain;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
