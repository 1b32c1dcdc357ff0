// Stand-in for the platform's org.cyberix.service.script.Script: base of the scripts that the platform runs.
package org.cyberix.service.script;

import java.util.Map;

/**
 * A script run with a context of named values.
 */
public abstract class Script {

    /**
     * @param methodContext the script's inputs and outputs
     */
    public abstract void execute(Map<String, Object> methodContext);
}
