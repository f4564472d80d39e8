// Stand-in for Bukkit 1.8's Vector: only what BowBash and the stand-in server call.
package org.bukkit.util;

import java.util.Random;

/**
 * Holds three mutable double components; unlike Bukkit's Vector, equals is not overridden, so only
 * the same object is equal, not matching components.
 */
public class Vector {
    private static final Random random = new Random();

    protected double x;
    protected double y;
    protected double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // A vector whose components are each random in [0, 1).
    public static Vector getRandom() {
        return new Vector(random.nextDouble(), random.nextDouble(), random.nextDouble());
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector normalize() {
        double length = length();
        x /= length;
        y /= length;
        z /= length;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
