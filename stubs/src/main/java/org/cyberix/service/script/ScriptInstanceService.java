// Stand-in for the platform's org.cyberix.service.script.ScriptInstanceService: runs a script class by name.
package org.cyberix.service.script;

import jakarta.ejb.Stateless;
import jakarta.enterprise.inject.spi.CDI;

import java.util.Map;

import org.cyberix.admin.exception.BusinessException;

/**
 * Runs script classes of the application as CDI beans.
 */
@Stateless
public class ScriptInstanceService {

    /**
     * @param className fully qualified name of a {@link Script} class
     * @param context the script context
     */
    public void execute(String className, Map<String, Object> context) {
        Class<? extends Script> scriptClass;
        try {
            scriptClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader()).asSubclass(Script.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new BusinessException("Script " + className + " not found", e);
        }
        CDI.current().select(scriptClass).get().execute(context);
    }
}
