// Stand-in for the platform's org.cyberix.model.crm.ContactInformation.
package org.cyberix.model.crm;

import jakarta.persistence.Embeddable;

/**
 * Contact details of a customer.
 */
@Embeddable
public class ContactInformation {

    private String email;
}
