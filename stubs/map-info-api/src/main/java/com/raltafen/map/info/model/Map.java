package com.raltafen.map.info.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the map-info service's map: its spots and the lines between them.
 */
public class Map implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private boolean enabled;

    private List<Spot> spots;

    private List<Line> lines;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Spot> getSpots() {
        return spots;
    }

    public void setSpots(List<Spot> spots) {
        this.spots = spots;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }
}
