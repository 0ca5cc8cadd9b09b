/*
 * Computes shortest routes between spots of a domain by building a directed weighted graph from
 * the spots and lines that mapInfoApi returns, then running Dijkstra on it. Each edge weighs the
 * line length times a factor that the WeightType picks. Routes between real spots are cached in
 * Redis under the key prefix plus domain id, WeightType ordinal, start id and end id, and the
 * write and delete methods must build that same key. A vehicle position is snapped to the nearest
 * spot within maxGap; failing that, it is projected onto a map line within maxVirtualGap, and that
 * virtual spot is joined into the graph by temporary edges and never cached. Other entry points
 * order several stops by trying every permutation against a matrix of pairwise route lengths, or
 * route over lines the caller has overlaid.
 */
package com.raltafen.route.service.provider.facade;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.dubbo.config.annotation.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.enums.LineType;
import com.raltafen.map.info.enums.SpotType;
import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Map;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.model.custom.MapDomianExt;
import com.raltafen.route.service.api.RouteApi;
import com.raltafen.route.service.enums.WeightType;
import com.raltafen.route.service.model.Route;
import com.raltafen.route.service.provider.constant.RouteConstant;
import com.raltafen.route.service.provider.entities.VirtualSpot;
import com.raltafen.route.service.provider.geometry.Vector;
import com.raltafen.route.service.provider.service.GeometryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.jgrapht.Graph;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.interfaces.ShortestPathAlgorithm;
import org.jgrapht.alg.shortestpath.DijkstraShortestPath;
import org.jgrapht.graph.SimpleDirectedWeightedGraph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.CollectionUtils;

@Service(protocol = "${dubbo.protocol.id}", version = "${service.version}", registry = "${dubbo.registry.id}",
        application = "${dubbo.application.id}")
public class RouteApiImpl implements RouteApi {
    private static Logger logger = LoggerFactory.getLogger(RouteApiImpl.class);

    /**
     * Remote source of every map, spot and line used here; each graph build asks it again for
     * data.
     */
    @Reference(version = "${map.service.version}")
    MapInfoApi mapInfoApi;

    /**
     * Route cache shared by the lookup, store and delete methods below; all of them rely on the
     * same key layout.
     */
    @Resource
    RedisTemplate<String, Route> routeRedisTemplate;

    @Resource
    GeometryService geometryService;

    /**
     * Strict upper bound on the distance from the vehicle to a real spot for findNearestSpot to
     * accept it.
     */
    @Value("${lanxin.max.length}")
    private double maxGap;

    /**
     * Strict upper bound, 0.6 by default, on the distance from the vehicle to its projection on a
     * line in findNearestVirtualSpot.
     */
    @Value("${lanxin.virtual.max.length:0.6}")
    private double maxVirtualGap;

    @Deprecated
    @Override
    public Route doRoute(Spot startPoint, Spot endPoint, long domainId, WeightType weightType) {
        Route route;
        Spot start = useParentSpotInstead(startPoint);
        Spot end = useParentSpotInstead(endPoint);
        // useParentSpotInstead gives null for a null input or when the parent lookup finds
        // nothing.
        if (start == null || end == null) {
            logger.warn("can not find start spot:[" + startPoint + "] or end Point[" + endPoint + "]");
            return null;
        }
        route = calculateRoute(start, end, domainId, weightType);
        if (route != null) {
            // The spots differ only when a secondary spot was swapped for its parent, so the
            // original is prepended to make the path begin where the caller asked.
            if (!start.equals(startPoint)) {
                route.getRoutePath().add(0, startPoint);
            }
            // Here the end code is also reset to the original spot, so the route reports the
            // requested endpoint.
            if (!end.equals(endPoint)) {
                route.setEndPoint(endPoint.getCode());
                route.getRoutePath().add(endPoint);
            }
            removeRepeatedRoute(route);
        }
        return route;
    }

    @Override
    public Route doRoute(long mapId, double x, double y, long targetSpotId, long domainId, WeightType weightType) {
        Spot targetSpot = mapInfoApi.getSpotInfo(targetSpotId);
        if (targetSpot == null) {
            logger.warn("can`t find target spot {}", targetSpotId);
            return null;
        }
        Map map = mapInfoApi.getMapInfo(mapId);
        if (map == null || CollectionUtils.isEmpty(map.getSpots()) || CollectionUtils.isEmpty(map.getLines())) {
            logger.warn("Map Data Error Id {}", mapId);
            return null;
        }
        // A real spot within maxGap takes priority, and the projection onto a line is tried only
        // when none is that close.
        Spot nearestSpot = findNearestSpot(map, x, y);
        if (nearestSpot == null) {
            nearestSpot = findNearestVirtualSpot(map, x, y);
        }
        // nearestSpot can still be null here; innerDoRoute logs that case and returns null.
        return innerDoRoute(nearestSpot, targetSpot, domainId, weightType);
    }

