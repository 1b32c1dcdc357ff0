// Stand-in for the platform's org.cyberix.model.jobs.JobCategoryEnum.
package org.cyberix.model.jobs;

/**
 * Category of a job, as listed by the platform.
 */
public interface JobCategoryEnum {

    /** @return the category name */
    String name();
}
