package com.raltafen.route.service.provider.service;

import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.provider.entities.VirtualSpot;
import com.raltafen.route.service.provider.geometry.Vector;

public interface GeometryService {

    /**
     * 点(x, y)投影到线段上的虚拟点，投影点不在线段上时返回 null
     * @param startSpot
     * @param endSpot
     * @param x
     * @param y
     * @return
     */
    VirtualSpot projectivePoint2Line(Spot startSpot, Spot endSpot, double x, double y);

    /**
     * 两个vector是不是共线且反向
     *
     * @param vector1
     * @param vector2
     * @return
     */
    boolean isVectorParallelAndOpposite(Vector vector1, Vector vector2);

    /**
     * Planar distance from x and y only, e.g. (0,0) and (3,4) give 5; map ids are not compared.
     */
    double calculateDistance(Spot spotA, Spot spotB);
}