    @Override
    public Route determineSpotsOrder(long domainId, long startPointId, List<Long> spotIds, WeightType weightType) {
        Spot startPoint = mapInfoApi.getSpotInfo(startPointId);
        if (startPoint == null) {
            logger.warn("can not find start point {}", startPointId);
            return null;
        }
        if (CollectionUtils.isEmpty(spotIds)) {
            logger.warn("empty spotIds ", spotIds);
            return null;
        }
        List<Spot> passBySpots = Lists.newArrayList();
        for (Long spotId : spotIds) {
            Spot spot = mapInfoApi.getSpotInfo(spotId);
            if (spot == null) {
                logger.warn("can not find spot {}", spotId);
                return null;
            }
            passBySpots.add(spot);
        }
        return determineSpotsOrder(domainId, startPoint, passBySpots, weightType);
    }

    /**
     * 根据一个起点和多个停靠点，计算一种最佳的停靠顺序，返回route对象
     *
     * @param startPoint 仅起点
     * @param spots      停靠点
     */
    @Override
    public Route determineSpotsOrder(long domainId, Spot startPoint, List<Spot> spots, WeightType weightType) {
        // Index 0 is the start and indexes 1..n are the stops, which matches the 1-based
        // permutation values from ExhaustiveHelper.
        List<Spot> waitSortedSpots = Lists.newArrayList(startPoint);
        waitSortedSpots.addAll(spots);
        List<Map> maps = Lists.newArrayList();
        // When all spots share one map, only that map is loaded; otherwise every enabled map of
        // the domain is loaded, and generateGraph adds connection lines when there is more than
        // one.
        boolean isCrossMap = isCrossMap(waitSortedSpots);
        if (isCrossMap) {
            maps.addAll(mapInfoApi.getEnabledMapsByDomain(domainId));
        } else {
            maps.add(mapInfoApi.getMapInfo(startPoint.getMapId()));
        }
        //构造一个用于计算的临时路径图
        Graph<Spot, Line> graph = generateGraph(maps, domainId, weightType);
        //计算二阶图
        Double[][] level2Graph = new Double[waitSortedSpots.size()][waitSortedSpots.size()];
        // Fills an (n+1)×(n+1) matrix of route lengths, diagonal included, reusing the one graph
        // for every pair that is not cached.
        for (int i = 0; i < waitSortedSpots.size(); i++) {
            for (int j = 0; j < waitSortedSpots.size(); j++) {
                // Misses are computed with a fresh Dijkstra run and stored with the default
                // 12-hour expiry.
                Route route = getResultFromCache(waitSortedSpots.get(i), waitSortedSpots.get(j), domainId, weightType);
                if (route == null) {
                    ShortestPathAlgorithm alg = new DijkstraShortestPath(graph);
                    GraphPath<Spot, Line> graphPath = alg.getPath(waitSortedSpots.get(i), waitSortedSpots.get(j));
                    route = convertGraphToRoute(graphPath);
                    putResultToCache(waitSortedSpots.get(i), waitSortedSpots.get(j), domainId, route, weightType, null);
                }
                // A single unreachable pair aborts the whole ordering with null, because the stop
                // sequence must be feasible for every leg it might use.
                if (route == null) {
                    logger.warn("can not reach {} from {}", waitSortedSpots.get(j), waitSortedSpots.get(i));
                    return null;
                }
                // Holds the weighted length (length × factor), not plain distance, so with
                // FULL_LOAD the order minimises loaded cost.
                level2Graph[i][j] = route.getPathLength();
            }
        }
        //建立一个列表，用于描述有哪几种停靠点组合
        List<List<Integer>> allPossibleList = ExhaustiveHelper.listAll(spots.size());
        logger.info("all possible list size is " + allPossibleList.size());

        // A value of 0 means no best order yet; bestChoose becomes 0 on the first pass because
        // minVal is still 0 then.
        Double minVal = 0D;
        int bestChoose = -1;
        for (int i = 0; i < allPossibleList.size(); i++) {
            List<Integer> innerList = allPossibleList.get(i);
            Double tmp = 0D;
            for (int j = 0; j < innerList.size(); j++) {
                // The first leg starts at index 0, the start point, and each later leg starts at
                // the previous stop; for order [2,1,3] the sum is m[0][2]+m[2][1]+m[1][3].
                int startIndex = j - 1 < 0 ? 0 : innerList.get(j - 1);
                int endIndex = innerList.get(j);
                tmp += level2Graph[startIndex][endIndex];
                // Stops adding legs once this order already costs more than the best, since it can
                // no longer win.
                if (minVal != 0 && tmp > minVal) {
                    break;
                }
            }
            // Ties keep the earlier order; because 0 is the sentinel, a best total of exactly 0 is
            // replaced by the next order examined.
            if (minVal == 0 || minVal > tmp) {
                minVal = tmp;
                bestChoose = i;
            }
        }
        // The returned route lists only the stops in the chosen order, not the intermediate spots
        // of each leg.
        return buildRoute(startPoint, spots, allPossibleList.get(bestChoose), minVal);
    }

