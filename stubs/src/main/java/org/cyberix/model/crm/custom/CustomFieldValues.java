// Stand-in for the platform's org.cyberix.model.crm.custom.CustomFieldValues: the custom field values of an entity,
// stored as JSON in the cf_values column.
package org.cyberix.model.crm.custom;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.model.DatePeriod;

/**
 * Custom field values by code. In JSON each code holds an array of values, the most recent first,
 * each as {"string"|"long"|"double"|"boolean"|"date"|"list"|"map": value, "priority": n, "from": ms, "to": ms}.
 */
public class CustomFieldValues {

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_LONG_FOR_INTS);

    /** Most recent value first: higher priority, then later start. */
    private static final Comparator<CustomFieldValue> RECENT_FIRST = Comparator.comparingInt(CustomFieldValue::getPriority).reversed()
            .thenComparing(CustomFieldValue::getPeriod, Comparator.nullsLast(Comparator.<DatePeriod>reverseOrder()));

    private final Map<String, List<CustomFieldValue>> valuesByCode = new LinkedHashMap<>();

    /** @return the live values by code */
    public Map<String, List<CustomFieldValue>> getValuesByCode() {
        return valuesByCode;
    }

    /** @return the JSON form stored in cf_values */
    public String toJson() {
        ObjectNode root = MAPPER.createObjectNode();
        valuesByCode.forEach((code, values) -> {
            ArrayNode array = root.putArray(code);
            values.stream().sorted(RECENT_FIRST).forEach(value -> array.add(toNode(value)));
        });
        return root.toString();
    }

    private static ObjectNode toNode(CustomFieldValue cfValue) {
        ObjectNode node = MAPPER.createObjectNode();
        Object value = cfValue.getValue();
        if (value instanceof Date date) {
            node.put("date", date.getTime());
        } else if (value instanceof Long || value instanceof Integer) {
            node.put("long", ((Number) value).longValue());
        } else if (value instanceof Number number) {
            node.put("double", new BigDecimal(number.toString()));
        } else if (value instanceof Boolean bool) {
            node.put("boolean", bool);
        } else if (value instanceof Map<?, ?> || value instanceof List<?>) {
            node.set(value instanceof Map<?, ?> ? "map" : "list", MAPPER.valueToTree(value));
        } else if (value != null) {
            node.put("string", value.toString());
        }
        node.put("priority", cfValue.getPriority());
        DatePeriod period = cfValue.getPeriod();
        if (period != null) {
            node.put("from", period.getFrom() == null ? null : period.getFrom().getTime());
            node.put("to", period.getTo() == null ? null : period.getTo().getTime());
        }
        return node;
    }

    /**
     * @param json the stored JSON, may be null
     * @return the values, null for a null or empty column
     */
    public static CustomFieldValues fromJson(String json) {
        if (json == null || json.isBlank()) {
            return null;
        }
        try {
            CustomFieldValues result = new CustomFieldValues();
            JsonNode root = MAPPER.readTree(json);
            root.fields().forEachRemaining(entry -> {
                List<CustomFieldValue> values = new ArrayList<>();
                entry.getValue().forEach(node -> values.add(fromNode(node)));
                result.valuesByCode.put(entry.getKey(), values);
            });
            return result;
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Invalid custom field values " + json, e);
        }
    }

    private static CustomFieldValue fromNode(JsonNode node) {
        Object value = null;
        try {
            if (node.hasNonNull("string")) {
                value = node.get("string").asText();
            } else if (node.hasNonNull("long")) {
                value = node.get("long").asLong();
            } else if (node.hasNonNull("double")) {
                value = node.get("double").asDouble();
            } else if (node.hasNonNull("boolean")) {
                value = node.get("boolean").asBoolean();
            } else if (node.hasNonNull("date")) {
                value = new Date(node.get("date").asLong());
            } else if (node.hasNonNull("map")) {
                value = MAPPER.treeToValue(node.get("map"), LinkedHashMap.class);
            } else if (node.hasNonNull("list")) {
                value = MAPPER.treeToValue(node.get("list"), ArrayList.class);
            }
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Invalid custom field value " + node, e);
        }
        DatePeriod period = null;
        if (node.has("from") || node.has("to")) {
            period = new DatePeriod(date(node.get("from")), date(node.get("to")));
        }
        return new CustomFieldValue(period, node.path("priority").asInt(0), value);
    }

    private static Date date(JsonNode node) {
        return node == null || node.isNull() ? null : new Date(node.asLong());
    }

    /** Two value sets are equal when they store the same JSON, which drives the dirty check. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CustomFieldValues other && toJson().equals(other.toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }
}
