// Stand-in for the platform's org.cyberix.model.jobs.CyberixJobCategoryEnum.
package org.cyberix.model.jobs;

/**
 * The platform's job categories.
 */
public enum CyberixJobCategoryEnum implements JobCategoryEnum {
    MEDIATION
}
