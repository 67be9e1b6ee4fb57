package com.welvavan.framework.base.algorithm;

/**
 * 权重算法项
 */
public abstract class WeightedItem
{
    /** 权重值 */
    public int weight;
}
