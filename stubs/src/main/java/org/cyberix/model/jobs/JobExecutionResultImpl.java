// Stand-in for the platform's org.cyberix.model.jobs.JobExecutionResultImpl: counts, errors and report of a job run.
package org.cyberix.model.jobs;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one job run.
 */
public class JobExecutionResultImpl {

    private final JobInstance jobInstance;

    private long nbItemsCorrectlyProcessed;

    private long nbItemsProcessedWithError;

    private final List<String> errors = new ArrayList<>();

    private final StringBuilder report = new StringBuilder();

    /** @param jobInstance the job instance being run */
    public JobExecutionResultImpl(JobInstance jobInstance) {
        this.jobInstance = jobInstance;
    }

    /** @return the job instance being run */
    public JobInstance getJobInstance() {
        return jobInstance;
    }

    /** @param count items processed without error */
    public void addNbItemsCorrectlyProcessed(long count) {
        nbItemsCorrectlyProcessed += count;
    }

    /** @param count items processed with an error */
    public void addNbItemsProcessedWithError(long count) {
        nbItemsProcessedWithError += count;
    }

    /** @return items processed without error */
    public long getNbItemsCorrectlyProcessed() {
        return nbItemsCorrectlyProcessed;
    }

    /** @return items processed with an error */
    public long getNbItemsProcessedWithError() {
        return nbItemsProcessedWithError;
    }

    /** @param error an error of the run, also added to the report */
    public void registerError(String error) {
        errors.add(error);
        addReport(error);
    }

    /** @return the errors of the run */
    public List<String> getErrors() {
        return errors;
    }

    /** @param line a report line */
    public void addReport(String line) {
        report.append(line).append('\n');
    }

    /** @return the report */
    public String getReport() {
        return report.toString();
    }
}
