package com.raltafen.route.service.api;

import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.enums.WeightType;
import com.raltafen.route.service.model.Route;

import java.util.List;

/**
 * All planning methods are scoped by map id and load type. Cached data can be dropped for a whole
 * map, or for one spot pair on one map and load type.
 */
public interface RouteApi {

    /**
     * 按起点和终点进行路径规划
     * 
     * @param weightType
     *            0:无载，1:满载
     */
    public abstract Route doRoute(Spot startSpot, Spot endSpot, long mapId,
            WeightType weightType);

    public abstract Route doRoute(long mapId, double x, double y, long lineId,
            long targetSpotId, WeightType weightType);

    /**
     * 多个点计算距离顺序排序
     */
    public abstract Route determineSpotsOrder(long mapId, Spot startSpot,
            List<Spot> spots, WeightType weightType);

    /**
     * 多个点计算距离顺序排序
     */
    public abstract Route determineSpotsOrder(long mapId, long startSpotId,
            List<Long> spotIds, WeightType weightType);




    /**
     * 删除缓存中的节点数据
     */
    void deleteRouteFromCache(Long mapId);

    /**
     * 删除缓存中两个节点之间的线路
     */
    void deleteRouteFromCache(Long startSpotId,Long endSpotId,Long mapId,WeightType weightType);

    /**
     * 路线临时关闭
     */
    public Route doTemporaryRoute(long mapId, double x, double y, Long lineId, long startSpotId, WeightType weightType,List<Line> lineCloseList,Long endSpotId);

}
