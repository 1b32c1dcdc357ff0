/*
 * Calls the version endpoints with no credentials, and the API listing both without and with
 * sign-in, checking status codes and JSON shape.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Version information (public) and API listing (signed in) of the deployed application.
 */
class VersionAndApiListingIT {

    @Test
    void versionEndpointsAnswerTheOverlayWithoutSignIn() {
        HttpResponse<String> version = Api.call("GET", "/public/ve/version", null, null, null);
        assertEquals(200, version.statusCode());
        JsonNode overlay = Api.parse(version.body());
        assertEquals(1, overlay.size());
        assertEquals("ve", overlay.get(0).get("name").asText());

        JsonNode json = Api.parse(Api.call("GET", "/public/ve/json", null, null, null).body());
        // The overlay object from the json endpoint must equal the single array element from the
        // version endpoint.
        assertEquals(overlay.get(0), json.get("overlay"));
    }

    @Test
    void apiListingNeedsSignInAndListsEveryEndpoint() {
        // A bare call without credentials gets 401, while Api.json below gets the listing, so it
        // must send credentials.
        assertEquals(401, Api.call("GET", "/api", null, null, null).statusCode());
        JsonNode endpoints = Api.json("GET", "/api", null).get("endpoints");
        // This count pins the number of exposed endpoints, so adding or removing one breaks it.
        assertEquals(11, endpoints.size());
        assertTrue(endpoints.findValuesAsText("path").contains("api/rest/ve/order/modifyOrder"));
    }
}