    @Override
    public void deleteRouteFromCache(Long domainId) {
        String cacheKey = RouteConstant.ROUTE_PREFIX + domainId + ":*";
        Set<String> keys = routeRedisTemplate.keys(cacheKey);
        routeRedisTemplate.delete(keys);
    }

    @Override
    public void deleteRouteFromCache(Long domainId, Long startPointId, Long endPointId, WeightType weightType) {
        // Must match the key built in getResultFromCache; the ordinal means reordering WeightType
        // constants would make old keys unreachable.
        String cacheKey = RouteConstant.ROUTE_PREFIX + domainId + ":" + weightType.ordinal() + ":" +
                startPointId + ":" + endPointId;
        routeRedisTemplate.delete(cacheKey);
    }

    @Override
    public Route doTemporaryRoute(long mapId, double x, double y, Long endPointId, long domainId, WeightType weightType, List<Line> lines, Long second) {
        Route route = null;
        Map map = mapInfoApi.getMapInfo(mapId);
        Spot endPoint = mapInfoApi.getSpotInfo(endPointId);

        // A missing map leaves the start null, and the request then ends with null below.
        Spot startPoint = map == null ? null : findNearestSpot(map, x, y);
        if (startPoint == null && map != null) {
            startPoint = findNearestVirtualSpot(map, x, y);
        }
        if (startPoint == null || endPoint == null) {
            logger.warn("can`t find start or end when do temporary route ");
            return null;
        }
        // Virtual starts are never cached, so there is no entry to evict for them.
        if (!(startPoint instanceof VirtualSpot)) {
            deleteRouteFromCache(domainId, startPoint.getId(), endPointId, weightType);
        }
        HashMap<Long, Spot> spotCache = new HashMap<>();
        List<Line> lineList = Lists.newArrayList();
        // Loads every enabled map of the domain into the id-keyed spot cache and the line list;
        // connection lines are included however many maps there are.
        loadSpotAndLineCache(domainId, spotCache, lineList);
        // Each overlay line either changes the weight of the existing line with the same start and
        // end or is appended as a new edge.
        lines.forEach(line -> replaceLines(line, lineList, weightType));
        // Any failure while building the graph or searching is logged, and route stays null, so
        // nothing is cached.
        try {
            Graph graph = generateGraph(spotCache, lineList, weightType);
            if (startPoint instanceof VirtualSpot) {
                addVirtualGraphIfNecessary((VirtualSpot) startPoint, graph);
            }
            ShortestPathAlgorithm alg = new DijkstraShortestPath(graph);
            GraphPath<Spot, Line> graphPath = alg.getPath(startPoint, endPoint);
            route = convertGraphToRoute(graphPath);
        } catch (Exception e) {
            logger.error("an error occurs when get graph", e);
        }
        logger.info("replace lines {} and do temporary route {}", lines, route);
        if (route != null) {
            // A null second keeps 12 hours, zero or less skips storing, and a positive value
            // expires after that many seconds.
            putResultToCache(startPoint, endPoint, domainId, route, weightType, second);
        }
        return route;
    }

