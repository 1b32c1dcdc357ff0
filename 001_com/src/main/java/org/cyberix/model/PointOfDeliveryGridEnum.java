package org.cyberix.model;

/**
 * Network a point of delivery belongs to: distribution (GRD) or transport (GRT).
 */
public enum PointOfDeliveryGridEnum {
    /**
     * Stored by name in point_of_delivery.grid, so renaming a constant leaves stored rows
     * unmatched.
     */
    GRD, GRT
}
