/*
 * Picks items in proportion to their weights by interleaved weighted round robin. add() appends an
 * item, restarts the cycle and recomputes the largest weight and the weights' GCD. next() walks
 * the list, lowers a threshold by the GCD each time the index wraps, and returns the first item
 * whose weight reaches that threshold.
 */
package com.welvavan.framework.base.algorithm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于权重的轮询调度算法
 */
public class WeightedRoundRobin<T extends WeightedItem>
{
    private int currentIndex = -1;
    private int currentWeight = 0;
    private int maxWeight = 0;
    private int gcdWeight = 0;
    private int itemCount = 0;

    private List<T> items = new ArrayList<T>();

    private static int gcd2(int a, int b)
    {
        return (new BigInteger(String.valueOf(a))).gcd((new BigInteger(String
                .valueOf(b)))).intValue();
    }

    private static int gcdOf(List<? extends WeightedItem> pool)
    {
        int poolSize = pool.size();
        int gcd = 0;
        for (int i = 0; i < poolSize-1; i++) {
            gcd = (gcd == 0) ? gcd2(pool.get(i).weight, pool.get(i + 1).weight) : gcd2(gcd, pool.get(i + 1).weight);
        }
        return gcd;
    }

    public static int maxWeightOf(List<? extends WeightedItem> pool)
    {
        int poolSize = pool.size();
        int max = 0;
        for (int i = 0; i < poolSize; i++) {
            max = Math.max(max, pool.get(i).weight);
        }
        return max;
    }

    public synchronized T next()
    {
        while (true) {
            // Needs at least one add() first: with itemCount 0 this modulo divides by zero.
            // Weights A=3, B=1 (max 3, gcd 1) give thresholds 3, 2, 1 and the order A, A, A, B,
            // then the cycle repeats.
            currentIndex = (currentIndex + 1) % itemCount;
            if (currentIndex == 0) {
                currentWeight = currentWeight - gcdWeight;
                if (currentWeight <= 0) {
                    currentWeight = maxWeight;
                    // Reached only when every weight is zero, so no item can qualify; returning
                    // null avoids an endless loop.
                    if (currentWeight == 0) {
                        return null;
                    }
                }
            }
            if (items.get(currentIndex).weight >= currentWeight) {
                return items.get(currentIndex);
            }
        }
    }

    public synchronized void add(T t)
    {
        currentIndex = -1;
        currentWeight = 0;
        items.add(t);
        itemCount = items.size();
        maxWeight = maxWeightOf(items);
        gcdWeight = gcdOf(items) ;
    }
}