    private void loadSpotAndLineCache(Long domainId, HashMap<Long, Spot> spotCache, List<Line> lineList) {
        // Connection lines are kept only when both end spots belong to the loaded maps, so no edge
        // can point at an unknown vertex.
        List<Map> maps = mapInfoApi.getEnabledMapsByDomain(domainId);
        maps.forEach(map -> {
            map.getSpots().forEach(spot -> spotCache.put(spot.getId(), spot));
            lineList.addAll(map.getLines());
        });
        List<Line> connectLines = mapInfoApi.getMapConnectionLinesByDomainId(domainId);
        for (Line line : connectLines) {
            Spot leftSpot = spotCache.get(line.getStartSpotId());
            Spot rightSpot = spotCache.get(line.getEndSpotId());
            if (leftSpot != null && rightSpot != null) {
                lineList.add(line);
            }
        }
    }

    /**
     * 替换新的权重
     * 零载、满载
     * 或者添加新的边
     */
    private void replaceLines(Line newLine, List<Line> lineList, WeightType weightType) {
        // Lines match on their ordered (start, end) pair, so a→b and b→a are separate entries;
        // only the first match is changed.
        for (Line line : lineList) {
            if (line.getStartSpotId().equals(newLine.getStartSpotId()) && line.getEndSpotId().equals(newLine.getEndSpotId())) {
                logger.info("replace line do route and old line is {} , new line is {}", line, newLine);
                // Only the weight field for the current WeightType is copied, and only if the new
                // value is non-null; either way the method returns, so a match never adds a
                // duplicate edge.
                if (weightType.equals(WeightType.NO_LOAD) && newLine.getWeight() != null) {
                    line.setWeight(newLine.getWeight());
                } else if (weightType.equals(WeightType.FULL_LOAD) && newLine.getFullLoadWeight() != null) {
                    line.setFullLoadWeight(newLine.getFullLoadWeight());
                }
                return;
            }
        }
        // An unmatched line is added only if it carries the weight for the active WeightType and a
        // length, since the edge weight multiplies the two.
        if (weightType.equals(WeightType.NO_LOAD) && newLine.getWeight() == null) {
            return;
        }
        if (weightType.equals(WeightType.FULL_LOAD) && newLine.getFullLoadWeight() == null) {
            return;
        }
        if (newLine.getLength() == null) {
            return;
        }
        logger.info("add line do route and new line is {}", newLine);
        lineList.add(newLine);
    }

    private Graph<Spot, Line> generateGraph(HashMap<Long, Spot> spotCache, List<Line> lines, WeightType weightType) {

        // 构建有向图
        if (CollectionUtils.isEmpty(lines)) {
            throw new IllegalArgumentException("Can not generate graph with empty line list");
        }

        Graph<Spot, Line> graph = new SimpleDirectedWeightedGraph(Line.class);
        spotCache.values().forEach(spot -> {
            graph.addVertex(spot);
        });
        addLinesToGraph(graph, spotCache, lines, weightType);
        return graph;
    }

    private void addLinesToGraph(Graph<Spot, Line> graph, HashMap<Long, Spot> spotCache, List<Line> lines, WeightType weightType) {
        // Unlike the map-based overload, endpoints are not null-checked here, because
        // loadSpotAndLineCache already filters connection lines.
        lines.forEach(line -> {
            Spot lineStart = spotCache.get(line.getStartSpotId());
            Spot lineEnd = spotCache.get(line.getEndSpotId());
            double weight = getLineWeight(line, weightType);
            // A factor of zero or less leaves the line out of the graph entirely; a line of length
            // 10 with factor 1.5 gets weight 15.
            if (weight > 0) {
                graph.addEdge(lineStart, lineEnd, line);
                graph.setEdgeWeight(line, line.getLength() * weight);
            }
        });
    }

    /**
     * NO_LOAD weighs a line by weight, FULL_LOAD by fullLoadWeight falling back to weight; a missing
     * weight counts as 1.
     */
    private double getLineWeight(Line line, WeightType weightType) {
        if (WeightType.NO_LOAD.equals(weightType)) {
            return line.getWeight() == null ? 1 : line.getWeight().doubleValue();
        }
        // Every WeightType other than NO_LOAD takes this branch.
        return line.getFullLoadWeight() == null ?
                (line.getWeight() == null ? 1 : line.getWeight().doubleValue()) : line.getFullLoadWeight().doubleValue();
    }


    private Spot useParentSpotInstead(Spot spot) {
        // Secondary spots are routed from their parent; the lookup can give null, which callers
        // treat as an unknown spot.
        if (spot == null) {
            return null;
        }
        if (SpotType.SECOND_SPOT == spot.getType()) {
            spot = mapInfoApi.getSpotInfo(spot.getParentId());
        }
        return spot;
    }

