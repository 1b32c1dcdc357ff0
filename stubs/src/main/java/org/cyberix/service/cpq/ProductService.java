// Stand-in for the platform's org.cyberix.service.cpq.ProductService.
package org.cyberix.service.cpq;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.Product;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Product}.
 */
@Stateless
public class ProductService extends BusinessService<Product> {
}
