// Stand-in for the platform's org.cyberix.model.crm.Provider: the application's provider (tenant).
package org.cyberix.model.crm;

/**
 * The provider the application runs for.
 */
public class Provider {

    private final String code;

    /** @param code provider code */
    public Provider(String code) {
        this.code = code;
    }

    /** @return the provider code */
    public String getCode() {
        return code;
    }
}
