/*
 * Supplies 2D geometry for routing: Euclidean distance, a near-opposite angle test between
 * vectors, and the foot of the perpendicular from a point onto a segment. Projection copies
 * coordinates directly for degenerate, vertical and horizontal segments. Otherwise it solves the
 * line equations and rounds to three decimals. The result is kept only if it lies inside the
 * segment's bounding box.
 */
package com.raltafen.route.service.provider.service.impl;

import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.provider.entities.VirtualSpot;
import com.raltafen.route.service.provider.geometry.Vector;
import com.raltafen.route.service.provider.service.GeometryService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class GeometryServiceImpl implements GeometryService {

    /**
     * Tolerance in degrees around 180 for the opposite-direction test, read from configuration.
     */
    @Value("${lanxin.max.angle}")
    private double maxAngle;

    /**
     * Coordinate differences below this count as equal, which sends near-vertical or
     * near-horizontal segments to the simpler branches.
     */
    private double eps = 0.0001;
    @Override
    public boolean isVectorParallelAndOpposite(Vector vector1, Vector vector2) {
        // getAngleBetween returns 0 to 180, so only the lower bound limits the result; with
        // maxAngle 10, angles above 170 pass.
        double vectorAngle = vector1.getAngleBetween(vector2);

        // 此处的角度判定留一个缓冲区间
        return vectorAngle > (180 - maxAngle) && vectorAngle < (180 + maxAngle);
    }

    /**
     * 点到直线的垂足
     *
     * 斜率存在时直线为 kx + b = y
     *
     * @param fstSpot 线段的第一个点
     * @param sndSpot 线段的第二个点
     * @param x
     * @param y
     */
    @Override
    public VirtualSpot projectivePoint2Line(Spot fstSpot, Spot sndSpot, double x, double y) {
        // 防止精度问题导致的计算误差
        double x3;
        double y3;

        // Both endpoints coincide, so the input point itself is used and isInLine decides whether
        // it falls on that point.
        if (Math.abs(fstSpot.getX() - sndSpot.getX()) < eps && Math.abs(fstSpot.getY() - sndSpot.getY()) < eps) {
            x3 = x;
            y3 = y;
        }
        else if (Math.abs(fstSpot.getX() - sndSpot.getX()) < eps) {
            // For a vertical segment, the foot takes the segment's x and keeps the point's y.
            x3 = sndSpot.getX();
            y3 = y;
        } else if (Math.abs(fstSpot.getY() - sndSpot.getY()) < eps) {
            // For a horizontal segment, the foot keeps the point's x and takes the segment's y.
            x3 = x;
            y3 = fstSpot.getY();
        } else {
            DecimalFormat dFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ROOT));

            // 斜率不为0
            double k = (sndSpot.getY() - fstSpot.getY()) / (sndSpot.getX() - fstSpot.getX());

            // Saves the original x, because x is overwritten with the foot's x before y is
            // computed.
            double oldX = x;

            // Gives the x of the foot on the line through the first spot with slope k. Example:
            // segment (0,0)-(2,2) with k=1 and point (2,0) gives x=(0+0+2)/2=1.
            x = (Math.pow(k, 2) * fstSpot.getX() + k * (y - fstSpot.getY()) + x) / (Math.pow(k, 2) + 1);

            // Moves along the perpendicular of slope -1/k from the original point; in the example,
            // y = -1·(1-2)+0 = 1, so the foot is (1,1).
            y = (-1 / k ) * (x - oldX) + y;

            // Formatting with Locale.ROOT writes '.' as the decimal separator, so Double.valueOf
            // parses it back whatever the default locale is.
            x3 = Double.valueOf(dFormat.format(x));
            y3 = Double.valueOf(dFormat.format(y));
        }

        // A foot outside the bounding box yields null instead of a VirtualSpot.
        return isInLine(fstSpot, sndSpot, x3, y3) ? new VirtualSpot(x3, y3, new Spot[]{fstSpot, sndSpot}) : null;
    }

    /**
     * 判断点是否在两点围成的范围内
     *
     * @param fstSpot
     * @param sndSpot
     * @param x
     * @param y
     */
    private boolean isInLine(Spot fstSpot, Spot sndSpot, double x, double y) {

        double minX = Math.min(fstSpot.getX(), sndSpot.getX());
        double maxX = Math.max(fstSpot.getX(), sndSpot.getX());
        double minY = Math.min(fstSpot.getY(), sndSpot.getY());
        double maxY = Math.max(fstSpot.getY(), sndSpot.getY());


        // The bounds are inclusive, so a foot exactly on an endpoint counts as inside.
        return minX <= x && x <= maxX
                && minY <= y && y <= maxY;
    }

    @Override
    public double calculateDistance(Spot s1, Spot s2) {
        Assert.notNull(s1, "non can not be used in calculate distance");
        Assert.notNull(s2, "non can not be used in calculate distance");


        return Math.sqrt(Math.pow(s1.getX() - s2.getX(), 2) + Math.pow(s1.getY() - s2.getY(), 2));
    }
}
