// Stand-in for the platform's org.cyberix.service.catalog.impl.OfferTemplateService.
package org.cyberix.service.catalog.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.catalog.OfferTemplate;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link OfferTemplate}.
 */
@Stateless
public class OfferTemplateService extends BusinessService<OfferTemplate> {
}
