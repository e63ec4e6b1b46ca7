/*
 * Holds double, boolean and object arrays plus a dirty flag.
 */
package app.study;

final class DataBuffers {

    double[] values;
    boolean[] flags;
    Object[] objects;
    boolean dirty;
}
