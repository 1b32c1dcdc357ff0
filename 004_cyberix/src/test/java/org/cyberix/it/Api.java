package org.cyberix.it;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP client of the deployed REST API for the integration tests, signed in as the README's user
 * unless told otherwise.
 */
public final class Api {

    /** Base of the REST API. */
    public static final String BASE = System.getProperty("ve.url", "http://localhost:8080/ve/api/rest");

    /**
     * A single client is shared by every call.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Api() {
    }

    /**
     * @param method HTTP method
     * @param path path under the REST base
     * @param json request body, or null
     * @param user user name, or null for no sign-in
     * @param password password
     * @return the response
     */
    public static HttpResponse<String> call(String method, String path, String json, String user, String password) {
        // Content-Type is sent even when there is no body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (user != null) {
            // Basic auth encodes user:password as UTF-8 and then Base64. A null password becomes
            // the text "null".
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        try {
            return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path + " failed", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param method HTTP method
     * @param path path under the REST base
     * @param json request body, or null
     * @return the JSON answer, signed in as the README's user
     */
    public static JsonNode json(String method, String path, String json) {
        // The HTTP status is not checked, so any error answer must be JSON or parse throws.
        return parse(call(method, path, json, System.getProperty("ve.user"), System.getProperty("ve.password")).body());
    }

    /**
     * @param body a JSON text
     * @return its tree
     */
    public static JsonNode parse(String body) {
        try {
            return MAPPER.readTree(body);
        } catch (IOException e) {
            // The body goes into the message so that a non-JSON answer shows up in the test
            // failure.
            throw new IllegalStateException("Not JSON: " + body, e);
        }
    }
}