    /**
     * find nearest spot from vehicle(x,y)
     */
    private Spot findNearestSpot(Map map, double vehicleX, double vehicleY) {
        Spot nearestSpot = null;
        // Zero means no candidate yet; an exact hit at distance 0 returns at once, and ties keep
        // the spot listed first.
        double minLength = 0;
        for (Spot startSpot : map.getSpots()) {
            double length = Math.sqrt(Math.pow((startSpot.getX() - vehicleX), 2) +
                    Math.pow((startSpot.getY() - vehicleY), 2));
            if (length == 0) {
                return startSpot;
            }
            // For example, with maxGap 1 and spots at distances 0.8 and 0.3, the 0.3 spot wins; a
            // spot at exactly 1 is rejected.
            if (length < maxGap && (length < minLength || minLength == 0)) {
                minLength = length;
                nearestSpot = startSpot;
            }
        }
        return nearestSpot;
    }

    /**
     * find nearest virtual spot projected onto the map lines from vehicle(x,y)
     */
    private VirtualSpot findNearestVirtualSpot(Map map, double vehicleX, double vehicleY) {
        VirtualSpot res = null;
        Double minLength = null;
        // Collectors.toMap throws IllegalStateException if two spots share an id.
        java.util.Map<Long, Spot> spotMap = map.getSpots().stream().collect(Collectors.toMap(Spot::getId, Function.identity()));
        for (Line line : map.getLines()) {
            Spot startSpot = spotMap.get(line.getStartSpotId());
            Spot endSpot = spotMap.get(line.getEndSpotId());
            // Each line is tried as a carrier for the projection, and lines with no projection
            // result are skipped.
            VirtualSpot tmp = geometryService.projectivePoint2Line(startSpot, endSpot, vehicleX, vehicleY);
            if (tmp == null) {
                continue;
            }
            double length = Math.sqrt(Math.pow((tmp.getX() - vehicleX), 2) +
                    Math.pow((tmp.getY() - vehicleY), 2));
            // The nearest projection strictly under maxVirtualGap wins, and ties keep the line
            // listed first.
            if (length < maxVirtualGap && (minLength == null || length < minLength)) {
                res = tmp;
                minLength = length;
            }
        }
        return res;
    }

    private Route innerDoRoute(Spot startSpot, Spot endSpot, long domainId, WeightType weightType) {
        // Checks the cache first; on a miss it computes the route and stores it, though
        // putResultToCache skips virtual starts.
        if (startSpot == null || endSpot == null) {
            logger.warn("Illegal Spot {} => {} When Route", startSpot, endSpot);
            return null;
        }
        Route route = getResultFromCache(startSpot, endSpot, domainId, weightType);
        if (route == null) {
            route = calculateRoute(startSpot, endSpot, domainId, weightType);
            putResultToCache(startSpot, endSpot, domainId, route, weightType, null);
        }
        logger.info("Find route in domain {} from {} => {} And Ret is {}", domainId, startSpot, endSpot,
                route != null);
        if (route != null) {
            // Runs on cached routes too, so the trimming happens on every call rather than once
            // before storing.
            removeRepeatedRoute(route);
        }
        return route;
    }

    private Route getResultFromCache(Spot startSpot, Spot endSpot, long domainId, WeightType weightType) {
        // Key layout is prefix, domain id, WeightType ordinal, start id and end id, separated by
        // colons.
        String cacheKey = RouteConstant.ROUTE_PREFIX + domainId + ":" + weightType.ordinal() + ":"
                + startSpot.getId() + ":" + endSpot.getId();
        Route route = routeRedisTemplate.opsForValue().get(cacheKey);
        if (route == null) {
            logger.info("The key[" + cacheKey + "] does not hit cache");
        }
        return route;
    }

    private void putResultToCache(Spot startSpot, Spot endSpot, long domainId, Route route, WeightType weightType, Long expire) {
        // Failed searches and virtual starts are not cached, so the next call retries the search.
        if (route == null) {
            return;
        }
        if (startSpot instanceof VirtualSpot) {
            return;
        }
        String cacheKey = RouteConstant.ROUTE_PREFIX + domainId + ":" + weightType.ordinal() + ":"
                + startSpot.getId() + ":" + endSpot.getId();
        // Null selects the 12-hour default; a non-positive expiry stores nothing.
        if (expire == null) {
            routeRedisTemplate.opsForValue().set(cacheKey, route, 12, TimeUnit.HOURS);
        } else if (expire > 0) {
            routeRedisTemplate.opsForValue().set(cacheKey, route, expire, TimeUnit.SECONDS);
        }
    }

