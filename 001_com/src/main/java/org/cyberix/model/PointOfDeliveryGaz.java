/*
 * Gas point of delivery: rows whose energy_type is GAZ load as this class, and its energy type is
 * always GAZ.
 */
package org.cyberix.model;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

/**
 * Point of delivery of gas.
 */
@Entity
@DiscriminatorValue("GAZ")
public class PointOfDeliveryGaz extends PointOfDelivery {

    @Override
    public PointOfDeliveryEnergyTypeEnum getEnergyType() {
        return PointOfDeliveryEnergyTypeEnum.GAZ;
    }
}
