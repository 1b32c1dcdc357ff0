// Stand-in for the platform's org.cyberix.service.job.Job: base of the jobs that the platform runs.
package org.cyberix.service.job;

import jakarta.ejb.TransactionAttribute;
import jakarta.ejb.TransactionAttributeType;

import org.cyberix.model.crm.Provider;
import org.cyberix.model.jobs.JobCategoryEnum;
import org.cyberix.model.jobs.JobExecutionResultImpl;
import org.cyberix.model.jobs.JobInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A job run by the platform on a job instance.
 */
public abstract class Job {

    /** Logger of the concrete job. */
    protected Logger log = LoggerFactory.getLogger(getClass());

    /** The provider the job runs for. */
    protected Provider appProvider = new Provider("DEFAULT");

    /**
     * Runs the job outside any transaction, so that each service call commits on its own.
     *
     * @param jobInstance the job instance
     * @return the result of the run
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public JobExecutionResultImpl run(JobInstance jobInstance) {
        JobExecutionResultImpl result = new JobExecutionResultImpl(jobInstance);
        return execute(result, jobInstance);
    }

    /**
     * @param result the result to fill
     * @param jobInstance the job instance
     * @return the result
     */
    protected abstract JobExecutionResultImpl execute(JobExecutionResultImpl result, JobInstance jobInstance);

    /** @return the job category */
    public abstract JobCategoryEnum getJobCategory();
}
