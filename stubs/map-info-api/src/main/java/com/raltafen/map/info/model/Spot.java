package com.raltafen.map.info.model;

import com.raltafen.map.info.enums.SpotType;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the map-info service's spot. Equal by value, since a caller's copy and the map's
 * copy of one spot must be one graph vertex.
 */
public class Spot implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long mapId;

    private Long parentId;

    private String code;

    private SpotType type;

    private double x;

    private double y;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMapId() {
        return mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SpotType getType() {
        return type;
    }

    public void setType(SpotType type) {
        this.type = type;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Spot spot = (Spot) o;
        return Double.compare(spot.x, x) == 0 && Double.compare(spot.y, y) == 0 && Objects.equals(id, spot.id)
                && Objects.equals(mapId, spot.mapId) && Objects.equals(parentId, spot.parentId)
                && Objects.equals(code, spot.code) && type == spot.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, mapId, parentId, code, type, x, y);
    }

    @Override
    public String toString() {
        return "Spot{id=" + id + ", mapId=" + mapId + ", code='" + code + "', type=" + type + ", x=" + x + ", y=" + y
                + '}';
    }
}