    private Route calculateRoute(Spot startSpot, Spot endSpot, long domainId, WeightType weightType) {
        // Returns null unless both spots sit on maps bound to this domain.
        Route route = null;
        long mapId = startSpot.getMapId();
        if (!validateSpot(startSpot, domainId) || !validateSpot(endSpot, domainId)) {
            return route;
        }
        // Spots on different maps need the whole domain; a same-map request tries that map alone
        // first and widens to the domain only when no path is found within it.
        boolean isCrossMap = endSpot.getMapId() != mapId;
        List<Map> maps = null;
        if (isCrossMap) {
            maps = mapInfoApi.getEnabledMapsByDomain(domainId);
            route = convertGraphToRoute(getGraphPath(maps, startSpot, endSpot, domainId, weightType));
        } else {
            Map map = mapInfoApi.getMapInfo(mapId);
            route = convertGraphToRoute(getGraphPath(Lists.newArrayList(map), startSpot, endSpot, domainId, weightType));
            if (route == null) {
                maps = mapInfoApi.getEnabledMapsByDomain(domainId);
                route = convertGraphToRoute(getGraphPath(maps, startSpot, endSpot, domainId, weightType));
            }
        }
        return route;
    }

    /**
     * Returns null for a null path, which is how Dijkstra reports an unreachable target.
     */
    private Route convertGraphToRoute(GraphPath<Spot, Line> graphPath) {
        if (graphPath == null) {
            return null;
        }
        Route route = new Route();
        // The length is the summed edge weights, so it already includes the load factors.
        route.setPathLength(graphPath.getWeight());
        List<Spot> list = Lists.newArrayList();
        graphPath.getVertexList().forEach(spot -> {
            // Virtual spots are converted with castToSpot, so callers receive plain Spot values in
            // the path.
            if (spot instanceof VirtualSpot) {
                list.add(((VirtualSpot) spot).castToSpot());
            } else {
                list.add(spot);
            }
        });
        route.setRoutePath(list);
        route.setStartPoint(graphPath.getStartVertex().getCode());
        route.setEndPoint(graphPath.getEndVertex().getCode());
        route.setCrossMap(isCrossMap(list));
        return route;
    }

    private boolean validateSpot(Spot spot, long domainId) {
        // Accepts a spot only if its map is bound to a domain whose id equals domainId; a missing
        // map id, binding or domain id gives false.
        if (spot.getMapId() == null) {
            return false;
        }
        MapDomianExt mapDomain = mapInfoApi.selectMapBindedDomain(spot.getMapId());
        if (mapDomain == null || mapDomain.getDomain() == null || mapDomain.getDomain().getId() == null) {
            return false;
        }
        if (mapDomain.getDomain().getId() == domainId) {
            return true;
        } else {
            return false;
        }
    }

    private GraphPath<Spot, Line> getGraphPath(List<Map> maps, Spot startPoint, Spot endPoint, long domainId,
                                               WeightType weightType) {
        GraphPath<Spot, Line> graphPath = null;
        try {
            Graph<Spot, Line> graph = generateGraph(maps, domainId, weightType);
            // The virtual start is absent from the map data, so it must be joined to its line's
            // endpoints before the search.
            if (startPoint instanceof VirtualSpot) {
                addVirtualGraphIfNecessary((VirtualSpot) startPoint, graph);
            }
            ShortestPathAlgorithm alg = new DijkstraShortestPath(graph);
            graphPath = alg.getPath(startPoint, endPoint);
        } catch (Exception e) {
            logger.error("an error occurs when get graph", e);
        }
        return graphPath;
    }

    private Graph<Spot, Line> generateGraph(List<Map> maps, long domainId, WeightType weightType) {
        // Throws on an empty list, which getGraphPath turns into a null path.
        if (CollectionUtils.isEmpty(maps)) {
            throw new IllegalArgumentException("Can not generate graph with empty map list");
        }
        Graph<Spot, Line> graph = new SimpleDirectedWeightedGraph(Line.class);
        java.util.Map<Long, Spot> cache = addSpotsToGraphAndReturnSpotCache(maps, graph);
        addLinesToGraph(maps, graph, cache, weightType);
        // Connection lines between maps are added only when more than one map is loaded.
        if (maps.size() > 1) {
            addMapConnectionLines(domainId, graph, cache, weightType);
        }
        return graph;
    }

