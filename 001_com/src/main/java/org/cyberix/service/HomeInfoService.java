package org.cyberix.service;

import jakarta.ejb.Stateless;

import java.util.List;
import java.util.Optional;

import org.cyberix.model.HomeInfo;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.service.base.BusinessService;

/**
 * HomeInfo service.
 */
@Stateless
public class HomeInfoService extends BusinessService<HomeInfo> {

    /**
     * @param pointOfDeliveryId point of delivery id
     * @param userAccountId user account id
     * @return the home info of that user account at that point of delivery, or null
     */
    public HomeInfo findByPodAndUsAcct(Long pointOfDeliveryId, Long userAccountId) {
        // Several rows may match. With no order by, the first one the database returns is taken.
        List<HomeInfo> found = getEntityManager()
                .createQuery("select h from HomeInfo h where h.pointOfDelivery.id = :podId and h.userAccount.id = :userAccountId", HomeInfo.class)
                .setParameter("podId", pointOfDeliveryId).setParameter("userAccountId", userAccountId).getResultList();
        // Returns null, not an empty value, when the pair has no home info.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @param pointOfDelivery a point of delivery
     * @return the most recently created home info at that point of delivery, whose CAR a POD event updates
     */
    public Optional<HomeInfo> findForCarUpdateByPod(PointOfDelivery pointOfDelivery) {
        // The newest by creation time wins, and the higher id breaks ties, so the pick is
        // repeatable. The Optional is empty when the point has no home info. A null
        // pointOfDelivery throws NullPointerException.
        return getEntityManager()
                .createQuery("select h from HomeInfo h where h.pointOfDelivery.id = :podId order by h.auditable.created desc, h.id desc", HomeInfo.class)
                .setParameter("podId", pointOfDelivery.getId()).setMaxResults(1).getResultStream().findFirst();
    }
}
