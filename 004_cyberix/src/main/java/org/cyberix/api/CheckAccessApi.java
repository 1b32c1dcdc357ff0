/*
 * Tells callers who hold roleTunnelSouscription whether a POD code has an access record in
 * medina_access that is valid at this moment. A native query reads the code out of the JSON
 * custom-field values, and the dates of every matching row are then tested.
 */
package org.cyberix.api;

import jakarta.annotation.security.DeclareRoles;
import jakarta.annotation.security.RolesAllowed;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

import java.util.Date;
import java.util.List;

import org.cyberix.api.base.BaseApi;
import org.cyberix.commons.utils.StringUtils;
import org.cyberix.model.mediation.Access;
import org.cyberix.service.medina.impl.AccessService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
@DeclareRoles("roleTunnelSouscription")
public class CheckAccessApi extends BaseApi {
	
    private static final Logger log = LoggerFactory.getLogger(CheckAccessApi.class);

    @Inject
    private AccessService accessService;

	@RolesAllowed("roleTunnelSouscription")
	public boolean checkAccess(String pod) {
		
		if(StringUtils.isBlank(pod)) 
			return false;
		
		// The doubled backslashes put \:\: into the SQL so Hibernate reads the PostgreSQL :: cast
		// as text and not as a named parameter. The path takes the first element of
		// cf_access_pod_id, parses its entity text as JSON and compares its code with :pod.
		String queryString = "select start_date, end_date from medina_access"
				+ " where (cf_values\\:\\:json->'cf_access_pod_id'->0->>'entity')\\:\\:json->>'code' = :pod";
		Query query = accessService.getEntityManager().createNativeQuery(queryString);
		query.setParameter("pod", pod);
		try {
			List<Object[]> res = query.getResultList();
			// A matching access row grants access while it is valid now: started and not yet ended,
			// a missing start or end date leaving that side open.
			Date now = new Date();
			return res != null && res.stream().anyMatch(dates -> (dates[0] == null || !((Date) dates[0]).after(now))
					&& (dates[1] == null || ((Date) dates[1]).after(now)));
		} catch (NoResultException e) {
			log.debug("No {} of POD {} found", Access.class.getSimpleName(), pod);
			return false;
		}
	}
}
