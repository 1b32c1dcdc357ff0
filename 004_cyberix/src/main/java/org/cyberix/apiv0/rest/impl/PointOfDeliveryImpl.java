package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.PointOfDeliveryCrudDto;
import org.cyberix.api.PointOfDeliveryApi;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.PointOfDeliveryRs;

/**
 * Implementation of the PointOfDeliveryRs interface for managing point of delivery entities.
 */
@RequestScoped
public class PointOfDeliveryImpl extends BaseRs implements PointOfDeliveryRs {

    /**
     * Both the create and the update calls go through this API with no extra handling.
     */
    @Inject
    private PointOfDeliveryApi pointOfDeliveryApi;

    /**
     * Creates a new point of delivery with the provided data.
     *
     * @param pointOfDeliveryDto The DTO containing the information for creating a point of delivery.
     * @return An ActionStatus indicating the result of the operation.
     */
    @Override
    public ActionStatus createPointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto) {
        // There is no validation or exception handling here; the API's status is returned
        // directly.
        return pointOfDeliveryApi.createPointOfDelivery(pointOfDeliveryDto);
    }

    /**
     * Updates an existing point of delivery, identified by its ID, with the provided data.
     *
     * @param pointOfDeliveryDto The DTO containing the updated information for the point of delivery.
     * @param id The identifier of the point of delivery to be updated.
     * @return An ActionStatus indicating the result of the operation.
     */
    @Override
    public ActionStatus updatePointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto, Long id) {
        // Unlike HomeInfoApi, this API takes the DTO before the id. A null id is passed through as
        // is.
        return pointOfDeliveryApi.updatePointOfDelivery(pointOfDeliveryDto, id);
    }
}
