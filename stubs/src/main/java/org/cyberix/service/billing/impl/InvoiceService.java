// Stand-in for the platform's org.cyberix.service.billing.impl.InvoiceService.
package org.cyberix.service.billing.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.billing.Invoice;
import org.cyberix.service.base.PersistenceService;

/**
 * Persistence of {@link Invoice}.
 */
@Stateless
public class InvoiceService extends PersistenceService<Invoice> {
}
