/*
 * Electricity point of delivery: rows whose energy_type is ELEC load as this class, and its energy
 * type is always ELEC.
 */
package org.cyberix.model;

import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

/**
 * Point of delivery of electricity.
 */
@Entity
@DiscriminatorValue("ELEC")
public class PointOfDeliveryElec extends PointOfDelivery {

    @Override
    public PointOfDeliveryEnergyTypeEnum getEnergyType() {
        return PointOfDeliveryEnergyTypeEnum.ELEC;
    }
}
