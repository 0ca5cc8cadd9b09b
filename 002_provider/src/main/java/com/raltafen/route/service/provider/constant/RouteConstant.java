/*
 * Holds the key prefixes for route and graph entries.
 */
package com.raltafen.route.service.provider.constant;

public class RouteConstant {

    /**
     * 路径key 前缀
     */
    public static final String ROUTE_PREFIX = "route:";

    /**
     * 图key 前缀
     */
    public static final String GRAPH_PREFIX = "graph:";

}
