package org.cyberix.service.rating.indexation;

import jakarta.ejb.Stateless;

import org.cyberix.model.rating.indexation.Indexation;
import org.cyberix.model.rating.indexation.IndexationStatusEnum;
import org.cyberix.service.base.BusinessService;

/**
 * Service for managing Indexation entities.
 */
@Stateless
public class IndexationService extends BusinessService<Indexation> {

    /**
     * Marks an index as used by a formula.
     *
     * @param indexation the index
     * @return the saved index, now IN_USE
     */
    public Indexation markAsInUse(Indexation indexation) {
        indexation.setStatus(IndexationStatusEnum.IN_USE);
        return update(indexation);
    }
}
