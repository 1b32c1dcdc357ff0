// Stand-in for the platform's org.cyberix.service.catalog.impl.ProductTemplateService.
package org.cyberix.service.catalog.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.Product;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Product}.
 */
@Stateless
public class ProductTemplateService extends BusinessService<Product> {
}
