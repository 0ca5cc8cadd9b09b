/*
 * Models a projected point placed on the segment between two existing spots. The constructor
 * validates both endpoints, then marks the point as a secondary spot with an empty code and the
 * first endpoint's map id. castToSpot yields a plain Spot carrying only map, type and coordinates.
 */
package com.raltafen.route.service.provider.entities;

import com.raltafen.map.info.enums.SpotType;
import com.raltafen.map.info.model.Spot;

import org.springframework.util.Assert;

public class VirtualSpot extends Spot {

    private Spot[] relativeSpots = new Spot[2];

    /**
     * 投影点
     * @param relativeSpots Spot数组长度必须为2 且不能为空，组成线路，线路上需要插入虚拟点
     */
    public VirtualSpot(double x, double y, Spot[] relativeSpots) {
        // The length is checked before the null checks, so a wrong-sized array fails with this
        // message rather than an index error.
        Assert.isTrue(relativeSpots.length == 2, "Virtual Relative Spots Can not be null");
        Assert.notNull(relativeSpots[0], "Virtual Relative Spots Can not be null");
        Assert.notNull(relativeSpots[1], "Virtual Relative Spots Can not be null");


        init(x, y, relativeSpots);
    }

    private void init(double x, double y, Spot[] relativeSpot) {
        this.relativeSpots = relativeSpot;
        setType(SpotType.SECOND_SPOT);
        // 系统添加的辅助点，无需设置code
        setCode("");
        setX(x);
        setY(y);
        // 地图取自第一个相对点
        setMapId(relativeSpot[0].getMapId());
    }

    public Spot[] getRelativeSpot() {
        return relativeSpots;
    }

    /**
     * 转为父类 Spot，只复制地图、类型和坐标
     * @return
     */
    public Spot castToSpot() {
        Spot spot = new Spot();
        spot.setMapId(getMapId());
        spot.setType(getType());
        spot.setX(getX());
        spot.setY(getY());
        return spot;
    }
}
