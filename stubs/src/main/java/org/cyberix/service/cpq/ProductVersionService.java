// Stand-in for the platform's org.cyberix.service.cpq.ProductVersionService.
package org.cyberix.service.cpq;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.ProductVersion;
import org.cyberix.service.base.PersistenceService;

/**
 * Persistence of {@link ProductVersion}.
 */
@Stateless
public class ProductVersionService extends PersistenceService<ProductVersion> {
}
