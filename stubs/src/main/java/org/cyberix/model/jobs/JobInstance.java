// Stand-in for the platform's org.cyberix.model.jobs.JobInstance.
package org.cyberix.model.jobs;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * JobInstance entity (table job_instance).
 */
@Entity
@Table(name = "job_instance")
public class JobInstance extends BusinessEntity {

    private String jobTemplate;

    @ManyToOne
    private JobInstance followingJob;

    /** @return the job template */
    public String getJobTemplate() {
        return jobTemplate;
    }

    /** @return the following job */
    public JobInstance getFollowingJob() {
        return followingJob;
    }

    /** @param followingJob the following job */
    public void setFollowingJob(JobInstance followingJob) {
        this.followingJob = followingJob;
    }
}
