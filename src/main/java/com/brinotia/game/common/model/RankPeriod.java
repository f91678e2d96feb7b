package com.brinotia.game.common.model;

/**
 * The period a ranking covers; the name is sent to the server as rankType.
 */
public enum RankPeriod {
    DAY, MONTH, ALL
}
