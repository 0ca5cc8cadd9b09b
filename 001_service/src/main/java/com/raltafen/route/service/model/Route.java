/*
 * Serializable result of route planning: start and end labels, the spot path, its length and a
 * cross-map flag, each filled through setters. Equality, hashing and the text form all use the
 * same five fields, so two results are equal only when labels, path, length and flag all match.
 */
package com.raltafen.route.service.model;

import com.raltafen.map.info.model.Spot;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Route implements Serializable {

    /**
     * A fixed id keeps the serialized form tied to this value rather than to a computed one.
     */
    private static final long serialVersionUID = 322315605418085493L;

    private String startPoint;

    private String endPoint;

    /**
     * Stays null until set; equality compares it element by element, so Spot's own equals decides
     * whether two paths match.
     */
    private List<Spot> routePath;

    private double pathLength;

    private boolean crossMap;

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public List<Spot> getRoutePath() {
        return routePath;
    }

    public void setRoutePath(List<Spot> routePath) {
        this.routePath = routePath;
    }

    public double getPathLength() {
        return pathLength;
    }

    public void setPathLength(double pathLength) {
        this.pathLength = pathLength;
    }

    public boolean isCrossMap() {
        return crossMap;
    }

    public void setCrossMap(boolean crossMap) {
        this.crossMap = crossMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Route route = (Route) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which agrees with the
        // boxed Double hash used below.
        return Double.compare(route.pathLength, pathLength) == 0 &&
                crossMap == route.crossMap && Objects.equals(startPoint, route.startPoint) && Objects
                .equals(endPoint, route.endPoint) &&
                Objects.equals(routePath, route.routePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startPoint, endPoint, routePath, pathLength, crossMap);
    }

    @Override public String toString() {
        return "Route{" + "startPoint='" + startPoint + '\'' + ", endPoint='" + endPoint + '\''
                + ", routePath=" + routePath + ", pathLength=" + pathLength + ", crossMap="
                + crossMap + '}';
    }
}
