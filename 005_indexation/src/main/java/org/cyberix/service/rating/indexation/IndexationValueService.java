package org.cyberix.service.rating.indexation;

import jakarta.ejb.Stateless;
import jakarta.persistence.TypedQuery;

import java.util.Date;
import java.util.List;

import org.cyberix.model.rating.indexation.Indexation;
import org.cyberix.model.rating.indexation.IndexationValue;
import org.cyberix.model.rating.indexation.IndexationValueStatusEnum;
import org.cyberix.service.base.PersistenceService;

/**
 * Service for managing IndexationValue entities.
 */
@Stateless
public class IndexationValueService extends PersistenceService<IndexationValue> {

    /**
     * The value in force at a date: the one with the latest value date on or before it.
     *
     * @param indexation the index
     * @param date the date
     * @param allowUnpublished also consider DRAFT values
     * @return the value, or null when the index has none by that date
     */
    public IndexationValue findValueAtDate(Indexation indexation, Date date, boolean allowUnpublished) {
        if (indexation == null || date == null) {
            return null;
        }
        TypedQuery<IndexationValue> query = getEntityManager()
                .createQuery("select v from IndexationValue v where v.indexation.id = :indexationId and v.valueDate <= :date"
                        + (allowUnpublished ? "" : " and v.status = :published") + " order by v.valueDate desc, v.id desc", IndexationValue.class)
                .setParameter("indexationId", indexation.getId()).setParameter("date", date);
        if (!allowUnpublished) {
            query.setParameter("published", IndexationValueStatusEnum.PUBLISHED);
        }
        List<IndexationValue> values = query.setMaxResults(1).getResultList();
        return values.isEmpty() ? null : values.get(0);
    }
}
