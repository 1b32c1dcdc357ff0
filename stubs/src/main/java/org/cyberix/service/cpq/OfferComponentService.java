// Stand-in for the platform's org.cyberix.service.cpq.OfferComponentService.
package org.cyberix.service.cpq;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.OfferComponent;
import org.cyberix.service.base.PersistenceService;

/**
 * Persistence of {@link OfferComponent}.
 */
@Stateless
public class OfferComponentService extends PersistenceService<OfferComponent> {
}
