// Stand-in for the platform's org.cyberix.model.crm.ContactInformation.
package org.cyberix.model.crm;

import jakarta.persistence.Embeddable;

/**
 * Contact details of a customer.
 */
@Embeddable
public class ContactInformation {

    private String email;

    /** @return the email */
    public String getEmail() {
        return email;
    }

    /** @param email the email */
    public void setEmail(String email) {
        this.email = email;
    }
}
