/*
 * Integration tests that call RouteApi inside the provider's Spring Boot context, with the
 * map-info server started once in the same JVM and planned routes cached in Redis under keys
 * beginning with route:. Each test starts with no cached route and reads spots through the
 * MapInfoApi client held by the RouteApi bean. Paths are compared as their spot codes joined
 * without separators, and lengths within 1e-9.
 */
package com.raltafen.route.service.provider.facade;

import com.google.common.collect.Lists;
import com.raltafen.map.info.api.MapInfoApi;
import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Spot;
import com.raltafen.map.info.server.MapInfoServerApplication;
import com.raltafen.route.service.api.RouteApi;
import com.raltafen.route.service.model.Route;
import com.raltafen.route.service.provider.RouteServiceProviderApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

import static com.raltafen.route.service.enums.WeightType.FULL_LOAD;
import static com.raltafen.route.service.enums.WeightType.NO_LOAD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs through RouteApi, with the map-info stand-in serving its sample map over Dubbo and the
 * real Redis. Sample map 1: A(0,0)-B(10,0)-C(20,0) both ways, length 10 each, A-B with no weight,
 * B-C three times as heavy fully loaded; A->D->C one way, length 15 each; S hangs off B at (15,0);
 * Z has no lines. Map 2 (E, F) joins C through E, C->E with no weight and three times as heavy fully
 * loaded; B->E is closed and F leads to the disabled map 4. Map 3 (G, H) is bound to domain 2.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = RouteServiceProviderApplication.class)
public class RouteApiImplTest {

    @Autowired
    private RouteApi routeApi;

    /**
     * Reads cached routes directly; in keys such as route:2:0:301:302 the first field is the
     * domain argument and the last two are the start and end spot ids.
     */
    @Autowired
    private RedisTemplate<String, Route> routeRedisTemplate;

    private MapInfoApi mapInfoApi;

    @BeforeClass
    public static void startMapInfoServer() {
        MapInfoServerApplication.main(new String[0]);
    }

    @Before
    public void cleanCache() {
        // The cache tests assert exact key sets, so routes cached by earlier tests have to go
        // first.
        routeRedisTemplate.delete(routeRedisTemplate.keys("route:*"));
        mapInfoApi = (MapInfoApi) ReflectionTestUtils.getField(routeApi, "mapInfoApi");
    }

    /**
     * Ids used below, as the asserted codes and paths show: 101 A, 102 B, 103 C, 104 D, 105 S and
     * 202 F.
     */
    private Spot spot(long id) {
        return mapInfoApi.getSpotInfo(id);
    }

    private static String codes(Route route) {
        return route.getRoutePath().stream().map(Spot::getCode).collect(Collectors.joining());
    }

    private static void assertRoute(String codes, double length, Route route) {
        assertEquals(codes, codes(route));
        assertEquals(length, route.getPathLength(), 1e-9);
    }

    private static Line line(long start, long end, Double length, double weight) {
        Line line = new Line();
        line.setStartSpotId(start);
        line.setEndSpotId(end);
        line.setLength(length);
        line.setWeight(weight);
        return line;
    }

    @Test
    public void routesBetweenTwoSpots() {
        assertRoute("ABC", 20, routeApi.doRoute(spot(101), spot(103), 1, NO_LOAD));
    }

    @Test
    public void weighsByLoadTypeAndCrossesMapsThroughConnectionLines() {
        // Fully loaded, A-B-C would cost 10 + 3 x 10 = 40, so A-D-C at 15 + 15 = 30 wins.
        Route full = routeApi.doRoute(spot(101), spot(103), 1, FULL_LOAD);
        assertRoute("ADC", 30, full);
        Route cross = routeApi.doRoute(spot(101), spot(202), 1, NO_LOAD);
        assertRoute("ABCEF", 35, cross);
        assertTrue(cross.isCrossMap());
        // Without load C-E-F measured 35 - 20 = 15, yet here the total is 55, not 30 + 15 = 45, so
        // the reported length includes the heavier fully loaded weight of C-E.
        assertRoute("ADCEF", 55, routeApi.doRoute(spot(101), spot(202), 1, FULL_LOAD));
        assertFalse(full.isCrossMap());
    }

    @Test
    public void routesASecondarySpotThroughItsParentAndDropsTheTurnBack() {
        // S is routed through its parent B, but going from S back to B and on to C reverses along
        // B-C, so B is dropped: the path is S, C and the length is B-C's 10.
        assertRoute("SC", 10, routeApi.doRoute(spot(105), spot(103), 1, NO_LOAD));
        Route to = routeApi.doRoute(spot(103), spot(105), 1, NO_LOAD);
        assertEquals("CS", codes(to));
        assertEquals("S", to.getEndPoint());
        assertEquals("ABS", codes(routeApi.doRoute(spot(101), spot(105), 1, NO_LOAD)));
    }

