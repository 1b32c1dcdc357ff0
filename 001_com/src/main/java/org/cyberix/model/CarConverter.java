/*
 * Converts a map of string keys to integer values into JSON text and back for a JPA column, using
 * one shared Jackson mapper. A null value stays null in both directions. Any Jackson failure is
 * rethrown as IllegalArgumentException, with the offending map or text in its message.
 */
package org.cyberix.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.util.Map;

/**
 * Stores a CAR map (period code to yearly consumption) as the JSON text of a jsonb column.
 */
@Converter
public class CarConverter implements AttributeConverter<Map<String, Integer>, String> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String convertToDatabaseColumn(Map<String, Integer> car) {
        try {
            return car == null ? null : MAPPER.writeValueAsString(car);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Invalid CAR " + car, e);
        }
    }

    @Override
    public Map<String, Integer> convertToEntityAttribute(String json) {
        try {
            // The anonymous TypeReference keeps the full generic type, so Jackson builds a map
            // with Integer values rather than untyped ones.
            return json == null ? null : MAPPER.readValue(json, new TypeReference<Map<String, Integer>>() {
            });
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Invalid CAR " + json, e);
        }
    }
}
