package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One stroke on the scratch paper as its x and y coordinates; none at all marks a cleared page.
 */
public class ScratchPath extends BaseData {
    private float[] xs;
    private float[] ys;

    public float[] getXs() {
        return xs;
    }

    public void setXs(List<Float> xs) {
        this.xs = toArray(xs);
    }

    public float[] getYs() {
        return ys;
    }

    public void setYs(List<Float> ys) {
        this.ys = toArray(ys);
    }

    /**
     * A null list, or a null element during unboxing, throws NullPointerException. An empty list
     * gives an empty array.
     */
    private static float[] toArray(List<Float> list) {
        float[] array = new float[list.size()];
        int i = 0;
        for (Float f : list) {
            array[i++] = f;
        }
        return array;
    }
}
