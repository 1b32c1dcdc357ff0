package org.cyberix.service;

import jakarta.ejb.Stateless;

import org.cyberix.model.PodHistory;
import org.cyberix.service.base.PersistenceService;

/**
 * PodHistory service.
 */
@Stateless
public class PodHistoryService extends PersistenceService<PodHistory> {
}
