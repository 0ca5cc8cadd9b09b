/*
 * Represents a 2D displacement between two spots, with deltas and Euclidean length computed once
 * in the constructor. Angles come from the dot product divided by the product of the lengths,
 * clamped before acos, and zero vectors are rejected. Collinearity here only means the two vectors
 * share the same start spot.
 */
package com.raltafen.route.service.provider.geometry;

import com.raltafen.map.info.model.Spot;

import java.util.Objects;

import org.springframework.util.Assert;

public class Vector {
    private Spot start;

    private Spot end;
    /**
     * delta 增量
     */
    private double deltaX;

    private double deltaY;

    private double length;

    public Vector(Spot start,Spot end) {
        Assert.notNull(start, "Vector`s start point can not be null");
        Assert.notNull(end, "Vector`s end point can not be null");
        this.start = start;
        this.end = end;
        this.deltaX = end.getX() - start.getX();
        this.deltaY = end.getY() - start.getY();
        // 长度是增量平方和的开根号
        this.length = Math.sqrt(Math.pow(deltaX,2) + Math.pow(deltaY, 2));
    }


    /**
     * 两向量夹角（弧度）
     *
     * @param another
     * @return
     */
    public double getArcAngleBetween(Vector another) {
        if (another == null) {
            throw new IllegalArgumentException("Null can not be used in calculate vector angle");
        }

        // A zero length would make the cosine a division by zero, so both vectors are rejected
        // first.
        if (isZeroVector() || another.isZeroVector()) {
            throw new IllegalArgumentException("Can not calculate vector angle within zero vector");
        }

        double cosVal = (deltaX * another.deltaX + deltaY * another.deltaY) / (length * another.length);

        // Rounding can push the cosine slightly past ±1, where acos returns NaN; clamping keeps
        // the result between 0 and π. Example: deltas (1,0) and (-1,0) give cos -1, hence π.
        return Math.acos(Math.max(-1, Math.min(1, cosVal)));
    }

    public double getAngleBetween(Vector another) {
        double arc = getArcAngleBetween(another);

        // Converts radians to degrees, so π/2 becomes 90.
        return arc * 180 / Math.PI;
    }

    /**
     * 向量共线 不与向量平行搞混了
     *
     * 同一个起点的向量，共线
     * @param another
     * @return
     */
    public boolean isCollinear(Vector another) {
        if (another == null) {
            return false;
        }

        return start.equals(another.start);
    }

    public double getLength() {

        return this.length;
    }

    public boolean isZeroVector() {
        // Counts as zero only when both deltas are exactly 0 and both ends share a map id, so
        // equal coordinates on different maps are not zero.
        return deltaX == 0 && deltaY == 0 && start.getMapId().equals(end.getMapId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Vector vector = (Vector) o;

        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0; the endpoints are
        // compared last.
        return Double.compare(vector.deltaX, deltaX) == 0
                && Double.compare(vector.deltaY, deltaY) == 0
                && Double.compare(vector.length, length) == 0
                && Objects.equals(start, vector.start)
                && Objects.equals(end, vector.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, deltaX, deltaY, length);
    }

    @Override
    public String toString() {
        return "Vector(" + deltaX + "," + deltaY + ')';
    }
}
