package com.raltafen.map.info.model;

import com.raltafen.map.info.enums.LineType;

import java.io.Serializable;

/**
 * Stand-in for the map-info service's line from one spot to another. It is a graph edge, so it keeps
 * identity equality: two lines with equal fields are still two edges.
 */
public class Line implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long startSpotId;

    private Long endSpotId;

    private LineType type;

    private Double length;

    /**
     * Multiplies the length when nothing is loaded; 0 closes the line.
     */
    private Double weight;

    /**
     * Multiplies the length when fully loaded; null falls back to weight.
     */
    private Double fullLoadWeight;

    public Long getStartSpotId() {
        return startSpotId;
    }

    public void setStartSpotId(Long startSpotId) {
        this.startSpotId = startSpotId;
    }

    public Long getEndSpotId() {
        return endSpotId;
    }

    public void setEndSpotId(Long endSpotId) {
        this.endSpotId = endSpotId;
    }

    public LineType getType() {
        return type;
    }

    public void setType(LineType type) {
        this.type = type;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getFullLoadWeight() {
        return fullLoadWeight;
    }

    public void setFullLoadWeight(Double fullLoadWeight) {
        this.fullLoadWeight = fullLoadWeight;
    }

    @Override
    public String toString() {
        return "Line{" + startSpotId + "->" + endSpotId + ", length=" + length + ", weight=" + weight
                + ", fullLoadWeight=" + fullLoadWeight + '}';
    }
}
