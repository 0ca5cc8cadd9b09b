package com.raltafen.map.info.server;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Domain;
import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.MapDomianExt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

/**
 * Stand-in for the map-info service: answers from the map data file named by map.data, a list of
 * domains, each with its maps and the connection lines between them.
 */
@Service(version = "${map.service.version}")
public class MapInfoApiImpl implements MapInfoApi {

    private final java.util.Map<Long, Map> maps = new HashMap<>();

    private final java.util.Map<Long, Domain> mapDomains = new HashMap<>();

    private final java.util.Map<Long, Spot> spots = new HashMap<>();

    private final java.util.Map<Long, List<Line>> connectionLines = new HashMap<>();

    private final List<Line> lines = new ArrayList<>();

    public MapInfoApiImpl(@Value("${map.data}") Resource data) throws IOException {
        try (InputStream in = data.getInputStream()) {
            List<DomainData> domains = JSON.parseObject(in, new TypeReference<List<DomainData>>() {}.getType());
            for (DomainData domain : domains) {
                Domain bound = new Domain();
                bound.setId(domain.id);
                connectionLines.put(domain.id, domain.connectionLines);
                lines.addAll(domain.connectionLines);
                for (Map map : domain.maps) {
                    maps.put(map.getId(), map);
                    mapDomains.put(map.getId(), bound);
                    map.getSpots().forEach(spot -> spots.put(spot.getId(), spot));
                    lines.addAll(map.getLines());
                }
            }
        }
    }

    @Override
    public Spot getSpotInfo(Long spotId) {
        return spots.get(spotId);
    }

    @Override
    public Map getMapInfo(Long mapId) {
        return maps.get(mapId);
    }

    @Override
    public List<Map> getEnabledMapsByDomain(Long domainId) {
        return maps.values().stream()
                .filter(map -> map.isEnabled() && mapDomains.get(map.getId()).getId().equals(domainId))
                .collect(Collectors.toList());
    }

    @Override
    public List<Line> getMapConnectionLinesByDomainId(Long domainId) {
        return connectionLines.getOrDefault(domainId, new ArrayList<>());
    }

    @Override
    public MapDomianExt selectMapBindedDomain(Long mapId) {
        Domain domain = mapDomains.get(mapId);
        if (domain == null) {
            return null;
        }
        MapDomianExt ext = new MapDomianExt();
        ext.setDomain(domain);
        return ext;
    }

    @Override
    public Line findLineBySpots(Long startSpotId, Long endSpotId) {
        return lines.stream()
                .filter(line -> line.getStartSpotId().equals(startSpotId) && line.getEndSpotId().equals(endSpotId))
                .findFirst().orElse(null);
    }

    /**
     * One domain of the map data file.
     */
    public static class DomainData {
        public Long id;
        public List<Map> maps = new ArrayList<>();
        public List<Line> connectionLines = new ArrayList<>();
    }
}
