package com.raltafen.map.info.api;

import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.MapDomianExt;

import java.util.List;

/**
 * Stand-in for the map-info service's API, which belongs to another part of the product: only the
 * methods the route service calls. stubs/map-info-server serves it.
 */
public interface MapInfoApi {

    Spot getSpotInfo(Long spotId);

    Map getMapInfo(Long mapId);

    List<Map> getEnabledMapsByDomain(Long domainId);

    List<Line> getMapConnectionLinesByDomainId(Long domainId);

    /**
     * @return the domain the map is bound to, or null for an unknown map
     */
    MapDomianExt selectMapBindedDomain(Long mapId);

    /**
     * @return the line from the first spot to the second, or null where there is none
     */
    Line findLineBySpots(Long startSpotId, Long endSpotId);
}
