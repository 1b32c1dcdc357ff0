// Stand-in for the platform's job launcher: runs a job instance by code over REST and answers its result.
package org.cyberix.service.job;

import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionAttribute;
import jakarta.ejb.TransactionAttributeType;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.Instance;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Map;

import org.cyberix.model.jobs.JobExecutionResultImpl;
import org.cyberix.model.jobs.JobInstance;

/**
 * {@code POST /job/execute/{code}}: runs the job whose class simple name is the job template of
 * the job instance with that code.
 */
@Stateless
@Path("/job")
@Produces(MediaType.APPLICATION_JSON)
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class JobLauncherRs {

    @Inject
    private EntityManager entityManager;

    @Inject
    @Any
    private Instance<Job> jobs;

    /**
     * @param code job instance code
     * @return the counts, errors and report of the run, or 404 for an unknown instance or job
     */
    @POST
    @Path("/execute/{code}")
    public Response execute(@PathParam("code") String code) {
        List<JobInstance> instances = entityManager.createQuery("select j from JobInstance j where j.code = :code", JobInstance.class)
                .setParameter("code", code).getResultList();
        if (instances.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).entity(Map.of("message", "No job instance " + code)).build();
        }
        JobInstance jobInstance = instances.get(0);
        for (Instance.Handle<Job> handle : jobs.handles()) {
            if (handle.getBean().getBeanClass().getSimpleName().equals(jobInstance.getJobTemplate())) {
                JobExecutionResultImpl result = handle.get().run(jobInstance);
                return Response.ok(Map.of("jobInstance", code, "nbItemsCorrectlyProcessed", result.getNbItemsCorrectlyProcessed(),
                        "nbItemsProcessedWithError", result.getNbItemsProcessedWithError(), "errors", result.getErrors(),
                        "report", result.getReport())).build();
            }
        }
        return Response.status(Response.Status.NOT_FOUND).entity(Map.of("message", "No job " + jobInstance.getJobTemplate())).build();
    }
}
