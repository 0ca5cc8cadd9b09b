/*
 * Unit tests of GeometryServiceImpl, which is created with new outside Spring, so its maxAngle
 * setting is written by reflection where a test needs it. They cover the foot of a perpendicular
 * on a segment, the check for opposite vectors and the angle taken against a zero vector.
 */
package com.raltafen.route.service.provider.service.impl;

import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.provider.entities.VirtualSpot;
import com.raltafen.route.service.provider.geometry.Vector;

import java.util.Locale;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GeometryServiceImplTest {

    private final GeometryServiceImpl geometryService = new GeometryServiceImpl();

    private static Spot spot(double x, double y) {
        Spot spot = new Spot();
        spot.setMapId(1L);
        spot.setX(x);
        spot.setY(y);
        return spot;
    }

    private void assertProjection(Spot fst, Spot snd, double x, double y, double footX, double footY) {
        // The foot comes back as a VirtualSpot; a null return fails here with a
        // NullPointerException rather than an assertion.
        VirtualSpot foot = geometryService.projectivePoint2Line(fst, snd, x, y);
        assertEquals(footX, foot.getX(), 1e-9);
        assertEquals(footY, foot.getY(), 1e-9);
    }

    @Test
    public void projectsOntoSlopedVerticalAndHorizontalLinesButNotOffTheirEnds() {
        assertProjection(spot(0, 0), spot(2, 2), 2, 0, 1, 1);
        assertProjection(spot(0, 0), spot(0, 10), 1, 5, 0, 5);
        assertProjection(spot(0, 0), spot(10, 0), 5, 1, 5, 0);
        // The foot of (5, 3) on the line through (0, 0) and (2, 2) is (4, 4), past the end at (2,
        // 2), so the result is null.
        assertNull(geometryService.projectivePoint2Line(spot(0, 0), spot(2, 2), 5, 3));
        assertNull(geometryService.projectivePoint2Line(spot(0, 0), spot(10, 0), 11, 1));
    }

    @Test
    public void projectsOntoSlopedLinesWhereTheLocaleWritesDecimalCommas() {
        Locale locale = Locale.getDefault();
        // Under a German default locale 0.5 is written 0,5; the projection must come out the same,
        // and finally restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertProjection(spot(0, 0), spot(2, 2), 2, 0, 1, 1);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void countsVectorsAsOppositeWithinMaxAngle() {
        // With 10: east against (1,0)->(0,0.1), about 5.7 degrees off due west, counts as
        // opposite, while (0,0.5), about 26.6 degrees off, does not, which places the limit in
        // degrees; a vector pointing the same way does not count.
        ReflectionTestUtils.setField(geometryService, "maxAngle", 10.0);
        Vector east = new Vector(spot(0, 0), spot(1, 0));
        assertTrue(geometryService.isVectorParallelAndOpposite(east, new Vector(spot(1, 0), spot(0, 0.1))));
        assertFalse(geometryService.isVectorParallelAndOpposite(east, new Vector(spot(1, 0), spot(0, 0.5))));
        assertFalse(geometryService.isVectorParallelAndOpposite(east, new Vector(spot(1, 0), spot(2, 0))));
        assertTrue(geometryService.isVectorParallelAndOpposite(new Vector(spot(0, 0), spot(1, 5)),
                new Vector(spot(1, 5), spot(0, 0))));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesTheAngleOfAZeroVector() {
        // A zero-length vector has no direction, so asking for an angle with it throws.
        new Vector(spot(0, 0), spot(1, 0)).getAngleBetween(new Vector(spot(1, 1), spot(1, 1)));
    }
}
