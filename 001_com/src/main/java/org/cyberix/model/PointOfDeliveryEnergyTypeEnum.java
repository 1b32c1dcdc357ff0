package org.cyberix.model;

/**
 * Energy delivered at a point of delivery.
 */
public enum PointOfDeliveryEnergyTypeEnum {
    /**
     * The constant names equal the discriminator values of the two point of delivery subclasses.
     */
    ELEC, GAZ
}
