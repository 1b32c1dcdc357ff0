// Stand-in for the platform's org.cyberix.service.crm.impl.CustomFieldTemplateService.
package org.cyberix.service.crm.impl;

import jakarta.ejb.Stateless;

import java.util.List;

import org.cyberix.model.crm.CustomFieldTemplate;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link CustomFieldTemplate}.
 */
@Stateless
public class CustomFieldTemplateService extends BusinessService<CustomFieldTemplate> {

    /**
     * @param code custom field code
     * @param appliesTo the entity class name the field applies to
     * @return the template or null
     */
    public CustomFieldTemplate findByCodeAndAppliesTo(String code, String appliesTo) {
        List<CustomFieldTemplate> found = getEntityManager()
                .createQuery("select t from CustomFieldTemplate t where t.code = :code and t.appliesTo = :appliesTo", CustomFieldTemplate.class)
                .setParameter("code", code).setParameter("appliesTo", appliesTo).getResultList();
        return found.isEmpty() ? null : found.get(0);
    }
}
