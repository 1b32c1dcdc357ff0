/*
 * Serves version data read from the classpath resource version_overlay.json through two endpoints,
 * re-reading the file on every call with one shared mapper. getJson returns the whole file as a
 * map of maps, and getVersion returns only its "overlay" entry wrapped in a one-element JSON
 * array. Both log failures instead of throwing, and still answer with status 200.
 */
package org.cyberix.apiv0.rest.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.enterprise.context.RequestScoped;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.VersionInfoRs;

@RequestScoped
public class VersionInfoRsImpl extends BaseRs implements VersionInfoRs {


	ObjectMapper mapper = new ObjectMapper();

	@Override
	public Response getJson() {

		// Starting from an empty map means a read or parse failure yields a 200 response with body
		// {}.
		Map<String, Map<String, String>> version = new HashMap<>();
		try (InputStream stream =
					 getClass().getClassLoader().getResourceAsStream("version_overlay.json")) {
			version = mapper.readValue(stream, new TypeReference<Map<String, Map<String, String>>>() {
			});
		} catch (Exception e) {
			log.error("There was a problem loading version information : {}", e.getMessage());
			log.debug(e.getLocalizedMessage(),e);
		}

		return Response.ok().entity(version).type(MediaType.APPLICATION_JSON_TYPE).build();
	}

	@Override
    public Response getVersion() {
		try (InputStream stream =
					 getClass().getClassLoader().getResourceAsStream("version_overlay.json")) {
			Map<String, Object> versionData = mapper.readValue(stream, new TypeReference<Map<String, Object>>() {});
			// If the file has no "overlay" key this is null, which Jackson writes as null, so the
			// body becomes [null].
			Object overlay = versionData.get("overlay");

			// Convert overlay back to JSON string and wrap it in brackets to form an array
			return Response.ok().entity("[" + mapper.writeValueAsString(overlay) + "]").type(MediaType.APPLICATION_JSON_TYPE).build();
		} catch (Exception e) {
			log.error("There was a problem loading version information : {}", e.getMessage());
			log.debug(e.getLocalizedMessage(),e);
			// Failures return an empty JSON array rather than an error status.
			return Response.ok().entity("[]").type(MediaType.APPLICATION_JSON_TYPE).build();
		}
	}

}