    private java.util.Map<Long, Spot> addSpotsToGraphAndReturnSpotCache(List<Map> maps, Graph<Spot, Line> graph) {
        // If two maps share a spot id, the later map's spot wins in the lookup.
        java.util.Map<Long, Spot> cache = Maps.newHashMap();
        for (Map map : maps) {
            map.getSpots().forEach(spot -> {
                cache.put(spot.getId(), spot);
                graph.addVertex(spot);
            });
        }
        return cache;
    }

    private void addLinesToGraph(List<Map> maps, Graph<Spot, Line> graph, java.util.Map<Long, Spot> spotCache,
                                 WeightType weightType) {
        for (Map map : maps) {
            map.getLines().forEach(line -> {
                Spot lineStart = spotCache.get(line.getStartSpotId());
                Spot lineEnd = spotCache.get(line.getEndSpotId());
                if (lineStart == null || lineEnd == null) {
                    throw new IllegalStateException("can not find line["
                            + line + "] between [" + lineStart + "] and [" + lineEnd + "]");
                } else {
                    double weight = getLineWeight(line, weightType);
                    if (weight > 0) {
                        graph.addEdge(lineStart, lineEnd, line);
                        graph.setEdgeWeight(line, line.getLength() * weight);
                    }
                }
            });
        }
    }

    private void addVirtualGraphIfNecessary(VirtualSpot spot, Graph<Spot, Line> graph) {
        // Splits each map line between the two relative spots at the virtual spot, once for each
        // direction in which such a line exists; a→b of length 10 and weight 2 with the spot 4
        // from a gives a→v weighted 8 and v→b weighted 12.
        graph.addVertex(spot);
        Spot[] spots = spot.getRelativeSpot();
        Line line = mapInfoApi.findLineBySpots(spots[0].getId(), spots[1].getId());
        if (line != null) {
            Line virtual = new Line();
            virtual.setType(LineType.LINE_TYPE_NORMAL);
            virtual.setLength(geometryService.calculateDistance(spots[0], spot));
            // The factor always comes from the plain weight, whatever WeightType the route uses,
            // and a null weight counts as 1.
            virtual.setWeight(line.getWeight() == null ? 1D : line.getWeight());
            graph.addEdge(spots[0], spot, virtual);
            graph.setEdgeWeight(virtual, virtual.getLength() * virtual.getWeight());
            virtual = new Line();
            virtual.setType(LineType.LINE_TYPE_NORMAL);
            virtual.setLength(geometryService.calculateDistance(spot, spots[1]));
            virtual.setWeight(line.getWeight() == null ? 1D : line.getWeight());
            graph.addEdge(spot, spots[1], virtual);
            graph.setEdgeWeight(virtual, virtual.getLength() * virtual.getWeight());
        }
        // Repeats for the reverse line; if neither direction exists, the virtual vertex has no
        // edges and no path can start from it.
        line = mapInfoApi.findLineBySpots(spots[1].getId(), spots[0].getId());
        if (line != null) {
            Line virtual = new Line();
            virtual.setType(LineType.LINE_TYPE_NORMAL);
            virtual.setLength(geometryService.calculateDistance(spots[1], spot));
            virtual.setWeight(line.getWeight() == null ? 1D : line.getWeight());
            graph.addEdge(spots[1], spot, virtual);
            graph.setEdgeWeight(virtual, virtual.getLength() * virtual.getWeight());
            virtual = new Line();
            virtual.setType(LineType.LINE_TYPE_NORMAL);
            virtual.setLength(geometryService.calculateDistance(spot, spots[0]));
            virtual.setWeight(line.getWeight() == null ? 1D : line.getWeight());
            graph.addEdge(spot, spots[0], virtual);
            graph.setEdgeWeight(virtual, virtual.getLength() * virtual.getWeight());
        }

    }

    private void addMapConnectionLines(long domainId, Graph<Spot, Line> graph, java.util.Map<Long, Spot> spotCache,
                                       WeightType weightType) {
        List<Line> connectLines = mapInfoApi.getMapConnectionLinesByDomainId(domainId);
        for (Line line : connectLines) {
            Spot leftSpot = spotCache.get(line.getStartSpotId());
            Spot rightSpot = spotCache.get(line.getEndSpotId());
            if (leftSpot == null || rightSpot == null) {
                logger.warn("can not find connection line between ["
                        + leftSpot + "] and [" + rightSpot + "]");
            } else {
                double weight = getLineWeight(line, weightType);
                if (weight > 0) {
                    graph.addEdge(leftSpot, rightSpot, line);
                    graph.setEdgeWeight(line, line.getLength() * weight);
                }
            }
        }
    }