    @Test
    public void routesFromAVehiclePositionAndCachesTheRoute() {
        // Map 1 at (0.5, 0) lies next to A, so the trip starts at A itself: the path is ABC and
        // the cache key carries start spot 101.
        Route route = routeApi.doRoute(1, 0.5, 0, 103, 1, NO_LOAD);
        assertEquals("ABC", codes(route));
        // More than 660 minutes, over eleven hours, must remain on the cached route.
        assertTrue(routeRedisTemplate.getExpire("route:1:0:101:103", TimeUnit.MINUTES) > 11 * 60);
        assertEquals(route, routeApi.doRoute(1, 0.5, 0, 103, 1, NO_LOAD));
    }

    @Test
    public void startsBetweenSpotsAtTheProjectionOntoTheNearestLine() {
        // (5, 0.3) lies between A and B, so the path starts at its foot (5, 0) on A-B, then B and
        // C, with length 5 + 10 = 15.
        Route route = routeApi.doRoute(1, 5, 0.3, 103, 1, NO_LOAD);
        Spot start = route.getRoutePath().get(0);
        assertEquals(5, start.getX(), 1e-9);
        assertEquals(0, start.getY(), 1e-9);
        assertEquals(Lists.newArrayList(spot(102), spot(103)), route.getRoutePath().subList(1, 3));
        assertEquals(15, route.getPathLength(), 1e-9);
    }

    @Test
    public void ordersStopsForTheShortestTrip() {
        // From A, stopping at B then C costs 10 + 10 = 20 against 20 + 10 = 30 the other way; the
        // path lists only the stops, while the length includes the leg from A.
        Route bySpots = routeApi.determineSpotsOrder(1, spot(101), Lists.newArrayList(spot(103), spot(102)), NO_LOAD);
        assertRoute("BC", 20, bySpots);
        Route byIds = routeApi.determineSpotsOrder(1, 101, Lists.newArrayList(103L, 102L), NO_LOAD);
        assertEquals("BC", codes(byIds));
    }

    @Test
    public void givesNoRouteOutsideTheDomainToAnUnreachableStopOrFarFromTheMap() {
        // G and H belong to map 3 in domain 2, so a request for domain 1 gets no route.
        assertNull(routeApi.doRoute(spot(301), spot(302), 1, NO_LOAD));
        // One stop that cannot be reached gives null for the whole order.
        assertNull(routeApi.determineSpotsOrder(1, 101, Lists.newArrayList(103L, 106L), NO_LOAD));
        assertNull(routeApi.doRoute(1, 50, 50, 103, 1, NO_LOAD));
    }

    @Test
    public void dropsEveryCachedRouteOfADomain() {
        routeApi.doRoute(1, 0, 0, 103, 1, NO_LOAD);
        routeApi.doRoute(3, 0, 0, 302, 2, NO_LOAD);
        // Deleting by domain 1 must leave only the key of the domain 2 route.
        routeApi.deleteRouteFromCache(1L);
        assertEquals(Collections.singleton("route:2:0:301:302"), routeRedisTemplate.keys("route:*"));
    }

    @Test
    public void dropsTheCachedRouteOfOneSpotPair() {
        routeApi.doRoute(1, 0, 0, 103, 1, NO_LOAD);
        routeApi.doRoute(1, 0, 0, 102, 1, NO_LOAD);
        routeApi.deleteRouteFromCache(1L, 101L, 103L, NO_LOAD);
        assertEquals(Collections.singleton("route:1:0:101:102"), routeRedisTemplate.keys("route:*"));
    }

    @Test
    public void plansATemporaryRouteWithChangedLinesForThisCallOnly() {
        List<Line> closeBC = Lists.newArrayList(line(102, 103, null, 0));
        Route closed = routeApi.doTemporaryRoute(1, 0, 0, 103L, 1, NO_LOAD, closeBC, 60L);
        assertEquals("ADC", codes(closed));
        // From (5, 0.3) the closed B-C makes the trip turn back to A: 5 + 15 + 15 = 35.
        Route fromBetween = routeApi.doTemporaryRoute(1, 5, 0.3, 103L, 1, NO_LOAD, closeBC, 60L);
        assertEquals(Lists.newArrayList(spot(101), spot(104), spot(103)), fromBetween.getRoutePath().subList(1, 4));
        assertEquals(35, fromBetween.getPathLength(), 1e-9);
        // The temporary route is cached under the ordinary key, but it expires within the 60
        // seconds passed in.
        long ttl = routeRedisTemplate.getExpire("route:1:0:101:103", TimeUnit.SECONDS);
        assertTrue(ttl > 0 && ttl <= 60);
        Route added = routeApi.doTemporaryRoute(1, 0, 0, 103L, 1, NO_LOAD, Lists.newArrayList(line(101, 103, 5.0, 1)), 60L);
        assertEquals("AC", codes(added));
        // The changed lines applied to those calls only: the plain route is still ABC.
        assertEquals("ABC", codes(routeApi.doRoute(spot(101), spot(103), 1, NO_LOAD)));
    }
}
