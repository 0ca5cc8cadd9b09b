package com.raltafen.route.service.api;

import com.raltafen.map.info.model.Line;
import com.raltafen.map.info.model.Spot;
import com.raltafen.route.service.enums.WeightType;
import com.raltafen.route.service.model.Route;

import java.util.List;

/**
 * All planning methods are scoped by domain id and load type: the spots' maps must be bound to the
 * domain, and routes may cross its maps. Cached data can be dropped for a whole domain, or for one
 * spot pair in one domain and load type.
 */
public interface RouteApi {

    /**
     * 按起点和终点进行路径规划
     * 
     * @param weightType
     *            0:无载，1:满载
     */
    public abstract Route doRoute(Spot startSpot, Spot endSpot, long domainId,
            WeightType weightType);

    public abstract Route doRoute(long mapId, double x, double y, long targetSpotId,
            long domainId, WeightType weightType);

    /**
     * 多个点计算距离顺序排序
     */
    public abstract Route determineSpotsOrder(long domainId, Spot startSpot,
            List<Spot> spots, WeightType weightType);

    /**
     * 多个点计算距离顺序排序
     */
    public abstract Route determineSpotsOrder(long domainId, long startSpotId,
            List<Long> spotIds, WeightType weightType);




    /**
     * 删除缓存中的节点数据
     */
    void deleteRouteFromCache(Long domainId);

    /**
     * 删除缓存中两个节点之间的线路
     */
    void deleteRouteFromCache(Long domainId,Long startSpotId,Long endSpotId,WeightType weightType);

    /**
     * 路线临时关闭
     */
    public Route doTemporaryRoute(long mapId, double x, double y, Long endSpotId, long domainId, WeightType weightType,List<Line> changedLines,Long cacheSeconds);

}
