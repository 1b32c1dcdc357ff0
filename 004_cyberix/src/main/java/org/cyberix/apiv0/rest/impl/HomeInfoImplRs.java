package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.HomeInfosDto;
import org.cyberix.api.HomeInfoApi;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.HomeInfoRs;

/**
 * Implementation of the REST API for managing HomeInfo entities.
 */
@RequestScoped
public class HomeInfoImplRs extends BaseRs implements HomeInfoRs {

    /**
     * The HomeInfoApi service for handling requests.
     */
    @Inject
    private HomeInfoApi homeInfoApi;

    /**
     * Creates a new HomeInfo entity.
     *
     * @param homeInfoCreateDto The DTO containing the information for creating a HomeInfo entity.
     * @return An ActionStatus indicating the result of the operation.
     */
    @Override
    public ActionStatus createHomeInfo(HomeInfosDto homeInfoCreateDto) {
        // The result comes from the API unchanged, and any exception propagates to the caller.
        return homeInfoApi.create(homeInfoCreateDto);
    }

    /**
     * Updates an existing HomeInfo entity.
     *
     * @param homeInfoDto The DTO containing the updated information for the HomeInfo entity.
     * @param id The identifier of the HomeInfo entity to update.
     * @return An ActionStatus indicating the result of the operation.
     */
    @Override
    public ActionStatus updateHomeInfo(HomeInfosDto homeInfoDto,Long id) {
            // The argument order flips here: the API takes the id first, then the DTO, while this
            // method receives the DTO first. A null id reaches the API unchecked.
            return homeInfoApi.update(id,homeInfoDto);
    }
}