    /**
     * Trims a back-and-forth step at either end of the path, changing the route's list in place.
     */
    private void removeRepeatedRoute(Route route) {
        if (route != null) {
            List<Spot> path = route.getRoutePath();
            doRemoveHeadRepeat(path);
            doRemoveTailRepeat(path);
            route.setRoutePath(path);
        }
    }

    /**
     * When the path starts at a secondary spot A and goes A→B then turns straight back toward A, B
     * is dropped so the path runs A→C.
     */
    private void doRemoveHeadRepeat(List<Spot> route) {
        if (route.size() >= 3) {
            Spot pointA = route.get(0);
            Spot pointB = route.get(1);
            Spot pointC = route.get(2);
            if (pointA.getType().equals(SpotType.SECOND_SPOT) && geometryService.isVectorParallelAndOpposite(new Vector(pointA, pointB),
                    new Vector(pointB, pointC))) {
                route.remove(1);
            }
        }
    }

    /**
     * Mirrors the head check for a path that ends at a secondary spot: the second-to-last spot
     * goes when the last step reverses the one before it.
     */
    private void doRemoveTailRepeat(List<Spot> route) {
        if (route.size() >= 3) {
            Spot pointA = route.get(route.size() - 3);
            Spot pointB = route.get(route.size() - 2);
            Spot pointC = route.get(route.size() - 1);
            if (pointC.getType().equals(SpotType.SECOND_SPOT) && geometryService.isVectorParallelAndOpposite(new Vector(pointA, pointB),
                    new Vector(pointB, pointC))) {
                route.remove(route.size() - 2);
            }
        }
    }

    /**
     * Compares each spot's map id with the first one and stops at the first difference; -1 marks
     * that no id has been read yet, and an empty list gives false.
     */
    private boolean isCrossMap(List<Spot> spots) {
        boolean ret = false;
        long mapId = -1;
        for (Spot spot : spots) {
            if (mapId == -1) {
                mapId = spot.getMapId();
            } else {
                if (mapId != spot.getMapId()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Stop indexes are 1-based because index 0 of the matrix is the start point, hence integer -
     * 1.
     */
    private Route buildRoute(Spot startPoint, List<Spot> spots, List<Integer> order, double minVal) {
        Route route = new Route();
        route.setStartPoint(startPoint.getCode());
        route.setPathLength(minVal);
        List<Spot> path = Lists.newArrayList();
        order.forEach(integer -> {
            path.add(spots.get(integer - 1));
        });
        route.setRoutePath(path);
        return route;
    }

    /**
     * Enumerates permutations of 1..n by backtracking, for the brute-force stop ordering.
     */
    private static class ExhaustiveHelper {
        /**
         * For example, nums 3 builds [1,2,3] and yields six lists.
         */
        private static List<List<Integer>> listAll(int nums) {
            List<Integer> list = Lists.newArrayList();
            for (int i = 1; i <= nums; i++) {
                list.add(i);
            }
            return listAll(list);
        }

        private static List<List<Integer>> listAll(List<Integer> candidates) {
            List<List<Integer>> res = new ArrayList<>();
            Stack<Integer> stack = new Stack<Integer>();
            doListAll(candidates, res, stack);
            return res;
        }

        /**
         * The stack holds the current prefix and values already on it are skipped; for [1,2,3] the
         * output order is 123, 132, 213, 231, 312, 321.
         */
        private static void doListAll(List<Integer> candidates, List<List<Integer>> res, Stack<Integer> stack) {
            for (int i = 0; i < candidates.size(); i++) {
                int val = candidates.get(i);
                if (stack.contains(val)) {
                    continue;
                }
                stack.push(val);
                // A full-length stack is one complete permutation and is stored as a copy, because
                // the pop below keeps changing the live stack.
                if (stack.size() == candidates.size()) {
                    //边界条件下要new 一个对象
                    res.add((Stack<Integer>) stack.clone());
                } else {
                    doListAll(candidates, res, stack);
                }
                //出栈要认真看，将本次函数调用时操作的元素删除，恢复现场
                stack.pop();
            }
        }
    }
}
